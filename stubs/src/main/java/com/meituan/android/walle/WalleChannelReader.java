/*
 * Stand-in for the Walle channel reader (com.meituan.android.walle): gives the channel written into
 * the installed APK. No APK built here carries a channel block, so the answer is always null and
 * callers fall back to their default channel.
 */
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {

    public static ChannelInfo getChannelInfo(Context context) {
        // No channel block is ever written into this build's APK, so there is nothing to read.
        return null;
    }
}
