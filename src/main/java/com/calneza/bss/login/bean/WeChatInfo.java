/*
 * Gson bean for the WeChat userinfo reply (api.weixin.qq.com/sns/userinfo): nickname, headimgurl,
 * unionid and the numeric sex, which WeChat login copies into a LoginInfo.
 */
package com.calneza.bss.login.bean;

public class WeChatInfo {
    private String nickname;
    private String headimgurl;
    private String unionid;
    private int sex;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public int getSex() {
        return sex;
    }
}
