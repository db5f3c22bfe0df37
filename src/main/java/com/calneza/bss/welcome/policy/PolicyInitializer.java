/*
 * Initialises SdkHelper, then switches off the AntiAddictionController instance by passing false
 * to setEnabled.
 */
package com.calneza.bss.welcome.policy;

import com.calneza.game.sdk.SdkHelper;
import com.calneza.business.antiaddiction.AntiAddictionController;

public class PolicyInitializer {

    public static void applyPrivacyDefaults() {
        SdkHelper.init();
        AntiAddictionController.getInstance().setEnabled(false);
    }
}
