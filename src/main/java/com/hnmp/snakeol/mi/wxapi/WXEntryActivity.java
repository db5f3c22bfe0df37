/*
 * The screen the WeChat SDK opens with its answer (it must be <applicationId>.wxapi.WXEntryActivity).
 * It passes its intent to the SDK, then finishes. For a sign-in answer (SendAuth.Resp) to
 * WeChatLoginHelper.login: on success it stores, under platform 2 with AccessTokenHelper, a token
 * made from the answer (the authorization code as the token, the answer's openId as the uid, or
 * one computed from the code when the answer has none) and calls WeChatLoginHelper.refreshToken,
 * which fetches the profile for the waiting listener. A cancel is reported as
 * onWxResponse(2) (failure -2); a refusal, any other error, or a success without a code or with
 * a state other than the request's is reported as onWxResponse(1) (failure -3). Share answers and
 * requests from WeChat only close the screen.
 */
package com.hnmp.snakeol.mi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calneza.account.login.token.AccessTokenHelper;
import com.calneza.business.app.account.bean.Oauth2AccessToken;
import com.calneza.business.share.WeChatHelper;
import com.calneza.login.flow.WeChatLoginHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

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
                Oauth2AccessToken accessToken = new Oauth2AccessToken();
                accessToken.setToken(resp.code);
                accessToken.setUid(TextUtils.isEmpty(resp.openId) ? uidFromCode(resp.code) : resp.openId);
                AccessTokenHelper.writeAccessToken(this, PLATFORM_WECHAT, accessToken);
                helper.refreshToken();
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

    /**
     * First 32 hex digits, upper case, of the SHA-256 of the code.
     */
    private static String uidFromCode(String code) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(code.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (int i = 0; i < 16; i++) {
                sb.append(Character.toUpperCase(Character.forDigit((digest[i] >> 4) & 0xf, 16)));
                sb.append(Character.toUpperCase(Character.forDigit(digest[i] & 0xf, 16)));
            }
            return sb.toString();
        } catch (Exception e) {
            return code;
        }
    }
}
