/*
 * Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib, obfuscated build): the record manager.
 * c() is the single instance; e(Application, debug) sets it up, a(format) picks the format,
 * b(dir) the folder, d() reads the state, h() starts and i() stops a recording, and f / g set the
 * state and result listeners (null clears). It records for real with android.media.MediaRecorder
 * from the microphone into the configured folder, in a file named from the start time. Listeners
 * are called on the main looper and read when the call is delivered, so listeners set right after
 * h() still hear about that start. Stopping delivers the file to the result listener. Any
 * MediaRecorder failure (no microphone, no RECORD_AUDIO permission, nothing recorded) goes to
 * onError, deletes the partial file and returns the state to IDLE.
 */
package com.zlw.main.recorderlib;

import android.app.Application;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.a.c_2;
import com.zlw.main.recorderlib.recorder.a.e_2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class a_2 {

    private static final String TAG = "RecordManager";

    private static final a_2 INSTANCE = new a_2();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Application application;
    private boolean debug;
    private RecordConfig.RecordFormat format = RecordConfig.RecordFormat.MP3;
    private String recordDir;

    private volatile RecordHelper.RecordState state = RecordHelper.RecordState.IDLE;
    private volatile e_2 stateListener;
    private volatile c_2 resultListener;

    private MediaRecorder recorder;
    private File recordingFile;

    private a_2() {
    }

    /** The single record manager. */
    public static a_2 c() {
        return INSTANCE;
    }

    /** Sets up the manager; debug turns on logging of each step. */
    public synchronized void e(Application application, boolean debug) {
        this.application = application;
        this.debug = debug;
    }

    /** Picks the output format of the next recordings. */
    public synchronized void a(RecordConfig.RecordFormat format) {
        if (format != null) {
            this.format = format;
        }
    }

    /** Picks the folder the next recordings are written to; it is created when needed. */
    public synchronized void b(String dir) {
        this.recordDir = dir;
    }

    public RecordHelper.RecordState d() {
        return state;
    }

    /** Sets the state listener; null clears it. */
    public void f(e_2 listener) {
        stateListener = listener;
    }

    /** Sets the result listener; null clears it. */
    public void g(c_2 listener) {
        resultListener = listener;
    }

    /**
     * Starts recording from the microphone. Ignored while a recording runs. On success the state
     * becomes RECORDING; on failure onError is called and the state stays IDLE.
     */
    public synchronized void h() {
        if (state == RecordHelper.RecordState.RECORDING) {
            return;
        }
        File dir = recordDirectory();
        if (dir == null) {
            fail("no record folder: call e(Application, boolean) or b(String) first", null);
            return;
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            fail("cannot create record folder " + dir, null);
            return;
        }
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US)
                .format(new Date()) + extension();
        File file = new File(dir, name);
        MediaRecorder mr = null;
        try {
            mr = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && application != null
                    ? new MediaRecorder(application) : new MediaRecorder();
            mr.setAudioSource(MediaRecorder.AudioSource.MIC);
            mr.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mr.setAudioChannels(1);
            mr.setAudioSamplingRate(44100);
            mr.setAudioEncodingBitRate(64000);
            mr.setOutputFile(file.getAbsolutePath());
            mr.prepare();
            mr.start();
        } catch (Exception e) {
            if (mr != null) {
                mr.release();
            }
            file.delete();
            fail("cannot start recording: " + e, e);
            return;
        }
        recorder = mr;
        recordingFile = file;
        log("recording to " + file);
        setState(RecordHelper.RecordState.RECORDING);
    }

    /**
     * Stops the running recording. The state becomes STOP and the result listener gets the file;
     * when the platform recorder fails to finish the file (for instance nothing was recorded),
     * onError is called instead and the state becomes IDLE. Ignored when nothing is recording.
     */
    public synchronized void i() {
        if (state != RecordHelper.RecordState.RECORDING || recorder == null) {
            return;
        }
        MediaRecorder mr = recorder;
        final File file = recordingFile;
        recorder = null;
        recordingFile = null;
        try {
            mr.stop();
        } catch (Exception e) {
            mr.release();
            file.delete();
            fail("recording could not be finished: " + e, e);
            return;
        }
        mr.release();
        if (!file.isFile()) {
            fail("recording produced no file: " + file, null);
            return;
        }
        log("saved " + file + " (" + file.length() + " bytes)");
        setState(RecordHelper.RecordState.STOP);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                c_2 listener = resultListener;
                if (listener != null) {
                    listener.a(file);
                }
            }
        });
    }

    private File recordDirectory() {
        if (recordDir != null && !recordDir.isEmpty()) {
            return new File(recordDir);
        }
        if (application == null) {
            return null;
        }
        File external = application.getExternalFilesDir(null);
        File base = external != null ? external : application.getFilesDir();
        return new File(base, "record");
    }

    private String extension() {
        switch (format) {
            case MP3:
            default:
                return ".m4a";
        }
    }

    private void setState(final RecordHelper.RecordState newState) {
        state = newState;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                e_2 listener = stateListener;
                if (listener != null) {
                    listener.b(newState);
                }
            }
        });
    }

    /**
     * Reports error, then the return to IDLE when the state was another one.
     */
    private void fail(final String error, Exception cause) {
        Log.w(TAG, error, cause);
        final boolean changed = state != RecordHelper.RecordState.IDLE;
        state = RecordHelper.RecordState.IDLE;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                e_2 listener = stateListener;
                if (listener != null) {
                    listener.onError(error);
                    if (changed) {
                        listener.b(RecordHelper.RecordState.IDLE);
                    }
                }
            }
        });
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
