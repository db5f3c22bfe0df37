/*
 * Stand-in for an obfuscated ShareInstall SDK internal (com.sh.sdk.shareinstall.b.c.b_2): a(Context)
 * gives the identity the app is registered under with the SDK, which CloudConfigRegister requires
 * to be non-empty. Here that is the app's package name.
 */
package com.sh.sdk.shareinstall.b.c;

import android.content.Context;

public class b_2 {
    private b_2() {
    }

    public static String a(Context context) {
        return context != null ? context.getPackageName() : null;
    }
}
