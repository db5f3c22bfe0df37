/*
 * A Java-to-Lua delivery parked while AppActivity is paused: the JSON to send and whether the Lua
 * callback is released after it. onResume replays these.
 */
package com.calneza.bss.content.bean;

public class FailInfo {
    private final String value;
    private final boolean isRemove;

    public FailInfo(String json, boolean isRemove) {
        this.value = json;
        this.isRemove = isRemove;
    }

    public String getValue() {
        return value;
    }

    public boolean isRemove() {
        return isRemove;
    }
}
