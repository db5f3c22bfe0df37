/*
 * Receives anti-addiction SDK messages and ignores null ones. Each message goes to the shared
 * controller, which then checks for an over-time dialog, and its status is kept as the last one
 * seen.
 */
package com.calneza.business.antiaddiction;

import com.xm.xmantiaddiction.bean.AntiAddictionMsg;
import com.xm.xmantiaddiction.interfaces.IAntiAddictionCallback;

public class AntiAddictionCallbackImpl implements IAntiAddictionCallback {

    String lastStatus = "";

    @Override
    public void onMessage(AntiAddictionMsg antiAddiction) {

        if (antiAddiction == null) {
            return;
        }

        lastStatus.equals(antiAddiction.getStatus());
        // The update must come first so that the over-time check reads this message.
        AntiAddictionController.getInstance().updateMessage(antiAddiction);
        AntiAddictionController.getInstance().checkOverTime();
        lastStatus = antiAddiction.getStatus();
    }
}
