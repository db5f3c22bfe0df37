package platform.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.LoginSteps.gameGot;
import static testsupport.LoginSteps.lastToast;
import static testsupport.LoginSteps.text;
import static testsupport.LoginSteps.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.calneza.bss.content.activity.AppActivity;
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

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.StandInServer;
import testsupport.LoginSteps;

@RunWith(RobolectricTestRunner.class)
public class XiaomiLoginTest {

    private StandInServer server;
    private AccountManager accounts;

    @Before
    public void setUp() {
        server = StandInServer.start();
        accounts = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        // Every test starts signed out, so a login left over from an earlier test cannot satisfy
        // its checks.
        accounts.logout();
    }


    @Test
    public void theGameSignsInWithThePlatformAccountAndIsToldToLogIn() {
        LoginSteps.privacyAccepted();
        // The bridge helper and the Lua bridge are static, so they are cleared here, and the
        // helper again in finally, to keep one test's game from leaking into another.
        AppActivity.mCocosBridgeHelper = null;
        Cocos2dxLuaJavaBridge.clear();
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        try {
            // The game's first common call starts the platform sign-in.
            AppActivity.postMessage("{\"method\":\"commonFunc\",\"params\":{}}", 7);

            // The game is told to log in through callback 7, the same one its call used.
            waitFor(() -> gameGot(7, "{\"type\":\"login\"}"));

            assertTrue(accounts.isLoggedIn());
            assertEquals(9, accounts.getPlatform());
            // The server keeps accounts by register channel. The account must hold this user's id,
            // and its first kind must be platform 9 with the platform account's name.
            Map<String, Object> account = server.account(accounts.getRegisterChannel());
            assertEquals(accounts.getUserId(), account.get("accid"));
            Map<?, ?> kind = (Map<?, ?>) ((List<?>) account.get("kinds")).get(0);
            assertEquals("9", kind.get("usertype"));
            assertEquals(accounts.getLoginInfo(9).getAccount(), kind.get("accountname"));
        } finally {
            // The activity is destroyed even when a check fails.
            game.pause().stop().destroy();
            AppActivity.mCocosBridgeHelper = null;
        }
    }

    @Test
    public void aCancelledPlatformSignInOffersARetryThatSignsIn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger completed = new AtomicInteger();

        // The SDK answers "cancelled" (-12).
        new MiLoginListener(host, completed::incrementAndGet).finishLoginProcess(-12, null);
        // Runs the main looper so the failure dialog posted by the listener is shown.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("登录失败，请重新登录！", text(dialog, R.id.text_title));
        assertFalse(accounts.isLoggedIn());

        // The right-hand button retries; the completion counter proves the retry finished once.
        dialog.findViewById(R.id.text_right).performClick();
        waitFor(() -> completed.get() == 1);

        assertFalse(dialog.isShowing());
        assertTrue(accounts.isLoggedIn());
        assertEquals(9, accounts.getPlatform());
    }

    @Test
    public void aCancelledAccountIsRefused() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger completed = new AtomicInteger();
        XiaomiBridge.login(host, completed::incrementAndGet);
        waitFor(() -> completed.get() == 1);
        String accid = accounts.getUserId();
        // "-1" marks the account as cancelled on the server; finally sets it back to "0" for later
        // tests.
        server.setCancellation(accid, "-1");
        try {
            // Logging out forces the second login to ask the server again.
            accounts.logout();

            XiaomiBridge.login(host, completed::incrementAndGet);
            waitFor(() -> "该账号已注销".equals(lastToast()));
            shadowOf(Looper.getMainLooper()).idle();

            assertFalse(accounts.isLoggedIn());
            // The count stays at 1, so the refused login never reported completion.
            assertEquals(1, completed.get());
        } finally {
            server.setCancellation(accid, "0");
        }
    }
}
