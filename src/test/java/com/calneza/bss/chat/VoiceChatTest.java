/*
 * Exercises the game screen's voice calls: joining a channel, switching between speaker and
 * audience roles, muting and leaving, together with the vad pushes the screen sends. Pushes are
 * read from GameScreen.answers(PUSH) and filtered down to vad ones, so counts build up over a
 * test. Microphone and storage permissions are granted or denied on the application before
 * joining. Teardown leaves the call before stopping the screen.
 */
package com.calneza.bss.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.calneza.bss.content.activity.AppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import testsupport.GameScreen;

/** Voice chat as the game runs it: joinVoiceCall, setClientRole, the vad push, leaveVoiceCall. */
@RunWith(RobolectricTestRunner.class)
public class VoiceChatTest {

    /**
     * These three permissions are granted or denied together; the denial case expects the system
     * permission request screen.
     */
    private static final String[] VOICE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    private ActivityController<AppActivity> game;

    @Before
    public void startGame() {
        game = GameScreen.start();
    }

    @After
    public void closeGame() {
        // Leaves the channel before the screen stops, whether or not the test already left it.
        GameScreen.call("leaveVoiceCall", "{}", 0, true);
        GameScreen.stop(game);
    }

    private static List<String> vadPushes() {
        List<String> pushes = GameScreen.answers(GameScreen.PUSH);
        // Keeps only pushes whose text contains the quoted key vad; removeIf edits the list
        // answers returned, so each check calls vadPushes afresh.
        pushes.removeIf(p -> !p.contains("\"vad\""));
        return pushes;
    }

    @Test
    public void anAudienceMemberBecomesSpeakerAndBackWithVoiceActivityPushedUntilLeaving() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(VOICE_PERMISSIONS);
        GameScreen.call("joinVoiceCall", "{\"uid\":\"1001\",\"token\":\"tk\",\"channelId\":\"room-7\"}", 2, true);

        GameScreen.call("setClientRole", "{\"client\":1}", 3, true);
        assertEquals(0, GameScreen.answer(3).getInt("code"));
        // Becoming a speaker (client 1) yields one vad push with data 1; until keeps polling
        // because the push may arrive later.
        GameScreen.until(() -> vadPushes().size() == 1);
        assertEquals("{\"type\":\"vad\",\"data\":1}", vadPushes().get(0));

        GameScreen.call("setClientRole", "{\"client\":2}", 4, true);
        assertEquals(0, GameScreen.answer(4).getInt("code"));
        // Going back to audience (client 2) adds a second push, this time with data 0.
        GameScreen.until(() -> vadPushes().size() == 2);
        assertEquals("{\"type\":\"vad\",\"data\":0}", vadPushes().get(1));

        GameScreen.call("muteRoomAudio", "{\"mute\":1}", 5, true);
        assertEquals(0, GameScreen.answer(5).getInt("code"));

        // out of the channel a speaker's voice goes nowhere: no more voice activity
        GameScreen.call("leaveVoiceCall", "{}", 6, true);
        // After leaving, becoming a speaker still answers code 0, yet a second of idling brings no
        // third vad push.
        GameScreen.call("setClientRole", "{\"client\":1}", 7, true);
        assertEquals(0, GameScreen.answer(7).getInt("code"));
        GameScreen.idle(java.time.Duration.ofSeconds(1));
        assertEquals(2, vadPushes().size());
    }

    @Test
    public void aDeniedMicrophoneAnswersMinusOneAndOffersTheSettings() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(VOICE_PERMISSIONS);
        GameScreen.call("joinVoiceCall", "{\"uid\":\"1002\",\"token\":\"tk\",\"channelId\":\"room-8\"}", 2, true);
        GameScreen.call("setClientRole", "{\"client\":1}", 3, true);
        // With permissions denied, the role switch makes the activity start the system permission
        // request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(game.get()).getNextStartedActivity().getAction());
        // the system prompt pauses the game; the player refuses and the game resumes
        game.pause().resume();

        // After the refusal, call 3 answers -1, no vad push is sent, and a hint dialog is showing.
        assertEquals(-1, GameScreen.answer(3).getInt("code"));
        assertTrue(vadPushes().isEmpty());
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(hint.isShowing());
        hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's work on the main loop run before the started activity
        // is read; it must be this app's details settings page.
        GameScreen.idle(java.time.Duration.ZERO);
        Intent settings = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + game.get().getPackageName(), settings.getDataString());
    }
}
