package com.calneza.account.model;

import com.calneza.business.app.account.bean.LoginInfo;

/**
 * 登录结果监听.
 */
public interface LoginResultListener {

    /**
     * 登录成功
     */
    void onLoginSuccess(LoginInfo loginInfo);

    /**
     * 登录失败.
     */
    void onLoginFailure(int ret, int flags, String loginType);
}
