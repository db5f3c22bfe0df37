/*
 * Callback contract for bridge calls that only signal completion and carry no result.
 */
package com.calneza.bss.nativeh5.dsbridge.callback;

/**
 * 不需要传回结果的bridge回调
 */
public interface VoidCallback {
    void onComplete();
}
