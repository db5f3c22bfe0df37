/*
 * Holds the latest anti-addiction message in a process-wide singleton, fed by the SDK callback,
 * and turns it into events and dialogs. setLoggedIn starts or ends the SDK session and clears the
 * message on logout. updateMessage posts an event only when the status or over-time value changes.
 * checkOverTime and the show methods read the stored message to decide which dialog to open. The
 * dialog helper is built lazily on first use and then reused.
 */
package com.calneza.business.antiaddiction;

import android.content.DialogInterface;

import com.calneza.business.AppConfig;
import com.calneza.business.AppGlobals;
import com.calneza.business.antiaddiction.dialog.AntiAddictionDialogs;
import com.calneza.business.core.event.EventMessage;
import com.calneza.business.core.event.EventBus;
import com.xm.xmantiaddiction.XMAntiAddictionManager;
import com.xm.xmantiaddiction.bean.AntiAddictionMsg;

public class AntiAddictionController {
    /**
     * Volatile so that the double-checked lazy init in getInstance publishes a fully built object.
     */
    private static volatile AntiAddictionController instance;
    private AntiAddictionMsg currentMessage;
    private boolean loggedIn = false;
    private AntiAddictionDialogs dialogs = null;
    /**
     * While false, login changes are not passed on to the anti-addiction SDK's session.
     */
    private boolean enabled = true;
    public static int dialogState = 0;

    public void onLoginChanged(boolean loggedIn) {

    }


    public void checkOverTime() {
        checkOverTimeDialog(null);
    }

    public void checkOverTimeDialog(DialogInterface.OnDismissListener onDismissListener) {
        // A dialog opens only while dialogState is 0 and the stored over-time value is "1" or "3";
        // showMessageDialog then picks the dialog by status.
        if (dialogState == 0 && currentMessage != null && "1".equals(currentMessage.getOverTime())) {
            showMessageDialog(onDismissListener);
        } else if (dialogState == 0 && currentMessage != null && "3".equals(currentMessage.getOverTime())) {
            showMessageDialog(onDismissListener);
        }
    }

    public AntiAddictionMsg getCurrentMessage() {
        return currentMessage;
    }

    private AntiAddictionController() {

    }

    public static AntiAddictionController getInstance() {
        if (instance == null) {
            synchronized (AntiAddictionController.class) {
                if (instance == null) {
                    instance = new AntiAddictionController();
                }
            }
        }
        return instance;
    }


    /**
     * The single callback handed to the SDK on login, so its messages come back into this
     * controller.
     */
    public static AntiAddictionCallbackImpl callback = new AntiAddictionCallbackImpl();

    public void updateMessage(AntiAddictionMsg antiAddictionMsg) {
        try {
            // An event goes out when either side is null or the status or over-time values differ.
            // For example, a stored "3"/"1" against a new "3"/"1" posts nothing, but against
            // "3"/"3" it posts event 33.
            if (currentMessage == null || currentMessage.getStatus() == null || currentMessage.getOverTime() == null
                    || antiAddictionMsg == null
                    || !currentMessage.getStatus().equals(antiAddictionMsg.getStatus())
                    || !currentMessage.getOverTime().equals(antiAddictionMsg.getOverTime())) {
                EventMessage message = new EventMessage();
                message.setEventType(33);
                message.setData(antiAddictionMsg);
                EventBus.getInstance().post(message);
            }
            // Stored even when unchanged; if posting throws, the catch skips this line and the old
            // message stays.
            currentMessage = antiAddictionMsg;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void setLoggedIn(boolean loggedIn) {

        // Outside the base package, or while disabled, nothing happens and the stored login flag
        // is not updated either.
        if (enabled && AppConfig.packageBase.equals(AppGlobals.getContext().getPackageName())) {

            if (!this.loggedIn && loggedIn) { //本次登录 且上次没登录 即登录
                XMAntiAddictionManager.getInstance().onLogin(callback);
            }

            if (this.loggedIn && !loggedIn) { //如果上次是登录的 但本次没登录 即注销
                XMAntiAddictionManager.getInstance().onLogout();

                // Logging out clears the message; because the new value is null, event 33 is
                // posted with null data.
                updateMessage(null);
            }
            this.loggedIn = loggedIn;
        }
    }

    public boolean showMessageDialog(DialogInterface.OnDismissListener listener) {
        if (currentMessage == null) {
            return false;
        } else {
            if (dialogs == null) {
                dialogs = new AntiAddictionDialogs();
            }
            // Status "1" or "5" returns true without showing anything here. Status "3" shows the
            // app tips dialog for over-time "3" or the tips dialog for "1", and returns true even
            // if neither matches.
            if ("1".equals(currentMessage.getStatus()) || "5".equals(currentMessage.getStatus())) {
                return true;
            } else if ("3".equals(currentMessage.getStatus())) {
                if ("3".equals(currentMessage.getOverTime()))
                {
                    dialogs.showAppTipsDialog(listener);
                } else if ("1".equals(currentMessage.getOverTime()))
                {
                    dialogs.showTipsDialog(listener);
                }

                return true;
            } else {
                return false;
            }
        }
    }

    public boolean showIdentityDialog(DialogInterface.OnDismissListener listener, boolean isInGame) {
        AntiAddictionMsg message = AntiAddictionController.getInstance().getCurrentMessage();
        if (message == null) {
            return false;
        } else {
            if (dialogs == null) {
                dialogs = new AntiAddictionDialogs();
            }
            if ("1".equals(message.getStatus()) || "5".equals(message.getStatus())) {
                dialogs.showIdentityDialog(listener, isInGame);
                return true;
            } else {
                return false;
            }
        }
    }

}
