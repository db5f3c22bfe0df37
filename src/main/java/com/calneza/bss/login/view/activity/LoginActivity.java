/*
 * Runs the login screen, which offers login through the iv_login_qq, iv_login_wechat and
 * iv_login_phone buttons, each gated on an agreement check that a tap on ll_bottom toggles. The
 * buttons hand off to LoginManager with loginCallback, while SMS registration goes through
 * smsLoginModel, whose outcomes come back through onResult, onCodeSent and onComplete. onResult
 * can open a lazily built captcha dialog, or a confirmation that resubmits with verifyFlag set to
 * "1". onComplete ends in onLoginSuccess, which posts an event, records the time, navigates on and
 * finishes. Leaving the screen while AccountManager reports no login kills the whole process, both
 * in finish and in onDestroy.
 */
package com.calneza.bss.login.view.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hnmp.snakeol.mi.R;
import com.ishumei.sdk.captcha.SmCaptchaWebView;
import com.ishumei.smantifraud.SmAntiFraud;
import com.calneza.account.listener.LoginStateListener;
import com.calneza.login.flow.LoginManager;
import com.calneza.core.web.route.Navigator;
import com.calneza.bss.content.activity.AppActivity;
import com.calneza.bss.login.model.AccountModel;
import com.calneza.bss.login.model.SmsLoginModel;
import com.calneza.bss.nativeh5.dsbridge.Callback;
import com.calneza.bss.welcome.installtrack.InstallTracker;
import com.calneza.business.ApiEndpoints;
import com.calneza.business.antiaddiction.AntiAddictionController;
import com.calneza.business.app.base.BaseActivity;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.business.common.view.dialog.BaseDialog;
import com.calneza.business.common.view.dialog.ConfirmDialogs;
import com.calneza.business.common.view.dialog.ProgressDialogs;
import com.calneza.business.common.view.dialog.WProgressDialogWithNoBg;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.business.core.event.EventBus;
import com.calneza.business.core.event.EventMessage;
import com.calneza.business.indulge.dialog.TipsDialog;
import com.calneza.business.resource.DisplayUtil;
import com.calneza.business.stats.ActivityLogger;
import com.calneza.business.prefs.SharedPrefs;
import com.calneza.common.view.widget.dialog.LoginDialog;
import com.calneza.lib.common.util.ActivityNav;
import com.calneza.lib.base.util.ScreenUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * Registered as a java.util Observer of the app EventBus from onCreate until onDestroy, and as the
 * install callback of InstallTracker.
 */
public class LoginActivity extends BaseActivity
        implements Observer, LoginStateListener, InstallTracker.InstallListener {

    @Bind(R.id.iv_check)
    ImageView iv_check;
    @Bind(R.id.iv_login_qq)
    ImageView iv_login_qq;
    @Bind(R.id.iv_login_wechat)
    ImageView iv_login_wechat;
    @Bind(R.id.iv_login_phone)
    ImageView iv_login_phone;
    @Bind(R.id.ll_bottom)
    View ll_bottom;
    /**
     * Built on the first shake and reused afterwards; cancelled in onDestroy.
     */
    AnimatorSet loginAnimator;
    private LoginDialog.Builder loginDialogBuilder;
    private String phone;
    private String smsCode;
    /**
     * Set only when the captcha reports a passed result with a non-empty token. It is sent with
     * every SMS registration, so it is still null when no captcha has been passed.
     */
    private String captchaToken;
    private WProgressDialogWithNoBg progressDialog;
    private SmCaptchaWebView captchaWebView;
    /**
     * Holds the last isReady value from the captcha listener; submitLogin checks it only while the
     * captcha container is showing.
     */
    private boolean captchaPassed;
    private BaseDialog captchaDialog;
    private RelativeLayout captchaContainer;
    /**
     * Sent with each registration. It starts as "0" and becomes "1" once the user confirms the
     * dialog shown for result key "96"; nothing here sets it back.
     */
    private String verifyFlag = "0";
    private SmsLoginModel smsLoginModel;
    private AccountModel accountModel;

    Callback loginCallback = new Callback() {

        @Override
        public void onSuccess4(final String data) {
            dismissLoadingDialog();
        }

        @Override
        public void onFailure(final Object data) {
            dismissLoadingDialog();
            onLoginSuccess();
        }
    };

    /**
     * Dismissing fires the listener set in createCaptchaDialog, which nulls the dialog, the
     * container and the web view together.
     */
    private void dismissCaptcha() {
        if (captchaDialog != null && captchaDialog.isShowing()) {
            captchaDialog.dismiss();
        }
    }

    /**
     * Passes an empty Bundle, so the screen receives no extras.
     */
    public static void start(Context context) {
        Bundle bundle = new Bundle();
        ActivityNav.start(context, LoginActivity.class, bundle);
    }

    private void openPhoneLogin() {
        // All three openers ask LoginManager for an instance with the same loginCallback, so each
        // flow reports back through one callback.
        LoginManager.getInstance(this, true, loginCallback).showLoginDialog();
    }

    /**
     * 创建图形验证码
     */
    private void createCaptchaDialog() {
        captchaDialog = new BaseDialog(this, R.style.WeslyDialog);

        captchaContainer = new RelativeLayout(this);

        // The width leaves 60dp of screen width unused, and the height keeps a 300:210 ratio. For
        // example, a 900px width gives 900 / 300 * 210 = 630px. Dividing as a double avoids
        // truncating width / 300 to an integer first.
        int captchaWidth = ScreenUtils.getScreenWidth(this) - DisplayUtil.dp2px(60);
        int captchaHeight = (int) (((double) captchaWidth / 300) * 210);
        captchaWebView = new SmCaptchaWebView(this);

        RelativeLayout.LayoutParams captchaLp = new RelativeLayout.LayoutParams(captchaWidth,
                captchaHeight);
        captchaWebView.setLayoutParams(captchaLp);

        // Overlay of the same size as the web view, shown on a captcha load error; tapping it
        // hides the overlay and reloads the captcha.
        final TextView tipView = new TextView(this);
        tipView.setText(getString(R.string.tx_not_network));
        tipView.setWidth(captchaWidth);
        tipView.setHeight(captchaHeight);
        tipView.setTextSize(15);
        tipView.setGravity(Gravity.CENTER);
        tipView.setVisibility(View.GONE);
        tipView.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        tipView.setTextColor(getResources().getColor(R.color.color_3));
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipView.setVisibility(View.GONE);
                captchaWebView.reloadCaptcha();
            }
        });

        SmCaptchaWebView.ResultListener captchaResultListener = new SmCaptchaWebView.ResultListener() {
            @Override
            public void onSuccess(CharSequence token, boolean isReady) {
                // captchaPassed copies isReady even when it is false, so a failed attempt clears
                // an earlier pass; the token is kept only for a passed, non-empty result.
                captchaPassed = isReady;
                if (captchaPassed && !TextUtils.isEmpty(token)) {
                    captchaToken = token.toString();
                }
                if (captchaPassed) {
                    dismissCaptcha();
                }
            }

            @Override
            public void onReady() {
                // Hides the error overlay once the captcha loads, for example after a retry
                // triggered by tapping the overlay.
                if (tipView.getVisibility() == View.VISIBLE) {
                    tipView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int i) {
                tipView.setVisibility(View.VISIBLE);
            }
        };

        // Nulling these fields on dismiss makes onResult rebuild the whole dialog the next time,
        // and makes submitLogin treat the captcha as no longer showing.
        captchaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                captchaDialog = null;
                captchaContainer = null;
                captchaWebView = null;
            }
        });

        SmCaptchaWebView.SmOption smOption = new SmCaptchaWebView.SmOption();
        smOption.setOrganization(getString(R.string.shumei_organization));
        smOption.setAppId(getPackageName());
        smOption.setDeviceId(SmAntiFraud.getDeviceId());
        captchaWebView.initWithOption(smOption, captchaResultListener);

        captchaContainer.removeAllViews();
        captchaContainer.addView(captchaWebView);
        captchaContainer.addView(tipView);
        // The tip view is added after the web view, so in the RelativeLayout it draws on top of it
        // at the same position.
        captchaDialog.setContentView(captchaContainer);
    }

    private boolean isActivityDestroyed() {
        // && binds tighter than ||, so this means finishing, or destroyed on API 17 and above,
        // where isDestroyed exists; older versions rely on isFinishing alone.
        return isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && isDestroyed();
    }

    /**
     * 提交登录
     */
    private void submitLogin() {
        final String phone = this.phone;
        final String smsCode = this.smsCode;
        // The captcha branch applies only while the container exists and is visible, and it shows
        // no loading dialog. Once the captcha dialog has been dismissed the container is null, so
        // the else branch submits directly and shows the non-cancelable loading.
        if (captchaContainer != null && captchaContainer.getVisibility() == View.VISIBLE) {
            if (captchaPassed) {
                smsLoginModel.registerWithSms(phone, smsCode, captchaToken, verifyFlag);
            } else {
                ToastShortcuts.showResLong(R.string.captcha_error);
            }
        } else {
            smsLoginModel.registerWithSms(phone, smsCode, captchaToken, verifyFlag);
            showNonCancelableLoading();
        }
    }


    private void openQqLogin() {
        LoginManager.getInstance(this, true, loginCallback).loginWithQq();
    }

    private void onLoginSuccess() {
        final EventMessage eventMessage = new EventMessage();
        eventMessage.setId(32);
        EventBus.getInstance().post(eventMessage);
        AntiAddictionController.getInstance().onLoginChanged(true);

        dismissLoadingDialog();
        SharedPrefs.putLong2("loginAtFinishTime", System.currentTimeMillis());

        // Only the order of navigate and finish differs by API level, with 21 and above navigating
        // first. finish runs the override below, which kills the process unless AccountManager
        // already reports a login.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Navigator.navigate(this, "login");
            finish();
        } else {
            finish();
            Navigator.navigate(this, "login");
        }
    }

    private void refreshNickname() {
        // Tags are matched as substrings. For example, "13" shows iv_login_qq and iv_login_phone
        // and hides iv_login_wechat, while a null or empty value shows all three.
        String loginTags = SharedPrefs.getString2("polling_login_mode", null);
        if (!TextUtils.isEmpty(loginTags)) {
            iv_login_qq.setVisibility(loginTags.contains("1") ? View.VISIBLE : View.GONE);
            iv_login_wechat.setVisibility(loginTags.contains("2") ? View.VISIBLE : View.GONE);
            iv_login_phone.setVisibility(loginTags.contains("3") ? View.VISIBLE : View.GONE);
        } else {
            iv_login_qq.setVisibility(View.VISIBLE);
            iv_login_wechat.setVisibility(View.VISIBLE);
            iv_login_phone.setVisibility(View.VISIBLE);
        }

        // Tags that contain none of "1", "2" or "3", such as "4", would hide every button, so in
        // that case all three are shown again.
        if (iv_login_qq.getVisibility() != View.VISIBLE
                && iv_login_wechat.getVisibility() != View.VISIBLE
                && iv_login_phone.getVisibility() != View.VISIBLE) {
            iv_login_qq.setVisibility(View.VISIBLE);
            iv_login_wechat.setVisibility(View.VISIBLE);
            iv_login_phone.setVisibility(View.VISIBLE);
        }
    }

    private void showTipsDialog() {
        TipsDialog.Builder builder = new TipsDialog.Builder(this);
        builder.createSized(false,
                DisplayUtil.dp2px(342), ScreenUtils.getScreenHeight(this) - DisplayUtil.dp2px(80))
                .setTitle("适龄提示说明")
                .setContentHtml("<size><strong><font color='#6A6CA5'>" +
                        "1.贪吃蛇在线是一款轻松休闲的吃能量游戏，" +
                        "适用于年满16周岁及以上的玩家，建议未成年人在家长监护下使用游戏产品。" +
                        "\n<br>2.本游戏没有基于真实历史和现实事件的改编内容，游" +
                        "戏中没有基于文字和语音的陌生人社交系统。" +
                        "\n<br>3.本游戏中有用户实名认证系统，" +
                        "认证为未成年人的用户将接受以下管理：\n" +
                        "游戏中部分玩法和道具需要付费。未满8周岁的用户不能付费；" +
                        "8周岁以上未满16周岁的未成年人用户，" +
                        "单次充值金额不得超过50元人民币，" +
                        "每月充值金额累计不得超过200元人民币；" +
                        "16周岁以上的未成年人用户，单次充值金额不得超过100元人民币，" +
                        "每月充值金额累计不得超过400元人民币。\n" +
                        "未成年人仅可在周五、周六、周日和法定节假日每日20时至21时进行游戏，" +
                        "其他时间不能进行游戏。</font></strong></size>",
                        13);
        builder.setDefaultScrollHeight();
        builder.hideButton();
        builder.setContentGravity(Gravity.START);
        builder.setCancelable2(true);
        builder.show();
    }

    private void shakeBottomBar() {
        if (loginAnimator == null) {
            loginAnimator = new AnimatorSet();
            // setDuration on the set gives each child 500ms, and the two children play together,
            // so one shake lasts 500ms. scaleX and scaleY move in opposite directions at each
            // keyframe before both return to 1.
            loginAnimator.setDuration(500);
            ObjectAnimator animatorx = ObjectAnimator.ofFloat(ll_bottom,
                    "scaleX", 1f, 1.25f, 0.75f, 1.15f, 1f);
            ObjectAnimator animatory = ObjectAnimator.ofFloat(ll_bottom,
                    "scaleY", 1f, 0.75f, 1.25f, 0.85f, 1f);
            loginAnimator.playTogether(animatorx, animatory);
        }
        loginAnimator.start();
    }

    /**
     * 打开微信登录页面
     */
    private void openWeChatLogin() {
        LoginManager.getInstance(this, true, loginCallback).loginWithWeChat();
    }

    @Override
    public void dismissLoadingDialog() {
        // Does nothing once the activity is finishing or destroyed, so no dialog is dismissed on a
        // dead window.
        if (isActivityDestroyed()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCodeSent() {
        dismissLoadingDialog();
        // With a null builder the code-sent result only hides the loading dialog and no countdown
        // starts.
        if (loginDialogBuilder != null) {
            loginDialogBuilder.startCountdown();
        }
    }

    @Override
    public void finish() {
        // 未登录时结束整个进程
        if (!AccountManager.getInstance(this).isLoggedIn()) {
            // AppActivity.mThis is finished first when it is set, and then the process is killed
            // before super.finish is reached.
            AppActivity mThis = AppActivity.mThis;
            if (mThis != null) {
                mThis.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        super.finish();
    }

    @Override
    public void onResult(String key, String msg) {
        dismissLoadingDialog();
        // Key "20" shows the captcha and clears the entered code. Key "96" asks for confirmation
        // and then resubmits. Any other key only shows msg, and only when msg is non-empty.
        if ("20".equals(key)) {
            if (captchaWebView == null) {
                createCaptchaDialog();
            }
            if (loginDialogBuilder != null) {
                loginDialogBuilder.clearCode();
            }
            // captchaDialog and captchaWebView are set together in createCaptchaDialog and nulled
            // together on dismiss, so the web-view check above guarantees a dialog here.
            captchaDialog.show();
        } else if ("96".equals(key)) {
            final ConfirmDialogs.Callback callback = new ConfirmDialogs.Callback() {
                @Override
                public void onConfirm(String tag) {
                    // The flag is set before submitLogin so that the resubmission carries "1";
                    // cancelling leaves all state unchanged.
                    verifyFlag = "1";
                    submitLogin();
                }

                @Override
                public void onCancel2(String tag) {
                }
            };
            ConfirmDialogs.create(this, msg, "", callback).show();
        } else {
            if (!TextUtils.isEmpty(msg)) {
                ToastShortcuts.showLong(msg);
            }
        }
    }

    @Override
    public void onComplete(String tag) {
        if (loginDialogBuilder != null) {
            loginDialogBuilder.dismissDialog();
        }
        dismissLoadingDialog();
        // An empty tag shows the generic success string; any other tag is shown as the message
        // itself.
        if (TextUtils.isEmpty(tag)) {
            ToastShortcuts.showResLong(R.string.login_success);
        } else {
            ToastShortcuts.showLong(tag);
        }
        onLoginSuccess();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_pig);
        ActivityLogger.reportActivity("1000003","page","tanchishezx","","","show");
        // setContentView must come before ButterKnife.bind because the binder looks views up in
        // the inflated layout. refreshNickname runs last because it reads the bound buttons.
        ButterKnife.bind(this);
        EventBus.getInstance().addObserver(this);
        smsLoginModel = new SmsLoginModel(this, this);
        accountModel = new AccountModel(this, this);
        InstallTracker.setInstallCallback(this);
        refreshNickname();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so the animator stops driving ll_bottom before the views are unbound.
        if (loginAnimator != null) {
            loginAnimator.cancel();
        }
        ButterKnife.unbind(this);
        EventBus.getInstance().deleteObserver(this);

        // Mirrors finish: if the activity is destroyed while no login is recorded, the process
        // ends.
        if (!AccountManager.getInstance(this).isLoggedIn()) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, so full screen comes back after returning from another
        // screen.
        ScreenUtils.setFullScreen(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only event id 24 is handled; it re-reads polling_login_mode so that the visible buttons
        // follow the stored value.
        if (arg != null && arg instanceof EventMessage) {
            final int id = ((EventMessage) arg).getId();
            if (id == 24) {
                refreshNickname();
            }
        }
    }

    @Override
    public void showNonCancelableLoading() {
        if (isActivityDestroyed()) {
            return;
        }
        // Created once and then reused; like dismissLoadingDialog, it is skipped after the
        // activity is finishing or destroyed.
        if (progressDialog == null) {
            progressDialog = ProgressDialogs.createNoBgProgress(this);
        }
        progressDialog.show();
    }

    /**
     * Each id listed here also gets a debounced listener from the generated binder that calls this
     * method.
     */
    @OnClick({R.id.iv_login_qq, R.id.iv_login_wechat, R.id.iv_login_phone,
            R.id.tv_service_agreement, R.id.tv_privacy_policy, R.id.iv_tips,R.id.ll_bottom})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_bottom:
                // ll_bottom flips iv_check's selected state, which is the only agreement flag the
                // three login buttons test.
                iv_check.setSelected(!iv_check.isSelected());
                break;
            case R.id.iv_login_qq:
                // The report is sent before the agreement check, so it also counts taps that are
                // then refused.
                ActivityLogger.reportActivity("1000003","page","tanchishezx","","1","click");
                if (!iv_check.isSelected()) {
                    shakeBottomBar();
                    ToastShortcuts.showLong("请先同意协议");
                    return;
                }
                openQqLogin();
                break;
            case R.id.iv_login_wechat:
                ActivityLogger.reportActivity("1000003","page","tanchishezx","","2","click");
                if (!iv_check.isSelected()) {
                    shakeBottomBar();
                    ToastShortcuts.showLong("请先同意协议");
                    return;
                }
                openWeChatLogin();
                break;
            case R.id.iv_login_phone:
                ActivityLogger.reportActivity("1000003","page","tanchishezx","","3","click");
                if (!iv_check.isSelected()) {
                    shakeBottomBar();
                    ToastShortcuts.showLong("请先同意隐私协议");
                    return;
                }
                openPhoneLogin();
                break;
            case R.id.iv_tips:
                showTipsDialog();
                break;
            case R.id.tv_service_agreement:
                Navigator.openUrl(activity, ApiEndpoints.serviceAgreementUrl);
                break;
            case R.id.tv_privacy_policy:
                Navigator.openUrl(activity, ApiEndpoints.privacyPolicyUrl);
                break;
            default:
                break;
        }
    }
}
