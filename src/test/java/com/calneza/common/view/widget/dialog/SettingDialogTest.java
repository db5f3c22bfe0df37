/*
 * Tests the in-game settings panel of AppActivity under Robolectric: each test opens it by posting
 * the game's "goToSetting" message with the Lua function id LUA_ID, then clicks its views and
 * follows the dialogs it opens. setUp sets every switch, in both SharedPrefs and the GameSettings
 * static fields, to true, and sets the hand preference to 1, so one click per switch has a known
 * result. It then builds the activity and empties the Lua bridge record and the toast record.
 * Because the panel's work is posted to the main looper, the looper is idled after every message
 * and click. Results are read from the preferences, GameSettings, Robolectric's list of shown
 * dialogs, the calls recorded by Cocos2dxLuaJavaBridge and, for the gift, kill-sound and feedback
 * features, from StandInServer's log and accounts.
 */
package com.calneza.common.view.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calneza.bss.content.activity.AppActivity;
import com.calneza.business.prefs.SharedPrefs;
import com.calneza.game.common.settings.GameSettings;
import com.hnmp.snakeol.mi.R;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;
import testsupport.MainLoop;
import testsupport.StandInLogin;

/** The in-game settings panel, opened as the game opens it: postMessage "goToSetting". */
@RunWith(RobolectricTestRunner.class)
public class SettingDialogTest {


    /**
     * Lua function id sent with "goToSetting"; the settings sent back when the panel closes are
     * checked to be addressed to this id.
     */
    private static final int LUA_ID = 77;
    private ActivityController<AppActivity> game;

    @Before
    public void openTheGame() {
        // The switch test expects a single click to turn each value to false, which only holds if
        // both the stored preference and the static field start at true.
        for (String key : new String[] {"isPlayMusic", "isPlayEffect", "isPlayVibrate", "isGameLength", "red_packet_feedback_status"}) {
            SharedPrefs.putBoolean(key, true);
        }
        // The hand setting starts at 1, so one click on iv_right_status must give 0 in both
        // places.
        SharedPrefs.putInt("gameLeftOrRight", 1);
        GameSettings.playMusic = GameSettings.playEffect = GameSettings.playVibrate = GameSettings.gameLength = true;
        GameSettings.gameLeftOrRight = 1;
        game = Robolectric.buildActivity(AppActivity.class).setup();
        // Emptied after setup(), so calls made while the activity starts do not count towards the
        // "exactly one call" and "first call" checks.
        Cocos2dxLuaJavaBridge.clear();
        // Drops toasts from earlier tests so the toast checks only see what this test caused.
        ShadowToast.reset();
    }

    @After
    public void closeTheGame() {
        game.pause().stop().destroy();
    }

    private Dialog openPanel() {
        // killEffectType 2 is the kill sound the game reports as current; the first test expects
        // it to check rb_kill_sound_laurie and to come back unchanged as 2.
        AppActivity.postMessage("{\"method\":\"goToSetting\",\"isRemove\":false,\"params\":{\"killEffectType\":2}}", LUA_ID);
        // The panel is shown while the posted message is handled, so it exists only after the
        // looper has run.
        idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof SettingDialog);
        assertTrue(panel.isShowing());
        return panel;
    }

    private static void click(Dialog dialog, int id) {
        // performClick only queues some of the panel's work; idling right after it means the
        // caller can assert on the result at once.
        dialog.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // idle() runs only tasks that are already due, without moving the clock; delayed work
        // needs idleFor, as in the helper below.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the game's Lua function got (the bridge answers after 100 ms, on the GL thread). */
    private static List<Cocos2dxLuaJavaBridge.Call> luaCallsAfterTheBridgeDelay() {
        // A plain idle() would leave the bridge's delayed answer queued; 200 ms covers the delay
        // with margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return Cocos2dxLuaJavaBridge.calls();
    }

    @Test
    public void eachSwitchFlipsItsPreferenceAndGameSettingAndClosingSendsTheSettingsToTheGame() throws Exception {
        Dialog panel = openPanel();
        // Only the killEffectType 2 from openPanel can have checked this radio, because the test
        // has clicked nothing yet.
        assertTrue("the game's kill sound is checked", ((RadioButton) panel.findViewById(R.id.rb_kill_sound_laurie)).isChecked());

        // Six clicks, one per switch; from the true and 1 values set up, each stored value and
        // static field should now read false or 0.
        click(panel, R.id.iv_game_music);
        click(panel, R.id.iv_game_voice);
        click(panel, R.id.iv_vibrate);
        click(panel, R.id.iv_length);
        click(panel, R.id.iv_right_status);
        click(panel, R.id.iv_red_packet_feedback);

        assertFalse(SharedPrefs.getBoolean("isPlayMusic", true));
        assertFalse(GameSettings.playMusic);
        assertFalse(SharedPrefs.getBoolean("isPlayEffect", true));
        assertFalse(GameSettings.playEffect);
        assertFalse(SharedPrefs.getBoolean("isPlayVibrate", true));
        assertFalse(GameSettings.playVibrate);
        assertFalse(SharedPrefs.getBoolean("isGameLength", true));
        assertFalse(GameSettings.gameLength);
        // The default passed is 1, so a result of 0 means the click really wrote 0 and not that
        // the key was missing.
        assertEquals(0, SharedPrefs.getInt("gameLeftOrRight", 1));
        assertEquals(0, GameSettings.gameLeftOrRight);
        assertFalse(SharedPrefs.getBoolean("red_packet_feedback_status", true));
        assertTrue("nothing goes to the game while the panel is open", Cocos2dxLuaJavaBridge.calls().isEmpty());

        // Closing is the step that sends the settings to the game; the switches only change local
        // state.
        click(panel, R.id.iv_close);

        assertFalse(panel.isShowing());
        List<Cocos2dxLuaJavaBridge.Call> calls = luaCallsAfterTheBridgeDelay();
        // The list is passed as the failure message, so a failure shows what the bridge recorded.
        assertEquals(calls.toString(), 1, calls.size());
        assertEquals(LUA_ID, calls.get(0).functionId);
        // The bridge value is the settings as one JSON string, with the same keys as the
        // preferences plus killEffectType.
        JSONObject settings = new JSONObject(calls.get(0).value);
        assertFalse(settings.getBoolean("isPlayMusic"));
        assertFalse(settings.getBoolean("isPlayEffect"));
        assertFalse(settings.getBoolean("isPlayVibrate"));
        assertFalse(settings.getBoolean("isGameLength"));
        assertEquals(0, settings.getInt("gameLeftOrRight"));
        // No kill-sound radio was touched, so the value given when the panel opened comes back.
        assertEquals(2, settings.getInt("killEffectType"));
        assertFalse(settings.getBoolean("red_packet_feedback_status"));
    }

    @Test
    public void clearCacheAsksFirstAndClearsOnlyOnConfirm() throws Exception {
        // A file in the app's cache directory shows whether clearing the cache really deletes
        // anything.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img_cache.bin");
        // createNewFile returns false when a file is already there from an earlier run, which is
        // also accepted.
        assertTrue(cached.createNewFile() || cached.exists());
        Dialog panel = openPanel();

        // The first click only opens a confirmation dialog, so the file must still be there.
        click(panel, R.id.btn_clear);

        Dialog ask = ShadowDialog.getLatestDialog();
        // The confirmation is a dialog of its own, not a view inside the panel.
        assertNotSame(panel, ask);
        assertTrue(cached.exists());
        // text_left is the cancelling button; text_right, used below, confirms.
        click(ask, R.id.text_left);
        assertTrue("cancel keeps the cache", cached.exists());

        // A second confirmation is opened, because cancelling closed the first.
        click(panel, R.id.btn_clear);
        click(ShadowDialog.getLatestDialog(), R.id.text_right);

        assertFalse(cached.exists());
        assertEquals("清理缓存成功", MainLoop.lastToast());
        assertTrue("the panel stays open", panel.isShowing());
    }

    @Test
    public void theGiftCodeDialogRefusesAnEmptyCodeAndShowsTheServersAnswer() throws Exception {
        StandInServer server = StandInServer.start();
        JSONObject login = StandInLogin.login(RuntimeEnvironment.getApplication(), "13900000902");
        String accid = login.getJSONObject("userinfo").getString("accid");
        // With 100 gold to start, the later total of 600 shows that the valid code added exactly
        // 500.
        server.setGold(accid, 100);
        Dialog panel = openPanel();
        click(panel, R.id.btn_gift);
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(gift instanceof GiftDialog);
        // Snapshot of the server log length; an unchanged length later shows that the empty code
        // never reached the server.
        int requests = server.log().size();

        click(gift, R.id.bt_receive);
        assertEquals("请输入礼包码", MainLoop.lastToast());
        assertEquals("no request for an empty code", requests, server.log().size());

        ((EditText) gift.findViewById(R.id.et_gift_code)).setText("NOSUCHCODE");
        click(gift, R.id.bt_receive);
        // The refusal arrives after a network round trip, so the test waits for the toast instead
        // of idling once.
        MainLoop.idleUntil("the refusal", () -> "礼包码无效".equals(MainLoop.lastToast()));
        assertTrue("a refused code keeps the dialog open", gift.isShowing());

        ((EditText) gift.findViewById(R.id.et_gift_code)).setText("SNAKE2024");
        click(gift, R.id.bt_receive);
        MainLoop.idleUntil("the gift dialog to close", () -> !gift.isShowing());

        // 100 set above plus the 500 the code grants gives 600.
        assertEquals(600L, ((Number) server.account(accid).get("gold")).longValue());
        // A successful claim closes the settings panel too.
        assertFalse("the panel is released with it", panel.isShowing());
        List<Cocos2dxLuaJavaBridge.Call> calls = luaCallsAfterTheBridgeDelay();
        // After the claim, the first message to the game is {"concernWX":1}, addressed to the
        // panel's Lua id.
        assertEquals("{\"concernWX\":1}", calls.get(0).value);
        assertEquals(LUA_ID, calls.get(0).functionId);
        // The gift dialog is still the latest dialog, so nothing new was shown after the claim.
        assertSame(gift, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theGamesCloseSettingClosesThePanelAndOnlyAChangedKillSoundIsSavedToTheServer() throws Exception {
        StandInServer server = StandInServer.start();
        Dialog panel = openPanel();
        ((RadioButton) panel.findViewById(R.id.rb_kill_sound_childe)).setChecked(true);

        // The game closes the panel with its own message, under a different Lua id; only the value
        // of the first call is checked here.
        AppActivity.postMessage("{\"method\":\"closeSetting\",\"isRemove\":false,\"params\":{}}", 78);
        idle();

        assertFalse(panel.isShowing());
        // Checking rb_kill_sound_childe is reported to the game as kill effect type 5.
        assertEquals(5, new JSONObject(luaCallsAfterTheBridgeDelay().get(0).value).getInt("killEffectType"));
        // The save is sent in the background; the test waits until the server log shows its
        // response.
        MainLoop.idleUntil("the kill sound save", () -> server.log().stream().anyMatch(l -> l.contains("RES /kill_audio/save")));
        // Exactly one save request, with the type sent as the string "5".
        assertEquals(1, server.log().stream().filter(l -> l.startsWith("REQ") && l.contains("/kill_audio/save") && l.contains("\"audio_type\":\"5\"")).count());

        // Number of save requests so far, compared again after the panel is reopened and closed
        // without a change.
        int saves = (int) server.log().stream().filter(l -> l.startsWith("REQ") && l.contains("/kill_audio/save")).count();
        // The panel reopens with kill effect type 2 and no radio is touched, so the choice on
        // closing equals the one it opened with.
        panel = openPanel();
        click(panel, R.id.iv_close);
        // A real pause gives any background save time to reach the server before the count is
        // compared.
        Thread.sleep(300);
        idle();
        assertEquals("an unchanged choice is not saved again", saves,
                server.log().stream().filter(l -> l.startsWith("REQ") && l.contains("/kill_audio/save")).count());
    }

    @Test
    public void thePanelsComplaintFormRefusesNoReasonAndSubmitsTheTickedOnes() throws Exception {
        StandInServer server = StandInServer.start();
        JSONObject login = StandInLogin.login(RuntimeEnvironment.getApplication(), "13900000908");
        Dialog panel = openPanel();
        // btn_tousu opens the feedback form, a FeedbackDialog.
        click(panel, R.id.btn_tousu);
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form instanceof FeedbackDialog);
        RecyclerView reasons = form.findViewById(R.id.recycler_view);
        ((EditText) form.findViewById(R.id.et_edit)).setText("闪退两次");
        int requests = server.log().size();

        // The form has text but no reason ticked, so it must stop with a toast and send nothing.
        click(form, R.id.bt_submit);
        assertEquals("请选择反馈原因", MainLoop.lastToast());
        assertEquals(requests, server.log().size());

        // Reasons are ticked at adapter positions 0 and 2; the server records them as "1,3,", each
        // position plus one and followed by a comma.
        reasons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_text).performClick();
        idle();
        reasons.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_text).performClick();
        idle();
        click(form, R.id.bt_submit);
        MainLoop.idleUntil("the answer", () -> "提交成功".equals(MainLoop.lastToast()));

        assertFalse(form.isShowing());
        List<Map<String, Object>> feedback = server.feedback();
        // The last entry is the one this test submitted.
        Map<String, Object> mine = feedback.get(feedback.size() - 1);
        assertEquals(login.getJSONObject("userinfo").getString("accid"), mine.get("accid"));
        assertEquals("1,3,", mine.get("type"));
        assertEquals("闪退两次", mine.get("content"));
    }

    @Test
    public void thePrivacyAndServiceLinksOpenTheWebPopupWithTheirTitles() throws Exception {
        Dialog panel = openPanel();

        // tv_ysxy opens the privacy page and tv_fwxy opens the service terms, each in a popup
        // whose title is checked.
        click(panel, R.id.tv_ysxy);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.tv_title)).getText().toString());
        click(privacy, R.id.iv_close);
        assertFalse(privacy.isShowing());

        click(panel, R.id.tv_fwxy);
        Dialog service = ShadowDialog.getLatestDialog();
        assertEquals("服务协议", ((TextView) service.findViewById(R.id.tv_title)).getText().toString());
        // The web popup opens on top of the panel, which stays shown under it.
        assertTrue("the panel stays open under it", panel.isShowing());
    }
}
