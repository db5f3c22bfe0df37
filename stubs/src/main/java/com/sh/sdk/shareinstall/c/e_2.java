/*
 * Stand-in for an obfuscated ShareInstall SDK internal (com.sh.sdk.shareinstall.c.e_2): the holder
 * of the application context that ShareInstall.init was given. CloudConfigRegister reads it with
 * e_2.b().a(); it is null before init.
 */
package com.sh.sdk.shareinstall.c;

import android.content.Context;

public class e_2 {
    private static final e_2 INSTANCE = new e_2();

    private volatile Context context;

    private e_2() {
    }

    public static e_2 b() {
        return INSTANCE;
    }

    public Context a() {
        return context;
    }

    public void a(Context context) {
        this.context = context;
    }
}
