/*
 * Stand-in for Agora voice chat (io.agora.rtc2): per-join options handed to
 * RtcEngine.joinChannel. A null field means "not set".
 */
package io.agora.rtc2;

public class ChannelMediaOptions {

    /** Whether the remote users' audio is received once joined. */
    public Boolean autoSubscribeAudio;

    public ChannelMediaOptions() {
    }
}
