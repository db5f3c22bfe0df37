/*
 * Receives the result of the cool-off cancel request. On success it closes the dialog, removes the
 * login background and tells the original callback to go on with the login; a failed cancel does
 * nothing.
 */
package com.calneza.bss.login.model;

import com.calneza.account.ui.LoginBackgroundHelper;

class ConfirmResultListener implements BaseLogin.CoolingOffCallback {

    final CoolingOffDialogListener listener;

    ConfirmResultListener(CoolingOffDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(BaseLogin.CoolingOffState state, boolean isLogin) {
        if (isLogin) {
            listener.dialog.dismiss();
            LoginBackgroundHelper.removeLoginBackground("confirm cooling off period");
            listener.baseLogin.notifyCallback(listener.callback, state, true);
        }
    }
}
