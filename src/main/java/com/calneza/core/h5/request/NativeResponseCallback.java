/*
 * Receives the reply of a native HTTP request made for a web page (NativeRequestHelper): a ready
 * "javascript:<callback>(<json>)" string that the bridge evaluates in the page as it is.
 */
package com.calneza.core.h5.request;

public interface NativeResponseCallback {
    void onResponse(String data);
}
