/*
 * Drives picture selection end to end through the GameScreen harness. A selectPicture call must
 * start a picture screen for result; that screen asks the system for an image, and whatever it
 * returns is fed back to the game screen. The tests register picture bytes with the content
 * resolver and then check the answered URL and the stored copy under external files. They also
 * check that a refused upload and a cancelled pick each answer an empty URL. Each test starts a
 * fresh game screen and stops it afterwards.
 */
package com.calneza.bridge.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calneza.bss.content.activity.AppActivity;
import com.calneza.business.AppGlobals;
import com.calneza.business.app.account.bean.AccountInfo;
import com.calneza.business.core.account.manager.AccountManager;
import com.donkingliang.imageselector.ImagePickActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import testsupport.GameScreen;

/**
 * Picture pick and upload as the game runs it: selectPicture opens the picture screen, the chosen
 * picture comes back to the game screen, is uploaded through CosUploader and its URL answered.
 */
@RunWith(RobolectricTestRunner.class)
public class PicturePickTest {

    /**
     * Fixed picture bytes; the upload test compares the stored file with them byte for byte.
     */
    private static final byte[] PICTURE = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3, 4};

    private ActivityController<AppActivity> game;

    @Before
    public void startGame() {
        game = GameScreen.start();
    }

    @After
    public void closeGame() {
        GameScreen.stop(game);
    }

    /**
     * The system's part: the picture screen the game asked for runs, the system picker answers it
     * (resultCode, chosen), and the screen's own answer goes back to the game screen.
     */
    private void pick(int resultCode, Intent chosen) {
        // The game must have started the picture screen for result with request code 12000; the
        // same request intent is later used to route the result back.
        ShadowActivity.IntentForResult request = shadowOf(game.get()).getNextStartedActivityForResult();
        assertEquals(12000, request.requestCode);
        // The picture screen is built from the game's own intent, so it sees whatever extras the
        // game put there.
        ActivityController<ImagePickActivity> screen = Robolectric.buildActivity(ImagePickActivity.class,
                request.intent).setup();
        Intent systemPicker = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, systemPicker.getAction());
        assertEquals("image/*", systemPicker.getType());
        // The system picker's answer goes to the picture screen, which must then be finishing with
        // its own result code and intent set.
        shadowOf(screen.get()).receiveResult(systemPicker, resultCode, chosen);
        assertTrue(screen.get().isFinishing());
        // The game screen receives the picture screen's result as if the system had delivered it
        // for the original request.
        shadowOf(game.get()).receiveResult(request.intent, shadowOf(screen.get()).getResultCode(),
                shadowOf(screen.get()).getResultIntent());
    }

    @Test
    public void aPickedPictureIsUploadedAndItsUrlAnswered() throws Exception {
        Uri photo = Uri.parse("content://media/external/images/media/42");
        // The content resolver serves PICTURE for this URI, so the upload reads exactly these
        // bytes.
        shadowOf(game.get().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(PICTURE));
        // Call id 7 ties the answer read later to this call.
        GameScreen.call("selectPicture", "{\"type\":1}", 7, true);
        pick(Activity.RESULT_OK, new Intent().setData(photo));

        JSONObject answer = GameScreen.answer(7);
        assertEquals(0, answer.getInt("code"));
        String prefix = "https://examplebucket-1250000000.cos.ap-beijing.myqcloud.com/";
        String url = answer.getString("pictureUrl");
        // The URL must lie under the bucket prefix in an upload/ folder and end with the media id
        // 42 taken from the picked URI.
        assertTrue(url, url.startsWith(prefix + "upload/") && url.endsWith("_42"));
        // The uploaded object is expected as a local file whose path is the URL's key under the
        // bucket's folder in external files.
        File stored = new File(game.get().getExternalFilesDir(null),
                "cos/examplebucket-1250000000/" + url.substring(prefix.length()));
        assertArrayEquals(PICTURE, Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void anUploadTheServerRefusesAnswersAnEmptyUrlAndTellsThePlayer() throws Exception {
        // The stored account gets a different login token before the pick; with it the upload is
        // expected to fail.
        AccountInfo revoked = AccountManager.getInstance(AppGlobals.getContext()).getAccountInfo();
        revoked.setLoginToken("revoked-token");
        AccountManager.getInstance(AppGlobals.getContext()).updateAccount(revoked, null);
        Uri photo = Uri.parse("content://media/external/images/media/43");
        shadowOf(game.get().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(PICTURE));
        GameScreen.call("selectPicture", "{\"type\":0}", 7, true);
        pick(Activity.RESULT_OK, new Intent().setData(photo));

        // The failed upload still answers call 7, only with an empty URL, and shows a retry toast.
        assertEquals("", GameScreen.answer(7).getString("pictureUrl"));
        assertEquals("上传失败，请重试", GameScreen.toast());
    }

    @Test
    public void aCancelledPickAnswersAnEmptyUrl() throws Exception {
        GameScreen.call("selectPicture", "{\"type\":0}", 7, true);
        // A cancelled pick carries no intent; the call still answers code 0, just with an empty
        // URL.
        pick(Activity.RESULT_CANCELED, null);

        JSONObject answer = GameScreen.answer(7);
        assertEquals(0, answer.getInt("code"));
        assertEquals("", answer.getString("pictureUrl"));
    }
}
