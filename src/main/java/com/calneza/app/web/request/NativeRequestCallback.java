/*
 * Receives the reply of a native HTTP request made for the game (NativeRequest): the server's JSON
 * reply, decrypted when the request was encrypted, or {"code":-1,"message":...,"data":{}} on
 * failure.
 */
package com.calneza.app.web.request;

public interface NativeRequestCallback {
    void onResult(String resultJson);
}
