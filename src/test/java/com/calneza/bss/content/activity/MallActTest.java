package com.calneza.bss.content.activity;

import static com.calneza.bss.content.activity.SettingActTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;
import testsupport.MainLoop;
import testsupport.StandInLogin;

/** The gold mall, opened by the page bridge (toExchangeMall). */
@RunWith(RobolectricTestRunner.class)
public class MallActTest {


    @Test
    public void theMallShowsTheServersSectionsAsRows() throws Exception {
        StandInServer.start();
        StandInLogin.login(RuntimeEnvironment.getApplication(), "13900000905");
        // Without the cached entry the screen has to fetch the sections, which the wait below
        // depends on.
        SharedPrefs.remove2("mall_infos");
        SharedPrefs.putStringCommit("balance_coins", "88");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        NativeH5Api api = new NativeH5Api(page);
        // Only the direct toExchangeMall call is used, so the bridge is taken off the shared event
        // bus.
        EventBus.getInstance().deleteObserver(api);

        api.toExchangeMall(new JSONObject(), null);

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(MallAct.class.getName(), started.getComponent().getClassName());
        ActivityController<MallAct> c = Robolectric.buildActivity(MallAct.class, started).setup();
        RecyclerView list = c.get().findViewById(R.id.recyclerview);
        // The list fills once the server answers; idleUntil runs the main loop until the adapter
        // has items.
        MainLoop.idleUntil("the mall", () -> list.getAdapter().getItemCount() > 0);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView title = row(list, i).findViewById(R.id.tv_title);
            rows.add(title == null ? "-" : title.getText().toString().replace('\n', '|'));
        }
        // The expected list interleaves the balance header, section headings, goods with their
        // prices and titleless rows shown as "-".
        assertEquals(List.of("我的猪币|88", "热门兑换", "-", "贪吃蛇公仔|3000猪币", "定制鼠标垫|1500猪币", "-",
                "保温杯|4500猪币", "生活好物", "-", "纸巾一提|800猪币", "数据线|1200猪币"), rows);
        c.pause().stop().destroy();
    }
}
