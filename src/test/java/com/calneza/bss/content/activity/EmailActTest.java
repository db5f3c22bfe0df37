/*
 * Opens the mail list directly and checks its title, its hidden submit button, the category titles
 * of its rows and its back button. No login or server is involved.
 */
package com.calneza.bss.content.activity;

import static com.calneza.bss.content.activity.SettingActTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hnmp.snakeol.mi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The e-mail list ("猪场邮箱"), which the user center opens for an activity slot whose url is type_pigEmail. */
@RunWith(RobolectricTestRunner.class)
public class EmailActTest {

    @Test
    public void theMailListShowsTheEightCategoriesReadOnly() {
        ActivityController<EmailAct> c = Robolectric.buildActivity(EmailAct.class).setup();
        idle();
        EmailAct mail = c.get();
        assertEquals("猪场邮箱", ((TextView) mail.findViewById(R.id.tv_middle)).getText().toString());
        assertEquals("no submit here", View.GONE, mail.findViewById(R.id.btn_login_exit).getVisibility());
        RecyclerView rows = mail.findViewById(R.id.recyclerview);
        // The adapter holds 16 items; only the even positions are read here, and they carry the
        // eight category titles.
        assertEquals(16, rows.getAdapter().getItemCount());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 16; i += 2) {
            // Each row is reached through row, which scrolls first so that positions off screen
            // also get a view.
            titles.add(((TextView) SettingActTest.row(rows, i).findViewById(R.id.tv_title)).getText().toString());
        }
        assertEquals(List.of("游戏闪退", "无法进入游戏", "广告无法观看", "卡顿", "界面错位重叠", "界面加载慢", "黑屏白屏", "其他异常"), titles);

        // The left title button finishes the screen.
        mail.findViewById(R.id.tv_left).performClick();
        assertTrue(mail.isFinishing());
        c.pause().stop().destroy();
    }
}
