/*
 * Combines the privacy-acceptance state from AppGlobals with the static isForbidden flag to decide
 * whether work may go on.
 */
package com.calneza.business.resource;

import com.calneza.business.AppGlobals;

public class AppStateUtil {

    public static boolean isHidden;
    /*是否禁止*/
    public static boolean isForbidden;

    /**
     * is 后台
     */
    public static boolean isInBackground() {
        return !AppGlobals.isPrivacyAccepted();
    }

    /**
     * 是否可以继续
     */
    public static boolean canProceed() {
        return !isInBackground() && !isForbidden;
    }
}
