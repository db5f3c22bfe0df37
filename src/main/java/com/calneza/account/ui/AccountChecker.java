/*
 * Asks the server whether an account name of a given user type is registered and turns the answer
 * into callbacks. checkAccountExists posts the two values, decodes the reply with CryptoUtil2, and
 * reads code and data.status. checkAccountAndRegister builds on it, calling onLogin straight away
 * for an unregistered account and showing a confirm dialog for a registered one. No callback fires
 * at all on network failure, an empty or unparsable reply, a code other than 0, or a missing data
 * object.
 */
package com.calneza.account.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.hnmp.snakeol.mi.R;
import com.calneza.business.ApiEndpoints;
import com.calneza.business.codec.CryptoUtil2;
import com.calneza.business.common.view.dialog.ConfirmDialogs;
import com.calneza.business.network2.HttpHelper;
import com.calneza.business.network2.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录账号检查.
 */
public class AccountChecker {


    /**
     * 检查账号是否已注册：未注册时回调登录，已注册时弹出提示框
     *
     * @param activity    用于弹出提示框
     * @param accountname 账号名称
     * @param usertype    账号类型
     * @param listener    结果监听
     */
    public void checkAccountAndRegister(final Activity activity, String accountname, int usertype,
                                        final RegistrationDialogListener listener) {
        // The listener is optional, and each branch checks it for null before use.
        checkAccountExists(accountname, usertype, new AccountStatusCallback() {
            @Override
            public void onUnregistered() {
                if (listener != null) {
                    listener.onLogin();
                }
            }

            @Override
            public void onRegistered() {
                // A finishing activity gets no dialog, and then none of the listener methods is
                // called.
                if (activity.isFinishing()) {
                    return;
                }

                // Confirm leads to onRegister and cancel leads to cancel. The input text is
                // ignored.
                ConfirmDialogs
                        .create(activity, activity.getString(R.string.account_registered), "", new ConfirmDialogs.Callback() {
                            @Override
                            public void onConfirm(String input) {
                                if (null != listener) {
                                    listener.onRegister();
                                }
                            }

                            @Override
                            public void onCancel2(String input) {
                                if (null != listener) {
                                    listener.cancel();
                                }
                            }
                        }).show();
            }
        });
    }

    /**
     * 检查账号是否已注册，通过回调返回结果
     *
     * @param accountname 账号名称
     * @param usertype    账号类型
     * @param callback    结果回调
     */
    public void checkAccountExists(String accountname, int usertype, final AccountStatusCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accountname", accountname);
        // usertype is sent as its decimal string.
        params.put("usertype", String.valueOf(usertype));
        // Failures are swallowed here, which leaves the caller's callback unanswered.
        HttpHelper.postPhpEncrypted(ApiEndpoints.loginNameUserTypeExistUrl, params, new ResultCallback() {
            @Override
            public void onFailure(String errorMessage) {
            }

            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                String json = CryptoUtil2.decode(result);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // optString turns a numeric 0 into "0" as well. A missing code becomes an
                    // empty string, which fails the check.
                    String code = jsonObject.optString("code");
                    if ("0".equals(code)) {
                        JSONObject jsonObject2 = jsonObject.optJSONObject("data");
                        if (jsonObject2 != null) {
                            // optBoolean yields false for a missing status, so such a reply counts
                            // as unregistered.
                            if (jsonObject2.optBoolean("status")) { // status
                                // 为true，代表账号已注册
                                callback.onRegistered();
                            } else {// status为false，未注册
                                callback.onUnregistered();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Callback interface for handling account registration status.
     */
    public interface AccountStatusCallback {
        /**
         * Called when the account is registered.
         */
        void onRegistered();

        /**
         * Called when the account is not registered.
         */
        void onUnregistered();
    }

    /**
     * Receives the outcome of checkAccountAndRegister: onLogin for an unregistered account, or
     * onRegister or cancel from the dialog shown for a registered one.
     */
    public interface RegistrationDialogListener {

        void onRegister();

        void onLogin();

        void cancel();
    }

}
