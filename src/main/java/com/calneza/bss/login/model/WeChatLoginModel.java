/*
 * Fetches the WeChat user profile for an access token and turns it into a LoginInfo. The token and
 * uid become the access_token and openid query parameters of a Retrofit GET. The response JSON is
 * read as WeChatInfo, its nickname is passed through NicknameFormatter, and the result goes to the
 * listener's onLoginSuccess. An error reports onLoginFailure(2, -2, "").
 */
package com.calneza.bss.login.model;

import com.calneza.account.model.LoginResultListener;
import com.calneza.bss.login.bean.WeChatInfo;
import com.calneza.business.app.account.bean.LoginInfo;
import com.calneza.business.app.account.bean.Oauth2AccessToken;
import com.calneza.business.network2.ApiService;
import com.calneza.business.network2.RetrofitClient;
import com.calneza.lib.base.utils.JsonUtils;
import com.calneza.lib.common.util.NicknameFormatter;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

/**
 * 微信登录
 */

public class WeChatLoginModel {

    /**
     * Both fields are overwritten on every call. The callbacks read the listener parameter rather
     * than the field, so each reply reaches the listener passed with its own call.
     */
    private Oauth2AccessToken token;
    private LoginResultListener listener;

    public void fetchWeChatUserInfo(final Oauth2AccessToken accessToken, final LoginResultListener listener) {
        token = accessToken;
        this.listener = listener;

        Map<String, String> map = new HashMap<>();
        map.put("access_token", token.getToken());
        map.put("openid", token.getUid());

        RetrofitClient.createAdapterService(ApiService.class).rxGetQuery("https://api.weixin.qq.com/sns/userinfo", map)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<String>() {

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (listener != null) {
                        listener.onLoginFailure(2, -2, "");
                    }
                }

                @Override
                public void onNext(String response) {
                    // A null parse result gives no callback. Otherwise the LoginInfo gets platform
                    // 2, the token object that was passed in, and the profile's sex, formatted
                    // nickname, head image URL and unionid.
                    WeChatInfo info = JsonUtils.fromJson(response, WeChatInfo.class);
                    if (info != null) {
                        String nickname = NicknameFormatter.format(info.getNickname());
                        String iconUrl = info.getHeadimgurl();
                        String unionId = info.getUnionid();
                        int sex = info.getSex();

                        LoginInfo loginInfo = new LoginInfo();
                        loginInfo.setPlatform(2);
                        loginInfo.setOauthToken(accessToken);
                        loginInfo.setSex(sex);
                        loginInfo.setNickname(nickname);
                        loginInfo.setFigureurl(iconUrl);
                        loginInfo.setUnionid(unionId);

                        if (listener != null) {
                            listener.onLoginSuccess(loginInfo);
                        }
                    }
                }
            });
    }
}
