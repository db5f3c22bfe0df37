/*
 * Stand-in for the Xiaomi MiMo ads SDK's entry (com.miui.zeus.mimo.sdk.MimoSdk). Here it only
 * answers whether the stand-in mediation SDK has been initialised: true once MiMoNewSdk.init ran.
 */
package com.miui.zeus.mimo.sdk;

import com.xiaomi.ad.mediation.MMAdStandIn;

public final class MimoSdk {

    private MimoSdk() {
    }

    public static boolean isInitSuccess() {
        return MMAdStandIn.initialized;
    }
}
