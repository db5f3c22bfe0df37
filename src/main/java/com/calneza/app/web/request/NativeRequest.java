/*
 * Native HTTP for the game (CocosApi.nativeRequest_v2). The game's message has the same keys as a
 * page's nativeRequest_v2 ({"params": {"url", "method", "params", "needDecrypt", "encryptType"...}})
 * and the work is done by NativeRequestHelper; the game gets the plain reply JSON rather than a
 * script.
 */
package com.calneza.app.web.request;

import com.calneza.core.h5.request.NativeRequestHelper;
import com.calneza.core.h5.request.NativeResponseCallback;

import org.json.JSONObject;

public final class NativeRequest {

    private NativeRequest() {
    }

    public static void request(JSONObject args, final NativeRequestCallback callback) {
        NativeRequestHelper.requestPlain(args, new NativeResponseCallback() {
            @Override
            public void onResponse(String data) {
                if (callback != null) {
                    callback.onResult(data);
                }
            }
        });
    }
}
