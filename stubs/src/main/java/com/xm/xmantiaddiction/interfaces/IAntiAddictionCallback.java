/*
 * Stand-in for the publisher's anti-addiction SDK
 * (com.xm.xmantiaddiction.interfaces.IAntiAddictionCallback): the listener kept from onLogin to
 * onLogout that receives the current anti-addiction state (AntiAddictionCallbackImpl).
 */
package com.xm.xmantiaddiction.interfaces;

import com.xm.xmantiaddiction.bean.AntiAddictionMsg;

public interface IAntiAddictionCallback {
    void onMessage(AntiAddictionMsg msg);
}
