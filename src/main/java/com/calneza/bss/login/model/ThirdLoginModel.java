/*
 * Logs in with a third-party identity. The LoginInfo fields, the visitor flag, the invite data and
 * getCommonParams() are posted encrypted to the third-party login endpoint. The decoded reply is
 * first compared with the login token held by AccountManager, and a non-empty token that differs
 * from it dispatches event 38. A "0" code then goes through checkCoolingOff, and only when its
 * callback reports show=true is the result stored via BaseLogin.onLoginSuccess and the listener
 * told of success. Any other code reports failure with -1 and the server message.
 */
package com.calneza.bss.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.hnmp.snakeol.mi.R;
import com.calneza.account.model.LoginResultListener;
import com.calneza.bss.login.bean.LoginOptions;
import com.calneza.bss.login.bean.LoginResponseInfo;
import com.calneza.business.ApiEndpoints;
import com.calneza.business.app.account.bean.LoginInfo;
import com.calneza.business.codec.CryptoUtil2;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.business.core.event.EventBus;
import com.calneza.business.appinfo.CommonParams;
import com.calneza.business.appinfo.ExtraParams;
import com.calneza.business.network2.HttpHelper;
import com.calneza.business.network2.ResultCallback;
import com.calneza.lib.base.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方登录
 */
public class ThirdLoginModel extends BaseLogin {

    /**
     * Used for the failure strings, the AccountManager lookup and the cooling-off check.
     */
    private Context context;

    public ThirdLoginModel(Context context) {
        this.context = context;
    }

    /**
     * getCommonParams() is merged last, so any key it shares with the fields above replaces their
     * values.
     */
    public void thirdLogin(final LoginInfo loginInfo, final LoginResultListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("unionid", loginInfo.getUnionid());
        map.put("openid", loginInfo.getOpenId());
        map.put("usertype", String.valueOf(loginInfo.getPlatform()));
        map.put("sex", String.valueOf(loginInfo.getSex()));
        map.put("figureurl", loginInfo.getFigureurl());
        map.put("nickname", loginInfo.getNickname());
        // 表示临时帐号登录
        map.put("from_visitor", CommonParams.getLoginFlag());
        // 邀请码参数
        map.put("invitecode", ExtraParams.getShareInviteCode());
        map.put("from", ExtraParams.getShareInstallFrom());
        map.putAll(getCommonParams());

        HttpHelper.postPhpEncrypted(ApiEndpoints.LOGIN_THIRD, map, new ResultCallback() {
            @Override
            public void onFailure(String error) {
                if (listener != null) {
                    // Transport errors here report the platform-specific failure string (35
                    // douyin, 3 qq, otherwise wx) rather than the raw error text.
                    listener.onLoginFailure(loginInfo.getPlatform(), -1, context.getString(loginInfo.getPlatform() == 35 ? R.string.douyin_login_fail : loginInfo.getPlatform() == 3 ? R.string.qq_login_fail : R.string.wx_login_fail));
                }
            }

            @Override
            public void onSuccess(String response) {
                if (TextUtils.isEmpty(response)) {
                    if (listener != null) {
                        listener.onLoginFailure(loginInfo.getPlatform(), -1, context.getString(loginInfo.getPlatform() == 35 ? R.string.douyin_login_fail : loginInfo.getPlatform() == 3 ? R.string.qq_login_fail : R.string.wx_login_fail));
                    }

                    return;
                }
                response = CryptoUtil2.decode(response);
                LoginResponseInfo resp = JsonUtils.fromJson(response, LoginResponseInfo.class);

                // The token comparison runs before the code check, so the event fires whatever the
                // response code is, as long as the data carries a non-empty token different from
                // the local one. For example, a local "A" with a returned "B" dispatches the
                // event; a returned "" does not.
                String localToken = AccountManager.getInstance(context).getLoginToken();
                if (resp != null
                        && resp.getData() != null
                        && !TextUtils.isEmpty(resp.getData().getLogin_token())
                        && !resp.getData().getLogin_token().equals(localToken)) {
                    // 返回的登录令牌与本地保存的不一致
                    EventBus.getInstance().dispatch(38);
                }

                // A null parse result reports the platform-specific failure string.
                if (resp != null) {
                    if ("0".equals(resp.getCode())) {
                        verifyAndLogin(resp, loginInfo.getPlatform(), listener);
                    } else {
                        if (listener != null) {
                            listener.onLoginFailure(loginInfo.getPlatform(), -1, resp.getMessage());
                        }
                    }
                } else if (listener != null) {
                    listener.onLoginFailure(loginInfo.getPlatform(), -1, context.getString(loginInfo.getPlatform() == 35 ? R.string.douyin_login_fail : loginInfo.getPlatform() == 3 ? R.string.qq_login_fail : R.string.wx_login_fail));
                }
            }
        });
    }

    /**
     * When show is false nothing is stored and the listener receives no callback. The
     * CoolingOffState value is not consulted.
     */
    private void verifyAndLogin(final LoginResponseInfo resp, final int platform, final LoginResultListener listener) {
        checkCoolingOff(context, resp, new CoolingOffCallback() {
            @Override
            public void onResult(CoolingOffState state, boolean show) {
                if (show) {
                    // The result is stored before onLoginSuccess is called, and the listener
                    // receives null rather than a LoginInfo.
                    saveLoginResult(resp, platform);

                    if (listener != null) {
                        LoginResponseInfo.DataBean data = resp.getData();
                        listener.onLoginSuccess(null);
                    }
                }
            }
        });
    }

    /**
     * Returns without storing when the reply has no data object. Otherwise it stores through
     * BaseLogin.onLoginSuccess with an enabled LoginOptions and false as the fourth argument.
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
