/*
 * Singleton that records MP3 clips through a_2.c() and plays back the last saved clip. init sets
 * up a_2.c() with the application, the debug flag, the MP3 format and the app's external Music
 * directory. startRecording passes this object to g and f and calls h, while a one-second Timer
 * reports progress to a RecordListener. The saved file arrives in the a(File) override and is kept
 * in outputFile, which getRecordDuration and startPlayback read. Playback uses a separate
 * MediaPlayer with a 200 ms progress Timer, and release stops both sides.
 */
package com.calneza.audio;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Environment;

import com.zlw.main.recorderlib.a_2;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.a.c_2;
import com.zlw.main.recorderlib.recorder.a.e_2;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频录制服务
 */
public class AudioRecorder implements e_2, c_2 {

    /**
     * onProgress is called from a java.util.Timer thread, so implementations that touch views must
     * switch threads. onStart runs on the thread that called startRecording.
     */
    public interface RecordListener {
        void onStart();
        void onProgress(long elapsedSeconds, long maxSeconds);
        void onFileSaved(File file);
        void onError(String msg);
    }

    public interface PlaybackListener {
        void onProgress(long currentMs, long totalMs);
        void onComplete();
        void onDurationReady(long totalMs);
    }

    private volatile static AudioRecorder instance;

    public static AudioRecorder getInstance() {
        if (instance == null) {
            synchronized (AudioRecorder.class) {
                if (instance == null) {
                    instance = new AudioRecorder();
                }
            }
        }
        return instance;
    }

    private AudioRecorder() {
    }

    private Timer recordTimer;
    /**
     * Seconds counted by the record timer; reset to 0 whenever the timer stops.
     */
    private int elapsedSeconds;
    /**
     * Set only by the a(File) override and never cleared here, so it always holds the most
     * recently saved clip.
     */
    private File outputFile;
    private RecordListener recordListener;
    private MediaPlayer player;
    private Timer playbackTimer;
    private PlaybackListener playbackListener;


    public void init(Application application, boolean isDebug) {
        a_2.c().e(application, isDebug);
        a_2.c().a(RecordConfig.RecordFormat.MP3);
        a_2.c().b(application.getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath());
    }

    public void startRecording(RecordListener listener, long maxDuration) {
        // A new recording starts only from IDLE or STOP. Any other state returns without touching
        // the listener or the timer.
        if (a_2.c().d() != RecordHelper.RecordState.IDLE &&
                a_2.c().d() != RecordHelper.RecordState.STOP) {
            return;
        }
        recordListener = listener;
        a_2.c().h();
        a_2.c().g(this);
        a_2.c().f(this);
        if (recordListener != null) {
            recordListener.onStart();
        }
        // 启动计时
        elapsedSeconds = 0;
        recordTimer = new Timer();
        // Ticks start at once and then come every 1000 ms. The stop point follows maxDuration:
        // with maxDuration 60000 the listener sees (1,60) through (60,60). On the 61st tick the
        // timer cancels itself and calls a_2.c().i(), the same call stopRecording makes.
        recordTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                elapsedSeconds++;
                if (elapsedSeconds <= maxDuration / 1000L) {
                    if (recordListener != null) {
                        recordListener.onProgress(elapsedSeconds, maxDuration / 1000L);
                    }
                } else {
                    elapsedSeconds = 0;
                    recordTimer.cancel();
                    a_2.c().i();
                }
            }
        }, 0, 1000);
    }

    public void stopRecording() {
        stopRecordTimer();
        a_2.c().i();
    }

    public File getOutputFile() {
        return outputFile;
    }

    public long getRecordDuration() {
        // Returns milliseconds from a throwaway MediaPlayer prepared synchronously, so it blocks
        // the caller. A missing file or any failure gives 0, and the player is released in every
        // case.
        if (outputFile == null || !outputFile.exists()) {
            return 0;
        }

        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(outputFile.getPath());
            mp.prepare();
            return mp.getDuration();
        } catch (Exception e) {
            return 0;
        } finally {
            mp.release();
        }
    }


    private void stopRecordTimer() {
        elapsedSeconds = 0;
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
    }

    private void stopPlaybackTimer() {
        if (playbackTimer != null) {
            playbackTimer.cancel();
            playbackTimer = null;
        }
    }

    /**
     * The file is stored before the listener is called, so getOutputFile and startPlayback already
     * see it from inside onFileSaved.
     */
    @Override
    public void a(File file) {
        outputFile = file;
        if (recordListener != null) {
            recordListener.onFileSaved(file);
        }
    }

    @Override
    public void b(RecordHelper.RecordState state) {

    }

    @Override
    public void onError(String error) {
        // Stops the timer so no progress ticks follow the error.
        stopRecordTimer();
        if (recordListener != null) {
            recordListener.onError(error);
        }
    }

    // ==================== 播放功能 ====================

    public void startPlayback(final PlaybackListener listener) {
        if (outputFile == null || !outputFile.exists()) {
            return;
        }
        // Any current playback is stopped first, so only one progress timer runs.
        stopPlayback();
        playbackListener = listener;
        // The player is created once and reused; stopPlayback resets it before each reuse.
        if (player == null) {
            player = new MediaPlayer();
        }
        // prepare is synchronous, so the file is ready when it returns. Any exception releases and
        // clears the player, so the next call builds a new one.
        try {
            player.setDataSource(outputFile.getPath());
            player.prepare();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    if (playbackListener != null) {
                        try {
                            playbackListener.onDurationReady(mp.getDuration());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    playbackTimer = new Timer();
                    // Progress is sampled every 200 ms and sent only while playing, as the
                    // position and total in milliseconds.
                    playbackTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                if (playbackListener != null && mp.isPlaying()) {
                                    playbackListener.onProgress(mp.getCurrentPosition(), mp.getDuration());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 0, 200);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion cancels the progress timer but keeps the player for the next
                    // startPlayback.
                    stopPlaybackTimer();
                    if (playbackListener != null) {
                        playbackListener.onComplete();
                    }
                }
            });
        } catch (Exception e) {
            if (player != null) {
                player.release();
            }
            player = null;
        }
    }

    /**
     * Any existing player is reset, whether playing, paused or finished.
     */
    public void stopPlayback() {
        stopPlaybackTimer();
        if (player != null) {
            player.reset();
        }
    }

    /**
     * Recording and both timers stop before the player is released, and the next startPlayback
     * then creates a fresh player.
     */
    public void release() {
        stopRecording();
        stopPlayback();
        if (player != null) {
            player.release();
        }
        player = null;
        a_2.c().g(null);
        a_2.c().f(null);
    }
}
