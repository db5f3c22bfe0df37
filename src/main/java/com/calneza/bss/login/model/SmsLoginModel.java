/*
 * Handles phone-number sign-in through three encrypted endpoints: sending a code, logging in with
 * a code, and registering with a code. All results go to the one LoginStateListener given at
 * construction. Failures call onResult(code, message), a stored login calls onComplete(null), and a
 * sent code calls onCodeSent(). Login by code saves the account directly via saveAccountInfo with
 * event type 12. Registration first passes checkCoolingOff and then stores through
 * BaseLogin.onLoginSuccess with platform 1.
 */
package com.calneza.bss.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.hnmp.snakeol.mi.R;
import com.calneza.account.listener.LoginStateListener;
import com.calneza.bss.login.bean.LoginOptions;
import com.calneza.bss.login.bean.LoginResponseInfo;
import com.calneza.business.ApiEndpoints;
import com.calneza.business.AppGlobals;
import com.calneza.business.codec.CryptoUtil2;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.business.core.event.EventMessage;
import com.calneza.business.appinfo.CommonParams;
import com.calneza.business.appinfo.ExtraParams;
import com.calneza.business.network2.HttpHelper;
import com.calneza.business.network2.ResultCallback;
import com.calneza.lib.base.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 短信登录，获取短信验证码
 */
public class SmsLoginModel extends BaseLogin {

    private Context context;
    /**
     * Shared by every request. When it is null the requests still run, but successful logins and
     * registrations are not stored, because the saving code sits inside the null checks.
     */
    private LoginStateListener listener;

    public SmsLoginModel(Context context, LoginStateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Delegates with a null verify string, so verify_str is left out of the request.
     */
    public void loginBySms(String sms, String code, int platform) {
        loginBySmsWithVerify(sms, code, platform, null);
    }

    /**
     * verify is added as verify_str only when it is non-empty; null and "" both omit it. The
     * platform is passed to saveAccountInfo on success.
     */
    public void loginBySmsWithVerify(String sms, String code, final int platform, String verify) {
        Map<String, String> map = new HashMap<>();
        map.put("lt", ExtraParams.getRegisterChannel());
        map.put("mobile_num", sms);
        map.put("sms_code", code);
        // 表示临时帐号登录
        map.put("from_visitor", CommonParams.getLoginFlag());
        // 邀请码参数
        map.put("invitecode", ExtraParams.getShareInviteCode());
        map.put("from", ExtraParams.getShareInstallFrom());

        if (!TextUtils.isEmpty(verify)) {
            map.put("verify_str", verify);
        }

        HttpHelper.postPhpEncrypted(ApiEndpoints.LOGIN_SMS, map, new ResultCallback() {
            @Override
            public void onFailure(String error) {
                // Transport errors are reported with an empty code and the raw error text.
                if (listener != null) {
                    listener.onResult("", error);
                }
            }

            @Override
            public void onSuccess(String response) {
                // Empty replies end here with no listener call; unparseable ones report
                // str_login_fail with an empty code.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                response = CryptoUtil2.decode(response);
                LoginResponseInfo resp = JsonUtils.fromJson(response, LoginResponseInfo.class);
                if (resp != null) {
                    if ("0".equals(resp.getCode())) {
                        if (listener != null) {
                            EventMessage message = new EventMessage();
                            message.setType(12);

                            saveAccountInfo(context, resp, platform, message);

                            resp.getData();
                            // onComplete is the success signal on this path and always receives
                            // null.
                            listener.onComplete(null);
                            return;
                        }
                    } else {
                        if (listener != null) {
                            listener.onResult(resp.getCode(), resp.getMessage());
                            return;
                        }
                    }
                } else if (listener != null) {
                    listener.onResult("", AppGlobals.getContext().getString(R.string.str_login_fail));
                }
            }
        });
    }

    /**
     * type is forwarded unchanged as "type". A transport failure shows only a bad_net_work toast
     * and makes no listener call.
     */
    public void sendSmsCode(String sms, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile_num", sms);
        map.put("type", type);
        HttpHelper.postPhpEncrypted(ApiEndpoints.SEND_SMS_CODE, map, new ResultCallback() {
            @Override
            public void onFailure(String error) {
                ToastShortcuts.showResLong(R.string.bad_net_work);
            }

            @Override
            public void onSuccess(String response) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                // Decoding and JSON errors are caught and only printed, so a malformed reply
                // produces neither a toast nor a callback. optString returns "" for a missing key,
                // so a reply like {"message":"x"} yields code "" and goes to onResult("", "x").
                try {
                    response = CryptoUtil2.decode(response);
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("message");
                    String code = jsonObject.optString("code");
                    if ("0".equals(code)) {
                        if (listener != null) {
                            listener.onCodeSent();
                        }
                        ToastShortcuts.showLong(message);
                    } else {
                        if (listener != null) {
                            listener.onResult(code, message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * rid and type are sent as "rid" and "re_register_confirm". getCommonParams() is merged last
     * and overrides any key it shares with these fields.
     */
    public void registerWithSms(String mobileNum, String sms, String rid, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile_num", mobileNum);
        map.put("sms_code", sms);
        map.put("rid", rid);
        // 表示临时帐号登录
        map.put("from_visitor", CommonParams.getLoginFlag());
        map.put("re_register_confirm", type);
        // 邀请码参数
        map.put("invitecode", ExtraParams.getShareInviteCode());
        map.put("from", ExtraParams.getShareInstallFrom());
        map.putAll(getCommonParams());

        HttpHelper.postPhpEncrypted(ApiEndpoints.REGISTER_SMS, map, new ResultCallback() {
            @Override
            public void onFailure(String error) {
                if (listener != null) {
                    // The network failure text is read through AppGlobals' context, not the stored
                    // one, and is sent with an empty code.
                    listener.onResult("", AppGlobals.getContext().getString(R.string.bad_net_work));
                }
            }

            @Override
            public void onSuccess(String response) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                response = CryptoUtil2.decode(response);
                LoginResponseInfo resp = JsonUtils.fromJson(response, LoginResponseInfo.class);
                if (resp != null) {
                    if ("0".equals(resp.getCode())) {
                        // Success does not store right away; storing waits for the cooling-off
                        // check.
                        verifyCoolingOff(resp);
                    } else {
                        if (listener != null) {
                            listener.onResult(resp.getCode(), resp.getMessage());
                        }
                    }
                } else if (listener != null) {
                    listener.onResult("", AppGlobals.getContext().getString(R.string.str_login_fail));
                }
            }
        });
    }

    /**
     * show=false reports str_login_fail with an empty code. show=true saves with platform 1 and
     * then calls onComplete(null). With no listener nothing happens at all, storage included.
     */
    private void verifyCoolingOff(final LoginResponseInfo response) {
        checkCoolingOff(context, response, new CoolingOffCallback() {
            @Override
            public void onResult(CoolingOffState state, boolean show) {
                if (listener != null) {
                    if (!show) {
                        listener.onResult("", AppGlobals.getContext().getString(R.string.str_login_fail));
                        return;
                    }

                    saveLoginResult(response, 1);
                    response.getData();
                    listener.onComplete(null);
                }
            }
        });
    }

    /**
     * Stores nothing when the reply lacks data. Otherwise it passes an enabled LoginOptions and
     * false to BaseLogin.onLoginSuccess.
     */
    private void saveLoginResult(LoginResponseInfo response, int platform) {
        if (response.getData() == null) {
            return;
        }

        LoginOptions options = new LoginOptions.Builder()
                .setEnabled(true)
                .build();

        super.onLoginSuccess(context, response, platform, false, options);
    }
}
