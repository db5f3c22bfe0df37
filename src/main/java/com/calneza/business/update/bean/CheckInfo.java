/*
 * Gson bean for the decoded update-check reply {code, data}. A code of 0 is success; data is then
 * the offered update, or null when the installed version is the latest.
 */
package com.calneza.business.update.bean;

public class CheckInfo {

    private int code;
    private OtaInfo data;

    public int getCode() {
        return code;
    }

    public OtaInfo getData() {
        return data;
    }
}
