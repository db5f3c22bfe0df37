/*
 * Stand-in for the Xiaomi game-center SDK (com.xiaomi.gamecenter.sdk): the exit-flow listener (the
 * SDK's own spelling) that AppLifecycle.exitGame implements anonymously; MiCommplatform.miAppExit
 * answers it with one code (10001 = exit confirmed).
 */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
