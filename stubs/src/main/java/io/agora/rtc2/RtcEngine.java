/*
 * Stand-in for Agora voice chat (io.agora.rtc2): the voice engine. The real engine joins a voice
 * channel on Agora's servers. Here it is a plain local voice service: create keeps the config and
 * its event handler, joinChannel records the channel and answers onJoinChannelSuccess on the
 * handler, leaveChannel answers onLeaveChannel, and the role, mute and volume settings are stored.
 * No one else is ever in the channel, so no remote user or audio is produced. The one speaker is
 * the local user (uid 0 in volume reports, as in the SDK): there is no voice analysis here, so a
 * broadcaster in a channel counts as speaking (vad 1) and an audience member as silent (vad 0).
 * While volume indication is on, onAudioVolumeIndication reports that speaker each time its voice
 * activity changes (a role switch inside the channel, or joining as a broadcaster), not on every
 * interval. Handler callbacks are posted to the main looper, so they always arrive after the call
 * returns.
 * Calls return 0 on success and a negative error code otherwise; getErrorDescription gives the
 * text for a code. After destroy every call on the old engine returns -7 (not initialized).
 */
package io.agora.rtc2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.util.Random;

public class RtcEngine {

    private static final String TAG = "RtcEngine";

    private static final int ERR_FAILED = 1;
    private static final int ERR_INVALID_ARGUMENT = 2;
    private static final int ERR_NOT_INITIALIZED = 7;
    private static final int ERR_JOIN_CHANNEL_REJECTED = 17;

    private static final int ROLE_BROADCASTER = 1;
    private static final int ROLE_AUDIENCE = 2;

    private static RtcEngine sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final RtcEngineConfig config;
    private final IRtcEngineEventHandler handler;

    private boolean destroyed;
    private int channelProfile;
    private int clientRole = ROLE_AUDIENCE;
    private boolean speakerphone;
    private int audioProfile;
    private int audioScenario;
    private int volumeIndicationInterval;
    /** Voice activity of the local user last reported (0 silent, 1 speaking). */
    private int localVad;
    private int playbackVolume = 100;
    private boolean allRemoteAudioMuted;

    /** The channel joined (or being joined), or null outside a channel. */
    private String channel;
    private int localUid;
    private long joinedAtMillis;
    /** Counts joins and leaves, so a callback posted for an older session is dropped. */
    private int session;

    private RtcEngine(RtcEngineConfig config) {
        this.config = config;
        this.handler = config.mEventHandler;
        this.channelProfile = config.mChannelProfile;
    }

    /**
     * The one engine of the process: made from config on first call, returned as it is while it
     * has not been destroyed. Throws IllegalArgumentException when the config, its context or its
     * app id is missing.
     */
    public static synchronized RtcEngine create(RtcEngineConfig config) {
        if (sInstance != null) {
            return sInstance;
        }
        if (config == null || config.mContext == null || TextUtils.isEmpty(config.mAppId)) {
            throw new IllegalArgumentException(getErrorDescription(ERR_INVALID_ARGUMENT)
                    + ": a context and an app id are required");
        }
        sInstance = new RtcEngine(config);
        Log.d(TAG, "create app " + config.mAppId);
        return sInstance;
    }

    /**
     * Leaves any channel without a callback and releases the engine; the next create makes a new
     * one.
     */
    public static synchronized void destroy() {
        if (sInstance == null) {
            return;
        }
        synchronized (sInstance) {
            sInstance.destroyed = true;
            sInstance.channel = null;
            sInstance.session++;
        }
        sInstance = null;
        Log.d(TAG, "destroy");
    }

    public static String getErrorDescription(int error) {
        switch (error) {
            case 0:
                return "no error";
            case ERR_FAILED:
                return "general failure";
            case ERR_INVALID_ARGUMENT:
                return "invalid argument";
            case ERR_NOT_INITIALIZED:
                return "engine not initialized or already destroyed";
            case ERR_JOIN_CHANNEL_REJECTED:
                return "join rejected: already in a channel";
            case 109:
                return "token expired";
            case 110:
                return "token invalid";
            default:
                return "error " + error;
        }
    }

    /** 1 speaks (broadcaster), 2 listens (audience); anything else is an invalid argument. */
    public synchronized int setClientRole(int role) {
        if (destroyed) {
            return -ERR_NOT_INITIALIZED;
        }
        if (role != ROLE_BROADCASTER && role != ROLE_AUDIENCE) {
            return -ERR_INVALID_ARGUMENT;
        }
        clientRole = role;
        reportLocalVoice();
        return 0;
    }

    public synchronized int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        if (destroyed) {
            return -ERR_NOT_INITIALIZED;
        }
        speakerphone = defaultToSpeaker;
        return 0;
    }

    public synchronized int setChannelProfile(int profile) {
        if (destroyed) {
            return -ERR_NOT_INITIALIZED;
        }
        channelProfile = profile;
        return 0;
    }

    public synchronized int setAudioProfile(int profile, int scenario) {
        if (destroyed) {
            return -ERR_NOT_INITIALIZED;
        }
        audioProfile = profile;
        audioScenario = scenario;
        return 0;
    }

    public synchronized int setAudioScenario(int scenario) {
        if (destroyed) {
            return -ERR_NOT_INITIALIZED;
        }
        audioScenario = scenario;
        return 0;
    }

    /**
     * Stores the report interval (ms, 0 or less turns reports off). Reports are sent when the local
     * user's voice activity changes (see the class comment).
     */
    public synchronized int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        if (destroyed) {
            return -ERR_NOT_INITIALIZED;
        }
        volumeIndicationInterval = interval;
        return 0;
    }

    /** Playback volume 0..400 (100 is unchanged). */
    public synchronized int adjustPlaybackSignalVolume(int volume) {
        if (destroyed) {
            return -ERR_NOT_INITIALIZED;
        }
        if (volume < 0 || volume > 400) {
            return -ERR_INVALID_ARGUMENT;
        }
        playbackVolume = volume;
        return 0;
    }

    public synchronized int muteAllRemoteAudioStreams(boolean muted) {
        if (destroyed) {
            return -ERR_NOT_INITIALIZED;
        }
        allRemoteAudioMuted = muted;
        return 0;
    }

    /**
     * Joins channelId. uid 0 lets the service pick a positive uid. Returns at once; the handler then
     * gets onJoinChannelSuccess(channel, uid, elapsed) on the main looper. Joining while in a
     * channel is rejected (-17); an empty channel name is an invalid argument (-2).
     */
    public synchronized int joinChannel(String token, String channelId, int uid,
                                        ChannelMediaOptions options) {
        if (destroyed) {
            return -ERR_NOT_INITIALIZED;
        }
        if (TextUtils.isEmpty(channelId)) {
            return -ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return -ERR_JOIN_CHANNEL_REJECTED;
        }
        channel = channelId;
        localUid = uid != 0 ? uid : 1 + random.nextInt(Integer.MAX_VALUE - 1);
        final long calledAt = SystemClock.elapsedRealtime();
        joinedAtMillis = calledAt;
        final int joinSession = ++session;
        final String joined = channelId;
        final int joinedUid = localUid;
        Log.d(TAG, "joinChannel " + channelId + " uid " + joinedUid);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (RtcEngine.this) {
                    if (session != joinSession) {
                        return;
                    }
                }
                if (handler != null) {
                    int elapsed = (int) (SystemClock.elapsedRealtime() - calledAt);
                    handler.onJoinChannelSuccess(joined, joinedUid, elapsed);
                }
            }
        });
        reportLocalVoice();
        return 0;
    }

    /**
     * Leaves the current channel; the handler then gets onLeaveChannel on the main looper. Outside a
     * channel it does nothing and returns 0.
     */
    public synchronized int leaveChannel() {
        if (destroyed) {
            return -ERR_NOT_INITIALIZED;
        }
        if (channel == null) {
            return 0;
        }
        Log.d(TAG, "leaveChannel " + channel + " after "
                + (SystemClock.elapsedRealtime() - joinedAtMillis) + " ms");
        channel = null;
        session++;
        localVad = 0;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
                }
            }
        });
        return 0;
    }

    /**
     * Called with the engine locked after a change of role or channel: when the local user's voice
     * activity differs from the last report, reports it (volume indication on, inside a channel).
     */
    private void reportLocalVoice() {
        final int vad = channel != null && clientRole == ROLE_BROADCASTER ? 1 : 0;
        if (vad == localVad || channel == null || volumeIndicationInterval <= 0) {
            return;
        }
        localVad = vad;
        final int reportSession = session;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (RtcEngine.this) {
                    if (session != reportSession) {
                        return;
                    }
                }
                if (handler != null) {
                    IRtcEngineEventHandler.AudioVolumeInfo local = new IRtcEngineEventHandler.AudioVolumeInfo();
                    local.uid = 0;
                    local.vad = vad;
                    handler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{local},
                            vad == 1 ? 255 : 0);
                }
            }
        });
    }
}
