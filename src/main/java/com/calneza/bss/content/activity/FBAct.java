/*
 * Collects a complaint: the user ticks one or more of eight problem categories, may type a
 * description, and submits both through a FeedbackSubmitter. A row's checked state lives only in
 * its right-hand icon resource; onItemClick toggles that icon and the submit handler reads it
 * back. The last list row is a text input, and both onItemClick and the submit path rely on it
 * staying last. onFeedbackResult toasts the outcome and closes the screen 1.5 seconds later. Every
 * close goes through the overridden finish.
 */
package com.calneza.bss.content.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hnmp.snakeol.mi.R;
import com.calneza.bss.content.adapter.CommonSettingAdapter;
import com.calneza.bss.content.bean.SettingInfo;
import com.calneza.bss.content.view.SpacesItemDecoration;
import com.calneza.bss.mall.data.FeedbackSubmitter;
import com.calneza.business.app.base.BaseActivity;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.business.stats.ActivityLogger;
import com.calneza.lib.common.util.ActivityNav;
import com.calneza.lib.common.util.DensityUtil;
import com.calneza.lib.base.util.ScreenUtils;
import com.calneza.lib.common.util.ThreadUtil;

import java.util.ArrayList;

public class FBAct extends BaseActivity implements CommonSettingAdapter.OnItemClickListener,FeedbackSubmitter.FeedbackCallback{

    @Bind(R.id.recyclerview)
    RecyclerView recyclerview;
    @Bind(R.id.tv_middle)
    TextView tvMiddle;
    @Bind(R.id.btn_login_exit)
    Button btn_login_exit;
    @Bind(R.id.fl_title)
    protected FrameLayout fl_title;
    /**
     * Set only by a submit tap, reused for later taps, and cleared in onDestroy.
     */
    private FeedbackSubmitter presenter;

    /**
     * Created in initViews, which onCreate runs before loadSettings fills it.
     */
    private CommonSettingAdapter adapter;

    /**
     * Description text as it stood when the input row last left the screen.
     */
    private String savedDesc = "";

    /**
     * Entry point for other screens; callers need only a Context.
     */
    public static void start(Context context) {
        ActivityNav.startActivity(context, FBAct.class);
    }



    private void closeAct(){
        finish();
    }

    @Override
    public void onItemClick(View view, final int position) {
        // The last row is the text input; scroll it into view
        if (position == adapter.getItemCount() - 1) {
            // The delay gives the input row time to settle before the scroll. The null check
            // covers a screen that was destroyed and unbound in the meantime.
            recyclerview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recyclerview != null) {
                        recyclerview.scrollToPosition(position);
                    }
                }
            }, 500);

        } else {
            SettingInfo.SettingBean bean = adapter.getItem(position);
            // The icon doubles as the selection flag: the unchecked icon becomes checked, and
            // anything else becomes unchecked.
            if (bean.getRightRes() == R.drawable.ic_feed_uncheck) {
                bean.setRightRes(R.drawable.ic_feed_checked);
            } else {
                bean.setRightRes(R.drawable.ic_feed_uncheck);
            }
            // Rebinds just this row so the new icon shows.
            adapter.notifyItemChanged(position);
            // Logs the click with the row's tag, for example "4" for the fourth category.
            ActivityLogger.reportActivity("1000033", "page", "tanchishezx", "", bean.getTag(), "click");
        }
    }


    @Override
    public void onFeedbackResult(String result) {
        ToastShortcuts.showLong(result);
        // Waits 1500 ms on the main thread so the long toast shows before the screen closes.
        ThreadUtil.getMainHandler().postDelayed(() -> {
            closeAct();
        }, 1500L);
    }


    @Override
    public void finish() {
        ScreenUtils.onActivityFinish(this);
        super.finish();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Order matters here: content view, then bind, then initViews, then loadSettings, each
        // needing the step before it.
        setContentView(getLayoutId());
        ActivityLogger.reportActivity("1000033", "page", "tanchishezx", "", "", "show");
        ButterKnife.bind(this);
        initViews();
        loadSettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If a submitter exists, its callback is cleared before the reference is dropped.
        if (presenter != null) {
            presenter.clearCallback();
            presenter = null;
        }
        ButterKnife.unbind(this);

    }

    @OnClick({R.id.tv_left, R.id.btn_login_exit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.btn_login_exit:
                if (presenter==null) {
                    // The first tap creates the submitter even if the check below then stops the
                    // submission.
                    presenter=new FeedbackSubmitter();
                }
                StringBuffer sb = new StringBuffer();
                // Joins the tags of checked rows, each followed by a comma. With rows "1" and "4"
                // ticked the result is "1,4,". The input row's icon is 0, so it never matches.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    SettingInfo.SettingBean bean = adapter.getItem(i);
                    if (bean.getRightRes() == R.drawable.ic_feed_checked) {
                        sb.append(bean.getTag()).append(",");
                    }
                }
                String desc = savedDesc;
                // Reads the description from the input row if it is on screen; otherwise the
                // text saved when that row left the screen is used.
                View input = recyclerview.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1);
                if (input != null) {
                    EditText editText = (EditText) input.findViewById(R.id.et_content);
                    if (editText != null) {
                        desc = editText.getText().toString();
                    }
                }
                String params = sb.toString();
                // With nothing ticked, the user is asked to pick a reason and no request is made,
                // even if a description was typed.
                if (TextUtils.isEmpty(params)) {
                    ToastShortcuts.showLong("请选择反馈原因");
                    return;
                }
                // Sends the comma-ended tag list with the raw description text.
                presenter.submitFeedback(this,params,desc);
                break;
        }
    }

    public int getLayoutId() {
        return R.layout.activity_pig_feedback;
    }

    public void initViews() {

        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // Adds 14 dp of spacing, converted to pixels, between rows.
        recyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dp2px(this, 14)));
        adapter = new CommonSettingAdapter(this);
        recyclerview.setAdapter(adapter);
        tvMiddle.setText("反馈投诉");
        adapter.setOnItemClickListener(this);
        recyclerview.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                EditText editText = (EditText) view.findViewById(R.id.et_content);
                if (editText != null) {
                    savedDesc = editText.getText().toString();
                }
            }
        });
        // On API 19 and later the title content is pushed down by the status bar height.
        if (Build.VERSION.SDK_INT >= 19) {
            fl_title.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        } else {
            fl_title.setPadding(0, 0, 0, 0);
        }
        btn_login_exit.setText("提交");

    }

    public void loadSettings() {
        ArrayList<SettingInfo.SettingBean> data = new ArrayList<>();
        // Eight Normal category rows tagged "1" to "8", all starting unchecked, followed by one
        // Edit row with no tag or icon that must stay last.
        SettingInfo.SettingLayoutStyle style = SettingInfo.SettingLayoutStyle.Normal;
        data.add(new SettingInfo.SettingBean("1", "游戏闪退", 0, R.drawable.ic_feed_uncheck,
                false, "", style));

        data.add(new SettingInfo.SettingBean("2", "无法进入游戏", 0, R.drawable.ic_feed_uncheck,
                false, "", style));
        data.add(new SettingInfo.SettingBean("3", "广告无法观看", 0, R.drawable.ic_feed_uncheck,
                false, "", style));
        data.add(new SettingInfo.SettingBean("4", "卡顿", 0, R.drawable.ic_feed_uncheck,
                false, "", style));
        data.add(new SettingInfo.SettingBean("5", "界面错位重叠", 0, R.drawable.ic_feed_uncheck,
                false, "", style));
        data.add(new SettingInfo.SettingBean("6", "界面加载慢", 0, R.drawable.ic_feed_uncheck,
                false, "", style));
        data.add(new SettingInfo.SettingBean("7", "黑屏白屏", 0, R.drawable.ic_feed_uncheck,
                false, "", style));
        data.add(new SettingInfo.SettingBean("8", "其他异常", 0, R.drawable.ic_feed_uncheck,
                false, "", style));
        data.add(new SettingInfo.SettingBean("", "", 0, 0,
                false, "", SettingInfo.SettingLayoutStyle.Edit));
        // The adapter is given the full list in one call.
        adapter.setData(data);
        adapter.setOnItemClickListener(this);
    }
}
