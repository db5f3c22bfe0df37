/*
 * Callback contract for bridge calls that return a result code with string data.
 */
package com.calneza.bss.nativeh5.dsbridge.callback;

/**
 * 需要传回结果的bridge回调
 */
public interface ResultCallback {
    void onResult(int code, String data);
}
