/*
 * Plays short sound effects and one looping music track, from app assets or from other paths. One
 * shared instance holds a lazily built SoundPool, a cache of loaded sound ids, and at most one
 * MediaPlayer. release frees both, and a later getInstance attaches an activity again. Effects
 * obey GameSettings.playEffect and music obeys GameSettings.playMusic. The last music path
 * requested is kept in currentPath so setMusicPlaying(true) can start it again. Exceptions during
 * playback are swallowed.
 */
package com.calneza.bss.nativeh5.dsbridge;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.text.TextUtils;

import com.calneza.game.common.settings.GameSettings;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class SoundManager {
    private volatile static SoundManager instance;
    AssetManager assetManager;
    Activity activity;
    SoundPool soundPool;
    MediaPlayer mediaPlayer;
    /**
     * Static and left alone by release, so music can be started again from the last path after
     * release.
     */
    static String currentPath;
    HashMap<String, Integer> soundIds = new HashMap<>();
    /**
     * Stream of the most recently started effect, or -1 when there is none; setEffectVolume acts
     * only on this stream.
     */
    private int streamId = -1;

    private SoundManager(Activity activity) {
        this.activity = activity;
    }

    public static SoundManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (SoundManager.class) {
                if (instance == null) {
                    instance = new SoundManager(activity);
                }
            }
        }
        // The activity passed to the first call is kept; later arguments are used only after
        // release has cleared it.
        if (instance.activity == null) {
            instance.activity = activity;
        }
        return instance;
    }

    public void release() {
        activity = null;
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (soundIds != null) {
            soundIds.clear();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        streamId = -1;
    }

    public void playSound(final JSONObject jsonObject) {
        try {
            if (!GameSettings.playEffect) {
                return;
            }
            String path = jsonObject.optJSONObject("params").optString("path");
            if (soundPool == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    SoundPool.Builder builder = new SoundPool.Builder();
                    // Up to 20 effects can sound at once, all routed as music-stream audio.
                    builder.setMaxStreams(20);
                    AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                    attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                    builder.setAudioAttributes(attrBuilder.build());
                    soundPool = builder.build();
                } else {
                    soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
                }
            }
            if (!soundIds.containsKey(path)) {
                Integer soundId = -1;
                if (path.startsWith("assets")) {
                    // An "assets/" prefix is stripped to get the AssetManager path, so
                    // "assets/sfx/hit.mp3" is opened as "sfx/hit.mp3". Other paths are loaded as
                    // files.
                    String assetPath = path.replace("assets/", "");
                    try {
                        AssetFileDescriptor fd = activity.getAssets().openFd(assetPath);
                        soundId = soundPool.load(fd, 1);
                        fd.close();
                    } catch (IOException ignore) {
                    }
                } else {
                    soundId = soundPool.load(path, 1);
                }
                // A failed asset open leaves soundId at -1, so nothing is cached or played and the
                // next call for that path tries again.
                if (soundId != -1) {
                    soundIds.put(path, soundId);
                    // The listener replaces any earlier one on the pool. It plays whichever sample
                    // finishes loading with status 0 and keeps that stream as streamId.
                    soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            if (status == 0) {
                                streamId = soundPool.play(sampleId, 1, 1, 1, 0, 1.0f);
                            }
                        }
                    });
                    streamId = soundPool.play(soundId, 1, 1, 1, 0, 1.0f);
                }
            } else {
                Integer soundId = soundIds.get(path);
                streamId = soundPool.play(soundId, 1, 1, 1, 0, 1.0f);
            }
        } catch (Exception ignore) {
        }
    }

    public void playMusic(String path) {
        try {
            if (!GameSettings.playMusic) {
                return;
            }
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // Any current track is released first, so only one music player exists and each call
            // starts its path from the beginning.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (path.startsWith("assets")) {
                String assetPath = path.replace("assets/", "");
                if (assetManager == null) {
                    assetManager = activity.getAssets();
                }
                AssetFileDescriptor fd = assetManager.openFd(assetPath);
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                try {
                    mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                } finally {
                    fd.close();
                }
                mediaPlayer.setLooping(true);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                    }
                });
                mediaPlayer.prepare();
                mediaPlayer.start();
            } else {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                mediaPlayer.setDataSource(path);
                mediaPlayer.setLooping(true);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                    }
                });
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
            // Every new track starts at volume 0.8, replacing any level set earlier through
            // setMusicVolume.
            mediaPlayer.setVolume(0.8f, 0.8f);
        } catch (Exception ignore) {
        }
    }

    public void handleMusic(JSONObject jsonObject) {
        if (!GameSettings.playMusic) {
            return;
        }
        try {
            JSONObject params = jsonObject.optJSONObject("params");
            String path = params.optString("path");
            // The path is recorded even when isPlay is false, so a later setMusicPlaying(true)
            // plays it. isPlay defaults to true when absent.
            SoundManager.currentPath = path;
            boolean isPlay = params.optBoolean("isPlay", true);
            if (isPlay) {
                playMusic(path);
            } else {
                setMusicPlaying(false);
            }
        } catch (Exception e) {
            return;
        }
    }

    public void setEffectVolume(float v) {
        if (soundPool != null && streamId != -1) {
            soundPool.setVolume(streamId, v,v);
        }
    }

    public void setMusicPlaying(boolean isPlaying) {
        if (isPlaying) {
            // Starting replays currentPath from the beginning, because stopping releases the
            // player instead of pausing it.
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                playMusic(SoundManager.currentPath);
            }
        } else {
            // Stopping acts only on a player that is playing; any other player is left in place.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    public void setMusicVolume(float v) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(v, v);
        }
    }
}
