/*
 * Whether the "buy VIP, watch no ads" tip may be shown over reward-ad screens: only while the game
 * shows the VIP entrance for this account.
 */
package com.calneza.base.vip;

import android.content.Context;

import com.calneza.business.core.account.manager.AccountManager;

public class VipTipSwitch {

    public static boolean isEnabled(Context context) {
        return !AccountManager.getInstance(context).isAdClosed();
    }
}
