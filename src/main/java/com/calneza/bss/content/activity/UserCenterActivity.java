/*
 * Builds the user-centre screen: account fields from AccountManager, a balance line fed by
 * UserInfoLoader, and an activity panel plus a row of function icons built from one ActiveInfo
 * response. onCreate binds the views, registers with EventBus and creates the balance loader.
 * initData then fills the account fields, wires the invite-code actions and asks ActiveInfoLoader
 * for ActiveInfo, whose callback passes the result to handleActiveInfo. Every onResume asks for
 * the balance again, and the answer returns through balanceSuccess. EventBus messages can close
 * the screen or refresh parts of it, and onDestroy clears the loaders, leaves EventBus and unbinds
 * the views, which sets the bound fields to null.
 */
package com.calneza.bss.content.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hnmp.snakeol.mi.R;
import com.calneza.bss.mall.data.ActiveInfoLoader;
import com.calneza.bss.mall.data.CallbackSlot;
import com.calneza.bss.mall.data.ListenerSlot;
import com.calneza.bss.mall.data.PlaceholderHolder;
import com.calneza.bss.mall.data.UserInfoLoader;
import com.calneza.bridge.util.SizeTagHandler;
import com.calneza.core.web.route.Navigator;
import com.calneza.bss.content.bean.ActiveInfo;
import com.calneza.bss.content.bean.UserInfo;
import com.calneza.bss.content.view.StrokeTextView;
import com.calneza.bss.personalcenter.PersonalSnakeAct;
import com.calneza.business.ApiEndpoints;
import com.calneza.business.app.base.BaseActivity;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.business.core.event.EventMessage;
import com.calneza.business.core.event.EventBus;
import com.calneza.business.stats.ActivityLogger;
import com.calneza.business.prefs.SharedPrefs;
import com.calneza.lib.common.image.ImageLoader;
import com.calneza.lib.common.util.ActivityNav;
import com.calneza.lib.base.util.ClipboardUtils;
import com.calneza.lib.common.util.CodeParser;
import com.calneza.lib.common.util.DensityUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Receives EventBus messages through update and balance results through balanceSuccess. Both check
 * isDestroy first, so they skip their work once the screen is gone.
 */
public class UserCenterActivity extends BaseActivity implements Observer, UserInfoLoader.BalanceCallback {
    @Bind(R.id.tv_nickname)
    StrokeTextView tvNickname;
    @Bind(R.id.tv_invitecode)
    TextView tvInvitecode;
    @Bind(R.id.tv_invitecode_copy)
    View tv_invitecode_copy;
    @Bind(R.id.tv_input_invitecode)
    View tv_input_invitecode;

    @Bind(R.id.tv_active_title)
    TextView tv_active_title;
    /**
     * Items of the activity panel from the last ActiveInfo. Index 0 fills the left slot and index
     * 1 the right, and onViewClicked reads the same indexes to pick a link.
     */
    private List<ActiveInfo.DataBean.InfoBean.ActBean.DetailBeanX.ListBeanX> activeItems;
    @Bind(R.id.tv_active_left_title)
    TextView tvActiveLeftTitle;
    @Bind(R.id.iv_active_left)
    ImageView ivActiveLeft;
    @Bind(R.id.tv_active_right_title)
    TextView tvActiveRightTitle;
    @Bind(R.id.iv_active_right)
    ImageView ivActiveRight;

    private CallbackSlot walletLoader;
    private ActiveInfoLoader activeInfoRequest;
    private ListenerSlot functionLoader;
    private PlaceholderHolder contentHelper;

    private UserInfoLoader balancePresenter;
    @Bind(R.id.tv_money)
    TextView tvMoney;
    @Bind(R.id.tv_coins)
    TextView tvCoins;

    private ActiveInfo activeInfo;
    @Bind(R.id.ll_function)
    LinearLayout ll_function;

    @Bind(R.id.tv_upgrade)
    TextView tvUpgrade;
    @Bind(R.id.iv_head_bg)
    ImageView ivHeadBg;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;

    @Bind(R.id.iv_close)
    ImageView ivClose;
    @Bind(R.id.iv_setting)
    ImageView ivSetting;
    @Bind(R.id.iv_head)
    ImageView ivHead;
    @Bind(R.id.iv_setting_red_point)
    ImageView iv_settingRedPoint;
    @Bind(R.id.v_active)
    View v_active;
    @Bind(R.id.v_coins)
    View v_coins;
    @Bind(R.id.v_line)
    View v_line;
    @Bind(R.id.v_line1)
    View v_line1;
    @Bind(R.id.addCode)
    ImageView addCode;

    /**
     * Shows or hides both activity slots and their container together. The null check on the left
     * title covers calls after unbinding, which sets every bound view to null.
     */
    private void setActiveVisible(boolean isVisible) {
        if (tvActiveLeftTitle != null) {
            int v = isVisible ? View.VISIBLE : View.GONE;
            tvActiveLeftTitle.setVisibility(v);
            ivActiveLeft.setVisibility(v);
            tvActiveRightTitle.setVisibility(v);
            ivActiveRight.setVisibility(v);
            v_active.setVisibility(v);
        }
    }

    /**
     * Rebuilds the icon row from the wallet item list, and hides the row and its container instead
     * when the list is null or empty at any level. Each icon gets zero width, weight 1 and a 90 dp
     * height, so the items split the row evenly: with four items, each takes a quarter of the
     * width.
     */
    private void loadFunctionIcons(ActiveInfo activeInfo) {
        if (activeInfo == null || activeInfo.getData() == null || activeInfo.getData().getInfo().getWallet() == null ||
                activeInfo.getData().getInfo().getWallet().getDetail() == null || activeInfo.getData().getInfo().getWallet().getDetail().getList() == null || activeInfo.getData().getInfo().getWallet().getDetail().getList().size() == 0) {
            setFunctionVisible(false);
            return;
        }
        setFunctionVisible(true);
        List<ActiveInfo.DataBean.InfoBean.WalletBean.DetailBean.ListBean> list = activeInfo.getData().getInfo().getWallet().getDetail().getList();
        int height = DensityUtil.dp2px(this, 90);
        // Clearing first keeps a repeated response from adding a second set of icons.
        ll_function.removeAllViews();
        for (ActiveInfo.DataBean.InfoBean.WalletBean.DetailBean.ListBean bean : list) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(0, height);
            ivParams.weight = 1;
            iv.setLayoutParams(ivParams);
            ImageLoader.display(this.activity, iv, bean.getImg());
            // Each listener captures its own item and the whole list, because onFunctionClick
            // searches that list for a mall entry.
            iv.setOnClickListener(v -> onFunctionClick(bean, list, v));
            ll_function.addView(iv, ivParams);
        }
    }

    private void setFunctionVisible(boolean isVisible) {
        if (v_coins != null) {
            v_coins.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            ll_function.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Copies the nickname, avatar and invite code from AccountManager into the header, and the
     * avatar falls back to the default head drawable. The settings red dot shows when the
     * privacy-update flag is set, and also when the flag was never stored, because the default is
     * true.
     */
    private void refreshUserInfo() {
        AccountManager accountManager = AccountManager.getInstance(this);
        tvNickname.setText("" + accountManager.getNickname());
        String path = accountManager.getAvatarUrl();
        ImageLoader.displayWithDefault(this, ivHead, path, R.drawable.ic_default_head);
        tvInvitecode.setText(accountManager.getInviteCode());
        boolean isShow = SharedPrefs.getBoolean("key_setting_privacy_update", true);
        iv_settingRedPoint.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void initView() {
        ButterKnife.bind(this);
    }

    /**
     * Passes this activity as the callback, so the result arrives in balanceSuccess. Nothing is
     * requested until onCreate has created the loader.
     */
    private void requestBalance(boolean showLoading) {
        if (this.balancePresenter != null) {
            this.balancePresenter.loadBalance(this);
        }
    }

    public static void start(Context context) {
        ActivityNav.start(context, UserCenterActivity.class);
    }

    /**
     * True when any item's url equals the marker MallActivity. A null or empty list gives false.
     */
    private boolean hasMallActivity(List<ActiveInfo.DataBean.InfoBean.WalletBean.DetailBean.ListBean> list) {
        if (list != null && list.size() > 0) {
            for (ActiveInfo.DataBean.InfoBean.WalletBean.DetailBean.ListBean bean : list) {
                if ("MallActivity".equals(bean.getUrl())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The loaders must exist before the request goes out. Both panels are hidden first, so they
     * stay hidden if the response is null or incomplete.
     */
    private void initData() {
        functionLoader = new ListenerSlot();
        walletLoader = new CallbackSlot();
        this.activeInfoRequest = new ActiveInfoLoader();

        refreshUserInfo();
        // One copy handler serves both the copy button and the code text. Because this runs after
        // binding, it replaces the click listener the binder put on tvInvitecode.
        View.OnClickListener onClickListener = this::copyInviteCode;
        tv_invitecode_copy.setOnClickListener(onClickListener);
        tvInvitecode.setOnClickListener(onClickListener);
        tv_input_invitecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openUrl(UserCenterActivity.this, ApiEndpoints.INPUT_INVITE_CODE_URL);
            }
        });
        setFunctionVisible(false);
        setActiveVisible(false);
        this.activeInfoRequest.loadActiveInfo(info -> {
            handleActiveInfo(info);
        });
    }

    /**
     * Copies the invite code held by AccountManager, not the text on screen. The toast appears
     * only when ClipboardUtils reports success.
     */
    private void copyInviteCode(View v) {
        Activity activity = this.activity;
        if (ClipboardUtils.copy(activity, AccountManager.getInstance(activity).getInviteCode())) {
            ToastShortcuts.showResLong(R.string.copy_suscess);
        }
    }

    /**
     * Fills the activity panel and the icon row from one response, and a null response hides both.
     * The panel shows only when there are at least two items, because it always fills both slots:
     * with one item it stays hidden while the icon row is still built. An exception in the nested
     * getter chain ends the update at that point, and changes already made stay in place.
     */
    private void handleActiveInfo(ActiveInfo info) {
        if (isDestroy()) {
            return;
        }
        if (info == null) {
            setActiveVisible(false);
            setFunctionVisible(false);
            return;
        }
        try {
            this.activeInfo = info;
            ActiveInfo.DataBean.InfoBean.ActBean.DetailBeanX detailBeanX = info.getData().getInfo().getAct().getDetail();
            if (!TextUtils.isEmpty(detailBeanX.getTitle())) {
                tv_active_title.setText(detailBeanX.getTitle());
            }
            activeItems = detailBeanX.getList();
            if (activeItems != null && activeItems.size() >= 2 && tvActiveLeftTitle != null) {
                ActiveInfo.DataBean.InfoBean.ActBean.DetailBeanX.ListBeanX bean = activeItems.get(0);
                // The title is bold. The subtitle goes on a new line inside a size tag, which
                // SizeTagHandler(11) renders.
                tvActiveLeftTitle.setText(Html.fromHtml("<strong><font>" + bean.getTitle() + "</font></strong>" + "<br><font color='#99FFFFFF'><size>" + bean.getVice_title() + "</size></font>", null, new SizeTagHandler(11)));
                ImageLoader.displayWithPlaceholder(this.activity, ivActiveLeft, bean.getImg(), R.color.transparent);

                ActiveInfo.DataBean.InfoBean.ActBean.DetailBeanX.ListBeanX bean1 = activeItems.get(1);
                tvActiveRightTitle.setText(Html.fromHtml("<strong><font>" + bean1.getTitle() + "</font></strong>" + "<br><font color='#99FFFFFF'><size>" + bean1.getVice_title() + "</size></font>", null, new SizeTagHandler(11)));
                ImageLoader.displayWithPlaceholder(this.activity, ivActiveRight, bean1.getImg(), R.color.transparent);
                setActiveVisible(true);
            }
            loadFunctionIcons(info);
        } catch (Exception e) {
        }
    }

    private long clickIntervalMs = 1000;

    /**
     * Time of the last accepted icon click. It is zero until the first click, so the first click
     * always passes the clickIntervalMs check.
     */
    private long lastClickTime;

    /**
     * Icon clicks closer than clickIntervalMs to the last accepted one are dropped. If a click is
     * accepted at 5000 ms, one at 5800 ms is ignored, and one at 6000 ms passes because 1000 is
     * not less than 1000. The MallActivity marker opens MallAct directly; any other url opens in
     * one of two web modes.
     */
    private void onFunctionClick(ActiveInfo.DataBean.InfoBean.WalletBean.DetailBean.ListBean item, List<ActiveInfo.DataBean.InfoBean.WalletBean.DetailBean.ListBean> list, View v) {
        long time = System.currentTimeMillis();
        if (time - this.lastClickTime < this.clickIntervalMs) {
            return;
        }
        this.lastClickTime = time;
        if ("MallActivity".equals(item.getUrl())) {
            MallAct.start(this);
            return;
        }
        String url = item.getUrl();
        if (url != null && url.contains(ApiEndpoints.WEB_HOST_URL.replace("https://", ""))) {
            if (hasMallActivity(list)) {
                url = CodeParser.appendQuery(url, "m=true");
            }
        }
        // A page style that parses to 0 opens the plain page, and any other value uses openUrl.
        if (CodeParser.parseInt(item.getPage_style()) == 0) {
            Navigator.openUrlPlain(this, url);
        } else {
            Navigator.openUrl(this, url);
        }
    }

    @Override
    public void balanceSuccess(UserInfo userInfo) {
        if (isDestroy()) {
            return;
        }
        if (userInfo != null && userInfo.getCode() == 0 && userInfo.getData() != null) {
            BigDecimal x = BigDecimal.valueOf(userInfo.getData().getBalance()).movePointLeft(4);
            if (this.tvMoney != null) {
                this.tvMoney.setText("" + x.setScale(2, RoundingMode.DOWN).toPlainString());
                this.tvCoins.setText(Html.fromHtml("金币 <font color='#914E00'><size>" + userInfo.getData().getGold() + "</size></font>", null, new SizeTagHandler(15)));
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(101);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        setContentView(R.layout.activity_usercenter);
        ActivityLogger.reportActivity("1000018", "page", "tanchishezx", "", "", "show");
        ButterKnife.bind(this);
        EventBus.getInstance().addObserver(this);
        this.balancePresenter = new UserInfoLoader();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.activeInfoRequest != null) {
            this.activeInfoRequest.clearCallback();
            this.activeInfoRequest = null;
        }
        if (this.walletLoader != null) {
            this.walletLoader.clear();
            this.walletLoader = null;
        }
        // contentHelper is never assigned, so this branch does not run
        if (this.contentHelper != null) {
            throw null;
        }
        if (this.functionLoader != null) {
            this.functionLoader.clear();
            this.functionLoader = null;
        }
        EventBus.getInstance().deleteObserver(this);
        ButterKnife.unbind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AccountManager.getInstance(this).isInviterBound()) {
            addCode.setVisibility(View.GONE);
        } else {
            addCode.setVisibility(View.VISIBLE);
        }
        requestBalance(true);
    }

    @OnClick({R.id.iv_close, R.id.iv_setting, R.id.iv_setting_red_point, R.id.iv_head, R.id.tv_nickname, R.id.tv_invitecode, R.id.tv_coins, R.id.tv_money, R.id.tv_active_left_title, R.id.iv_active_left, R.id.tv_active_right_title, R.id.iv_active_right, R.id.addCode})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.addCode) {
            Navigator.openUrl(this, ApiEndpoints.ADD_CODE_URL);
            return;
        }
        if (id != R.id.iv_close) {
            if (id != R.id.iv_setting) {
                if (id == R.id.iv_setting_red_point) {
                    ActivityNav.start(this, SettingAct.class);
                } else if (id == R.id.iv_head || id == R.id.tv_nickname) {
                    PersonalSnakeAct.launch(this, false);
                } else if ((id == R.id.tv_active_left_title || id == R.id.iv_active_left) && this.activeItems != null && this.activeItems.size() > 0) {
                    Navigator.openUrl(this, this.activeItems.get(0).getUrl());
                } else if ((id == R.id.tv_active_right_title || id == R.id.iv_active_right) && this.activeItems != null && this.activeItems.size() > 1) {
                    ActiveInfo.DataBean.InfoBean.ActBean.DetailBeanX.ListBeanX bean = activeItems.get(1);
                    // The right slot's url may instead hold the marker type_pigEmail, which opens
                    // EmailAct in place of a web page.
                    if("type_pigEmail".equals(bean.getUrl())){
                        EmailAct.start(this);
                    }else{
                        Navigator.openUrl(this, bean.getUrl());
                    }
                }
            } else {
                ActivityNav.start(this, SettingAct.class);
            }
        } else {
            ActivityLogger.reportActivity("1000018", "page", "tanchishezx", "", "", "close");
            setResult(101);
            finish();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (isDestroy()) {
            return;
        }
        if (arg instanceof EventMessage) {
            switch (((EventMessage) arg).getType()) {
                case 6:
                    finish();
                    return;
                case 16:
                case 20:
                    refreshUserInfo();
                    return;
                case 21:
                    requestBalance(true);
                    return;
                case 30:
                    if (iv_settingRedPoint != null) {
                        iv_settingRedPoint.setVisibility(View.GONE);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
