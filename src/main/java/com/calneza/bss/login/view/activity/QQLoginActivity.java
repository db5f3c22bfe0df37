/*
 * Transparent screen opened by QqLoginHelper.startQqLogin for a QQ sign-in. It asks the QQ SDK
 * (com.tencent.tauth.Tencent, made with the app id QqHelper uses) to sign in, stores the returned
 * token under platform 3 with AccessTokenHelper, turns the answer into a LoginInfo (platform 3,
 * unionid, openid as the token uid, nickname, avatar, sex) and hands it to
 * QqLoginHelper.deliver, then finishes. An SDK error reports code -3 with the "QQ login failed"
 * text; the back key, or the screen going away before the answer, reports code -2 with an empty
 * message (the codes WeChatLoginHelper uses). Each screen delivers one result at most.
 */
package com.calneza.bss.login.view.activity;

import android.app.Activity;
import android.os.Bundle;

import com.calneza.account.login.token.AccessTokenHelper;
import com.calneza.business.AppConfig;
import com.calneza.business.app.account.bean.LoginInfo;
import com.calneza.business.app.account.bean.Oauth2AccessToken;
import com.calneza.business.resource.LogUtil;
import com.calneza.lib.common.util.NicknameFormatter;
import com.calneza.login.flow.QqLoginHelper;
import com.hnmp.snakeol.mi.R;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

public class QQLoginActivity extends Activity {

    private static final int PLATFORM_QQ = 3;
    private static final int CODE_CANCEL = -2;
    private static final int CODE_ERROR = -3;

    /**
     * Set once a result has been delivered, or once the screen is destroyed; a later answer from
     * the SDK is then ignored.
     */
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // QqHelper keeps its Tencent private, so an equal one is made with the same app id.
        Tencent tencent = Tencent.createInstance(AppConfig.appId, getApplicationContext());
        tencent.login(new Tencent.IUiListener() {

            @Override
            public void onComplete(Object response) {
                if (answered) {
                    return;
                }
                if (!(response instanceof JSONObject)) {
                    fail(CODE_ERROR, getString(R.string.qq_login_fail));
                    return;
                }
                succeed((JSONObject) response);
            }

            @Override
            public void onError(Tencent.UiError error) {
                if (answered) {
                    return;
                }
                LogUtil.error("qq login: " + error.errorCode + " " + error.errorMessage);
                fail(CODE_ERROR, getString(R.string.qq_login_fail));
            }
        });
    }

    private void succeed(JSONObject response) {
        String openId = response.optString("openid");
        String token = response.optString("access_token");
        if (openId.isEmpty() || token.isEmpty()) {
            fail(CODE_ERROR, getString(R.string.qq_login_fail));
            return;
        }

        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.setToken(token);
        accessToken.setUid(openId);
        AccessTokenHelper.writeAccessToken(this, PLATFORM_QQ, accessToken);

        // Sex follows WeChat's profile values: 1 male, 2 female, 0 unknown.
        String gender = response.optString("gender");
        int sex = "男".equals(gender) ? 1 : "女".equals(gender) ? 2 : 0;

        LoginInfo loginInfo = new LoginInfo(PLATFORM_QQ, accessToken, sex,
                NicknameFormatter.format(response.optString("nickname")), null,
                response.optString("figureurl"));
        loginInfo.setUnionid(response.optString("unionid"));

        answered = true;
        QqLoginHelper.getInstance().deliver(loginInfo);
        finish();
    }

    private void fail(int code, String errMsg) {
        answered = true;
        QqLoginHelper.getInstance().deliverFailure(code, errMsg);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!answered) {
            fail(CODE_CANCEL, "");
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A recreation for a configuration change signs in again in the new screen, so only a
        // real exit counts as a cancel.
        if (!answered && !isChangingConfigurations()) {
            QqLoginHelper.getInstance().deliverFailure(CODE_CANCEL, "");
        }
        answered = true;
        super.onDestroy();
    }
}
