/*
 * Hosts a phone-number and SMS-code login form that starts hidden and restyles its buttons as the
 * inputs grow long enough. Tapping the code button either sends a login SMS directly or, for a
 * signed-in account, first runs AccountChecker, which chooses between a login SMS and a bind SMS
 * and sets needsBind. SmsLoginModel receives this view as its LoginStateListener and answers
 * through onCodeSent, onComplete (logged in) and onResult. A result of "20" builds and shows a
 * captcha once, and its token and pass flag feed the later register call. One progress dialog is
 * shown before requests and dismissed in every callback.
 */
package com.calneza.bss.login.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hnmp.snakeol.mi.R;
import com.ishumei.sdk.captcha.SmCaptchaWebView;
import com.ishumei.smantifraud.SmAntiFraud;
import com.calneza.account.listener.LoginStateListener;
import com.calneza.account.ui.AccountChecker;
import com.calneza.bss.login.model.SmsLoginModel;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.business.common.view.dialog.ConfirmDialogs;
import com.calneza.business.common.view.dialog.ProgressDialogs;
import com.calneza.business.common.view.dialog.WProgressDialogWithNoBg;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.business.resource.DisplayUtil;
import com.calneza.lib.base.util.ClickUtil;
import com.calneza.lib.base.util.ScreenUtils;
import com.calneza.lib.base.util.ShapeUtils;

/**
 * Serves as the click listener for both buttons and as the LoginStateListener handed to
 * SmsLoginModel.
 */
public class MobileLoginView extends LinearLayout implements View.OnClickListener, LoginStateListener {

    /**
     * Set by casting the constructor's Context, so the view must be created with an Activity; it
     * is used for dialogs, strings and finishing after a successful login.
     */
    private Activity activity;

    private TextView loginButton, smsCodeButton, errorText;
    private EditText mobileEdit, smsCodeEdit;

    private GradientDrawable loginEnabledBackground,
            loginDisabledBackground,
            smsEnabledBackground,
            smsDisabledBackground;

    /**
     * phoneValid gates both requestSmsCode and doLogin. Both flags also remember the last styled
     * state, so the text watchers restyle the buttons only when the state changes.
     */
    private boolean phoneValid, codeValid;

    private SmsLoginModel loginPresenter;

    private SmCaptchaWebView captchaWebView;

    /**
     * captchaToken stays null until a captcha success with a non-empty rid. verifyType starts at
     * "0" and becomes "1" after the user confirms the "96" dialog; both go into every
     * registerWithSms call.
     */
    private String captchaToken, verifyType = "0";

    /**
     * Mirrors the closed flag of the latest captcha success; doLogin will not register while the
     * captcha is visible and this is false.
     */
    private boolean captchaPassed;

    private WProgressDialogWithNoBg progressDialog;

    private RelativeLayout captchaLayout;

    private SmsCountDownTimer countDownTimer;

    /**
     * Set by AccountChecker's callbacks: true routes doLogin to loginBySms, false to
     * registerWithSms. It stays false when no account is signed in.
     */
    private boolean needsBind;

    private LoginSuccessListener mobileLoginListener;

    public MobileLoginView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * On API 17 and later a destroyed activity also counts, because isDestroyed does not exist on
     * older versions, where only isFinishing is checked. This keeps show and dismiss away from a
     * dead window.
     */
    private boolean isActivityDestroyed() {
        return activity.isFinishing() || Build.VERSION.SDK_INT >= 17 && activity.isDestroyed();
    }

    /**
     * Called only from requestSmsCode after it has shown progress. cancel dismisses the dialog;
     * the other two branches leave dismissal to the SMS callbacks.
     */
    private void checkPhoneAccount(Activity activity, String phone) {
        AccountChecker accountChecker = new AccountChecker();
        accountChecker.checkAccountAndRegister(activity, phone, 1, new AccountChecker.RegistrationDialogListener() {

            private void bindAccount() {
                loginPresenter.sendSmsCode(phone, "bind");
            }

            @Override
            public void onRegister() {
                // Clears needsBind and requests a login-type code, so the next doLogin takes the
                // registerWithSms path.
                needsBind = false;
                loginPresenter.sendSmsCode(phone, "login");
            }

            @Override
            public void onLogin() {
                // Sets needsBind before requesting a bind-type code, so the next doLogin calls
                // loginBySms with the entered code.
                needsBind = true;
                bindAccount();
            }

            @Override
            public void cancel() {
                dismissProgress();
            }
        });
    }

    /**
     * Does nothing until the phone field has at least 11 characters; the code length is not
     * checked here. Example: phone valid, needsBind false, captcha hidden leads to registerWithSms
     * with the current token (null if no captcha ever succeeded) and verifyType.
     */
    private void doLogin() {
        if (phoneValid) {
            String phone = mobileEdit.getText().toString();
            String code = smsCodeEdit.getText().toString();

            if (needsBind) {
                loginPresenter.loginBySms(phone, code, 1);
                showProgress();
            } else {
                // Once the captcha has been shown, registering requires a passed captcha. This
                // branch does not show the progress dialog.
                if (captchaLayout.getVisibility() == VISIBLE) {
                    if (captchaPassed) {
                        loginPresenter.registerWithSms(phone, code, captchaToken, verifyType);
                    } else {
                        ToastShortcuts.showResLong(R.string.captcha_error);
                    }
                } else {
                    loginPresenter.registerWithSms(phone, code, captchaToken, verifyType);
                    showProgress();
                }
            }
        }
    }

    /**
     * Shows progress first; onCodeSent, onResult or the account checker's cancel dismisses it.
     */
    private void requestSmsCode() {
        if (phoneValid) {
            showProgress();

            String phone = mobileEdit.getText().toString();
            // Signed-in users go through AccountChecker so the code type can be login or bind;
            // everyone else gets a login code directly.
            if (AccountManager.getInstance(activity).isLoggedIn()) {
                checkPhoneAccount(activity, phone);
            } else {
                loginPresenter.sendSmsCode(phone, "login");
            }
        }
    }

    private void bindListeners() {
        smsCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        mobileEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }

                // Only length counts, so any 11 or more characters enable the code button. The
                // style changes only when phoneValid flips: typing the 11th character restyles
                // once, and the 12th does nothing.
                if (s.length() >= 11) {
                    if (!phoneValid) {
                        smsCodeButton.setBackgroundDrawable(smsEnabledBackground);
                        smsCodeButton.setTextColor(getResources().getColor(R.color.white));
                    }

                    phoneValid = true;
                } else {
                    if (phoneValid) {
                        smsCodeButton.setBackgroundDrawable(smsDisabledBackground);
                        smsCodeButton.setTextColor(getResources().getColor(R.color.color_999999));
                    }

                    phoneValid = false;
                }
            }
        });

        smsCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }

                // Four or more characters switch the login button to its enabled look the first
                // time; shorter text only clears codeValid.
                if (s.length() >= 4) {
                    if (!codeValid) {
                        loginButton.setBackgroundDrawable(loginEnabledBackground);
                        loginButton.setTextColor(getResources().getColor(R.color.white));
                    }

                    codeValid = true;
                } else {
                    if (codeValid) {
                        loginButton.setBackgroundDrawable(loginDisabledBackground);
                        loginButton.setTextColor(getResources().getColor(R.color.color_999999));
                    }

                    codeValid = false;
                }
            }
        });
    }

    /**
     * The order matters. Inflating must come before findViews, and initBackgrounds styles the
     * found buttons and creates the presenter before any listener can trigger a request.
     */
    private void initView(Context context) {
        // Throws ClassCastException if the context is not an Activity.
        activity = (Activity) context;
        inflate(context, R.layout.view_mobile_login, this);

        findViews();

        initBackgrounds();

        bindListeners();

        setVisibility(GONE);
    }

    /**
     * Each button gets its own enabled and disabled drawable instances, and both buttons start in
     * the disabled style.
     */
    private void initBackgrounds() {
        int radius = DisplayUtil.dp2px(25);
        loginEnabledBackground = ShapeUtils.createRoundRect(getResources().getColor(R.color.color_2BB5FF), radius);
        smsEnabledBackground = ShapeUtils.createRoundRect(getResources().getColor(R.color.color_2BB5FF), radius);
        loginDisabledBackground = ShapeUtils.createRoundRect(getResources().getColor(R.color.color_F2F2F2), radius);
        smsDisabledBackground = ShapeUtils.createRoundRect(getResources().getColor(R.color.color_F2F2F2), radius);

        loginPresenter = new SmsLoginModel(activity, this);

        loginButton.setBackgroundDrawable(loginDisabledBackground);
        smsCodeButton.setBackgroundDrawable(smsDisabledBackground);
    }

    /**
     * Built lazily on the first "20" result. The web view is the screen width minus dp2px(60), at
     * a 300:210 ratio: for a 1080 px screen with dp2px(60) at 180, width is 900 and height is 900
     * / 300 * 210 = 630.
     */
    private void initCaptcha() {

        final int width = ScreenUtils.getScreenWidth(activity) - DisplayUtil.dp2px(60);
        final int height = (int) ((double) width / 300 * 210);

        captchaWebView = new SmCaptchaWebView(activity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        captchaWebView.setLayoutParams(lp);

        // A same-sized retry overlay, hidden at first. It appears on a captcha error and hides
        // again on ready, or when tapped, which also reloads the captcha.
        final TextView tipView = new TextView(activity);
        tipView.setText(activity.getString(R.string.tx_not_network));
        tipView.setWidth(width);
        tipView.setHeight(height);
        tipView.setTextSize(15);
        tipView.setGravity(Gravity.CENTER);
        tipView.setVisibility(View.GONE);
        tipView.setBackgroundColor(activity.getResources().getColor(R.color.color_f4f4f4));
        tipView.setTextColor(activity.getResources().getColor(R.color.color_3));

        tipView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tipView.setVisibility(View.GONE);
                captchaWebView.reloadCaptcha();
            }
        });

        tipView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tipView.setVisibility(View.GONE);
                captchaWebView.reloadCaptcha();
            }
        });

        SmCaptchaWebView.ResultListener resultListener = new SmCaptchaWebView.ResultListener() {
            @Override
            public void onSuccess(CharSequence rid, boolean closed) {
                // The pass flag follows closed even when rid is empty. The token is kept only when
                // closed is true and rid is non-empty, so an earlier token survives an empty rid.
                captchaPassed = closed;
                if (closed && !TextUtils.isEmpty(rid)) {
                    captchaToken = rid.toString();
                }
            }

            @Override
            public void onError(int code) {
                tipView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReady() {
                if (tipView.getVisibility() == View.VISIBLE) {
                    tipView.setVisibility(View.GONE);
                }
            }
        };

        // Configures the captcha with the organization string, the package name as app id and the
        // anti-fraud device id, all set before initWithOption.
        SmCaptchaWebView.SmOption option = new SmCaptchaWebView.SmOption();
        option.setOrganization(activity.getString(R.string.shumei_organization));
        option.setAppId(activity.getPackageName());
        option.setDeviceId(SmAntiFraud.getDeviceId());

        captchaWebView.initWithOption(option, resultListener);

        // Clears the container first. The tip view is added last, so it sits above the web view in
        // the RelativeLayout.
        captchaLayout.removeAllViews();
        captchaLayout.addView(captchaWebView);
        captchaLayout.addView(tipView);
    }


    private void findViews() {
        smsCodeButton = findViewById(R.id.tv_get_smscode);
        mobileEdit = findViewById(R.id.et_mobile);
        smsCodeEdit = findViewById(R.id.et_sms_code);
        loginButton = findViewById(R.id.tv_login);
        errorText = findViewById(R.id.tv_error);
        captchaLayout = findViewById(R.id.rl_captcha);
    }

    /**
     * Creates the dialog once and reuses it; does nothing if the activity is finishing or
     * destroyed.
     */
    public void showProgress() {
        if (isActivityDestroyed()) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = ProgressDialogs.createNoBgProgress(activity);
        }

        progressDialog.show();
    }

    @Override
    public void onCodeSent() {
        dismissProgress();
        smsCodeButton.setBackgroundDrawable(ShapeUtils.createRoundRect(getResources().getColor(R.color.white), DisplayUtil.dp2px(25)));
        smsCodeButton.setTextColor(getResources().getColor(R.color.color_999999));
        smsCodeButton.setEnabled(false);
        countDownTimer = new SmsCountDownTimer(60000, 1000);
        countDownTimer.start();
    }

    @Override
    public void onComplete(String s) {
        dismissProgress();
        ToastShortcuts.showResLong(R.string.login_success);
        if (mobileLoginListener != null) {
            mobileLoginListener.onLoginSuccess();
        } else {
            activity.finish();
        }
    }

    @Override
    public void onResult(String code, final String errorMsg) {
        dismissProgress();
        if ("20".equals(code)) {
            if (null == captchaWebView) {//default not inited
                initCaptcha();
            }
            captchaLayout.setVisibility(View.VISIBLE);
        } else if ("96".equals(code)) {
            ConfirmDialogs.build(activity, errorMsg, "",
                    new ConfirmDialogs.Callback() {
                        @Override
                        public void onConfirm(String clickWords) {
                            // verifyType stays "1" for all later register calls.
                            verifyType = "1";
                            doLogin();
                        }

                        @Override
                        public void onCancel(String clickWords) {

                        }
                    }).showDialog();
        } else if (!TextUtils.isEmpty(errorMsg)) {
            ToastShortcuts.showLong(errorMsg);
        }
    }


    @Override
    public void onClick(View v) {

        // Drops clicks that ClickUtil reports as too quick, so a double tap does not send two
        // requests.
        if (!ClickUtil.isValidClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.tv_get_smscode://获取验证码
                requestSmsCode();
                break;
            case R.id.tv_login://login
                doLogin();
                break;
        }
    }

    public void setMobileLoginListener(LoginSuccessListener mobileLoginListener) {
        this.mobileLoginListener = mobileLoginListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }
    }

    /**
     * Does nothing when the dialog was never created, is already hidden, or the activity is going
     * away.
     */
    public void dismissProgress() {
        if (isActivityDestroyed()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * An inner class, so it can restyle the outer view's code button while the countdown runs.
     */
    class SmsCountDownTimer extends CountDownTimer {
        String unit = "s";

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the enabled look and label and re-enables the button so a new code can be
            // requested.
            smsCodeButton.setTextColor(getResources().getColor(R.color.white));
            smsCodeButton.setBackgroundDrawable(smsEnabledBackground);
            smsCodeButton.setText(activity.getString(R.string.get_smscode));
            smsCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, truncated: 59987 ms displays as 59s. The disabled
            // background is reapplied on each tick.
            long s = millisUntilFinished / 1000;
            smsCodeButton.setText(s + unit);
            smsCodeButton.setBackgroundDrawable(smsDisabledBackground);
        }
    }

    /**
     * Optional hook; when set, it replaces finishing the activity after a successful login.
     */
    public interface LoginSuccessListener {
        void onLoginSuccess();
    }
}
