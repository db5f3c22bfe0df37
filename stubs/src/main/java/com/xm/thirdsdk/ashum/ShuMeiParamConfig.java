/*
 * Stand-in for the publisher's third-party SDK bundle (com.xm.thirdsdk), ShuMei anti-fraud part:
 * holds the ShuMei organization and app id the app configures. No ShuMei service exists here, so
 * the values are only kept.
 */
package com.xm.thirdsdk.ashum;

public class ShuMeiParamConfig {

    private String organization;
    private String appid;

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
