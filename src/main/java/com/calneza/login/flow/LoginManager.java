/*
 * Runs phone-code and third-party logins for a bridge caller and reports each outcome to it as a
 * JSON string. One shared instance is reconfigured on every getInstance call with the current
 * context and bridge, plus fresh SMS and account models that report back through onResult,
 * onComplete and onCodeSent. The phone flow starts in showLoginDialog; when an account is already
 * signed in, it first goes through bindAccount. Server result codes can open a captcha dialog, or
 * a confirmation that resubmits with the stored phone and code. WeChat, QQ and Douyin go through
 * ThirdPartyLogin and end in onLoginSuccess or onLoginFailed.
 */
package com.calneza.login.flow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hnmp.snakeol.mi.R;
import com.ishumei.sdk.captcha.SmCaptchaWebView;
import com.ishumei.smantifraud.SmAntiFraud;
import com.calneza.account.listener.LoginStateListener;
import com.calneza.account.model.LoginResultListener;
import com.calneza.account.ui.AccountChecker;
import com.calneza.bss.content.activity.AppActivity;
import com.calneza.bss.login.model.AccountModel;
import com.calneza.bss.login.model.SmsLoginModel;
import com.calneza.bss.nativeh5.dsbridge.Callback;
import com.calneza.bss.welcome.installtrack.InstallTracker;
import com.calneza.business.app.account.bean.LoginInfo;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.business.common.view.dialog.BaseDialog;
import com.calneza.business.common.view.dialog.ConfirmDialogs;
import com.calneza.business.common.view.dialog.ProgressDialogs;
import com.calneza.business.common.view.dialog.WProgressDialogWithNoBg;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.business.resource.ApkInstaller;
import com.calneza.business.resource.DisplayUtil;
import com.calneza.business.resource.LogUtil;
import com.calneza.business.share.QqHelper;
import com.calneza.business.share.WeChatHelper;
import com.calneza.common.view.widget.dialog.LoginDialog;
import com.calneza.lib.base.util.ScreenUtils;

import org.json.JSONObject;

public class LoginManager implements LoginStateListener, InstallTracker.InstallListener {

    /**
     * Shared instance whose fields are overwritten on each getInstance call, so a later caller's
     * context and bridge replace an earlier one's.
     */
    private static LoginManager instance;
    private Context context;
    private Callback bridge;
    private String password;
    /**
     * Holds the phone entered in the login dialog, and password holds the code. submitLogin reuses
     * both, and refreshNickname sends the phone as the nickname.
     */
    private String nickname;
    private boolean autoLogin;
    /**
     * True once the user chose to bind the phone to the signed-in account. It makes loginBySms run
     * instead of registerWithSms and makes onLoginSuccess report isNewUser true.
     */
    private boolean isBindFlow;
    private boolean skipNicknameUpdate = false;
    private AccountModel phoneLoginModel;
    private SmsLoginModel loginModel;
    private WProgressDialogWithNoBg progressDialog;
    private LoginDialog.Builder loginDialogBuilder;

    // 验证码相关定义
    private String captchaType = "0";  // 验证码类型
    /**
     * Built lazily by createCaptchaDialog. The dialog's dismiss listener sets it, the container
     * and the web view back to null, so the next captcha request builds a new dialog.
     */
    private Dialog captchaDialog;
    /**
     * Token from the last passed captcha, forwarded to registerWithSms. It stays null until a
     * captcha succeeds and is kept across later attempts.
     */
    private String captchaToken;
    private SmCaptchaWebView captchaWebView;
    private RelativeLayout captchaContainer;
    private boolean captchaPassed;

    /**
     * The double check guards only the first construction. The assignments below run on every call
     * and reset isBindFlow, so each entry starts outside the bind flow.
     */
    public static LoginManager getInstance(Context context, boolean skipNicknameUpdate, Callback bridge) {

        if (instance == null) {

            synchronized (LoginManager.class) {

                if (instance == null) {

                    instance = new LoginManager();
                }
            }
        }

        instance.context = context;
        instance.bridge = bridge;
        instance.autoLogin = AccountManager.getInstance(context).isLoggedIn();
        instance.loginModel = new SmsLoginModel(context, instance);
        instance.phoneLoginModel = new AccountModel(context, instance);
        instance.skipNicknameUpdate = skipNicknameUpdate;
        instance.isBindFlow = false;

        return instance;
    }

    /**
     * 微信登录
     */
    public void loginWithWeChat() {

        // The progress dialog is shown before the install check, so the not-installed branch
        // depends on onLoginFailed to close it.
        showProgress(true);

        if (WeChatHelper.getInstance(context).isWxInstalled()) {

            // Flag 2 makes ThirdPartyLogin start WeChatLoginHelper. Both outcomes end in this
            // class's JSON reporting.
            ThirdPartyLogin.getInstance().login((Activity) context, 2, new LoginResultListener() {

                @Override
                public void onLoginSuccess(LoginInfo loginInfo) {

                    LoginManager.this.onLoginSuccess(context.getString(R.string.login_success));
                }

                @Override
                public void onLoginFailure(int bizFlag, int code, String errMsg) {

                    LoginManager.this.onLoginFailed(errMsg);
                }
            });

        } else {

            LoginManager.this.onLoginFailed(context.getString(R.string.no_install_weixin));
        }
    }

    /**
     * QQ登录
     */
    public void loginWithQq() {

        if (QqHelper.getInstance(context).isQqInstalled()) {

            ThirdPartyLogin.getInstance().login((Activity) context, 3, new LoginResultListener() {

                @Override
                public void onLoginSuccess(LoginInfo loginInfo) {

                    LoginManager.this.onLoginSuccess(context.getString(R.string.login_success));
                }

                @Override
                public void onLoginFailure(int bizFlag, int code, String errMsg) {

                    LoginManager.this.onLoginFailed(errMsg);
                }
            });

        } else {

            LoginManager.this.onLoginFailed(context.getString(R.string.no_install_qq));
        }
    }

    /**
     * 短信验证码登录
     */
    public void showLoginDialog() {

        // A new builder is made on each call and kept, so onResult can clear the entered code and
        // onComplete and onCodeSent can close or release the dialog.
        loginDialogBuilder = new LoginDialog.Builder(context, false);
        loginDialogBuilder.create().setCallback(new LoginDialog.LoginCallback() {

            @Override
            public void onSendCode(final String phone) {

                showProgress(true);

                // For a signed-in user, bindAccount asks whether to register or bind before any
                // code is sent. Otherwise a code of type "login" is requested directly.
                if (AccountManager.getInstance(context).isLoggedIn()) {

                    bindAccount((Activity) context, phone);

                } else {

                    loginModel.sendSmsCode(phone, "login");
                }
            }

            @Override
            public void onConfirm(String phone, String verifyCode) {

                showProgress(true);
                nickname = phone;
                password = verifyCode;

                // The bind flow checks the code with loginBySms in mode 1. Otherwise
                // registerWithSms also carries the captcha token and type, which are null and "0"
                // until a captcha or confirmation changes them.
                if (isBindFlow) {

                    loginModel.loginBySms(phone, verifyCode, 1);

                } else {

                    loginModel.registerWithSms(phone, verifyCode, captchaToken, captchaType);
                }
            }
        }).show();
    }

    /**
     * 抖音登录
     */
    public void loginWithDouyin() {

        showProgress(true);

        // The instanceof check protects the cast below, and a non-Activity context is reported as
        // Douyin not installed. Flag 35 makes ThirdPartyLogin call XiaomiBridge.initLogin.
        if (context instanceof Activity
                && ApkInstaller.isPackageInstalled(context, "com.ss.android.ugc.aweme")) {
            ThirdPartyLogin.getInstance().login((Activity) context, 35, new LoginResultListener() {
                @Override
                public void onLoginSuccess(LoginInfo loginInfo) {
                    LoginManager.this.onLoginSuccess(context.getString(R.string.login_success));
                }

                @Override
                public void onLoginFailure(int i, int i1, String s) {
                    LoginManager.this.onLoginFailed(s);
                }
            });
        } else {
            onLoginFailed(context.getString(R.string.no_install_douyin));
        }
    }

    /**
     * Builds the captcha dialog without showing it; onResult shows it. The retry tip is the same
     * size as the web view and sits above it, because it is added last to the RelativeLayout.
     */
    private void createCaptchaDialog() {
        
        captchaDialog = new BaseDialog(context, R.style.WeslyDialog);
        captchaContainer = new RelativeLayout(context);
        int width = ScreenUtils.getScreenWidth(context) - DisplayUtil.dp2px(60);
        // Keeps a 300:210 ratio. For example, a 1080-pixel screen where 60dp is 180 pixels gives
        // width 900 and height 900 / 300 * 210 = 630.
        int height = (int)(width / 300.0 * 210);

        captchaWebView = new SmCaptchaWebView(context);
        RelativeLayout.LayoutParams matchParams =
                new RelativeLayout.LayoutParams(width, height);
        captchaWebView.setLayoutParams(matchParams);

        final TextView loadErrorTip = new TextView(context);
        loadErrorTip.setText(context.getString(R.string.tx_not_network));
        loadErrorTip.setWidth(width);
        loadErrorTip.setHeight(height);
        loadErrorTip.setTextSize(15);
        loadErrorTip.setGravity(Gravity.CENTER);
        loadErrorTip.setVisibility(View.GONE);
        loadErrorTip.setBackgroundColor(context.getResources().getColor(R.color.color_f4f4f4));
        loadErrorTip.setTextColor(context.getResources().getColor(R.color.color_3));
        loadErrorTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadErrorTip.setVisibility(View.GONE);
                captchaWebView.reloadCaptcha();
            }
        });

        SmCaptchaWebView.ResultListener listener = new SmCaptchaWebView.ResultListener() {
            @Override
            public void onReady() {

                if (loadErrorTip.getVisibility() == View.VISIBLE) {

                    loadErrorTip.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(CharSequence token, boolean result) {

                // A failed attempt clears captchaPassed but keeps any earlier token. Only a pass
                // with a non-empty token replaces it, and only a pass closes the dialog.
                captchaPassed = result;
                if (captchaPassed && !TextUtils.isEmpty(token)) {

                    captchaToken = token.toString();
                }

                if (captchaPassed) {

                    dismissCaptcha();
                }
            }
            @Override
            public void onError(int errorCode) {

                loadErrorTip.setVisibility(View.VISIBLE);
            }
        };

        captchaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                captchaDialog = null;
                captchaContainer = null;
                captchaWebView = null;
            }
        });

        SmCaptchaWebView.SmOption option = new SmCaptchaWebView.SmOption();
        option.setOrganization(context.getString(R.string.shumei_organization));
        option.setAppId(context.getPackageName());
        final String deviceId = SmAntiFraud.getDeviceId();
        option.setDeviceId(deviceId);
        captchaWebView.initWithOption(option, listener);

        captchaContainer.removeAllViews();
        captchaContainer.addView(captchaWebView);
        captchaContainer.addView(loadErrorTip);

        captchaDialog.setContentView(captchaContainer);
    }

    /**
     * Asks AccountChecker how to treat the phone for the signed-in account. Register sends a
     * "login" code, bind sends a "bind" code, and each sets isBindFlow for onConfirm.
     */
    private void bindAccount(Activity context, final String phone) {

        AccountChecker accountChecker = new AccountChecker();
        accountChecker.checkAccountAndRegister(context, phone, 1, new AccountChecker.RegistrationDialogListener() {

            @Override
            public void onRegister() {

                isBindFlow = false;
                loginModel.sendSmsCode(phone, "login");
            }

            @Override
            public void onLogin() {

                isBindFlow = true;
                sendBindCode();
            }

            @Override
            public void cancel() {

                // Cancelling reports code -1 to the bridge when one is set, and closes the
                // progress dialog opened by onSendCode.
                if (LoginManager.this.bridge != null) {

                    LoginManager.this.bridge.onSuccess4("{\"code\":-1,\"message\":\"手机号绑定失败\"}");
                }

                LoginManager.this.dismissProgress();
            }

            private void sendBindCode() {

                loginModel.sendSmsCode(phone, "bind");
            }
        });
    }

    /**
     * Repeats the last request with the phone and code saved in onConfirm. It runs after the "96"
     * confirmation, once captchaType is already "1".
     */
    private void submitLogin() {

        String account = nickname;
        String verifyCode = password;

        if (isBindFlow) {

            loginModel.loginBySms(account, verifyCode, 1);
            showProgress(true);

        } else {

            // While the captcha container exists and is visible, the captcha must have passed,
            // otherwise only a toast is shown. The container is null after its dialog is
            // dismissed.
            if (captchaContainer != null && captchaContainer.getVisibility() == View.VISIBLE) {

                if (captchaPassed) {

                    loginModel.registerWithSms(account, verifyCode, captchaToken, captchaType);

                } else {

                    ToastShortcuts.showResLong(R.string.captcha_error);
                }

            } else {

                loginModel.registerWithSms(account, verifyCode, captchaToken, captchaType);
                showProgress(true);
            }
        }
    }

    /**
     * Requires a non-null bridge. It toasts only a non-empty message but always sends code -1 with
     * that message through bridge.onSuccess4.
     */
    private void onLoginFailed(String errMsg) {

        dismissProgress();

        if (!TextUtils.isEmpty(errMsg)) {

            ToastShortcuts.showLong(errMsg);
        }

        bridge.onSuccess4("{\"code\":-1,\"message\":\"" + errMsg + "\"}");
    }

    /**
     * Sends code 0, the message and isNewUser through bridge.onFailure. isNewUser is true in the
     * phone bind flow, or when ThirdPartyLogin last chose binding.
     */
    private void onLoginSuccess(String message) {

        dismissProgress();

        boolean isNewUser = isBindFlow || ThirdPartyLogin.getInstance().isNewUser();
        bridge.onFailure("{\"code\":0,\"message\":\"" + message + "\",\"isNewUser\":" + isNewUser + "}");
    }

    // 绑定手机号后通知游戏更新昵称
    private void refreshNickname() {

        try {

            // Runs only in the bind flow, with a non-empty phone, and when the caller did not ask
            // to skip. It sends an updateAccount message to the game bridge.
            if (!TextUtils.isEmpty(nickname)
                    && !skipNicknameUpdate
                    && isBindFlow) {

                JSONObject okJson = new JSONObject();
                okJson.put("type", "updateAccount");
                JSONObject data = new JSONObject();
                data.put("nickname", nickname);
                okJson.put("data", data);
                AppActivity.mCocosBridgeHelper
                        .getBridge()
                        .getCommonCallback()
                        .sendMessage(okJson.toString());
            }

        } catch (Exception ex) {

            // JSON errors or a null link in the bridge chain are logged and do not stop the login
            // result.
            LogUtil.errorWithThrowable("refresh nickname error", ex);
        }
    }

    private void dismissCaptcha() {

        if (captchaDialog != null && captchaDialog.isShowing()) {

            captchaDialog.dismiss();
        }
    }

    /**
     * The reference is cleared only when the dialog was showing, so showProgress reuses a dialog
     * that was created but is hidden.
     */
    public void dismissProgress() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showProgress(boolean cancelable) {

        if (progressDialog == null) {

            progressDialog = ProgressDialogs.createNoBgProgress(context);
        }

        progressDialog.setCancelable(cancelable);

        if (!progressDialog.isShowing()) {

            progressDialog.show();
        }
    }

    /**
     * Completion callback from the SMS models; it closes both dialogs first. An empty error pushes
     * the nickname update, then reports the success text. A non-empty error is reported as a
     * failure through onLoginFailed.
     */
    @Override
    public void onComplete(final String error) {

        if (loginDialogBuilder != null) {

            loginDialogBuilder.dismissDialog();
        }

        dismissProgress();
        boolean success = TextUtils.isEmpty(error);

        if (success) {
            refreshNickname();
            LoginManager.this.onLoginSuccess(context.getString(R.string.login_success));

        } else {
            LoginManager.this.onLoginFailed(error);
        }
    }

    /**
     * Assumes showLoginDialog has run, since loginDialogBuilder is used without a null check.
     */
    @Override
    public void onCodeSent() {

        dismissProgress();
        loginDialogBuilder.startCountdown();
    }

    /**
     * Code "20" opens the captcha, and "96" asks for confirmation before resubmitting. Anything
     * else is a failure, using "登录失败" when the message is empty.
     */
    @Override
    public void onResult(String errCode, String errMsg) {

        dismissProgress();

        if ("20".equals(errCode)) {

            // The web view is null before the first captcha and after every dismiss, so the dialog
            // is rebuilt at those times. The code already typed in the login dialog is cleared.
            if (captchaWebView == null) {
                createCaptchaDialog();
            }

            if (loginDialogBuilder != null) {
                loginDialogBuilder.clearCode();
            }

            captchaDialog.show();

        } else if ("96".equals(errCode)) {

            ConfirmDialogs.create(context, errMsg, "", new ConfirmDialogs.Callback() {

                @Override
                public void onConfirm(String dialog) {

                    // This changes the type sent by registerWithSms. Nothing in this class sets it
                    // back to "0", so it stays for later requests on this instance.
                    captchaType = "1";
                    submitLogin();
                }

                @Override
                public void onCancel2(String dialog) {

                }
            }).showDialog();

        } else {

            if (!TextUtils.isEmpty(errMsg)) {

                onLoginFailed(errMsg);

            } else {

                onLoginFailed("登录失败");
            }
        }
    }
}
