/*
 * Holds one user's account state: a map of login records keyed by platform number, plus session
 * identifiers, login token, mobile, invite data and several flags. The constructor copies the
 * caller's map into its own final HashMap and sets the platform and an online flag. All other
 * fields start null or false and are filled in later through plain setters. Because the class is
 * Serializable, adding, removing or retyping fields changes its stored form.
 */
package com.calneza.business.app.account.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户基本信息
 */
public class AccountInfo implements Serializable {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 7622326531104992489L;
    /**
     * Final and created once, so it is never null; callers only change its contents.
     */
    private final Map<Integer, LoginInfo> mAccountMap = new HashMap<>();
    private String mLoginToken;
    private String mTsid;
    private String mAccid;
    private String mMid;
    private String mMobile;
    private int mIntCurPlatform;
    /**
     * Written only by the constructor. It is separate from isOnLine below, which is what
     * isOnLine() and setOnLine() read and write.
     */
    private boolean mIsOnLine;
    private boolean isOnLine;
    private String playId;
    private boolean first_login;
    private String mInviteCode;
    private boolean haveInvited;
    private boolean mIsNeedAutoLogin = false;

    public AccountInfo(Map<Integer, LoginInfo> accounts,
                       boolean isOnline, int curPlatform) {
        // putAll copies the entries, so later changes to the caller's map are not seen here. A
        // null argument throws NullPointerException.
        mAccountMap.putAll(accounts);
        this.mIsOnLine = isOnline;
        this.isOnLine = isOnline;
        this.mIntCurPlatform = curPlatform;
    }

    /**
     * @return the accid
     */
    public String getAccid() {
        return mAccid;
    }

    public void setAccid(String accid) {
        this.mAccid = accid;
    }

    /**
     * 获取各个登录方式的登录信息
     *
     * @return 登录信息map
     * @see AccountInfo#mAccountMap
     */
    public Map<Integer, LoginInfo> getAccountMap() {
        // Returns the internal map itself rather than a copy, so puts or removes through it change
        // this object's state.
        return mAccountMap;
    }

    public int getCurPlatform() {
        return mIntCurPlatform;
    }

    /**
     * @return the inviteCode
     */
    public String getInviteCode() {
        return mInviteCode;
    }


    public String getLoginToken() {
        return mLoginToken;
    }

    /**
     * @return the isOnLine
     */
    public boolean isOnLine() {
        // Reads the isOnLine field, not mIsOnLine; the constructor sets both to the online value
        // passed in, and setOnLine changes only this one.
        return isOnLine;
    }

    /**
     * @param isOnLine the isOnLine to set
     */
    public void setOnLine(boolean isOnLine) {
        this.isOnLine = isOnLine;
    }

    public String getMid() {
        return mMid;
    }

    /**
     * @param mid the mid to set
     */
    public void setMid(String mid) {
        this.mMid = mid;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mMobile) {
        this.mMobile = mMobile;
    }

    public String getTsid() {
        return mTsid;
    }

    public void setTsid(String mTsid) {
        this.mTsid = mTsid;
    }

    public String getPlayId() {
        return playId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    /**
     * @return the isFirst_login
     */
    public boolean isFirst_login() {
        return first_login;
    }

    /**
     * @param isFirst_login the isFirst_login to set
     */
    public void setFirst_login(boolean isFirst_login) {
        this.first_login = isFirst_login;
    }

    /**
     * @return the haveInvited
     */
    public boolean isHaveInvited() {
        return haveInvited;
    }

    /**
     * @param haveInvited set haveInvited
     */
    public void setHaveInvited(boolean haveInvited) {
        this.haveInvited = haveInvited;
    }

    public void setInviteCode(String inviteCode) {
        this.mInviteCode = inviteCode;
    }

    public void setLoginToken(String loginToken) {
        this.mLoginToken = loginToken;
    }

    public void setNeedAutoLogin(boolean bool) {
        this.mIsNeedAutoLogin = bool;
    }
}
