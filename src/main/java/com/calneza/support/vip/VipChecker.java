/*
 * Gate of the buy-VIP screen: it may be brought up for an activity that is still alive, while the
 * game shows the VIP entrance for this account.
 */
package com.calneza.support.vip;

import android.app.Activity;

import com.calneza.business.core.account.manager.AccountManager;

public class VipChecker {

    public static boolean canShowBuyVip(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed()
                && !AccountManager.getInstance(activity).isAdClosed();
    }
}
