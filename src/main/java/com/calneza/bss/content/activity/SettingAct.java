/*
 * Builds and runs a settings list. loadSettings assembles SettingBean rows from SharedPrefs flags
 * and hands them to CommonSettingAdapter. Taps come back through onItemClick, which branches on
 * each row's tag string to open pages, start dialogs or run an update check. The two confirm
 * dialogs share dialogListener and tell each other apart by an id string. update() reacts to
 * EventBus messages, either redrawing the first row or going to the login screen.
 */
package com.calneza.bss.content.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hnmp.snakeol.mi.R;
import com.calneza.core.web.route.Navigator;
import com.calneza.bss.content.adapter.CommonSettingAdapter;
import com.calneza.bss.content.bean.SettingInfo;
import com.calneza.bss.content.view.SpacesItemDecoration;
import com.calneza.bss.login.view.activity.LoginActivity;
import com.calneza.bss.personalcenter.PersonalSnakeAct;
import com.calneza.business.ApiEndpoints;
import com.calneza.business.antiaddiction.AntiAddictionController;
import com.calneza.business.app.base.BaseActivity;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.business.common.view.dialog.ConfirmDialogs;
import com.calneza.business.stats.ActivityLogger;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.business.core.appinfo.AppInfo;
import com.calneza.business.core.event.EventMessage;
import com.calneza.business.core.event.EventBus;
import com.calneza.business.prefs.SharedPrefs;
import com.calneza.business.update.common.UpdateManager;
import com.calneza.lib.common.util.CacheUtil;
import com.calneza.lib.common.util.DensityUtil;
import com.calneza.lib.base.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SettingAct extends BaseActivity implements CommonSettingAdapter.OnItemClickListener, Observer {
    @Bind(R.id.recyclerview)
    RecyclerView recyclerview;
    @Bind(R.id.tv_middle)
    TextView tvMiddle;
    @Bind(R.id.fl_title)
    protected FrameLayout fl_title;

    /**
     * Created in initRecyclerView and filled by loadSettings, so it must exist before any reload.
     */
    private CommonSettingAdapter adapter;

    private void clearCache() {
        // Uses the application context, so clearing does not depend on this activity staying
        // alive.
        CacheUtil.clearAll(getApplicationContext());
    }


    /**
     * One callback serves both confirm dialogs; the id string given to ConfirmDialogs.create comes
     * back here to select the action.
     */
    private ConfirmDialogs.Callback dialogListener = new ConfirmDialogs.Callback() {
        @Override
        public void onConfirm(String id) {
            if ("dialog_from_clear_cache".equals(id)) {
                clearCache();
                ToastShortcuts.showResShort(R.string.clear_success);
            } else if ("dialog_from_exit_login".equals(id)) {
                // Only starts the logout; this screen moves to login in update() when a type 6
                // event arrives.
                logout();
            }
        }

        @Override
        public void onCancel(String id) {
            "dialog_from_exit_login".equals(id);
        }
    };

    @Override
    public void onItemClick(View view, int position) {
        SettingInfo.SettingBean bean = adapter.getItem(position);
        if ("tag_setting_go_indulge".equals(bean.getTag())) {
            // When a dialog is shown, its dismissal rebuilds the list so the identity row matches
            // the new status. A false return is taken to mean no dialog was needed, and a toast
            // says the identity is already verified.
            if (!AntiAddictionController.getInstance().showIdentityDialog(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    loadSettings();
                }
            }, true)) {
                ToastShortcuts.showTextShort("身份已认证");
            }
            // Reported in both cases, whether or not a dialog appeared.
            ActivityLogger.report("1000141", "entry", "tanchishezx", "", "", "click");
        } else if ("tag_setting_clear".equals(bean.getTag())) {
            ConfirmDialogs.create(SettingAct.this, getString(R.string.is_determine_clear_cache), "dialog_from_clear_cache", dialogListener)
                    .showDialog();
        } else if ("tag_setting_bind".equals(bean.getTag())) {
            ActivityLogger.report("1000019", "page", "tanchishezx", "", "2", "click");
            // Same screen as the user-info row below, launched with true instead of false.
            PersonalSnakeAct.launch(SettingAct.this, true);
        } else if ("tag_setting_complaint".equals(bean.getTag())) {
            ActivityLogger.report("1000019", "page", "tanchishezx", "", "3", "click");
            Navigator.open(this, ApiEndpoints.problemHtmlUrl);
        } else if ("tag_setting_feedback".equals(bean.getTag())) {
            ActivityLogger.report("1000033", "page", "tanchishezx", "", "", "show");
            FBAct.start(this);
        } else if ("tag_setting_about".equals(bean.getTag())) {
            ActivityLogger.report("1000019", "page", "tanchishezx", "", "4", "click");
            Navigator.open(this, ApiEndpoints.aboutUsUrl);
            // Only the first tap while the flag is still true posts event type 30 and stores
            // false, so later taps just open the page.
            if (SharedPrefs.getBoolean("key_setting_privacy_update", Boolean.TRUE)) {
                EventMessage eventMessage = new EventMessage();
                eventMessage.setType(30);
                EventBus.getInstance().post(eventMessage);
                SharedPrefs.putBoolean("key_setting_privacy_update", Boolean.FALSE);
                // The About row is searched for by tag because its index depends on whether an
                // identity row (0 or 1 rows) was added first.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    if (adapter.getItem(i).getTag().equals("tag_setting_about")) {
                        adapter.getItem(i).setShowRedPoint(false);
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        } else if ("tag_setting_update_userinfo".equals(bean.getTag())) {
            ActivityLogger.report("1000019", "page", "tanchishezx", "", "1", "click");
            PersonalSnakeAct.launch(SettingAct.this, false);
        } else if ("tag_setting_update".equals(bean.getTag())) {
            ActivityLogger.report("1000019", "page", "tanchishezx", "", "6", "click");
            // Asks UpdateManager to check for an update using mode 1.
            UpdateManager.getInstance().checkUpdateWithMode(SettingAct.this, 1);
        } else if ("tag_setting_server".equals(bean.getTag())) {
            ActivityLogger.report("1000032", "page", "tanchishezx", "", "", "show");
            Navigator.open(this, ApiEndpoints.serviceInfoUrl);
        }else if ("tag_setting_logout".equals(bean.getTag())){
            ActivityLogger.report("1000019", "page", "tanchishezx", "", "5", "click");
            Navigator.open(this, ApiEndpoints.cancellationHtmlUrl);
        }
    }

    public int getLayoutId() {
        return R.layout.activity_pig_setting;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike MallAct, the layout comes from getLayoutId.
        setContentView(getLayoutId());
        // Binding first fills the fields that initRecyclerView uses, and initRecyclerView creates
        // the adapter before loadSettings fills it.
        ButterKnife.bind(this);
        EventBus.getInstance().addObserver(this);
        initRecyclerView();
        loadSettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus stops calling update on a destroyed activity.
        EventBus.getInstance().deleteObserver(this);
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.tv_left, R.id.btn_login_exit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                ActivityLogger.report("1000019", "page", "tanchishezx", "", "", "close");
                break;
            case R.id.btn_login_exit:
                ActivityLogger.report("1000019", "page", "tanchishezx", "", "7", "click");
                ConfirmDialogs.create(SettingAct.this, getString(R.string.is_exit_login), "dialog_from_exit_login", dialogListener)
                        .showDialog();
                break;
        }
    }

    public void initRecyclerView() {
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // Uses a 14dp gap between rows, converted to pixels for this device.
        recyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dp2px(this, 14)));
        adapter = new CommonSettingAdapter(this);
        recyclerview.setAdapter(adapter);
        tvMiddle.setText(R.string.setting);
        // loadSettings sets the same listener again after each rebuild.
        adapter.setOnItemClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            fl_title.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        } else {
            fl_title.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Types 16 and 20 redraw only position 0. That row is the identity row when city_status is 1
     * and binding_status is 0, 1 or 2; otherwise it is Clear Cache. Type 6 opens login and closes
     * this screen.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof EventMessage) {
            EventMessage message = (EventMessage) arg;
            switch (message.getType()) {
                case 16:
                case 20:
                    if (adapter != null) {
                        adapter.notifyItemChanged(0);
                    }
                    break;
                case 6:
                    LoginActivity.start(this);
                    finish();
                    break;
            }
        }
    }


    /**
     * 加载设置列表
     */
    public void loadSettings() {
        List<SettingInfo.SettingBean> settingBeans = new ArrayList<>();
        // A missing city_status counts as 1, so the identity row is included by default.
        int City_status = SharedPrefs.getInt("city_status", 1);
        if (City_status == 1) {
            // A missing binding_status counts as 2, which gives the tappable verify row. 1 and 0
            // give a verified row labelled for a minor or an adult. Any other value adds no
            // identity row.
            int binding_status = SharedPrefs.getInt("binding_status", 2);
            if(binding_status==2) {
                SettingInfo.SettingBean indulgeServer = new SettingInfo.SettingBean("tag_setting_go_indulge", "前往实名认证", 0, R.drawable.ic_item_setting_right_normal, false, "", SettingInfo.SettingLayoutStyle.Normal);
                settingBeans.add(indulgeServer);
            }else if(binding_status==1) {
                SettingInfo.SettingBean indulgeServer = new SettingInfo.SettingBean("tag_setting_indulge", "已认证", 0, R.color.transparent, "未成年用户", -1, -74213, SettingInfo.SettingLayoutStyle.Normal);
                settingBeans.add(indulgeServer);
            }else if(binding_status==0){
                SettingInfo.SettingBean indulgeServer = new SettingInfo.SettingBean("tag_setting_indulge", "已认证", 0, R.color.transparent, "成年人用户", -1, -74213, SettingInfo.SettingLayoutStyle.Normal);
                settingBeans.add(indulgeServer);
            }
        }

        SettingInfo.SettingBean clearCacheBean = new SettingInfo.SettingBean("tag_setting_clear", "清理缓存", 0, R.drawable.ic_item_setting_right_normal, false, "", SettingInfo.SettingLayoutStyle.Normal);
        settingBeans.add(clearCacheBean);

        SettingInfo.SettingBean bindAccountBean = new SettingInfo.SettingBean("tag_setting_bind", "绑定账号", 0, R.drawable.ic_item_setting_right_normal, false, "", SettingInfo.SettingLayoutStyle.Normal);
        settingBeans.add(bindAccountBean);

        SettingInfo.SettingBean feedbackBean = new SettingInfo.SettingBean("tag_setting_feedback", "反馈投诉", 0, R.drawable.ic_item_setting_right_normal, false, "", SettingInfo.SettingLayoutStyle.Normal);
        settingBeans.add(feedbackBean);

        // A missing key counts as true, so the red dot shows until the About branch of onItemClick
        // stores false.
        boolean isShowRedPoint = SharedPrefs.getBoolean("key_setting_privacy_update", Boolean.TRUE);
        if (isShowRedPoint) {
            SettingInfo.SettingBean serviceBean = new SettingInfo.SettingBean("tag_setting_about", "关于我们", 0, R.drawable.ic_item_setting_right_normal, true, "", SettingInfo.SettingLayoutStyle.Normal);
            settingBeans.add(serviceBean);
        } else {
            SettingInfo.SettingBean serviceBean = new SettingInfo.SettingBean("tag_setting_about", "关于我们", 0, R.drawable.ic_item_setting_right_normal, false, "", SettingInfo.SettingLayoutStyle.Normal);
            settingBeans.add(serviceBean);
        }

        SettingInfo.SettingBean serviceBean = new SettingInfo.SettingBean("tag_setting_server", "客服信息", 0, R.drawable.ic_item_setting_right_normal, false, "", SettingInfo.SettingLayoutStyle.Normal);
        settingBeans.add(serviceBean);

        // Passes 0 where the other rows pass an arrow drawable, and shows the version name after a
        // "V" prefix.
        SettingInfo.SettingBean updateBean = new SettingInfo.SettingBean("tag_setting_update", "检查更新", 0, 0, false, "V" + AppInfo.getVersionName(), SettingInfo.SettingLayoutStyle.Normal);
        settingBeans.add(updateBean);

        // The whole list is rebuilt on every call, including the reload from the identity dialog's
        // dismissal.
        adapter.setData(settingBeans);
        adapter.setOnItemClickListener(this);
    }

    public void logout() {
        AccountManager.getInstance(this).logout();
    }
}
