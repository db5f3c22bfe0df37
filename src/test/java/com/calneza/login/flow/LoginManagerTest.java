/*
 * Tests LoginManager's phone sign-in dialog under Robolectric against StandInServer, which hands
 * out SMS codes and keeps accounts and a request log. Before each test the server is started,
 * AccountManager is logged out and a plain host activity is built. The helpers open the dialog as
 * the bridge does, type a phone number, wait until the server holds a code and the button counts
 * down, then type the code read back from the server. Each test reads the outcome from the Bridge
 * callback strings, AccountManager's stored login and the server's records. Together the tests
 * cover plain sign-in, wrong codes, accounts in a lock period or already cancelled, numbers held
 * by another account, binding while signed in, and the captcha that follows repeated wrong codes.
 */
package com.calneza.login.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.LoginSteps.gameGot;
import static testsupport.LoginSteps.lastToast;
import static testsupport.LoginSteps.newPhone;
import static testsupport.LoginSteps.shownDialogWith;
import static testsupport.LoginSteps.text;
import static testsupport.LoginSteps.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.calneza.bss.content.activity.AppActivity;
import com.calneza.bss.nativeh5.dsbridge.Callback;
import com.calneza.business.core.account.manager.AccountManager;
import com.hnmp.snakeol.mi.R;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.server.StandInServer;
import testsupport.LoginSteps;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    /** What the bridge caller hears, on the error channel and on the result channel. */
    static class Bridge implements Callback<String> {
        /**
         * Keeps only the last message on each channel; a test that waits for a new error sets this
         * back to null first.
         */
        String error;
        String result;

        @Override
        public void onError(String message) {
            error = message;
        }

        @Override
        public void onSuccess(String message) {
            result = message;
        }
    }

    private StandInServer server;
    private AccountManager accounts;
    private Activity host;

    @Before
    public void setUp() {
        server = StandInServer.start();
        accounts = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        // Each test starts signed out; checks such as assertFalse(isLoggedIn()) and the account
        // ids compared later depend on it.
        accounts.logout();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }


    /** Opens the phone dialog as the bridge does, types the number and asks for a code. */
    private Dialog requestCode(Activity context, Bridge bridge, String phone) {
        LoginManager.getInstance(context, false, bridge).showLoginDialog();
        // shownDialogWith finds the shown dialog that contains the given view id, here the phone
        // field.
        Dialog dialog = shownDialogWith(R.id.edit_phone);
        ((EditText) dialog.findViewById(R.id.edit_phone)).setText(phone);
        dialog.findViewById(R.id.tv_get_identifyCode).performClick();
        // Sent: the server has a code and the dialog counts down.
        waitFor(() -> server.lastSmsCode(phone) != null && text(dialog, R.id.tv_get_identifyCode).endsWith("s"));
        return dialog;
    }

    private static void typeCode(Dialog dialog, String code) {
        ((EditText) dialog.findViewById(R.id.edit_identifyCode)).setText(code);
        dialog.findViewById(R.id.btn_sure).performClick();
    }

    private String signInByPhone(Bridge bridge, String phone) {
        Dialog dialog = requestCode(host, bridge, phone);
        typeCode(dialog, server.lastSmsCode(phone));
        // Waits for either channel, so a failed sign-in ends the wait as well; the caller then
        // checks which channel answered.
        waitFor(() -> bridge.result != null || bridge.error != null);
        return accounts.getUserId();
    }

    @Test
    public void aPhoneSignInStoresTheAccountAndAnswersTheBridge() {
        String phone = newPhone();
        Bridge bridge = new Bridge();

        signInByPhone(bridge, phone);

        // A first sign-in with a new number still answers isNewUser false, unlike binding a phone
        // while already signed in.
        assertEquals("{\"code\":0,\"message\":\"登录成功\",\"isNewUser\":false}", bridge.result);
        assertTrue(accounts.isLoggedIn());
        // Login info of type 1 holds the phone login.
        assertEquals(phone, accounts.getLoginInfo(1).getAccount());
        // The server record is found under the value of getRegisterChannel(), and its accid must
        // equal the local user id.
        Map<String, Object> account = server.account(accounts.getRegisterChannel());
        assertEquals(accounts.getUserId(), account.get("accid"));
        assertEquals(phone, account.get("mobile"));
    }

    @Test
    public void aWrongCodeGivesTheServersMessageAndAnEmptyPhoneIsRefused() {
        String phone = newPhone();
        Bridge bridge = new Bridge();
        Dialog dialog = requestCode(host, bridge, phone);
        // Picks a code that cannot match: if the real code is 000000, then 111111 is used instead.
        String wrong = server.lastSmsCode(phone).equals("000000") ? "111111" : "000000";

        typeCode(dialog, wrong);
        waitFor(() -> bridge.error != null);

        assertEquals("{\"code\":-1,\"message\":\"验证码错误\"}", bridge.error);
        assertFalse(accounts.isLoggedIn());

        // A fresh Bridge keeps the empty-number check apart from the wrong-code error above.
        LoginManager.getInstance(host, false, new Bridge()).showLoginDialog();
        Dialog empty = shownDialogWith(R.id.edit_phone);
        ((EditText) empty.findViewById(R.id.edit_phone)).setText("");
        // Server log size before the click; the same size afterwards shows the empty number was
        // refused locally.
        int requests = server.log().size();
        empty.findViewById(R.id.tv_get_identifyCode).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请输入正确的手机号", lastToast());
        assertEquals(requests, server.log().size());
    }

    @Test
    public void anAccountInItsLockPeriodAsksFirstAndContinuingWithdrawsTheCancellation() {
        String phone = newPhone();
        String accid = signInByPhone(new Bridge(), phone);
        // Cancellation status "1" puts the account in the lock period this test needs; the
        // cancelled-account test uses "-1".
        server.setCancellation(accid, "1");
        // Logging out makes the next code entry a fresh sign-in that meets the lock-period check.
        accounts.logout();

        // Leaving refuses the login.
        Bridge leaving = new Bridge();
        typeCode(requestCode(host, leaving, phone), server.lastSmsCode(phone));
        // The lock-period question appears only after the server answers the code, so the test
        // waits for it.
        waitFor(() -> shownDialogWith(R.id.text_left) != null);
        Dialog coolingOff = shownDialogWith(R.id.text_left);
        assertTrue(text(coolingOff, R.id.text_title).contains("注销锁定期"));
        // text_left leaves, which fails the login on the error channel and keeps the player signed
        // out.
        coolingOff.findViewById(R.id.text_left).performClick();
        waitFor(() -> leaving.error != null);
        assertEquals("{\"code\":-1,\"message\":\"登录失败，请重试\"}", leaving.error);
        assertFalse(accounts.isLoggedIn());

        // Continuing withdraws the cancellation and logs in.
        Bridge continuing = new Bridge();
        typeCode(requestCode(host, continuing, phone), server.lastSmsCode(phone));
        waitFor(() -> shownDialogWith(R.id.text_right) != null);
        // text_right continues, which withdraws the cancellation and finishes the login.
        shownDialogWith(R.id.text_right).findViewById(R.id.text_right).performClick();
        waitFor(() -> continuing.result != null);

        assertEquals("{\"code\":0,\"message\":\"登录成功\",\"isNewUser\":false}", continuing.result);
        assertEquals(accid, accounts.getUserId());
        // cooling_status "0" on the server shows that the cancellation was withdrawn.
        assertEquals("0", server.account(accid).get("cooling_status"));
    }

    @Test
    public void aSignedInPlayerBindsANewPhoneAndTheGameGetsTheNickname() {
        LoginSteps.privacyAccepted();
        // The static field is cleared both before the test and in finally, so no value from
        // another test is seen here or left behind for the next one.
        AppActivity.mCocosBridgeHelper = null;
        Cocos2dxLuaJavaBridge.clear();
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        try {
            // The game registers its common callback; the platform signs the player in.
            AppActivity.postMessage("{\"method\":\"commonFunc\",\"params\":{}}", 7);
            waitFor(() -> gameGot(7, "{\"type\":\"login\"}"));
            String accid = accounts.getUserId();
            // The platform signed the player in without any phone login, so binding starts from an
            // account with no phone.
            assertNull(accounts.getLoginInfo(1));

            String phone = newPhone();
            Bridge bridge = new Bridge();
            // Opened on the game activity while signed in, the same dialog binds, and the server
            // log records the SMS with type=bind.
            Dialog dialog = requestCode(game.get(), bridge, phone);
            assertTrue(server.log().contains("SMS mobile=" + phone + " type=bind code=" + server.lastSmsCode(phone)));
            typeCode(dialog, server.lastSmsCode(phone));
            waitFor(() -> bridge.result != null
                    && gameGot(7, "{\"type\":\"updateAccount\",\"data\":{\"nickname\":\"" + phone + "\"}}"));

            // Binding answers isNewUser true, while the user id stays the one from the platform
            // login.
            assertEquals("{\"code\":0,\"message\":\"登录成功\",\"isNewUser\":true}", bridge.result);
            assertEquals(accid, accounts.getUserId());
            assertEquals(phone, accounts.getLoginInfo(1).getAccount());
            assertEquals(phone, server.account(accid).get("mobile"));
        } finally {
            game.pause().stop().destroy();
            AppActivity.mCocosBridgeHelper = null;
        }
    }

    @Test
    public void aPhoneHeldByAnotherAccountAsksFirstAndCancellingFailsTheBind() {
        // Two sign-ins with new numbers: the first number now belongs to another account, and the
        // second account stays signed in.
        String taken = LoginSteps.signInWithNewPhone(server, host);
        String other = LoginSteps.signInWithNewPhone(server, host);
        String accid = accounts.getUserId();
        Bridge bridge = new Bridge();

        LoginManager.getInstance(host, false, bridge).showLoginDialog();
        Dialog dialog = shownDialogWith(R.id.edit_phone);
        ((EditText) dialog.findViewById(R.id.edit_phone)).setText(taken);
        // For a number that is already registered, the question appears as soon as a code is
        // requested, before any code is typed.
        dialog.findViewById(R.id.tv_get_identifyCode).performClick();
        waitFor(() -> shownDialogWith(R.id.text_left) != null);
        Dialog registered = shownDialogWith(R.id.text_left);
        assertEquals("该账号已注册，继续将登录该账号，是否继续？", text(registered, R.id.text_title));

        // Cancelling fails the bind on the error channel and leaves the signed-in account and its
        // phone as they were.
        registered.findViewById(R.id.text_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("{\"code\":-1,\"message\":\"手机号绑定失败\"}", bridge.error);
        assertEquals(accid, accounts.getUserId());
        assertEquals(other, accounts.getLoginInfo(1).getAccount());
    }

    @Test
    public void theNumberOfACancelledAccountIsRegisteredAnewOnceTheUserConfirms() {
        String phone = newPhone();
        String cancelled = signInByPhone(new Bridge(), phone);
        // Cancellation status "-1" marks the account as cancelled, which leads to the offer to
        // register the number again.
        server.setCancellation(cancelled, "-1");
        accounts.logout();
        Bridge bridge = new Bridge();

        typeCode(requestCode(host, bridge, phone), server.lastSmsCode(phone));
        waitFor(() -> shownDialogWith(R.id.text_right) != null);
        Dialog confirm = shownDialogWith(R.id.text_right);
        assertEquals("该手机号绑定的账号已注销，是否使用该手机号重新注册新账号？", text(confirm, R.id.text_title));
        confirm.findViewById(R.id.text_right).performClick();
        waitFor(() -> bridge.result != null);

        assertTrue(bridge.result, bridge.result.startsWith("{\"code\":0,"));
        // Confirming creates a new account holding the number instead of reviving the cancelled
        // one.
        assertNotEquals(cancelled, accounts.getUserId());
        assertEquals(phone, server.account(accounts.getUserId()).get("mobile"));
    }

    @Test
    public void afterWrongCodesACaptchaIsAskedAndThePassedCaptchaLetsTheCodeThrough() {
        String phone = newPhone();
        Bridge bridge = new Bridge();
        Dialog dialog = requestCode(host, bridge, phone);
        String code = server.lastSmsCode(phone);
        // As above, a code that surely differs from the real one.
        String wrong = code.equals("000000") ? "111111" : "000000";
        // Three wrong codes in a row; each round clears the error first so that waitFor sees that
        // round's answer.
        for (int i = 0; i < 3; i++) {
            bridge.error = null;
            typeCode(dialog, wrong);
            waitFor(() -> bridge.error != null);
        }

        // The right code now needs a captcha: the code is cleared and the captcha shown; the
        // captcha (ShuMei stand-in) passes and closes.
        typeCode(dialog, code);
        waitFor(() -> text(dialog, R.id.edit_identifyCode).isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog captcha = ShadowDialog.getLatestDialog();
        // The captcha dialog is recognised by a RelativeLayout as its content root; once passed it
        // is no longer shown and nobody is logged in yet.
        assertTrue(((ViewGroup) captcha.findViewById(android.R.id.content)).getChildAt(0) instanceof RelativeLayout);
        assertFalse(captcha.isShowing());
        assertFalse(accounts.isLoggedIn());

        bridge.error = null;
        // The same code typed again now goes through, carrying the captcha result.
        typeCode(dialog, code);
        waitFor(() -> bridge.result != null || bridge.error != null);

        assertEquals("{\"code\":0,\"message\":\"登录成功\",\"isNewUser\":false}", bridge.result);
        // The logged login request must carry the phone and a "rid" made of word characters, which
        // is where the passed captcha shows up.
        assertTrue(server.log().stream().anyMatch(l -> l.contains("/loginwithmessage") && l.contains(phone)
                && l.matches(".*\"rid\":\"\\w+\".*")));
    }
}
