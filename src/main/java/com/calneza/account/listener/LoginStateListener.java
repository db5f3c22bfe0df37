/*
 * Declares callbacks for a finished login or bind (its error, empty on success), a sent code, and
 * a failure carried with a code.
 */
package com.calneza.account.listener;

public interface LoginStateListener {
    void onComplete(String error);

    void onCodeSent();

    void onResult(String code, String result);
}
