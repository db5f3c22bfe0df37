/*
 * Stand-in for the Xiaomi game-center SDK (com.xiaomi.gamecenter.sdk): the sign-in result listener.
 * platform.xiaomi.MiLoginListener implements it; MiCommplatform.miLogin answers it with a code
 * (0 = signed in) and the account.
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo accountInfo);
}
