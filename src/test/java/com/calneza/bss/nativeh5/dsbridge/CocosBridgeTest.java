/*
 * Calls AppActivity's bridge through GameSession the way the game's Lua does, by method name with
 * JSON params, and reads the answers delivered for each call id. setUp starts StandInServer and
 * opens a game session. tearDown closes the session and resets the static GameSettings fields that
 * the tests change, because static fields outlive the activity. Each test checks both the answer
 * JSON and the state it leaves in the app, such as the stored account, GameSettings or
 * SoundManager.
 */
package com.calneza.bss.nativeh5.dsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;

import com.calneza.bss.content.activity.AppActivity;
import com.calneza.business.ApiEndpoints;
import com.calneza.business.appinfo.CommonParams;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.business.core.event.EventBus;
import com.calneza.business.core.event.EventMessage;
import com.calneza.game.common.settings.GameSettings;
import com.hnmp.snakeol.mi.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.server.StandInServer;
import testsupport.GameSession;

/** The game's calls into Java as Lua makes them (AppActivity.postMessage and statics), and what Lua gets back. */
@RunWith(RobolectricTestRunner.class)
public class CocosBridgeTest {
    private StandInServer server;
    private GameSession game;

    @Before
    public void setUp() {
        server = StandInServer.start();
        game = GameSession.open();
    }

    @After
    public void tearDown() {
        game.close();
        // The settings panel test turns music and effects off, and another test sets
        // gameLeftOrRight to 0, so both are restored for the next test.
        GameSettings.playMusic = GameSettings.playEffect = true;
        GameSettings.gameLeftOrRight = 1;
    }

    /**
     * Blocks until the answer for this call id arrives, then parses it as a JSON object.
     */
    private JSONObject answer(String method, String params) throws Exception {
        return new JSONObject(GameSession.awaitAnswer(game.call(method, params)));
    }

    @Test
    public void onlyTheFirstCommonFuncStartsTheLoginAndPushesGoToTheLatest() throws Exception {
        int first = game.login();
        // A second commonFunc does not start another login; pushes are answered to the latest
        // commonFunc id instead.
        int second = game.call("commonFunc", "{}");
        GameSession.idle();
        EventMessage change = new EventMessage();
        change.setType(33);
        EventBus.getInstance().post(change);

        // Posting event type 33 answers only the second call with identificationChange, while the
        // first call keeps its single answer and miLogin is logged exactly once.
        assertEquals("{\"type\":\"identificationChange\",\"data\":{}}", GameSession.awaitAnswer(second));
        assertEquals(1, GameSession.answers(first).size());
        assertEquals(1, ShadowLog.getLogsForTag("MiCommplatform").stream().filter(l -> l.msg.startsWith("miLogin")).count());
    }

    @Test
    public void aReplacedAccountIsStoredAndGetLogParameterAnswersItWithDeviceAndSettings() throws Exception {
        // nanoTime makes the token unique, so the check cannot pass on a token stored by an
        // earlier test.
        String token = "token-" + System.nanoTime();
        String info = "{\"code\":\"0\",\"data\":{\"login_token\":\"" + token + "\",\"tsid\":\"ts9\",\"invite_code\":\"INV9\","
                + "\"userinfo\":{\"accid\":\"a9\",\"info\":[{\"usertype\":\"0\",\"sex\":\"1\",\"nickname\":\"蛇王\"}]}}}";
        // account_info travels as a JSON string inside the params, hence JSONObject.quote around
        // the already-escaped text.
        assertEquals(200, answer("replaceAccountFromCocos", "{\"platform\":\"0\",\"account_info\":" + JSONObject.quote(info) + "}").getInt("code"));
        assertEquals(token, AccountManager.getInstance(game.activity).getLoginToken());

        // Setting the side through the bridge changes the static GameSettings value, and
        // getLogParameter reports that same 0.
        game.call("setGameLeftOrRight", "{\"gameLeftOrRight\":0}");
        JSONObject log = answer("getLogParameter", "{}");
        assertEquals("蛇王", log.getString("nickname"));
        assertEquals("ts9", log.getString("tsid"));
        assertEquals("INV9", log.getString("invitecode"));
        assertEquals(CommonParams.getDeviceId(), log.getString("deviceid"));
        assertEquals("com.hnmp.snakeol.mi", log.getString("pkgname"));
        assertEquals(0, log.getInt("gameLeftOrRight"));
        assertEquals(0, GameSettings.gameLeftOrRight);
    }

    @Test
    public void showRewardVideoAnswersTheWatchedAd() throws Exception {
        assertEquals(0, answer("showRewardVideo", "{\"gameType\":\"revive\"}").getInt("result"));
    }

    @Test
    public void nativeRequestV2AnswersTheServerReply() throws Exception {
        JSONObject reply = answer("nativeRequest_v2", "{\"url\":\"" + ApiEndpoints.appControlPollingUrl + "\"}");
        assertEquals("0", reply.getString("code"));
        assertEquals("300", reply.getJSONObject("data").getString("polling_interval"));
    }

    @Test
    public void encodeParamAndDecodeResultRoundTrip() throws Exception {
        // data is a JSON string inside the JSON params, so it is escaped twice. The decoded result
        // gives type and data back and adds a common block with the device id.
        String encoded = GameSession.awaitAnswer(game.call("encodeParam", "{\"type\":\"2\",\"data\":\"{\\\"score\\\":7}\"}"));
        JSONObject decoded = answer("decodeResult", "{\"code\":" + JSONObject.quote(encoded) + "}");
        assertEquals("2", decoded.getString("type"));
        assertEquals(7, decoded.getJSONObject("data").getInt("score"));
        assertEquals(CommonParams.getDeviceId(), decoded.getJSONObject("common").getString("deviceid"));
    }

    @Test
    public void hasPermissionAnswersWhetherAllAreGranted() throws Exception {
        // permissions is a single comma-separated string. With only CAMERA granted, grant is
        // false; once both are granted it is true with code 0; and params with no permissions key
        // answer code -1.
        String both = "{\"permissions\":\"" + Manifest.permission.RECORD_AUDIO + "," + Manifest.permission.CAMERA + "\"}";
        shadowOf(game.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertFalse(answer("hasPermission", both).getBoolean("grant"));
        shadowOf(game.activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        JSONObject granted = answer("hasPermission", both);
        assertEquals(0, granted.getInt("code"));
        assertTrue(granted.getBoolean("grant"));
        assertEquals(-1, answer("hasPermission", "{}").getInt("code"));
    }

    @Test
    public void theSettingsPanelSwitchesSoundOffAndItsCloseAnswersTheSwitches() throws Exception {
        // ShadowMediaPlayer needs media info registered for a data source before it can prepare
        // it: a 60000 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/bgm.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        SoundManager sound = SoundManager.getInstance(game.activity);
        AppActivity.playAudio("{\"params\":{\"path\":\"/sdcard/hit.ogg\"}}");
        AppActivity.playMusic("{\"params\":{\"path\":\"/sdcard/bgm.mp3\"}}");
        GameSession.idle();
        assertTrue(shadowOf(sound.soundPool).wasPathPlayed("/sdcard/hit.ogg"));
        assertTrue(sound.mediaPlayer.isPlaying());

        // goToSetting answers only when the panel closes. Music and voice are switched off first,
        // then close is clicked, each step followed by an idle.
        int setting = game.call("goToSetting", "{}");
        GameSession.idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        for (int id : new int[] {R.id.iv_game_music, R.id.iv_game_voice, R.id.iv_close}) {
            panel.findViewById(id).performClick();
            GameSession.idle();
        }
        JSONObject switches = new JSONObject(GameSession.awaitAnswer(setting));
        assertFalse(switches.getBoolean("isPlayMusic"));
        assertFalse(switches.getBoolean("isPlayEffect"));
        // Switching music off releases the player. Later playAudio and playMusic calls neither
        // play the sound nor create a new player.
        assertNull(sound.mediaPlayer);

        AppActivity.playAudio("{\"params\":{\"path\":\"/sdcard/coin.ogg\"}}");
        AppActivity.playMusic("{\"params\":{\"path\":\"/sdcard/bgm.mp3\"}}");
        GameSession.idle();
        assertFalse(shadowOf(sound.soundPool).wasPathPlayed("/sdcard/coin.ogg"));
        assertNull(sound.mediaPlayer);
    }

    @Test
    public void aCallWhilePausedIsDeliveredOnResume() throws Exception {
        // While the activity is paused the call gets no answer; resuming delivers the queued
        // answer.
        game.controller.pause();
        int id = game.call("hasCalendar", "{}");
        GameSession.idle();
        assertTrue(GameSession.answers(id).isEmpty());
        game.controller.resume();
        assertEquals("{\"openSuccess\":0}", GameSession.awaitAnswer(id));
    }

    @Test
    public void anUnknownMethodAnswersAnError() throws Exception {
        JSONObject error = answer("noSuchMethod", "{}");
        // Unknown methods answer code 2 with the message "method undefined".
        assertEquals(2, error.getInt("code"));
        assertEquals("method undefined", error.getString("message"));
    }

    @Test
    public void endLessAnswersByNetworkState() throws Exception {
        // endLess takes the call id directly and answers code 0 while a network is active, and -1
        // once the active network is removed.
        AppActivity.endLess(7001);
        assertEquals(0, new JSONObject(GameSession.awaitAnswer(7001)).getInt("code"));
        shadowOf(game.activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AppActivity.endLess(7002);
        assertEquals(-1, new JSONObject(GameSession.awaitAnswer(7002)).getInt("code"));
    }

    @Test
    public void closingASecondGameScreenLeavesTheRunningGameInPlace() throws Exception {
        ActivityController<AppActivity> second = Robolectric.buildActivity(AppActivity.class);
        // A second AppActivity that is not the task root is created and destroyed. mThis must
        // still point at the running game, and its bridge must still answer.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.create().destroy();
        GameSession.idle();

        assertSame(game.activity, AppActivity.mThis);
        assertEquals("method undefined", answer("noSuchMethod", "{}").getString("message"));
    }

    @Test
    public void aReopenedGameScreenLoadsItsMusicFromTheAssets() throws Exception {
        game.close();
        game = GameSession.open();
        // The provider supplies media info for any source, so the asset path needs no
        // registration. A player on the reopened screen then gets a data source set.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AppActivity.playMusic("{\"params\":{\"path\":\"assets/images/android-logo-mask.png\"}}");
        GameSession.idle();

        MediaPlayer music = SoundManager.getInstance(game.activity).mediaPlayer;
        assertNotNull(music);
        assertNotNull(shadowOf(music).getDataSource());
    }
}
