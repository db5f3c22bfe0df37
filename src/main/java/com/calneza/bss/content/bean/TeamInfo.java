/*
 * Gson envelope for the team settlement reply: {"code":0,"message":"","data":...}. The app only passes it
 * to an empty handler in AppActivity, so data is kept as whatever JSON value the server sends.
 */
package com.calneza.bss.content.bean;

public class TeamInfo {
    private int code;
    private String message;
    private Object data;

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
