/*
 * Stand-in for the Xiaomi mediation ads SDK's init callback
 * (com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener). The stand-in init always
 * answers onSuccess.
 */
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {

    void onSuccess();

    void onFailed(int errorCode);
}
