/*
 * What a page registered through the bridge's built-in SHBridge.registerMethodAsync: the names of
 * the JavaScript functions to call when the native side later answers that message, one for
 * success and one for failure. SHBridgeHelper keeps one per message name; either name may be
 * empty when the page gave none.
 */
package com.calneza.bss.nativeh5.dsbridge;

public class AsyncHandler {

    private String successCallback;
    private String failCallback;

    public String getSuccessCallback() {
        return successCallback;
    }

    public void setSuccessCallback(String successCallback) {
        this.successCallback = successCallback;
    }

    public String getFailCallback() {
        return failCallback;
    }

    public void setFailCallback(String failCallback) {
        this.failCallback = failCallback;
    }
}
