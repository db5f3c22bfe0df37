/*
 * Shows a fixed, read-only list of eight problem categories in a RecyclerView, each followed by a
 * divider row, under a title bar padded for the status bar. onCreate sets the layout and binds
 * views, then runs initViews before loadSettings, because initViews creates the adapter that
 * loadSettings fills; the reverse order would find the adapter null. The submit button is hidden
 * and row clicks do nothing. Every exit path goes through the overridden finish, so
 * ScreenUtils.onActivityFinish runs first: the back control, closeAct and the delayed close in
 * onFeedbackResult.
 */
package com.calneza.bss.content.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hnmp.snakeol.mi.R;
import com.calneza.bss.content.adapter.EmailAdapter;
import com.calneza.bss.content.bean.SettingInfo;
import com.calneza.bss.mall.data.FeedbackSubmitter;
import com.calneza.business.app.base.BaseActivity;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.business.stats.ActivityLogger;
import com.calneza.lib.base.util.ScreenUtils;
import com.calneza.lib.common.util.ActivityNav;
import com.calneza.lib.common.util.ThreadUtil;

import java.util.ArrayList;

public class EmailAct extends BaseActivity implements EmailAdapter.OnItemClickListener ,FeedbackSubmitter.FeedbackCallback{

    public static void start(Context context) {
        ActivityNav.startActivity(context, EmailAct.class);
    }



    @Bind(R.id.recyclerview)
    RecyclerView recyclerview;
    @Bind(R.id.tv_middle)
    TextView tvMiddle;
    @Bind(R.id.btn_login_exit)
    Button btn_login_exit;
    @Bind(R.id.fl_title)
    protected FrameLayout fl_title;


    /**
     * Created in initViews and filled once by loadSettings; it is null until initViews has run.
     */
    private EmailAdapter adapter;

    /**
     * Jumps without animation to the first row; it is reached through a post, so it runs after the
     * list has been laid out with its new margin.
     */
    private void scrollToTop() {
        recyclerview.scrollToPosition(0);
    }


    private void closeAct() {
        finish();
    }


    @Override
    public void onFeedbackResult(String result) {
        ToastShortcuts.showLong(result);
        // Closing waits 1500 ms on the main thread so the long toast can appear before the screen
        // finishes.
        ThreadUtil.getMainHandler().postDelayed(() -> {
            closeAct();
        }, 1500L);
    }


    @Override
    public void finish() {
        // Runs before super.finish so it applies on every close path, not only the back control.
        ScreenUtils.onActivityFinish(this);
        super.finish();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the bound views up in it.
        setContentView(getLayoutId());
        ActivityLogger.reportActivity("1000105", "page", "tanchishezx", "", "", "show");
        ButterKnife.bind(this);
        initViews();
        loadSettings();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding sets the bound view fields to null, so nothing may touch them after
        // destruction.
        ButterKnife.unbind(this);

    }

    @OnClick(R.id.tv_left)
    public void onViewClicked(View view) {
        // The back control closes the screen through the overridden finish.
        if (view.getId() == R.id.tv_left) {
            finish();

        }
    }

    public int getLayoutId() {
        return R.layout.activity_pig_feedback;
    }

    public void initViews() {

        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EmailAdapter(this);
        recyclerview.setAdapter(adapter);
        tvMiddle.setText("猪场邮箱");
        adapter.setOnItemClickListener(this);
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and later the title content is pushed below the status bar; on older
            // versions the padding is cleared.
            fl_title.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        } else {
            fl_title.setPadding(0, 0, 0, 0);
        }
        btn_login_exit.setText("提交");
        // Pull the list up by the height added to the title bar's top padding
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) recyclerview.getLayoutParams();
        params.topMargin -= ScreenUtils.getStatusBarHeight(this);
        recyclerview.setLayoutParams(params);
        // Posting defers the scroll until the margin change has been laid out.
        recyclerview.post(() -> {
            scrollToTop();
        });
        // The text is set but the button is hidden, so this screen offers no submit action.
        btn_login_exit.setVisibility(View.GONE);
    }

    public void loadSettings() {
        // Builds sixteen rows: eight Normal rows tagged "1" to "8" with a go icon, each followed
        // by an empty Divider row, so the categories sit at the even positions 0, 2, ... 14.
        ArrayList<SettingInfo.SettingBean> data = new ArrayList<>();
        data.add(new SettingInfo.SettingBean("1", "游戏闪退", 0, R.drawable.ic_go,
                false, "", SettingInfo.SettingLayoutStyle.Normal));
        data.add(new SettingInfo.SettingBean("", "", 0, 0,
                false, "", SettingInfo.SettingLayoutStyle.Divider));

        data.add(new SettingInfo.SettingBean("2", "无法进入游戏", 0, R.drawable.ic_go,
                false, "", SettingInfo.SettingLayoutStyle.Normal));
        data.add(new SettingInfo.SettingBean("", "", 0, 0,
                false, "", SettingInfo.SettingLayoutStyle.Divider));

        data.add(new SettingInfo.SettingBean("3", "广告无法观看", 0, R.drawable.ic_go,
                false, "", SettingInfo.SettingLayoutStyle.Normal));
        data.add(new SettingInfo.SettingBean("", "", 0, 0,
                false, "", SettingInfo.SettingLayoutStyle.Divider));

        data.add(new SettingInfo.SettingBean("4", "卡顿", 0, R.drawable.ic_go,
                false, "", SettingInfo.SettingLayoutStyle.Normal));
        data.add(new SettingInfo.SettingBean("", "", 0, 0,
                false, "", SettingInfo.SettingLayoutStyle.Divider));

        data.add(new SettingInfo.SettingBean("5", "界面错位重叠", 0, R.drawable.ic_go,
                false, "", SettingInfo.SettingLayoutStyle.Normal));
        data.add(new SettingInfo.SettingBean("", "", 0, 0,
                false, "", SettingInfo.SettingLayoutStyle.Divider));

        data.add(new SettingInfo.SettingBean("6", "界面加载慢", 0, R.drawable.ic_go,
                false, "", SettingInfo.SettingLayoutStyle.Normal));
        data.add(new SettingInfo.SettingBean("", "", 0, 0,
                false, "", SettingInfo.SettingLayoutStyle.Divider));

        data.add(new SettingInfo.SettingBean("7", "黑屏白屏", 0, R.drawable.ic_go,
                false, "", SettingInfo.SettingLayoutStyle.Normal));
        data.add(new SettingInfo.SettingBean("", "", 0, 0,
                false, "", SettingInfo.SettingLayoutStyle.Divider));

        data.add(new SettingInfo.SettingBean("8", "其他异常", 0, R.drawable.ic_go,
                false, "", SettingInfo.SettingLayoutStyle.Normal));
        data.add(new SettingInfo.SettingBean("", "", 0, 0,
                false, "", SettingInfo.SettingLayoutStyle.Divider));
        // The adapter gets the whole list in one call.
        adapter.addData(data);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
    }
}
