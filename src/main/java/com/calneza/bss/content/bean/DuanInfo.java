/*
 * Gson bean for the rank (duan) settlement reply: {"code":0,"data":{...}}. Java only checks that
 * the code is 0 and that data is present; the raw JSON goes to the game, so data is kept as
 * whatever JSON value the server sends.
 */
package com.calneza.bss.content.bean;

public class DuanInfo {
    private int code;
    private Object data;

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
