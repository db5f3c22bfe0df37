/*
 * Shows the signed-in user's profile and lets them link or unlink sign-in methods: a phone number
 * through an SMS dialog, and two third-party accounts through the WeChat and QQ login helpers.
 * onCreate runs initView, then loadBindState, then setClickListeners, because loadBindState reads
 * the launch extras and fills the views that initView looked up. The three LoginInfo fields for
 * phone, WeChat and QQ are the shared state: null means unbound, and onClick uses them to choose
 * between binding, unbinding and a warning. Bind and unbind calls run asynchronously behind a
 * non-cancelable loading dialog and update those fields and rows in their callbacks, while
 * EventBus messages refresh the profile and phone row from AccountManager.
 */
package com.calneza.bss.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hnmp.snakeol.mi.R;
import com.calneza.account.listener.LoginStateListener;
import com.calneza.login.flow.QqLoginHelper;
import com.calneza.login.flow.WeChatLoginHelper;
import com.calneza.account.model.LoginResultListener;
import com.calneza.bss.login.model.SmsLoginModel;
import com.calneza.bss.login.model.ThirdBindModel;
import com.calneza.bss.login.model.ThirdUnBindModel;
import com.calneza.bss.login.view.activity.LoginActivity;
import com.calneza.business.app.account.bean.LoginInfo;
import com.calneza.business.app.base.BaseActivity;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.business.common.view.dialog.ConfirmDialogs;
import com.calneza.business.common.view.widget.CircularWithBoxImage;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.business.appinfo.ExtraParams;
import com.calneza.business.core.event.EventMessage;
import com.calneza.business.core.event.EventBus;
import com.calneza.business.stats.ActivityLogger;
import com.calneza.common.view.widget.dialog.LoginDialog;
import com.calneza.lib.common.util.ActivityNav;
import com.calneza.lib.base.util.ClickUtil;
import com.calneza.lib.base.util.ScreenUtils;
import com.calneza.lib.common.image.ImageLoader;

import java.util.Observable;
import java.util.Observer;

/**
 * Description:个人中心
 */

public class PersonalSnakeAct extends BaseActivity implements View.OnClickListener, Observer
        , LoginStateListener {

    /**
     * Set from the launch extra "isBindAccount". When true the screen hides the name and portrait
     * rows and uses the binding title, and every analytics report uses the 1000021 id instead of
     * 1000020.
     */
    private boolean isBindAccount=false;
    private RelativeLayout phoneBindLayout;
    private RelativeLayout thirdBindLayout;
    private RelativeLayout nameLayout;
    private CircularWithBoxImage portraitImage;
    private TextView nameText;
    private TextView inviteCodeText;
    private TextView phoneBindText;
    private TextView thirdBindText;
    /**
     * Read from AccountManager with key 1. Null means no phone is linked: the phone row then
     * starts binding, and the field counts toward the check that blocks unlinking the last
     * remaining sign-in method.
     */
    private LoginInfo phoneBindInfo;
    private ImageView phoneBindArrow;
    /**
     * Read with key 2. It is refilled after a WeChat bind succeeds and cleared after unbindWeixin
     * succeeds, and null makes the WeChat row offer binding.
     */
    private LoginInfo thirdBindInfo;
    private ImageView thirdBindArrow;
    /**
     * Recreated on every showBindDialog call with this activity passed as the second argument, so
     * its outcomes arrive in the LoginStateListener overrides below.
     */
    private SmsLoginModel bindPresenter;
    /**
     * Null until showBindDialog first runs. It is kept so onCodeSent can start the code countdown
     * and onComplete can close the dialog.
     */
    private LoginDialog.Builder loginDialog;
    private View backView;
    private View titleBarView;
    private View qqBindLayout;
    private TextView qqBindText;
    private ImageView qqBindArrow;
    /**
     * Read with key 3 and managed like thirdBindInfo, but by the QQ flows.
     */
    private LoginInfo qqBindInfo;

    /**
     * Must run after initView, or the layouts are still null. The name row has no case in onClick,
     * so its taps reach only the default branch.
     */
    private void setClickListeners() {
        nameLayout.setOnClickListener(this);
        phoneBindLayout.setOnClickListener(this);
        thirdBindLayout.setOnClickListener(this);
        qqBindLayout.setOnClickListener(this);
    }

    /**
     * Opens the SMS dialog and then reports the click. The fifth report argument is 1 on the
     * bind-only screen and 2 otherwise, so the same row logs different values in the two modes.
     */
    private void startPhoneBind(){
        showBindDialog();
        if (isBindAccount){
            ActivityLogger.reportActivity("1000021", "page", "tanchishezx", "", "1", "click");
        }else{
            ActivityLogger.reportActivity("1000020", "page", "tanchishezx", "", "2", "click");
        }
    }

    /**
     * A two-step flow: QQ login first yields a LoginInfo, which ThirdBindModel then links to the
     * current account. The loading dialog shown here is dismissed on every exit (success, or
     * failure at either step), so any new path added here must dismiss it as well.
     */
    private void startQqBind(){
        showNonCancelableLoading();
        if (isBindAccount){
            ActivityLogger.reportActivity("1000021", "page", "tanchishezx", "", "3", "click");
        }else{
            ActivityLogger.reportActivity("1000020", "page", "tanchishezx", "", "4", "click");
        }
        QqLoginHelper.getInstance().startQqLogin(this, new LoginResultListener() {
            @Override
            public void onLoginSuccess(LoginInfo qqLoginInfo) {
                new ThirdBindModel(activity).bindThirdAccount(qqLoginInfo, new LoginResultListener() {
                    @Override
                    public void onLoginSuccess(LoginInfo qqLoginInfo) {
                        // The binding is re-read from AccountManager rather than taken from the
                        // callback argument. If that read is null, the row still shows bound but
                        // the portrait and name keep their previous values.
                        qqBindInfo = AccountManager.getInstance(activity).getLoginInfo(3);
                        qqBindText.setText(activity.getString(R.string.binded));
                        qqBindText.setTextColor(Color.WHITE);
                        qqBindArrow.setVisibility(View.GONE);
                        if (qqBindInfo != null) {
                            // After binding, the portrait and nickname switch to the QQ profile;
                            // unbindQq later restores them from AccountManager.
                            ImageLoader.load(activity,
                                    portraitImage,
                                    qqBindInfo.getFigureurl(),
                                    R.drawable.ic_default_head);
                            nameText.setText(qqBindInfo.getNickname());
                        }
                        ToastShortcuts.showLong(activity.getString(R.string.bind_susscess));
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onLoginFailure(int errCode, int httpStatus, String errMsg) {
                        dismissLoadingDialog();
                    }
                });
            }

            @Override
            public void onLoginFailure(int errCode, int httpStatus, String errMsg) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Same shape as startQqBind, but it logs in through WeChatLoginHelper, which takes no
     * activity, and stores the binding read with key 2. Its report values are 2 and 3, while QQ
     * uses 3 and 4.
     */
    private void startThirdBind(){
        showNonCancelableLoading();
        if (isBindAccount){
            ActivityLogger.reportActivity("1000021", "page", "tanchishezx", "", "2", "click");
        }else{
            ActivityLogger.reportActivity("1000020", "page", "tanchishezx", "", "3", "click");
        }
        WeChatLoginHelper.getInstance().login(new LoginResultListener() {
            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                new ThirdBindModel(activity).bindThirdAccount(loginInfo, new LoginResultListener() {

                    @Override
                    public void onLoginSuccess(LoginInfo loginInfo) {
                        thirdBindInfo=AccountManager.getInstance(activity).getLoginInfo(2);
                        thirdBindText.setText(activity.getString(R.string.binded));
                        thirdBindText.setTextColor(Color.WHITE);
                        thirdBindArrow.setVisibility(View.GONE);
                        if (thirdBindInfo!=null){
                            ImageLoader.load(activity, portraitImage, thirdBindInfo.getFigureurl(),R.drawable.ic_default_head);
                            nameText.setText(thirdBindInfo.getNickname());
                        }
                        ToastShortcuts.showLong(activity.getString(R.string.bind_susscess));
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onLoginFailure(int errCode, int httpStatus, String errMsg) {
                        dismissLoadingDialog();
                    }
                });
            }

            @Override
            public void onLoginFailure(int errCode, int httpStatus, String errMsg) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Opens the screen without the automatic phone dialog.
     */
    public static void launch(final Context cxt, boolean isBindAccount) {
        launchWithOptions(cxt,isBindAccount,false);
    }

    /**
     * Unverified users are sent to LoginActivity instead. Extras are sent only when isBindAccount
     * is true, so in the plain case loadBindState leaves both flags false. Example: (ctx, true,
     * true) opens the bind-only screen and pops the SMS dialog if no phone is linked; (ctx, false,
     * true) ignores the third argument.
     */
    public static void launchWithOptions(Context cxt,boolean isBindAccount,boolean showBindPhoneDialog){
        if (ExtraParams.isUserVerified()) {
            if (isBindAccount){
                Bundle bundle=new Bundle();
                bundle.putBoolean("isBindAccount",true);
                bundle.putBoolean("showBindPhoneDialog",showBindPhoneDialog);
                ActivityNav.startWithBundle(cxt, PersonalSnakeAct.class,bundle);
            }else{
                ActivityNav.start(cxt, PersonalSnakeAct.class);
            }
        } else {
            LoginActivity.start(cxt);
        }
    }

    /**
     * When true, onComplete finishes the activity, so a screen opened to bind a phone closes once
     * that SMS flow reports back.
     */
    private boolean showBindPhoneDialog;
    /**
     * Paints each row the same way. A bound row shows the bound text in white with its arrow
     * hidden; an unbound row shows the bind prompt in 0xfffede1b with its arrow visible. It needs
     * initView to have run first, because it writes to titleText and the layouts.
     */
    private void loadBindState() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                isBindAccount = bundle.getBoolean("isBindAccount");
                showBindPhoneDialog = bundle.getBoolean("showBindPhoneDialog");
            }
        }
        // Bind-only mode hides the name and portrait rows, but the portrait image and nickname are
        // still loaded below.
        if (isBindAccount){
            nameLayout.setVisibility(View.GONE);
            portraitLayout.setVisibility(View.GONE);
            titleText.setText("绑定账号");
        }else{
            titleText.setText("修改资料");
        }

        AccountManager am = AccountManager.getInstance(activity);
        ImageLoader.load(activity, portraitImage, am.getAvatarUrl(),R.drawable.ic_default_head);
        nameText.setText(am.getNickname());
        inviteCodeText.setText(am.getInviteCode());
        // Keys 1, 2 and 3 fill the phone, WeChat and QQ fields. onClick and update rely on each
        // field matching the row it paints.
        phoneBindInfo = am.getLoginInfo(1);
        if (phoneBindInfo == null) {
            phoneBindText.setText(activity.getString(R.string.goto_bind));
            phoneBindText.setTextColor(0xfffede1b);
            phoneBindArrow.setVisibility(View.VISIBLE);
        } else {
            phoneBindText.setText(activity.getString(R.string.binded));
            phoneBindText.setTextColor(Color.WHITE);
            phoneBindArrow.setVisibility(View.GONE);
        }

        thirdBindInfo = am.getLoginInfo(2);
        if (thirdBindInfo == null) {
            thirdBindText.setText(activity.getString(R.string.goto_bind));
            thirdBindText.setTextColor(0xfffede1b);
            thirdBindArrow.setVisibility(View.VISIBLE);
        } else {
            thirdBindText.setText(activity.getString(R.string.binded));
            thirdBindText.setTextColor(Color.WHITE);
            thirdBindArrow.setVisibility(View.GONE);
        }
        qqBindInfo = am.getLoginInfo(3);
        if (qqBindInfo==null){
            qqBindText.setText(activity.getString(R.string.goto_bind));
            qqBindText.setTextColor(0xfffede1b);
            qqBindArrow.setVisibility(View.VISIBLE);
        }else{
            qqBindText.setText(activity.getString(R.string.binded));
            qqBindText.setTextColor(Color.WHITE);
            qqBindArrow.setVisibility(View.GONE);
        }

        // Posting to the view's queue defers the dialog until after onCreate returns. The dialog
        // is skipped when a phone is already linked, even if the flag was passed.
        if (showBindPhoneDialog&&phoneBindInfo==null){
            phoneBindText.post(new Runnable() {
                @Override
                public void run() {
                    showBindDialog();
                }
            });
        }
    }

    /**
     * Returns at once when nothing is bound, so a repeated call does nothing. On success it clears
     * qqBindInfo, resets the row to the bind prompt and restores the portrait and nickname from
     * AccountManager. On failure only the loading dialog closes, and the row keeps showing bound.
     */
    private void unbindQq(){
        if (qqBindInfo==null){
            return;
        }
        showNonCancelableLoading();
        new ThirdUnBindModel(activity).unbindThirdAccount(qqBindInfo, new LoginResultListener() {
            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                ActivityLogger.reportActivity("1000106", "page", "tanchishezx", "", "1", "click");
                qqBindInfo = null;
                qqBindText.setText(activity.getString(R.string.goto_bind));
                qqBindText.setTextColor(0xffff9d01);
                qqBindArrow.setVisibility(View.VISIBLE);
                AccountManager accountManager = AccountManager.getInstance(activity);
                ImageLoader.load(activity, portraitImage, accountManager.getAvatarUrl(),R.drawable.ic_default_head);
                nameText.setText(accountManager.getNickname());
                ToastShortcuts.showLong("QQ"+activity.getString(R.string.unbind_susscess));
                dismissLoadingDialog();
            }

            @Override
            public void onLoginFailure(int errCode, int httpStatus, String errMsg) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Mirror of unbindQq for the binding read with key 2. Its success report uses 2 where QQ uses
     * 1, and its toast is prefixed with the WeChat label.
     */
    private void unbindWeixin() {
        if (thirdBindInfo==null){
            return;
        }
        showNonCancelableLoading();
        new ThirdUnBindModel(activity).unbindThirdAccount(thirdBindInfo, new LoginResultListener() {
            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                ActivityLogger.reportActivity("1000106", "page", "tanchishezx", "", "2", "click");
                thirdBindInfo = null;
                thirdBindText.setText(activity.getString(R.string.goto_bind));
                thirdBindText.setTextColor(0xffff9d01);
                thirdBindArrow.setVisibility(View.VISIBLE);
                AccountManager accountManager = AccountManager.getInstance(activity);
                ImageLoader.load(activity, portraitImage, accountManager.getAvatarUrl(),R.drawable.ic_default_head);
                nameText.setText(accountManager.getNickname());
                ToastShortcuts.showLong("微信"+activity.getString(R.string.unbind_susscess));
                dismissLoadingDialog();
            }

            @Override
            public void onLoginFailure(int errCode, int httpStatus, String errMsg) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Filled in initView and retitled by loadBindState ("绑定账号" in bind-only mode, "修改资料"
     * otherwise).
     */
    TextView titleText;
    private View portraitLayout;

    /**
     * Looks up every view that the other methods write to. All later UI code assumes these are
     * non-null, so each id used here must exist in activity_personal_center.
     */
    private void initView() {
        titleText = ((TextView) findViewById(R.id.tv_middle));
        backView = findViewById(R.id.tv_left);
        nameLayout = ((RelativeLayout) this.findViewById(R.id.rl_personal_name));
        portraitLayout = this.findViewById(R.id.rl_personal_portrait);
        phoneBindLayout = ((RelativeLayout) this.findViewById(R.id.rl_personal_phone_bind));
        thirdBindLayout = ((RelativeLayout) this.findViewById(R.id.rl_personal_third_bind));
        qqBindLayout = this.findViewById(R.id.rl_personal_third_qq_bind);
        portraitImage = ((CircularWithBoxImage) findViewById(R.id.iv_personal_portrait));
        nameText = ((TextView) findViewById(R.id.tv_personal_name));
        inviteCodeText = ((TextView) findViewById(R.id.tv_personal_invite_code));
        phoneBindText = ((TextView) findViewById(R.id.tv_personal_phone_bind_value));
        thirdBindText = ((TextView) findViewById(R.id.txt_personal_third_bind_value));
        qqBindText =  findViewById(R.id.txt_personal_third_qq_bind_value);
        phoneBindArrow = ((ImageView) findViewById(R.id.img_personal_phone_bind_arrow));
        thirdBindArrow = ((ImageView) findViewById(R.id.img_personal_third_bind_arrow));
        qqBindArrow=  findViewById(R.id.img_personal_third_qq_bind_arrow);
        // Reports a close event with the same 1000021/1000020 split used for the show event in
        // onCreate, then finishes the activity.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBindAccount){
                    ActivityLogger.reportActivity("1000021", "page", "tanchishezx", "", "", "close");
                } else {
                    ActivityLogger.reportActivity("1000020", "page", "tanchishezx", "", "", "close");
                }
                finish();
            }
        });

        titleBarView = findViewById(R.id.fl_title);
        // From API 19 the title bar is padded by the status bar height, so its content starts
        // below the status bar. Older versions get no padding.
        if (Build.VERSION.SDK_INT >= 19) {
            titleBarView.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        } else {
            titleBarView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Closes the loading dialog shown by onSendCode and starts the resend countdown in the SMS
     * dialog, if that dialog has been built.
     */
    @Override
    public void onCodeSent() {
        dismissLoadingDialog();
        if (loginDialog!=null){
            loginDialog.startCountdown();
        }
    }

    /**
     * Builds a fresh SmsLoginModel and dialog on every call. Both dialog actions raise the
     * non-cancelable loading dialog, which only the listener callbacks (onCodeSent, onComplete,
     * onResult) dismiss.
     */
    public void showBindDialog() {
        bindPresenter = new SmsLoginModel(this, this);
        loginDialog = new LoginDialog.Builder(this, true);
        loginDialog.create().setCallback(new LoginDialog.LoginCallback() {
            @Override
            public void onConfirm(String phone, String smsCheckCode) {
                showNonCancelableLoading();
                int loginType = AccountManager.getInstance(activity).getLoginType();
                // The phone, the code and the account's current login type from AccountManager go
                // to the same presenter that sent the code.
                bindPresenter.loginBySms(phone, smsCheckCode, loginType);
            }

            @Override
            public void onSendCode(String phone) {
                showNonCancelableLoading();
                // The "bind" argument is passed as the code request's second parameter; confirm
                // later reuses this same bindPresenter instance.
                bindPresenter.sendSmsCode(phone, "bind");
            }
        }).show();
    }

    /**
     * Closes the SMS dialog and the loading dialog. It then shows msg, or the bind-success string
     * when msg is empty, and finishes the screen when it was opened with showBindPhoneDialog.
     */
    @Override
    public void onComplete(String msg) {
        if (loginDialog!=null){
            loginDialog.dismissDialog();
        }
        dismissLoadingDialog();
        if (TextUtils.isEmpty(msg)) {
            ToastShortcuts.showResLong(R.string.bind_susscess);
        } else {
            ToastShortcuts.showLong(msg);
        }
        if (showBindPhoneDialog){
            finish();
        }
    }

    /**
     * Only dismisses loading and shows a non-empty msg; flag is not read. The phone row is changed
     * only by update and loadBindState.
     */
    @Override
    public void onResult(String flag, String msg) {
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(msg)) {
            ToastShortcuts.showLong(msg);
        }
    }

    /**
     * Goes on only when ClickUtil.isFastClick returns true; otherwise the tap is dropped before
     * any branch runs.
     */
    @Override
    public void onClick(View view) {
        if (!ClickUtil.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_personal_phone_bind: {
                // A linked phone is never unlinked from here; a toast saying so ("手机号码不支持解绑") is
                // shown instead.
                if (phoneBindInfo == null) {
                    startPhoneBind();
                } else {
                    ToastShortcuts.showLong("手机号码不支持解绑");
                }
                break;
            }
            case R.id.rl_personal_third_bind: {
                if (thirdBindInfo == null) {
                    startThirdBind();
                } else {
                    // Stops the user from removing their last sign-in method. With neither QQ nor
                    // a phone linked, unlinking WeChat is refused and the phone dialog is offered
                    // instead. Example: only WeChat bound gives the "去绑定" prompt; WeChat and QQ
                    // bound gives the withdrawal warning, then unbindWeixin on confirm.
                    if (qqBindInfo==null&&phoneBindInfo==null){
                        ConfirmDialogs.confirm(this, "解绑后将无法登录，请先绑定手机号", "", new ConfirmDialogs.Callback() {
                            @Override
                            public void onConfirm(String tag) {
                                startPhoneBind();
                            }

                            @Override
                            public void onCancel2(String tag) {
                            }
                        }).cancelText("取消").confirmText("去绑定").show();
                    }else{
                        ConfirmDialogs.confirm(this, "解绑后可能影响您的提现行为", "", new ConfirmDialogs.Callback() {
                            @Override
                            public void onConfirm(String tag) {
                                unbindWeixin();
                            }

                            @Override
                            public void onCancel2(String tag) {
                            }
                        }).cancelText("取消").confirmText("确认解绑").show();
                        // The show report fires as soon as the warning opens, whether or not the
                        // user confirms. The success report is sent separately inside
                        // unbindWeixin.
                        ActivityLogger.reportActivity("1000106", "page", "tanchishezx", "", "2", "show");
                    }
                }
                break;
            }
            case R.id.rl_personal_third_qq_bind:{
                if (qqBindInfo==null){
                    startQqBind();
                }else{
                    // Same rule as the WeChat row, with the roles swapped: QQ can be unlinked only
                    // while WeChat or a phone is still linked.
                    if (thirdBindInfo==null&&phoneBindInfo==null){
                        ConfirmDialogs.confirm(this, "解绑后将无法登录，请先绑定手机号", "", new ConfirmDialogs.Callback() {
                            @Override
                            public void onConfirm(String tag) {
                                startPhoneBind();
                            }

                            @Override
                            public void onCancel2(String tag) {
                            }
                        }).cancelText("取消").confirmText("去绑定").show();
                    }else{
                        ConfirmDialogs.confirm(this, "解绑后可能影响您的提现行为", "", new ConfirmDialogs.Callback() {
                            @Override
                            public void onConfirm(String tag) {
                                unbindQq();
                            }

                            @Override
                            public void onCancel2(String tag) {
                            }
                        }).cancelText("取消").confirmText("确认解绑").show();
                        ActivityLogger.reportActivity("1000106", "page", "tanchishezx", "", "1", "show");
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        initView();
        loadBindState();
        setClickListeners();
        // Registering here is paired with deleteObserver in onDestroy, so notifications stop
        // reaching a destroyed activity.
        EventBus.getInstance().addObserver(this);
        if (isBindAccount){
            ActivityLogger.reportActivity("1000021", "page", "tanchishezx", "", "", "show");
        }else{
            ActivityLogger.reportActivity("1000020", "page", "tanchishezx", "", "", "show");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().deleteObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only EventMessage arguments are handled; anything else, including null, is ignored.
        if (arg == null || !(arg instanceof EventMessage)) {
            return;
        }

        EventMessage message = (EventMessage) arg;
        switch (message.getType()) {
            // Reloads the avatar, nickname and invite code from AccountManager.
            case 20: {
                AccountManager accountManager = AccountManager.getInstance(activity);
                ImageLoader.load(activity,
                        portraitImage,
                        accountManager.getAvatarUrl(),
                        R.drawable.ic_default_head);
                nameText.setText(accountManager.getNickname());
                inviteCodeText.setText(accountManager.getInviteCode());
                break;
            }
            // Re-reads the key 1 binding and shows its nickname; the phone row's text and arrow
            // are left unchanged.
            case 15: {
                phoneBindInfo = AccountManager.getInstance(activity).getLoginInfo(1);
                if (phoneBindInfo != null) {
                    nameText.setText(phoneBindInfo.getNickname());
                }
                break;
            }
            // Marks the phone row bound and refreshes phoneBindInfo, so later taps on that row
            // show the no-unbind toast instead of reopening the dialog.
            case 12: {
                phoneBindInfo = AccountManager.getInstance(activity).getLoginInfo(1);
                phoneBindText.setText(activity.getString(R.string.binded));
                phoneBindText.setTextColor(Color.WHITE);
                phoneBindArrow.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
    }
}
