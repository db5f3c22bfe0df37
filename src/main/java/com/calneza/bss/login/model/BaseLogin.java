/*
 * Runs the shared login steps. Before a login finishes, it asks the server for the account's
 * cancellation cool-off state; on success it stores the account and runs follow-up reporting.
 * checkCoolingOff either reports NORMAL, shows a confirm dialog for the lock period, or reports
 * failure. On confirm, the dialog's listener calls cancelCoolingOff, and the result comes back
 * through ConfirmResultListener. Every outcome reaches the caller through a CoolingOffCallback via
 * notifyCallback. onLoginSuccess picks an event type, saves the account data through
 * AccountManager and runs the post-login hooks.
 */
package com.calneza.bss.login.model;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import app.sdk.AppLifecycle;
import platform.xiaomi.XiaomiBridge;

import com.hnmp.snakeol.mi.R;
import com.calneza.account.ui.LoginBackgroundHelper;
import com.calneza.base.config.LogSwitch;
import com.calneza.bss.content.activity.AppActivity;
import com.calneza.bss.login.bean.DouYinTokenBean;
import com.calneza.bss.login.bean.LoginOptions;
import com.calneza.bss.login.bean.LoginResponseInfo;
import com.calneza.business.ApiEndpoints;
import com.calneza.business.AppGlobals;
import com.calneza.business.app.account.bean.AccountInfo;
import com.calneza.business.app.account.bean.LoginInfo;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.business.common.view.dialog.CommonDialog;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.business.core.activity.ActivityTracker;
import com.calneza.business.appinfo.CommonParams;
import com.calneza.business.core.event.EventMessage;
import com.calneza.business.network.CommonRequest;
import com.calneza.business.network.ResponseCallback;
import com.calneza.business.network2.HttpHelper;
import com.calneza.business.network2.ResultCallback;
import com.calneza.business.resource.LogUtil;
import com.calneza.lib.common.util.CodeParser;
import com.tencent.bugly.crashreport.CrashReport;
import com.xm.xmcommon.XMCommonManager;
import com.xm.xmcommon.XMParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BaseLogin {

    /**
     * Each constant carries the status string that the cool-off query returns. UNKNOWN is never
     * compared with the server's reply; it only marks query failures or missing login data.
     */
    enum CoolingOffState {
        NORMAL("0"),                //状态正常，允许登录
        COOLING_OFF_PERIOD("1"),    //注销锁定期，允许登录
        LOGGED_OFF("-1"),           //注销完成，禁止登录
        UNKNOWN("UNKNOWN");

        public final String state;

        CoolingOffState(String state) {
            this.state = state;
        }
    }

    interface CoolingOffCallback {

        /**
         * isLogin tells the caller whether to go on with the login, and state tells which branch
         * produced that answer.
         */
        void onResult(CoolingOffState state, boolean isLogin);
    }

    /**
     * 通知注销锁定期处理结果
     *
     * @param state 账号状态
     * @param isLogin 是否继续登录
     */
    final void notifyCallback(CoolingOffCallback callback, BaseLogin.CoolingOffState state, boolean isLogin) {
        // A null callback turns the notification into a no-op.
        if (callback == null) {
            return;
        }
        callback.onResult(state, isLogin);
    }

    /**
     * 清除App已登录的登录状态
     */
    final void clearSessionIfNeeded() {
        // Only builds with one of these LogSwitch flags set drop the stored login state; other
        // builds leave it in place.
        if (LogSwitch.isEpsilon() || LogSwitch.isTheta() || LogSwitch.isIota() ||
                LogSwitch.isKappa() || LogSwitch.isLambda() || LogSwitch.isGamma() ||
                LogSwitch.isEta() || LogSwitch.isAlpha()) {
            ActivityTracker.clearLoginState();
        }
    }


    /**
     * Asks the server for the account's cool-off status using the login token. NORMAL resolves the
     * callback at once, and the lock period leaves the answer to a dialog. Any other status ends
     * in LOGGED_OFF, and an error or unreadable reply ends in the failure dialog.
     */
    protected void checkCoolingOff(final Context context, final LoginResponseInfo responseInfo, final BaseLogin.CoolingOffCallback callback) {
        // Without response data there is no login token to send, so the caller is told UNKNOWN and
        // that the login must not go on.
        if (responseInfo == null || responseInfo.getData() == null) {
            notifyCallback(callback, BaseLogin.CoolingOffState.UNKNOWN, false);
            return;
        }
        LoginResponseInfo.DataBean mInfo = responseInfo.getData();
        Map<String, String> params = new HashMap<>();
        params.putAll(CommonParams.getCommonParams());
        params.put("lt", mInfo.getLogin_token());
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Only a non-empty body with code "0" counts as an answer; anything else drops
                    // to the failure dialog below.
                    if (!TextUtils.isEmpty(result)
                            && "0".equals(new JSONObject(result).optString("code"))) {
                        JSONObject data = new JSONObject(result).optJSONObject("data");
                        // If the reply has no data object, data is null and this line throws; the
                        // catch then leads to the failure dialog.
                        String status = data.optString("status");
                        if (BaseLogin.CoolingOffState.NORMAL.state.equals(status)) {
                            LoginBackgroundHelper.removeLoginBackground("cooling off state normal login");
                            notifyCallback(callback, BaseLogin.CoolingOffState.NORMAL, true);
                            return;
                        } else if (BaseLogin.CoolingOffState.COOLING_OFF_PERIOD.state.equals(status)) {
                            String remainTime = data.optString("desc");
                            showCoolingOffDialog(context, remainTime, responseInfo, BaseLogin.CoolingOffState.COOLING_OFF_PERIOD, callback);
                            return;
                        }
                        // Any other status, including "-1" or an empty one, is treated as a
                        // finished cancellation: a toast is shown and the login is refused.
                        ToastShortcuts.showResLong(R.string.str_account_cancelled);
                        notifyCallback(callback, BaseLogin.CoolingOffState.LOGGED_OFF, false);
                        return;
                    }
                } catch (Exception e) {
                    LogUtil.error(e.getMessage());
                }
                showQueryFailedDialog(context, callback);
            }

            @Override
            public void onFailure(String error) {
                showQueryFailedDialog(context, callback);
            }
        };
        HttpHelper.postPhpDecrypted(ApiEndpoints.coolingOffInfoUrl, params, resultCallback, false);
    }

    /**
     * A blocking error dialog with only the right button. Confirming reports UNKNOWN with the
     * login refused; onCancel only closes the dialog and notifies no one.
     */
    private void showQueryFailedDialog(final Context context, final BaseLogin.CoolingOffCallback callback) {
        final CommonDialog commonDialog = new CommonDialog(getActivityContext(context));
        commonDialog.build().setCanceledOnTouchOutside(false)
                .hideCloseButton().setCancelable(false)
                .setSubtitle(AppGlobals.getContext().getString(R.string.str_remind))
                .setRightButtonText(AppGlobals.getContext().getString(R.string.determine))
                .setTitle(AppGlobals.getContext().getString(R.string.str_query_cooling_off_period_failure))
                .hideLeftButton().setLeftButtonText("").setCallback(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                commonDialog.dismiss();
                notifyCallback(callback, BaseLogin.CoolingOffState.UNKNOWN, false);
            }

            @Override
            public void onCancel() {
                commonDialog.dismiss();
            }
        }).show();
    }

    /**
     * 显示账号注销弹框
     *
     * @param remainTime   账号注销时间
     * @param responseInfo 登录响应信息
     */
    private void showCoolingOffDialog(final Context context, final String remainTime, final LoginResponseInfo responseInfo,
                                      final BaseLogin.CoolingOffState state, final BaseLogin.CoolingOffCallback callback) {
        final CommonDialog commonDialog = new CommonDialog(getActivityContext(context));
        // remainTime from the reply is joined into the HTML inside the colored font tag before the
        // string is parsed.
        Spanned span = Html.fromHtml("\u60a8\u7684\u8d26\u53f7\u5904\u4e8e<font color='#FCAF35'>\u6ce8\u9500\u9501\u5b9a\u671f(\u5269\u4f59" + remainTime + ")</font>\uff0c\u9501\u5b9a\u671f\u5185\u767b\u5f55\u6e38\u620f\u5c06\u81ea\u52a8\u64a4\u9500\u6ce8\u9500\u7533\u8bf7\uff0c\u662f\u5426\u7ee7\u7eed\u767b\u5f55\uff1f");
        // Touching outside and the back key cannot close this dialog, so its two buttons are the
        // only ways out. CoolingOffDialogListener handles them and keeps the response for a later
        // cancel request.
        commonDialog.build().setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .hideCloseButton().setSubtitle(AppGlobals.getContext().getString(R.string.str_unregister_remind))
                .setRightButtonText(AppGlobals.getContext().getString(R.string.str_continue))
                .setRichTitle(span)
                .setLeftButtonText(AppGlobals.getContext().getString(R.string.str_leave))
                .setCallback(new CoolingOffDialogListener(this, commonDialog, callback, state, responseInfo)).show();
    }

    /**
     * Dialogs need an Activity window, so a non-Activity context is replaced by the activity that
     * ActivityTracker reports as current.
     */
    private Context getActivityContext(Context defaultContext) {
        if (defaultContext instanceof Activity) {
            return defaultContext;
        }
        return ActivityTracker.getCurrentActivity();
    }

    /**
     * Asks the server to withdraw the pending cancellation. The callback gets the given state,
     * with success true only when the reply's code is "0".
     */
    protected void cancelCoolingOff(final LoginResponseInfo responseInfo, final BaseLogin.CoolingOffState state, final BaseLogin.CoolingOffCallback callback) {
        // Missing response data means there is no token, so the request is skipped and the
        // callback gets false.
        if (responseInfo == null || responseInfo.getData() == null) {
            notifyCallback(callback, state, false);
            return;
        }
        LoginResponseInfo.DataBean mInfo = responseInfo.getData();
        Map<String, String> params = new HashMap<>();
        params.putAll(CommonParams.getCommonParams());
        params.put("lt", mInfo.getLogin_token());
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                boolean success = false;
                try {
                    // A body that is not JSON throws here, which leaves success false.
                    success = "0".equals(new JSONObject(result).optString("code"));
                } catch (Exception e) {
                    LogUtil.error(e.getMessage());
                }
                notifyCallback(callback, state, success);
            }

            @Override
            public void onFailure(String error) {
                // On a network failure a toast is shown and the callback gets false.
                ToastShortcuts.showLong(error);
                notifyCallback(callback, state, false);
            }
        };
        HttpHelper.postPhpDecrypted(ApiEndpoints.coolingOffCancelUrl, params, resultCallback, false);
    }

    /**
     * 刷新抖音 token
     */
    public void refreshToken() {
        // Runs only for one specific package, and only when the stored account's platform is 35
        // and a third-party token exists. Any exception along the way is printed and ignored.
        try {
            if ("com.dortetix.snake".equals(AppGlobals.getContext().getPackageName())) {
                if (35 == AccountManager.getInstance(AppGlobals.getContext()).getPlatform()) {
                    if (!TextUtils.isEmpty(AccountManager.getInstance(AppGlobals.getContext()).getThirdPartyToken())) {
                        CommonRequest commonRequest = new CommonRequest();
                        Map<String, String> map = new HashMap<>();
                        // The string concatenation turns a null login token into the text "null"
                        // instead of failing.
                        map.put("lt", "" + AccountManager.getInstance(AppGlobals.getContext()).getLoginToken());
                        commonRequest.post(ApiEndpoints.tiktokUserHandleUrl, map, new ResponseCallback<DouYinTokenBean>() {
                            @Override
                            public void onError(String msg, String code) {
                            }

                            @Override
                            public void onSuccess(DouYinTokenBean response) {
                                try {
                                    if (response != null) {
                                        // A refresh flag of "1" makes AccountManager renew the
                                        // authorization. Any other value or a null response does
                                        // nothing, and errors are only printed.
                                        if ("1".equals(response.refresh)) {
                                            AccountManager.getInstance(AppGlobals.getContext()).refreshAuthorization();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges the two XMParam maps. When both hold the same key, the risk-control value wins
     * because it is added last.
     */
    protected Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.putAll(XMParam.getSecondAppCommonParamMap());
        params.putAll(XMParam.getRiskControlAppCommonMap());
        return params;
    }

    /**
     * 登录成功
     *
     * @param context      Activity(Context)
     * @param responseInfo 登录响应信息
     * @param platform     平台标识
     * @param loginOptions 登录配置项
     */
    protected void onLoginSuccess(Context context, LoginResponseInfo responseInfo, int platform,
                                  boolean isFromChange, LoginOptions loginOptions) {
        // With a null context, response or options, nothing is saved and no event is sent.
        if (context == null || responseInfo == null || loginOptions == null) {
            return;
        }
        EventMessage loginResultEvent = new EventMessage();
        // Platform 0 gives event type 18. For any other platform, a change gives 3 and a plain
        // login gives 2; for example, platform 7 with isFromChange false gives 2.
        if (platform == 0) {
            loginResultEvent.setType(18);
        } else {
            if (isFromChange) {
                loginResultEvent.setType(3);
            } else {
                loginResultEvent.setType(2);
            }
        }
        saveAccountInfo(context, responseInfo, platform, loginResultEvent);
        try {
            // This runs after saveAccountInfo, so the user id is read once the new account has
            // been handed to AccountManager. A failure here is ignored.
            CrashReport.setUserId(AccountManager.getInstance(context).getUserId());
        } catch (Exception ignored) {

        }
        // The token refresh runs only when the Beta log switch is on.
        if (LogSwitch.isBeta()) {
            refreshToken();
        }
        AppLifecycle.onActivityCreate(AppActivity.mThis);
    }

    /**
     * 保存用户信息
     *
     * @param context        Activity(Context)
     * @param responseInfo   登录响应信息
     * @param platform       平台标识
     * @param loginSuccEvent 登录成功所需携带信息
     */
    public void saveAccountInfo(Context context, LoginResponseInfo responseInfo, int platform, EventMessage loginSuccEvent) {
        // responseInfo must be non-null here: onLoginSuccess checks it, but direct callers must
        // check it themselves. If data or userinfo is missing, the method returns without updating
        // the account.
        LoginResponseInfo.DataBean mInfo = responseInfo.getData();
        if (mInfo == null) {
            return;
        }
        LoginResponseInfo.DataBean.UserinfoBean userInfo = mInfo.getUserinfo();
        if (userInfo == null) {
            return;
        }
        List<LoginResponseInfo.DataBean.UserinfoBean.InfoBean> mInfos = userInfo.getInfo();
        Map<Integer, LoginInfo> platformInfos = new HashMap<>();
        if (mInfos != null && !mInfos.isEmpty()) {
            // Entries are keyed by the parsed usertype, so when two entries share a type, only the
            // later one stays in the map.
            for (LoginResponseInfo.DataBean.UserinfoBean.InfoBean info : mInfos) {
                int sex = CodeParser.parseInt(info.getSex());
                int type = CodeParser.parseInt(info.getUsertype());
                LoginInfo platformInfo = new LoginInfo();
                platformInfo.setNickname(info.getNickname());
                platformInfo.setFigureurl(info.getFigureurl());
                platformInfo.setAccount(info.getAccountname());
                platformInfo.setSex(sex);
                platformInfo.setPlatform(type);
                platformInfo.setRegDate(info.getCreatetime());
                platformInfos.put(type, platformInfo);
            }
        }
        // The account is marked for auto-login and as online, then filled with the token, ids and
        // contact fields from the response.
        AccountInfo accountInfo = new AccountInfo(platformInfos, true, platform);
        accountInfo.setNeedAutoLogin(true);
        accountInfo.setOnLine(true);
        accountInfo.setLoginToken(mInfo.getLogin_token());
        accountInfo.setTsid(mInfo.getTsid());
        accountInfo.setInviteCode(mInfo.getInvite_code());
        accountInfo.setAccid(userInfo.getAccid());
        accountInfo.setMid(userInfo.getMid());
        accountInfo.setMobile(userInfo.getMobile());
        // Only the exact string "1" counts as a first login, and it also triggers the register
        // report below.
        accountInfo.setFirst_login("1".equals(mInfo.getFirst_login()));
        // For platform 7, the play id is the channel name from AppLifecycle.
        if (7 == platform) {
            accountInfo.setPlayId(AppLifecycle.channelName);
        }
        if ("1".equals(mInfo.getFirst_login())) {
            XiaomiBridge.report("onEventRegister",platform);
        }
        // When the server reports the user as invited, the flag is set and the locally held invite
        // info is cleared.
        if ("1".equals(mInfo.getHave_invited())) {
            accountInfo.setHaveInvited(true);
            XMCommonManager.getInstance().clearInviteInfoAfterLogin();
        } else {
            accountInfo.setHaveInvited(false);
        }
        // updateAccount receives the new account together with the event that onLoginSuccess
        // prepared.
        AccountManager.getInstance(context).updateAccount(accountInfo, loginSuccEvent);
    }

}
