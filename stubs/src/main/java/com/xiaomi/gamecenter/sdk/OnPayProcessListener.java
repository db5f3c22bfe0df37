/*
 * Stand-in for the Xiaomi game-center SDK (com.xiaomi.gamecenter.sdk): the purchase result listener
 * that XiaomiBridge.pay implements anonymously; MiCommplatform.miUniPay answers it with one code
 * (0 = paid, anything else = not paid).
 */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
