package com.calneza.bss.content.activity;

import static com.calneza.bss.content.activity.SettingActTest.idle;
import static com.calneza.bss.content.activity.SettingActTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calneza.bss.content.adapter.CommonSettingAdapter;
import com.hnmp.snakeol.mi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;
import testsupport.MainLoop;
import testsupport.StandInLogin;

/** The feedback form, opened from the settings screen's feedback row. */
@RunWith(RobolectricTestRunner.class)
public class FBActTest {


    @Test
    public void nothingTickedIsRefusedAndATickedCategoryIsSubmittedAndToasted() throws Exception {
        StandInServer server = StandInServer.start();
        JSONObject login = StandInLogin.login(RuntimeEnvironment.getApplication(), "13900000904");
        String accid = login.getJSONObject("userinfo").getString("accid");
        ShadowToast.reset();
        ActivityController<SettingAct> settings = Robolectric.buildActivity(SettingAct.class).setup();
        idle();
        RecyclerView settingRows = settings.get().findViewById(R.id.recyclerview);
        int feedbackRow = 0;
        // Walks the settings adapter item by item until it reaches the feedback tag.
        while (!"tag_setting_feedback".equals(((CommonSettingAdapter) settingRows.getAdapter()).getItem(feedbackRow).getTag())) {
            feedbackRow++;
        }
        row(settingRows, feedbackRow).performClick();
        Intent started = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(FBAct.class.getName(), started.getComponent().getClassName());

        ActivityController<FBAct> c = Robolectric.buildActivity(FBAct.class, started).setup();
        idle();
        FBAct form = c.get();
        // Position 8 holds the description input; row scrolls to it so its view exists before the
        // text is typed.
        RecyclerView rows = form.findViewById(R.id.recyclerview);
        ((EditText) row(rows, 8).findViewById(R.id.et_content)).setText("卡在加载页");
        // The request count taken before submitting shows that nothing is sent while no category
        // is ticked.
        int requests = server.log().size();

        form.findViewById(R.id.btn_login_exit).performClick();
        idle();
        assertEquals("请选择反馈原因", MainLoop.lastToast());
        assertEquals("nothing is sent", requests, server.log().size());

        // Ticking position 3 is stored as type "4,".
        row(rows, 3).performClick();
        idle();
        // Scrolling back to position 8 brings the input row onto the screen again before
        // submitting.
        row(rows, 8);
        form.findViewById(R.id.btn_login_exit).performClick();
        MainLoop.idleUntil("the answer", () -> "提交成功".equals(MainLoop.lastToast()));

        List<Map<String, Object>> feedback = server.feedback();
        Map<String, Object> mine = feedback.get(feedback.size() - 1);
        assertEquals(accid, mine.get("accid"));
        assertEquals("4,", mine.get("type"));
        assertEquals("卡在加载页", mine.get("content"));
        assertFalse(form.isFinishing());
        // The form stays open while the success toast shows and must be finishing after 1600 ms of
        // main-loop time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue("the form closes after the toast", form.isFinishing());
        c.pause().stop().destroy();
        settings.pause().stop().destroy();
    }

    @Test
    public void theTypedDescriptionIsSubmittedAfterItsRowIsScrolledOffScreen() throws Exception {
        StandInServer server = StandInServer.start();
        StandInLogin.login(RuntimeEnvironment.getApplication(), "13900000905");
        ActivityController<FBAct> c = Robolectric.buildActivity(FBAct.class).setup();
        idle();
        FBAct form = c.get();
        RecyclerView rows = form.findViewById(R.id.recyclerview);
        ((EditText) row(rows, 8).findViewById(R.id.et_content)).setText("闪退后进不去");
        // Ticking row 0 scrolls the list to the top, so the input row at 8 loses its view; the
        // submitted text must still be the typed one.
        row(rows, 0).performClick();
        idle();
        assertNull("the input row has left the screen", rows.findViewHolderForAdapterPosition(8));

        form.findViewById(R.id.btn_login_exit).performClick();
        MainLoop.idleUntil("the answer", () -> "提交成功".equals(MainLoop.lastToast()));

        List<Map<String, Object>> feedback = server.feedback();
        Map<String, Object> mine = feedback.get(feedback.size() - 1);
        // Position 0 is stored as "1,".
        assertEquals("1,", mine.get("type"));
        assertEquals("闪退后进不去", mine.get("content"));
        c.pause().stop().destroy();
    }
}
