/*
 * The screen the WeChat SDK opens with its answer (it must be <applicationId>.wxapi.WXEntryActivity).
 * It passes its intent to the SDK, then finishes. For a sign-in answer (SendAuth.Resp) to
 * WeChatLoginHelper.login: on success it exchanges the answer's authorization code (single-use)
 * at WeChat's sns/oauth2/access_token for an access token and openid, stores them under platform 2
 * with AccessTokenHelper and calls WeChatLoginHelper.refreshToken, which fetches the profile for
 * the waiting listener. A cancel is reported as onWxResponse(2) (failure -2); a refusal, any other
 * error, a success without a code or with a state other than the request's, and an exchange that
 * fails or answers with an errcode are reported as onWxResponse(1) (failure -3). Share answers and
 * requests from WeChat only close the screen.
 */
package com.hnmp.snakeol.mi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calneza.account.login.token.AccessTokenHelper;
import com.calneza.business.AppConfig;
import com.calneza.business.app.account.bean.Oauth2AccessToken;
import com.calneza.business.network2.ApiService;
import com.calneza.business.network2.RetrofitClient;
import com.calneza.business.share.WeChatHelper;
import com.calneza.lib.base.utils.JsonUtils;
import com.calneza.login.flow.WeChatLoginHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final int PLATFORM_WECHAT = 2;
    /**
     * The state WeChatLoginHelper.login puts on its request; WeChat sends it back unchanged.
     */
    private static final String LOGIN_STATE = "wechat_sdk_walk";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    /**
     * The SDK calls onReq or onResp before handleIntent returns; the screen then closes, also for
     * an intent the SDK does not recognise. The application context keeps WeChatHelper, which
     * stores its first caller's context, from holding this screen.
     */
    private void handle(Intent intent) {
        try {
            WeChatHelper.getInstance(getApplicationContext()).getApi().handleIntent(intent, this);
        } catch (Exception e) {
            // An intent not from WeChat; there is nothing to report.
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            onAuthResp((SendAuth.Resp) resp);
        }
    }

    private void onAuthResp(SendAuth.Resp resp) {
        WeChatLoginHelper helper = WeChatLoginHelper.getInstance();
        switch (resp.errCode) {

            case BaseResp.ErrCode.ERR_OK:
                if (TextUtils.isEmpty(resp.code) || !LOGIN_STATE.equals(resp.state)) {
                    helper.onWxResponse(1);
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("appid", AppConfig.wxAppId);
                map.put("secret", AppConfig.wxAppSecret);
                map.put("code", resp.code);
                map.put("grant_type", "authorization_code");
                RetrofitClient.createAdapterService(ApiService.class).rxGetQuery("https://api.weixin.qq.com/sns/oauth2/access_token", map)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(response -> onAccessToken(helper, JsonUtils.toMap(response)), e -> helper.onWxResponse(1));
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                helper.onWxResponse(2);
                break;

            default:
                // ERR_AUTH_DENIED and every other error.
                helper.onWxResponse(1);
                break;
        }
    }

    private void onAccessToken(WeChatLoginHelper helper, Map<String, String> answer) {
        if (answer.containsKey("errcode")) {
            helper.onWxResponse(1);
            return;
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.setToken(answer.get("access_token"));
        accessToken.setUid(answer.get("openid"));
        AccessTokenHelper.writeAccessToken(this, PLATFORM_WECHAT, accessToken);
        helper.refreshToken();
    }
}
