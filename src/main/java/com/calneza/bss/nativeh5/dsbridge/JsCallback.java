/*
 * Reply channel given to asynchronous SHBridgeHelper methods; only onEvaluate is acted on there.
 */
package com.calneza.bss.nativeh5.dsbridge;

public interface JsCallback<T> {
    void onEvaluate(String result);
    void onData(T data);
    void complete();
}
