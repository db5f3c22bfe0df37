/*
 * Removes a third-party binding. The channel, unionid, openid and platform are posted encrypted to
 * the unbind endpoint, and the decoded reply is parsed as LoginResponseInfo. A "0" code stores the
 * returned account data through saveAccountInfo with event type 20, then reports success. Other
 * codes show a toast and report failure with the parsed server code.
 */
package com.calneza.bss.login.model;

import android.content.Context;
import android.text.TextUtils;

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
 * 第三方帐号解绑
 */

public class ThirdUnBindModel extends BaseLogin {

    private Context context;

    public ThirdUnBindModel(Context context) {
        this.context = context;
    }

    /**
     * Transport errors forward the raw error text with code -1. An empty reply, or one that does
     * not parse, ends with no listener callback.
     */
    public void unbindThirdAccount(final LoginInfo loginInfo, final LoginResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("lt", ExtraParams.getRegisterChannel());
        params.put("unionid", loginInfo.getUnionid());
        params.put("openid", loginInfo.getOpenId());
        params.put("usertype", String.valueOf(loginInfo.getPlatform()));

        HttpHelper.postPhpEncrypted(ApiEndpoints.UNBIND_THIRD, params, new ResultCallback() {

            @Override
            public void onFailure(String error) {
                if (listener != null) {
                    listener.onLoginFailure(loginInfo.getPlatform(), -1, error);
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
                        if (listener != null) {
                            // The platform saved here comes from the usertype of the first entry
                            // in the reply's userinfo list, not from loginInfo, and CodeParser
                            // turns it into an int. The data, userinfo and at least one info entry
                            // must be present for this chain to run.
                            saveUnbindResult(resp, CodeParser.parseInt(resp.getData().getUserinfo().getInfo().get(0).getUsertype()));
                            listener.onLoginSuccess(null);
                        }
                    } else {
                        ToastShortcuts.showLong(resp.getMessage());
                        if (listener != null) {
                            listener.onLoginFailure(loginInfo.getPlatform(), CodeParser.parseInt(resp.getCode()), resp.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Marks the stored result with event type 20 before handing it to saveAccountInfo.
     */
    private void saveUnbindResult(LoginResponseInfo response, int platform) {
        EventMessage message = new EventMessage();
        message.setType(20);

        saveAccountInfo(context, response, platform, message);
    }
}
