/*
 * Tests the settings screen's rows, its logout and its about row, and supplies the idle, row and
 * titles helpers that the other screen tests in this package import. Row content follows
 * SharedPrefs flags set before each open: city_status, binding_status and
 * key_setting_privacy_update. Screens are built with Robolectric, and the main looper is idled
 * after setup and after each click so posted work has run before views are read.
 */
package com.calneza.bss.content.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calneza.bss.login.view.activity.LoginActivity;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.business.prefs.SharedPrefs;
import com.hnmp.snakeol.mi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import testsupport.StandInLogin;

/** The settings screen (the user center's gear): its rows and its logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingActTest {

    static void idle() {
        // Runs the tasks already due on the main looper; the screens post work there that the
        // assertions depend on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(RecyclerView list, int position) {
        // Scrolls and idles first so the list lays out a view holder for the position; an
        // off-screen position would otherwise have no holder to look up.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Reads each row's tv_title through row, so rows below the screen are laid out in
            // turn.
            titles.add(((TextView) row(list, i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    private static ActivityController<SettingAct> open() {
        ActivityController<SettingAct> c = Robolectric.buildActivity(SettingAct.class).setup();
        idle();
        return c;
    }

    @Test
    public void theRowsFollowTheStoredFlags() {
        SharedPrefs.putInt("city_status", 1);
        SharedPrefs.putInt("binding_status", 2);
        SharedPrefs.putBoolean("key_setting_privacy_update", true);
        // city_status 1 with binding_status 2 gives seven rows, led by the real-name prompt and
        // including the bind-account row.
        ActivityController<SettingAct> c = open();
        RecyclerView list = c.get().findViewById(R.id.recyclerview);
        assertEquals(List.of("前往实名认证", "清理缓存", "绑定账号", "反馈投诉", "关于我们", "客服信息", "检查更新"), titles(list));
        // With the privacy-update flag set, the about row at position 4 shows its red dot; the
        // last row shows the version text.
        assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.iv_right_red_point).getVisibility());
        assertEquals("V2.0.3", ((TextView) row(list, 6).findViewById(R.id.tv_tips)).getText().toString());
        c.pause().stop().destroy();

        SharedPrefs.putInt("binding_status", 0);
        SharedPrefs.putBoolean("key_setting_privacy_update", false);
        // After binding_status 0 and a cleared flag, the first row reads as verified with an adult
        // tip and the about row's dot is gone.
        c = open();
        list = c.get().findViewById(R.id.recyclerview);
        assertEquals("已认证", titles(list).get(0));
        assertEquals("成年人用户", ((TextView) row(list, 0).findViewById(R.id.tv_tips)).getText().toString());
        assertEquals(View.GONE, row(list, 4).findViewById(R.id.iv_right_red_point).getVisibility());
        c.pause().stop().destroy();

        SharedPrefs.putInt("city_status", 0);
        // city_status 0 drops the verification row, so clearing the cache comes first.
        c = open();
        assertEquals("清理缓存", titles(c.get().findViewById(R.id.recyclerview)).get(0));
        c.pause().stop().destroy();
    }

    @Test
    public void logoutAsksFirstThenLogsOutAndGoesToLogin() throws Exception {
        AccountManager accounts = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        StandInLogin.login(RuntimeEnvironment.getApplication(), "13900000903");
        // The user center is built beneath settings so that its closing on logout can be checked.
        ActivityController<UserCenterActivity> center = Robolectric.buildActivity(UserCenterActivity.class).setup();
        ActivityController<SettingAct> c = open();
        SettingAct screen = c.get();

        screen.findViewById(R.id.btn_login_exit).performClick();
        idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗？", ((TextView) ask.findViewById(R.id.text_title)).getText().toString());
        // The dialog's left button cancels: the user stays logged in and the screen stays open.
        ask.findViewById(R.id.text_left).performClick();
        idle();
        assertTrue("cancel keeps the user logged in", accounts.isLoggedIn());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.btn_login_exit).performClick();
        idle();
        // The right button confirms: the account logs out, the login screen starts, and both
        // settings and the user center finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_right).performClick();
        idle();

        assertFalse(accounts.isLoggedIn());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertTrue("the user center under it closes too", center.get().isFinishing());
        c.pause().stop().destroy();
        center.pause().stop().destroy();
    }

    @Test
    public void theFirstTapOnAboutClearsItsRedDotHereAndInTheUserCenter() {
        SharedPrefs.putInt("city_status", 0);
        SharedPrefs.putBoolean("key_setting_privacy_update", true);
        ActivityController<UserCenterActivity> center = Robolectric.buildActivity(UserCenterActivity.class).setup();
        View centerDot = center.get().findViewById(R.id.iv_setting_red_point);
        assertEquals(View.VISIBLE, centerDot.getVisibility());
        ActivityController<SettingAct> c = open();
        RecyclerView list = c.get().findViewById(R.id.recyclerview);
        // With city_status 0 the about row moves to position 3; the set flag shows dots both here
        // and in the user center.
        assertEquals("关于我们", titles(list).get(3));

        row(list, 3).performClick();
        idle();

        assertEquals(View.GONE, row(list, 3).findViewById(R.id.iv_right_red_point).getVisibility());
        assertEquals(View.GONE, centerDot.getVisibility());
        // Reading the flag back with a default of true proves that false was stored by the tap.
        assertFalse(SharedPrefs.getBoolean("key_setting_privacy_update", true));
        // The same tap also starts the about page.
        assertTrue("the about page is opened", shadowOf(c.get()).getNextStartedActivity() != null);
        c.pause().stop().destroy();
        center.pause().stop().destroy();
    }
}
