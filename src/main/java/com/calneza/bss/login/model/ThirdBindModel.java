/*
 * Binds a third-party identity to the account and reports the outcome to a LoginResultListener.
 * The request carries the identity fields from LoginInfo, plus the channel, invite code and
 * install source from ExtraParams, and is posted encrypted. The reply is decoded with CryptoUtil2
 * before JSON parsing. On a "0" code the account data is stored through BaseLogin.saveAccountInfo
 * with an event of type 16; every other outcome goes to onLoginFailure. The Context given to the
 * constructor is used for string lookups and for saving.
 */
package com.calneza.bss.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.hnmp.snakeol.mi.R;
import com.calneza.account.model.LoginResultListener;
import com.calneza.bss.login.bean.LoginResponseInfo;
import com.calneza.business.ApiEndpoints;
import com.calneza.business.app.account.bean.LoginInfo;
import com.calneza.business.codec.CryptoUtil2;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.business.core.event.EventMessage;
import com.calneza.business.appinfo.ExtraParams;
import com.calneza.business.network2.HttpHelper;
import com.calneza.business.network2.ResultCallback;
import com.calneza.lib.common.util.CodeParser;
import com.calneza.lib.base.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方账号绑定
 */
public class ThirdBindModel extends BaseLogin {

    /**
     * Used to read resource strings for failure messages and passed to saveAccountInfo when the
     * bind result is stored.
     */
    private Context context;

    public ThirdBindModel(Context context) {
        this.context = context;
    }

    /**
     * Runs asynchronously, and the listener may be null. A successful result is stored only when a
     * listener is present, because saveBindResult sits inside the null check. The platform is sent
     * as "usertype" and is reused to pick the failure strings.
     */
    public void bindThirdAccount(final LoginInfo loginInfo, final LoginResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("lt", ExtraParams.getRegisterChannel());
        params.put("unionid", loginInfo.getUnionid());
        params.put("openid", loginInfo.getOpenId());
        params.put("usertype", String.valueOf(loginInfo.getPlatform()));
        params.put("sex", String.valueOf(loginInfo.getSex()));
        params.put("figureurl", loginInfo.getFigureurl());
        params.put("nickname", loginInfo.getNickname());
        params.put("invitecode", ExtraParams.getShareInviteCode());
        params.put("from", ExtraParams.getShareInstallFrom());

        HttpHelper.postPhpEncrypted(ApiEndpoints.BIND_THIRD, params, new ResultCallback() {
            @Override
            public void onFailure(String error) {
                // Transport errors pass the raw error text to the listener with code -1.
                if (listener != null) {
                    listener.onLoginFailure(loginInfo.getPlatform(), -1, error);
                }
            }

            @Override
            public void onSuccess(String response) {
                // An empty reply counts as a failure, and the message is chosen by platform: 35
                // gives douyin_login_fail, 3 gives qq_login_fail, and any other value gives
                // wx_login_fail.
                if (TextUtils.isEmpty(response)) {
                    if (listener != null) {
                        listener.onLoginFailure(loginInfo.getPlatform(), -1, context.getString(loginInfo.getPlatform() == 35 ? R.string.douyin_login_fail : loginInfo.getPlatform() == 3 ? R.string.qq_login_fail : R.string.wx_login_fail));
                    }

                    return;
                }
                response = CryptoUtil2.decode(response);
                LoginResponseInfo resp = JsonUtils.fromJson(response, LoginResponseInfo.class);
                if (resp != null) {
                    if ("0".equals(resp.getCode())) {
                        if (listener != null) {
                            saveBindResult(resp, loginInfo.getPlatform());
                            listener.onLoginSuccess(null);
                        }
                    } else {
                        // A server rejection is shown as a long toast and also forwarded to the
                        // listener, with the server code turned into an int by CodeParser.
                        ToastShortcuts.showLong(resp.getMessage());
                        if (listener != null) {
                            listener.onLoginFailure(loginInfo.getPlatform(), CodeParser.parseInt(resp.getCode()), resp.getMessage());
                        }
                    }
                } else {
                    // JSON that does not parse falls back to the same platform-specific failure
                    // string as an empty reply.
                    if (listener != null) {
                        listener.onLoginFailure(loginInfo.getPlatform(), -1, context.getString(loginInfo.getPlatform() == 35 ? R.string.douyin_login_fail : loginInfo.getPlatform() == 3 ? R.string.qq_login_fail : R.string.wx_login_fail));
                    }
                }
            }
        });
    }

    /**
     * Tags the stored result with event type 16 and hands saveAccountInfo the platform the bind
     * was made for.
     */
    private void saveBindResult(LoginResponseInfo response, int platform) {
        EventMessage message = new EventMessage();
        message.setType(16);

        saveAccountInfo(context, response, platform, message);
    }
}
