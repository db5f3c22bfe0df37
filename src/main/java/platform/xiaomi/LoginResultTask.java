/*
 * Handles one login result on the UI thread. Code 0 with a non-empty uid goes to loginWithUnionId;
 * every other case goes to the failure dialog, each with its own message string.
 */
package platform.xiaomi;

import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

class LoginResultTask implements Runnable {
    final MiLoginListener listener;
    final int resultCode;
    final MiAccountInfo accountInfo;

    LoginResultTask(MiLoginListener listener, int resultCode, MiAccountInfo accountInfo) {
        this.listener = listener;
        this.resultCode = resultCode;
        this.accountInfo = accountInfo;
    }


    @Override
    public void run() {
        switch (resultCode) {
            case 0:
                // A success code alone is not enough: a null account or an empty uid is treated as
                // a failure.
                if (accountInfo == null || TextUtils.isEmpty(accountInfo.getUid())) {
                    XiaomiBridge.showLoginFailure(listener.context, "登录失败1", listener.callback);
                } else {
                    XiaomiBridge.loginWithUnionId(listener.context, accountInfo.getNikename(), accountInfo.getUid(), listener.callback);
                }
                break;
            // Each failure code only picks a different message string for showLoginFailure; all of
            // them lead to the same retry dialog.
            case -102:
                XiaomiBridge.showLoginFailure(listener.context, "登陆失败2", listener.callback);
                break;
            case -18006:
                XiaomiBridge.showLoginFailure(listener.context, "登录操作正在进行中", listener.callback);
                break;
            case -12:
                XiaomiBridge.showLoginFailure(listener.context, "取消登录", listener.callback);
                break;
            default:
                XiaomiBridge.showLoginFailure(listener.context, "登录失败3", listener.callback);
                break;
        }
    }
}
