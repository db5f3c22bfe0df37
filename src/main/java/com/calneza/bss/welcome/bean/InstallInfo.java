/*
 * Gson bean for the install / wake-up parameters ShareInstall returns: {"url":..,"qid":..}. A url
 * is opened in the app's web page; a qid marks the parameters as worth keeping.
 */
package com.calneza.bss.welcome.bean;

public class InstallInfo {
    private String url;
    private String qid;

    public String getUrl() {
        return url;
    }

    public String getQid() {
        return qid;
    }
}
