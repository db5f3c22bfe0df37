/*
 * Checks that LoginActivity's phone, iv_login_qq and iv_login_wechat buttons only show a toast
 * until the agreement row is ticked, and that the phone button then opens the login dialog. setUp
 * logs the account out so that the screen starts signed out.
 */
package com.calneza.bss.login.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.LoginSteps.lastToast;
import static testsupport.LoginSteps.shownDialogWith;
import static testsupport.LoginSteps.text;

import android.os.Looper;

import com.calneza.business.core.account.manager.AccountManager;
import com.hnmp.snakeol.mi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    /**
     * Idles the main looper after every click, so the toasts, dialogs and start requests that the
     * click queued are visible to the next assertion.
     */
    private static void click(LoginActivity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noLoginButtonActsBeforeTheAgreementIsTicked() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();

        click(screen, R.id.iv_login_phone);
        // The phone button's toast text differs from the one the other two buttons show.
        assertEquals("请先同意隐私协议", lastToast());
        click(screen, R.id.iv_login_qq);
        assertEquals("请先同意协议", lastToast());
        click(screen, R.id.iv_login_wechat);
        assertEquals("请先同意协议", lastToast());
        // shownDialogWith finds an open dialog by a view inside it; null means no phone-entry
        // dialog is showing, and no screen was started either.
        assertNull(shownDialogWith(R.id.edit_phone));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Clicking the bottom row selects iv_check; the second click further down clears it again.
        click(screen, R.id.ll_bottom);
        assertTrue(screen.findViewById(R.id.iv_check).isSelected());
        click(screen, R.id.iv_login_phone);

        assertNotNull(shownDialogWith(R.id.edit_phone));
        assertEquals("登录", text(shownDialogWith(R.id.edit_phone), R.id.iv_title));

        // Ticking again takes the agreement back.
        shownDialogWith(R.id.edit_phone).dismiss();
        click(screen, R.id.ll_bottom);
        assertFalse(screen.findViewById(R.id.iv_check).isSelected());
        click(screen, R.id.iv_login_phone);
        // With the tick cleared, the phone button opens nothing, just as before the first tick.
        assertNull(shownDialogWith(R.id.edit_phone));
    }
}
