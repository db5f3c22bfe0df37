/*
 * Stand-in for the publisher's anti-addiction SDK
 * (com.xm.xmantiaddiction.interfaces.IRealNameAuthenticationCallback): the answer to one
 * XMAntiAddictionManager.realNameAuthentication call, implemented anonymously by the identity
 * dialogs and CocosApi.
 */
package com.xm.xmantiaddiction.interfaces;

import com.xm.xmantiaddiction.bean.AntiAddictionMsg;

public interface IRealNameAuthenticationCallback {
    void onSuccess(AntiAddictionMsg msg);

    void onError();
}
