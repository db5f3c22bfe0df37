/*
 * Holds the profile of one login method: platform, OAuth token, sex, nickname, registration date
 * and avatar URL come from the full constructor. Account, server message, unionid and the binding
 * flag are set afterwards. The no-arg constructor leaves every field null or zero except unionid,
 * which starts as an empty string, and isBinding, which starts true. The open id is not stored; it
 * is read from the token's uid on each call.
 */
package com.calneza.business.app.account.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Instances serve as the values of AccountInfo's map and are serialized along with it.
 */
public class LoginInfo implements Serializable {

    private static final long serialVersionUID = 1831777785983297756L;
    private String account;
    private String nickname;
    private String figureurl;
    private int sex;
    private int platform;
    private String regDate;
    private String msg;
    /**
     * 用户身份标识
     */
    private String unionid = "";
    /**
     * Defaults to true, so a record counts as bound until setBinding(false) is called.
     */
    private boolean isBinding = true;
    /**
     * Not transient, so it is written during serialization; Java serialization throws
     * NotSerializableException if the token object is not Serializable.
     */
    private Oauth2AccessToken oauthToken;

    public LoginInfo(int platform, Oauth2AccessToken oauthToken, int sex, String nickname, String regDate, String figureurl) {
        super();
        this.platform = platform;
        this.sex = sex;
        this.nickname = nickname;
        this.regDate = regDate;
        this.figureurl = figureurl;
        this.oauthToken = oauthToken;
    }

    public LoginInfo() {
    }

    /**
     * @return the account
     */
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * @return the figureurl
     */
    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    /**
     * 服务器返回的message
     */
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * @return nickname 获取用户昵称
     */
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOpenId() {
        // With no token, for example on an object from the no-arg constructor, callers get an
        // empty string instead of a NullPointerException.
        if (oauthToken == null) {
            return "";
        }

        // The result is whatever the token holds as uid, so it can still be null if the token has
        // no uid.
        return oauthToken.getUid();
    }

    public void setOauthToken(Oauth2AccessToken oauthToken) {
        this.oauthToken = oauthToken;
    }

    /**
     * @return the platform
     */
    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    /**
     * @return the regDate
     */
    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    /**
     * @return the sex
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * 用户身份标识
     */
    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    /**
     * @return isBinding 是否已绑定
     */
    public boolean isBinding() {
        return isBinding;
    }

    public void setBinding(boolean bool) {
        this.isBinding = bool;
    }

    @Override
    @NonNull
    public String toString() {
        // Delegates to Object.toString, so the output is the class name and hash code, never the
        // field values.
        return super.toString();
    }

}
