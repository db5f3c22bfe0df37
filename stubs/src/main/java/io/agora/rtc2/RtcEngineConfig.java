/*
 * Stand-in for Agora voice chat (io.agora.rtc2): the settings RtcEngine.create reads. The app fills
 * the public fields and hands the object to create, which keeps it.
 */
package io.agora.rtc2;

import android.content.Context;

public class RtcEngineConfig {

    public Context mContext;
    public String mAppId;
    public IRtcEngineEventHandler mEventHandler;
    public int mChannelProfile;

    public RtcEngineConfig() {
    }
}
