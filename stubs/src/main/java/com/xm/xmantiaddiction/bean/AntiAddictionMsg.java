/*
 * Stand-in for the publisher's anti-addiction SDK (com.xm.xmantiaddiction.bean.AntiAddictionMsg):
 * the real-name state handed to the app and serialised to the game with Gson as
 * {"status":…,"overTime":…}.
 * status: "1" unverified, "2" verifying, "3" verified minor, "4" verified adult, "5" failed.
 * overTime: "0" may play, "1" time used up, "3" outside the hours a minor may play.
 */
package com.xm.xmantiaddiction.bean;

public class AntiAddictionMsg {
    private String status;
    private String overTime;

    public AntiAddictionMsg() {
    }

    public AntiAddictionMsg(String status, String overTime) {
        this.status = status;
        this.overTime = overTime;
    }

    public String getStatus() {
        return status;
    }

    public String getOverTime() {
        return overTime;
    }
}
