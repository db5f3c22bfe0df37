/*
 * Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib, obfuscated build): the record manager.
 * c() is the single instance; e(Application, debug) sets it up, a(format) picks the format,
 * b(dir) the folder, d() reads the state, h() starts and i() stops a recording, and f / g set the
 * state and result listeners (null clears). It records for real from the microphone through the
 * platform's android.media.AudioRecord (16 kHz, mono, 16-bit PCM) on a capture thread, into a WAV
 * file in the configured folder named from the start time. Listeners are called on the main
 * looper and read when the call is delivered, so listeners set right after h() still hear about
 * that start. Stopping delivers the file to the result listener. Any failure (no microphone, no
 * RECORD_AUDIO permission, a read error, nothing recorded) goes to onError, deletes the partial
 * file and returns the state to IDLE.
 */
package com.zlw.main.recorderlib;

import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.a.c_2;
import com.zlw.main.recorderlib.recorder.a.e_2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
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

    private static final int SAMPLE_RATE = 16000;
    private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;
    private static final int WAV_HEADER = 44;

    private AudioRecord recorder;
    private RandomAccessFile output;
    private File recordingFile;
    private Thread captureThread;
    private volatile boolean capturing;
    /** Set by the capture thread: why it stopped early (null when it did not), and bytes written. */
    private volatile String captureError;
    private volatile long capturedBytes;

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
        AudioRecord ar = null;
        RandomAccessFile raf = null;
        try {
            int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            if (minBuffer <= 0) {
                throw new IllegalStateException("no microphone input at " + SAMPLE_RATE + " Hz");
            }
            ar = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, BYTES_PER_SECOND / 10));
            if (ar.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("microphone not available");
            }
            raf = new RandomAccessFile(file, "rw");
            raf.setLength(0);
            raf.write(new byte[WAV_HEADER]);
            ar.startRecording();
            if (ar.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                throw new IllegalStateException("microphone did not start");
            }
        } catch (Exception e) {
            if (ar != null) {
                ar.release();
            }
            close(raf);
            file.delete();
            fail("cannot start recording: " + e, e);
            return;
        }
        recorder = ar;
        output = raf;
        recordingFile = file;
        captureError = null;
        capturedBytes = 0;
        capturing = true;
        final AudioRecord source = ar;
        final RandomAccessFile target = raf;
        captureThread = new Thread(new Runnable() {
            @Override
            public void run() {
                capture(source, target);
            }
        }, "recorder-capture");
        captureThread.start();
        log("recording to " + file);
        setState(RecordHelper.RecordState.RECORDING);
    }

    /**
     * Stops the running recording. The state becomes STOP and the result listener gets the file;
     * when the capture failed or nothing was recorded, onError is called instead and the state
     * becomes IDLE. Ignored when nothing is recording.
     */
    public synchronized void i() {
        if (state != RecordHelper.RecordState.RECORDING || recorder == null) {
            return;
        }
        AudioRecord ar = recorder;
        RandomAccessFile raf = output;
        final File file = recordingFile;
        Thread thread = captureThread;
        recorder = null;
        output = null;
        recordingFile = null;
        captureThread = null;
        capturing = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        try {
            ar.stop();
        } catch (IllegalStateException ignored) {
        }
        ar.release();
        String error = captureError;
        long bytes = capturedBytes;
        if (error == null && bytes == 0) {
            error = "nothing was recorded";
        }
        if (error == null) {
            try {
                raf.seek(0);
                raf.write(wavHeader(bytes));
            } catch (IOException e) {
                error = "cannot finish " + file + ": " + e;
            }
        }
        close(raf);
        if (error != null) {
            file.delete();
            fail(error, null);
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

    /**
     * The capture thread: copies the microphone's samples into the file until i() ends it. A
     * device's read blocks until the samples are there; where it returns at once, the loop waits
     * for real time to catch up, so the file holds as much sound as time has passed.
     */
    private void capture(AudioRecord source, RandomAccessFile target) {
        byte[] buffer = new byte[BYTES_PER_SECOND / 10];
        long start = System.nanoTime();
        long written = 0;
        try {
            while (capturing) {
                int n = source.read(buffer, 0, buffer.length);
                if (n < 0) {
                    captureError = "microphone read failed: " + n;
                    break;
                }
                target.write(buffer, 0, n);
                written += n;
                capturedBytes = written;
                long aheadMs = written * 1000L / BYTES_PER_SECOND - (System.nanoTime() - start) / 1000000L;
                if (aheadMs > 0) {
                    Thread.sleep(aheadMs);
                }
            }
        } catch (IOException e) {
            captureError = "cannot write the recording: " + e;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The 44-byte header of a PCM WAV file holding dataBytes of 16-bit mono samples. */
    private static byte[] wavHeader(long dataBytes) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(WAV_HEADER).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put(new byte[]{'R', 'I', 'F', 'F'}).putInt((int) (36 + dataBytes)).put(new byte[]{'W', 'A', 'V', 'E'});
        b.put(new byte[]{'f', 'm', 't', ' '}).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(BYTES_PER_SECOND).putShort((short) 2).putShort((short) 16);
        b.put(new byte[]{'d', 'a', 't', 'a'}).putInt((int) dataBytes);
        return b.array();
    }

    private static void close(RandomAccessFile raf) {
        if (raf != null) {
            try {
                raf.close();
            } catch (IOException ignored) {
            }
        }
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
                return ".wav";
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
