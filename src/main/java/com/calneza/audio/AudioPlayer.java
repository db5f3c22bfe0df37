/*
 * Plays one remote audio URL at a time for the Cocos layer. play keeps the latest Callback, lazily
 * creates the MediaPlayer and requests audio focus, then prepares the URL asynchronously;
 * preparation leads to startPlayback. Every outcome is reported as a JSON code through
 * Callback.onFailure: -1 for an empty URL or a data-source error, 1 for start, 2 for natural end
 * and 3 for stop. Focus changes are routed to the same stop and start paths.
 */
package com.calneza.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.calneza.bss.content.activity.AppActivity;
import com.calneza.bss.nativeh5.dsbridge.Callback;
import com.calneza.business.prefs.SharedPrefs;

import java.io.IOException;

/**
 * 音频播放器（单例）
 * * 使用说明：
 * 1. 调用 play() 播放音频，传入 Cocos 的 Callback 回调
 * 2. 调用 stop() 停止播放
 * 3. 播放开始时自动暂停 BGM，播放结束（含异常/手动停止）后自动恢复 BGM
 */
public class AudioPlayer {

    private volatile static AudioPlayer instance; // 播放器实例

    /**
     * Null until the first play and again after stopPlayback releases it. play checks it to decide
     * whether to create a new player and request focus again.
     */
    private MediaPlayer mediaPlayer; // 系统自带的媒体播放器，用于播放音频 URL
    private AudioManager audioManager; // 音频管理器，用于申请/放弃音频焦点
    private AudioManager.OnAudioFocusChangeListener focusListener; // 焦点变化监听
    /**
     * Replaced on every play and stop call, so the code 1, 2 and 3 reports go to the most recent
     * caller's callback.
     */
    private Callback callback; // Cocos JS 的回调，成功/失败/状态变化通过它通知 JS

    /**
     * True between a focus loss and the next focus gain. A gain without an earlier loss does not
     * start playback.
     */
    private boolean pausedByFocusLoss = false;

    /**
     * 释放音频焦点。
     * 停止播放、失去焦点时调用。
     * 注意：只调用 abandonAudioFocus 释放焦点，不清理 mediaPlayer 实例。
     */
    private void abandonFocus() {
        if (audioManager != null && focusListener != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * 重置 MediaPlayer：
     * 如果已经存在就先 release() 释放资源，再创建新的实例。
     */
    private void resetMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
    }

    /**
     * 音频焦点变化回调：
     * - 焦点丢失（被其他音频打断）：放弃焦点并停止播放
     * - 焦点重新获得：若此前因失去焦点而停止，则调用 startPlayback
     */
    private void onFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Any loss, including transient and duckable ones, fully stops and releases the
                // player rather than pausing it or lowering its volume.
                abandonFocus();
                stopPlayback();
                pausedByFocusLoss = true;
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (pausedByFocusLoss) {
                    startPlayback();
                }
                pausedByFocusLoss = false;
                break;
        }
    }

    /**
     * 申请音频焦点（STREAM_MUSIC，AUDIOFOCUS_GAIN）。
     *
     * @return true 表示焦点申请成功
     */
    private boolean requestFocus(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (focusListener == null) {
            // Created once and reused, so abandonFocus removes the same listener that was
            // registered.
            focusListener = AudioPlayer.this::onFocusChange;
        }

        return audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * 开始播放音频。
     * 前提：mediaPlayer 已 prepare 完成。
     * - 设置播放完成监听器，播放结束后恢复 BGM 并通知 JS（code = 2）
     * - 通过 callback 通知 JS 播放开始（code = 1）
     */
    private void startPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.start();

            // The completion listener restores BGM and reports code 2. It leaves the player and
            // audio focus as they are.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // 播放自然结束
                    notifyPlayingState(false);
                    if (callback != null) {
                        callback.onFailure("{\"code\":2}");
                    }
                }
            });
        }

        if (callback != null) {
            callback.onFailure("{\"code\":1}");
        }
    }

    /**
     * 停止播放并清理资源：
     * - 恢复 BGM
     * - 放弃 audio focus
     * - stop + release MediaPlayer
     * - 通过 callback 通知 JS 被停止（code = 3）
     */
    private void stopPlayback() {
        // BGM is restored even when no player exists, and code 3 is reported in both cases, so a
        // stop on an idle player still answers the callback.
        notifyPlayingState(false);
        if (mediaPlayer != null) {
            abandonFocus();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (callback != null) {
            callback.onFailure("{\"code\":3}");
        }
    }

    /**
     * 通知 Cocos 设置音频状态。
     * - 播放时：静音 BGM
     * - 结束时：读取 "isPlayMusic" 偏好设置，据此恢复 BGM。
     */
    private void notifyPlayingState(boolean playing) {
        if (playing) {
            // 播放语音时：静音背景音乐
            AppActivity.mCocosBridgeHelper.setMusicEnabled(false);
        } else {
            // 播放结束后：根据用户偏好恢复 BGM
            boolean isPlayMusic = SharedPrefs.getBoolean2("isPlayMusic", Boolean.TRUE);
            AppActivity.mCocosBridgeHelper.setMusicEnabled(isPlayMusic);
        }
    }

    /**
     * 播放入口：由 Cocos JS 调用（通过 DSBridge 桥接）。
     *
     * 完整流程：
     * 1. 静音 BGM
     * 2. URL 为空则直接回调失败
     * 3. 第一次播放时初始化 MediaPlayer 并申请音频焦点
     * 4. 设置 DataSource 并异步 prepare
     * 5. prepare 完成后自动 start
     */
    public void play(Context context, String url, Callback callback) {
        // BGM is muted before the URL is checked, so the empty-URL branch must turn it back on
        // before reporting -1.
        notifyPlayingState(true);

        this.callback = callback;
        if (TextUtils.isEmpty(url)) {
            notifyPlayingState(false);
            callback.onFailure("{\"code\":-1}");
            return;
        }

        // Creation and the focus request happen only when no player is held. After a natural
        // completion the player is kept, so the next play reuses it without requesting focus
        // again.
        if (mediaPlayer == null) {
            // 初始化播放器
            resetMediaPlayer();
            // 申请音频焦点
            if (!requestFocus(context)) {
                mediaPlayer.release();
                mediaPlayer = null;
                notifyPlayingState(false);
                callback.onFailure("{\"code\":-1}");
                return;
            }
        }

        // 设置数据源并准备播放
        mediaPlayer.reset();
        // Only an IOException from setDataSource is caught; on it BGM is restored and -1 is
        // reported. Readiness arrives later through onPrepared, which calls startPlayback.
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    notifyPlayingState(false);
                    if (AudioPlayer.this.callback != null) {
                        AudioPlayer.this.callback.onFailure("{\"code\":-1}");
                    }
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    startPlayback();
                }
            });
        } catch (IOException e) {
            notifyPlayingState(false);
            if (callback != null) {
                callback.onFailure("{\"code\":-1}");
            }
        }
    }

    /**
     * 停止播放。
     * 由 Cocos JS 调用，传入新的 Callback。
     */
    public void stop(Callback callback) {
        // The new callback replaces the one from play, so the code 3 report goes to the caller of
        // stop.
        this.callback = callback;
        stopPlayback();
    }
}
