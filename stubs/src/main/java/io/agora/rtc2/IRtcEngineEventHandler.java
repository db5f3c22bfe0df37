/*
 * Stand-in for Agora voice chat (io.agora.rtc2): the callbacks the voice service answers on. The
 * app subclasses it and overrides the callbacks it needs; every callback here does nothing by
 * default. The nested types are what the callbacks carry.
 */
package io.agora.rtc2;

public abstract class IRtcEngineEventHandler {

    /** Statistics of the call that onLeaveChannel reports. */
    public static class RtcStats {
        public RtcStats() {
        }
    }

    /** Statistics of one remote user's audio stream. */
    public static class RemoteAudioStats {
        public RemoteAudioStats() {
        }
    }

    /** Statistics of the local audio stream. */
    public static class LocalAudioStats {
        public LocalAudioStats() {
        }
    }

    /** One speaker in a volume report: the user id and whether voice is detected (1) or not (0). */
    public static class AudioVolumeInfo {
        public int uid;
        public int vad;

        public AudioVolumeInfo() {
        }
    }

    public IRtcEngineEventHandler() {
    }

    /** The local user joined channel with this uid, elapsed ms after joinChannel was called. */
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    /** The local user left the channel. */
    public void onLeaveChannel(RtcStats stats) {
    }

    public void onRemoteAudioStats(RemoteAudioStats stats) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onLocalAudioStats(LocalAudioStats stats) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onError(int err) {
    }
}
