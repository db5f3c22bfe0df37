/*
 * The buttons of the upgrade and install dialogs: confirm (upgrade / install) or cancel.
 */
package com.calneza.business.update.common;

public interface NormalUpgradeListener {
    void onConfirm();

    void onCancel();
}
