/*
 * A third-party (WeChat, QQ, platform) OAuth access token and the user's uid (openid) on that
 * platform. It travels inside LoginInfo, which is stored serialized with the account, so it is
 * Serializable; adding, removing or retyping fields changes that stored form.
 */
package com.calneza.business.app.account.bean;

import java.io.Serializable;

public class Oauth2AccessToken implements Serializable {

    private static final long serialVersionUID = 1L;

    private String token;
    private String uid;

    public Oauth2AccessToken() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
