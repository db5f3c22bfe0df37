/*
 * Handles the two buttons of the lock-period dialog and holds what it needs to finish the login
 * either way.
 */
package com.calneza.bss.login.model;

import com.calneza.bss.login.bean.LoginResponseInfo;
import com.calneza.business.common.view.dialog.CommonDialog;

class CoolingOffDialogListener implements CommonDialog.OnDialogClickListener {

    final BaseLogin.CoolingOffCallback callback;
    final BaseLogin.CoolingOffState state;
    final BaseLogin baseLogin;
    final CommonDialog dialog;
    final LoginResponseInfo info;

    CoolingOffDialogListener(BaseLogin baseLogin, CommonDialog dialog, BaseLogin.CoolingOffCallback callback,
                             BaseLogin.CoolingOffState state, LoginResponseInfo responseInfo) {
        this.baseLogin = baseLogin;
        this.dialog = dialog;
        this.callback = callback;
        this.state = state;
        this.info = responseInfo;
    }

    @Override
    public void onConfirm() {
        // Continuing sends the cancel request. Only a successful reply, passed through
        // ConfirmResultListener, closes the dialog and lets the login go on.
        baseLogin.cancelCoolingOff(info, state, new ConfirmResultListener(this));
    }

    @Override
    public void onCancel() {
        // Leaving closes the dialog, refuses the login with the stored state, and clears the
        // session on builds that set those flags.
        dialog.dismiss();
        baseLogin.notifyCallback(callback, state, false);
        baseLogin.clearSessionIfNeeded();
    }
}
