/*
 * Provides a static hook that takes a Context and does nothing.
 */
package com.calneza.bss.welcome.policy;

import android.content.Context;

public class ContextSetup {

    public static void setupNoop(Context context) {
    }
}
