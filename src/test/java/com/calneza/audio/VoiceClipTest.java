/*
 * Runs the game's recording and setRecording bridge calls on a screen from GameScreen and checks
 * the answers each call gets. Before each test the screen is started and the storage and recording
 * permissions granted. ShadowMediaPlayer is then given durations: 3 s for CLIP_URL, and for each
 * WAV in the music folder its data length over its byte rate. record taps the dialog's button,
 * lets real time pass while idling the looper, and taps again. The tests cover upload with a
 * byte-equal stored copy, the refusal under one second, playback codes, and replay after a
 * playback ends.
 */
package com.calneza.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.widget.ProgressBar;

import com.calneza.bss.content.activity.AppActivity;
import com.hnmp.snakeol.mi.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;

import testsupport.GameScreen;

/**
 * Voice clips as the game runs them: "recording" opens the record dialog (record, stop, upload
 * through CosUploader to the COS stand-in), "setRecording" plays a clip back.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceClipTest {

    private static final String CLIP_URL = "https://examplebucket-1250000000.cos.ap-beijing.myqcloud.com/upload/clip.wav";

    private ActivityController<AppActivity> game;

    @Before
    public void startGame() {
        game = GameScreen.start();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        // the host's media decoder: a recorded WAV lasts its data bytes over its byte rate; the
        // clip on the storage lasts 3 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            if (source.equals(DataSource.toDataSource(CLIP_URL))) {
                return new ShadowMediaPlayer.MediaInfo(3000, 0);
            }
            // Recorded clips are listed on each lookup because they are written after the provider
            // is set; a missing folder gives null, which is read as empty.
            File[] clips = game.get().getExternalFilesDir(Environment.DIRECTORY_MUSIC).listFiles();
            for (File clip : clips == null ? new File[0] : clips) {
                if (source.equals(DataSource.toDataSource(clip.getPath()))) {
                    return new ShadowMediaPlayer.MediaInfo(wavMillis(clip), 0);
                }
            }
            // Any other source gets no media info.
            return null;
        });
    }

    @After
    public void closeGame() {
        GameScreen.stop(game);
    }

    /**
     * Reads the byte rate at offset 28 of a canonical WAV header, little-endian hence
     * reverseBytes, and treats everything past the 44-byte header as data; 88200 data bytes at
     * 88200 bytes per second gives 1000 ms.
     */
    private static int wavMillis(File wav) {
        try (RandomAccessFile f = new RandomAccessFile(wav, "r")) {
            f.seek(28);
            int byteRate = Integer.reverseBytes(f.readInt());
            return (int) ((wav.length() - 44) * 1000 / byteRate);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the dialog's record button, waits this long (real time: the microphone runs), taps it again. */
    private static void record(Dialog dialog, long millis) throws InterruptedException {
        dialog.findViewById(R.id.operation).performClick();
        long end = System.currentTimeMillis() + millis;
        // Sleeping lets the recorder capture in real time, while idling in 20 ms steps moves the
        // main looper's clock along with it.
        while (System.currentTimeMillis() < end) {
            GameScreen.idle(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        dialog.findViewById(R.id.operation).performClick();
        // The short idle lets the stop be handled before the caller inspects the dialog.
        GameScreen.idle(Duration.ofMillis(100));
    }

    @Test
    public void aRecordedClipIsUploadedAndItsUrlAndLengthAnswered() throws Exception {
        // Answers to this call are collected under the id 6.
        GameScreen.call("recording", "{}", 6, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        record(dialog, 1300);
        File clip = AudioRecorder.getInstance().getOutputFile();
        assertTrue(clip.getName().endsWith(".wav"));
        assertTrue(dialog.findViewById(R.id.btn_upload).isEnabled());

        dialog.findViewById(R.id.btn_upload).performClick();
        JSONObject answer = GameScreen.answer(6);

        assertEquals(0, answer.getInt("code"));
        // audioTime comes back as a string, and a 1.3 s recording is answered as 1000.
        assertEquals("1000", answer.getString("audioTime"));
        String url = answer.getString("audioUrl");
        String prefix = "https://examplebucket-1250000000.cos.ap-beijing.myqcloud.com/";
        assertTrue(url, url.startsWith(prefix + "upload/"));
        // The object key, the URL past the bucket host, is where the copy lands under cos and the
        // bucket name in external files.
        File stored = new File(game.get().getExternalFilesDir(null),
                "cos/examplebucket-1250000000/" + url.substring(prefix.length()));
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(stored.toPath()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aClipUnderOneSecondIsRefusedAndClosingAnswersNoUrl() throws Exception {
        GameScreen.call("recording", "{}", 6, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        record(dialog, 300);
        // A recording of 0.3 s is refused on upload with the toast and no answer, and the dialog
        // stays open.
        dialog.findViewById(R.id.btn_upload).performClick();
        GameScreen.idle(Duration.ofSeconds(1));
        assertEquals("录制时间过短，请重新录制", GameScreen.toast());
        assertTrue(GameScreen.answers(6).isEmpty());

        // Closing the dialog then answers code 0 with an empty audioUrl.
        dialog.findViewById(R.id.iv_close).performClick();
        JSONObject answer = GameScreen.answer(6);
        assertEquals(0, answer.getInt("code"));
        assertEquals("", answer.getString("audioUrl"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void playbackAnswersStartThenEndAndAnEmptyUrlMinusOne() throws Exception {
        // Playing CLIP_URL answers 1 on start and 2 once its 3 s length from the media info
        // provider has passed.
        GameScreen.call("setRecording", "{\"isPlay\":1,\"audioUrl\":\"" + CLIP_URL + "\"}", 7, false);
        GameScreen.idle(Duration.ofMillis(500));
        assertEquals("{\"code\":1}", GameScreen.answers(7).get(0));
        GameScreen.idle(Duration.ofSeconds(3));
        assertEquals(java.util.List.of("{\"code\":1}", "{\"code\":2}"), GameScreen.answers(7));

        // An empty URL answers -1, and isPlay 0 answers 3.
        GameScreen.call("setRecording", "{\"isPlay\":1,\"audioUrl\":\"\"}", 8, false);
        GameScreen.call("setRecording", "{\"isPlay\":0}", 9, false);
        assertEquals(java.util.List.of("{\"code\":-1}"), GameScreen.answers(8));
        assertEquals(java.util.List.of("{\"code\":3}"), GameScreen.answers(9));
    }

    @Test
    public void aClipThatPlayedToItsEndPlaysAgainOnTheNextTap() throws Exception {
        GameScreen.call("recording", "{}", 6, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        record(dialog, 1300);
        ProgressBar progress = dialog.findViewById(R.id.pb_progress);

        // Tapping operation after recording plays the clip back; 2 s is longer than the 1.3 s
        // recorded, so progress reaches 100.
        dialog.findViewById(R.id.operation).performClick();
        GameScreen.idle(Duration.ofSeconds(2));
        assertEquals("the first playback ran to its end", 100, progress.getProgress());

        // The second tap must start over from the beginning instead of staying at the end.
        dialog.findViewById(R.id.operation).performClick();
        GameScreen.idle(Duration.ofMillis(100));
        assertTrue("the second playback starts over", progress.getProgress() < 100);
        GameScreen.idle(Duration.ofSeconds(2));
        assertEquals(100, progress.getProgress());
    }
}
