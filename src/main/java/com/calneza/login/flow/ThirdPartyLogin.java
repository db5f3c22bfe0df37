/*
 * Starts a third-party login by provider flag, then for a signed-in user decides whether the
 * returned identity logs in normally or is bound to the current account. login stores the caller's
 * activity and listener in the shared instance and hands a private listener to the provider
 * helper. That listener formats the nickname, runs AccountChecker when needed and forwards the
 * final result to the stored listener. The register-or-bind choice is kept in newUser and read
 * through isNewUser.
 */
package com.calneza.login.flow;

import android.app.Activity;
import android.text.TextUtils;

import com.calneza.account.model.LoginResultListener;
import com.calneza.account.ui.AccountChecker;
import com.calneza.bss.content.activity.AppActivity;
import com.calneza.bss.login.model.ThirdBindModel;
import com.calneza.bss.login.model.ThirdLoginModel;
import com.calneza.business.app.account.bean.LoginInfo;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.business.resource.LogUtil;
import com.calneza.lib.common.util.NicknameFormatter;

import org.json.JSONObject;

import platform.xiaomi.XiaomiBridge;

public class ThirdPartyLogin {

    /**
     * Only the most recent login call's listener and activity are kept, so results always go to
     * the latest caller.
     */
    private static ThirdPartyLogin instance;
    private LoginResultListener loginCallback;
    private boolean newUser;
    private Activity activity;

    public static ThirdPartyLogin getInstance() {

        if (instance == null) {

            synchronized (ThirdPartyLogin.class) {

                if (instance == null) {
                    instance = new ThirdPartyLogin();
                }
            }
        }

        return instance;
    }

    /**
     * Flag 2 starts WeChatLoginHelper, 3 starts QqLoginHelper, and 35 calls
     * XiaomiBridge.initLogin. Any other flag stores the listener but starts nothing.
     */
    public void login(Activity activity, int bizFlag, LoginResultListener loginCallback) {

        this.loginCallback = loginCallback;
        this.activity = activity;

        ThirdPartyLoginListener loginListener = new ThirdPartyLoginListener();

        switch (bizFlag) {

            case 2:
                WeChatLoginHelper.getInstance().login(loginListener);
                break;

            case 3:
                QqLoginHelper.getInstance().startQqLogin(this.activity, loginListener);
                break;

            case 35:
                XiaomiBridge.initLogin(this.activity, loginListener);
                break;
        }
    }

    /**
     * Returns the choice made in the last AccountChecker dialog, false if none has run. Only those
     * callbacks set it, so a login without a signed-in user leaves the previous value.
     */
    public boolean isNewUser() {

        return newUser;
    }

    private class ThirdPartyLoginListener implements LoginResultListener {

        @Override
        public void onLoginSuccess(final LoginInfo loginInfo) {

            // The provider's nickname is reformatted before it reaches either model or the game
            // update.
            loginInfo.setNickname(NicknameFormatter.format(loginInfo.getNickname()));
            // A signed-in user chooses register or bind. Register sets newUser false and logs in
            // with the third-party identity; bind sets it true and binds the identity to the
            // current account.
            if (AccountManager.getInstance(activity).isLoggedIn()) {

                AccountChecker accountChecker = new AccountChecker();
                accountChecker.checkAccountAndRegister(activity, loginInfo.getUnionid(), loginInfo.getPlatform(), new AccountChecker.RegistrationDialogListener() {

                    @Override
                    public void onRegister() {
                        newUser = false;
                        new ThirdLoginModel(activity).thirdLogin(loginInfo, loginCallback);
                    }

                    @Override
                    public void onLogin() {
                        newUser = true;
                        new ThirdBindModel(activity).bindThirdAccount(loginInfo, new LoginResultListener() {
                            // Sends updateAccount to the game with whichever of nickname and
                            // figureurl is non-empty, such as figureurl alone when the nickname is
                            // empty. If both are empty nothing is sent, and JSON or bridge errors
                            // are logged.
                            private void refreshAccountInfo(LoginInfo info) {
                                if (info == null) {
                                    LogUtil.error("refreshAccountInfo: info is null!");
                                    return;
                                }

                                try {
                                    JSONObject updateAccountData = new JSONObject();

                                    boolean hasData = false;
                                    String nickname = info.getNickname();
                                    if (!TextUtils.isEmpty(nickname)) {
                                        hasData = true;
                                        updateAccountData.put("nickname", nickname);
                                    }

                                    String figureurl = info.getFigureurl();
                                    if (!TextUtils.isEmpty(figureurl)) {
                                        hasData = true;
                                        updateAccountData.put("figureurl", figureurl);
                                    }

                                    if (!hasData) {
                                        LogUtil.error("refreshAccountInfo: nickname and figureurl is null!");
                                        return;
                                    }

                                    JSONObject okJson = new JSONObject();
                                    okJson.put("type", "updateAccount");
                                    okJson.put("data", updateAccountData);
                                    AppActivity.mCocosBridgeHelper
                                            .getBridge()
                                            .getCommonCallback()
                                            .sendMessage(okJson.toString());

                                } catch (Exception ex) {

                                    LogUtil.errorWithThrowable("bind acc: " + String.valueOf(loginInfo), ex);
                                }
                            }

                            @Override
                            public void onLoginSuccess(LoginInfo info) {

                                // The caller hears of success first. The game update then uses the
                                // provider's loginInfo captured above, not the info returned by
                                // the bind call.
                                if (ThirdPartyLogin.this.loginCallback != null) {

                                    ThirdPartyLogin.this.loginCallback.onLoginSuccess(info);
                                }
                                // 使用第三方登录返回的资料刷新游戏内账号信息
                                refreshAccountInfo(loginInfo);
                            }

                            @Override
                            public void onLoginFailure(int bizFlag, int code, String errMsg) {

                                if (ThirdPartyLogin.this.loginCallback != null) {

                                    ThirdPartyLogin.this.loginCallback.onLoginFailure(bizFlag, code, errMsg);
                                }
                            }
                        });
                    }

                    @Override
                    public void cancel() {

                        // Maps the platform to a label. For example, platform 2 gives "微信绑定失败"
                        // with code -4, and an unknown platform leaves only "绑定失败".
                        String errMsg;
                        switch (loginInfo.getPlatform()) {

                            case 3:
                                errMsg = "QQ";
                                break;

                            case 2:
                                errMsg = "微信";
                                break;

                            case 35:
                                errMsg = "抖音";
                                break;

                            default:
                                errMsg = "";
                                break;
                        }

                        loginCallback.onLoginFailure(loginInfo.getPlatform(), -4, errMsg + "绑定失败");
                    }
                });

            } else {

                // Without a signed-in user, the identity goes straight to a normal third-party
                // login and newUser is left unchanged.
                new ThirdLoginModel(activity).thirdLogin(loginInfo, loginCallback);
            }
        }

        @Override
        public void onLoginFailure(int bizFlag, int code, String errMsg) {


            // Provider failures pass through with the provider's own flag, code and message.
            loginCallback.onLoginFailure(bizFlag, code, errMsg);
        }
    }
}
