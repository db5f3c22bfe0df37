/*
 * Starts a WeChat authorization request and turns some SDK response codes into failures for the
 * listener stored by login. The shared instance holds the application context, the WeChat API
 * object and the token read with key 2. refreshToken reads that token again and asks
 * WeChatLoginModel to fetch user info for the listener from the last login call.
 */
package com.calneza.login.flow;

import android.content.Context;

import com.calneza.account.model.LoginResultListener;
import com.calneza.account.login.token.AccessTokenHelper;
import com.calneza.bss.login.model.WeChatLoginModel;
import com.calneza.business.AppGlobals;
import com.calneza.business.app.account.bean.Oauth2AccessToken;
import com.calneza.business.share.WeChatHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信登陆辅助类
 */

public class WeChatLoginHelper {

    private static WeChatLoginHelper instance;

    private Context context;
    private IWXAPI wxApi;
    private LoginResultListener callback;
    private Oauth2AccessToken accessToken;

    private WeChatLoginHelper() {

        context = AppGlobals.getContext();
        accessToken = AccessTokenHelper.readAccessToken(context, 2);
        wxApi = WeChatHelper.getInstance(context).getApi();
    }

    public static WeChatLoginHelper getInstance() {

        if (instance == null) {

            synchronized (WeChatLoginHelper.class) {

                if (instance == null) {

                    instance = new WeChatLoginHelper();
                }
            }
        }

        return instance;
    }

    public void login(LoginResultListener callback) {

        this.callback = callback;

        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope and attaches a fixed state string to the request.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_walk";
        wxApi.sendReq(req);
    }

    public void onWxResponse(int errCode) {

        // Code 2 becomes failure -2 and code 1 becomes failure -3, both under flag 2 with an empty
        // message. Other codes are ignored here.
        switch (errCode) {

            case 2:

                if (callback != null) {

                    callback.onLoginFailure(2, -2, "");
                }
                break;

            case 1:

                if (callback != null) {

                    callback.onLoginFailure(2, -3, "");
                }
                break;
        }
    }

    public void refreshToken() {

        accessToken = AccessTokenHelper.readAccessToken(context, 2);
        new WeChatLoginModel().fetchWeChatUserInfo(accessToken, callback);
    }
}
