/*
 * Declares callbacks for an error message, a dismissal, and a result carried with a code.
 */
package com.calneza.account.listener;

public interface LoginStateListener {
    void onError2(String error2);

    void onDismiss2();

    void onResult(String code, String result);
}
