/*
 * Opens UserCenterActivity after a StandInLogin login, with that account's gold and balance set on
 * StandInServer. The tests check the header texts, the function icons that come from the server,
 * and the screens its buttons start. The first test arrives through NativeH5Api.goUserCenter, the
 * way a page would. The second builds the activity directly to check how the balance is formatted.
 * Both wait with MainLoop.idleUntil because the server values arrive after setup.
 */
package com.calneza.bss.content.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calneza.bss.nativeh5.dsbridge.api.NativeH5Api;
import com.calneza.business.core.event.EventBus;
import com.calneza.business.prefs.SharedPrefs;
import com.hnmp.snakeol.mi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.StandInServer;
import testsupport.MainLoop;
import testsupport.StandInLogin;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {


    @Test
    public void thePageOpensTheUserCenterShowingTheAccountAndTheServersBalance() throws Exception {
        StandInServer server = StandInServer.start();
        JSONObject login = StandInLogin.login(RuntimeEnvironment.getApplication(), "13900000901");
        String accid = login.getJSONObject("userinfo").getString("accid");
        server.setGold(accid, 4321);
        // The balance shows as units of 10000 with two decimals, cut rather than rounded: 123456
        // gives "12.34", whereas rounding 12.3456 would give 12.35.
        server.setBalance(accid, 123456);

        // Removes the stored user_infos entry before the screen opens, so nothing saved under that
        // key by an earlier test can show up.
        SharedPrefs.remove2("user_infos");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        NativeH5Api api = new NativeH5Api(page);
        // The api is removed from the EventBus observers right after it is built, so only the
        // goUserCenter call below acts through it.
        EventBus.getInstance().deleteObserver(api);
        api.goUserCenter(new JSONObject(), null);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<UserCenterActivity> c = Robolectric.buildActivity(UserCenterActivity.class, started).setup();
        UserCenterActivity screen = c.get();
        TextView money = screen.findViewById(R.id.tv_money);
        LinearLayout icons = screen.findViewById(R.id.ll_function);
        TextView coins = screen.findViewById(R.id.tv_coins);
        // Waits for both the coin text and at least one function icon before any assertion, since
        // either may still show the layout's first state.
        MainLoop.idleUntil("balance and page", () -> coins.getText().toString().contains("4321") && icons.getChildCount() > 0);
        assertEquals("12.34", money.getText().toString());
        assertEquals("金币 4321", coins.getText().toString());
        assertEquals(login.getString("invite_code"), ((TextView) screen.findViewById(R.id.tv_invitecode)).getText().toString());
        // The phone number is shown with its middle four digits masked: 13900000901 becomes
        // 139****0901.
        assertEquals("139****0901", ((TextView) screen.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("139****0901的活动", ((TextView) screen.findViewById(R.id.tv_active_title)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_active_right_title).getVisibility());
        assertEquals("the server's three function icons", 3, icons.getChildCount());

        screen.findViewById(R.id.iv_setting).performClick();
        assertEquals(SettingAct.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity already consumed the settings intent. Idling lets the click's
        // queued work finish before the next click, so each assertion sees only its own start
        // request.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.iv_active_right).performClick();
        assertEquals("the type_pigEmail slot", EmailAct.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        icons.getChildAt(0).performClick();
        assertEquals("the MallActivity icon", MallAct.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        c.pause().stop().destroy();
    }

    @Test
    public void aBalanceOfSevenThousandShowsAsSeventyCents() throws Exception {
        StandInServer server = StandInServer.start();
        JSONObject login = StandInLogin.login(RuntimeEnvironment.getApplication(), "13900000902");
        String accid = login.getJSONObject("userinfo").getString("accid");
        server.setGold(accid, 8765);
        server.setBalance(accid, 7000);

        // Built without an intent, so only the server's balance for the signed-in account drives
        // the money text: 7000 gives 0.70.
        ActivityController<UserCenterActivity> c = Robolectric.buildActivity(UserCenterActivity.class).setup();
        TextView money = c.get().findViewById(R.id.tv_money);
        TextView coins = c.get().findViewById(R.id.tv_coins);
        MainLoop.idleUntil("the balance", () -> coins.getText().toString().contains("8765"));
        assertEquals("0.70", money.getText().toString());
        c.pause().stop().destroy();
    }
}
