/*
 * Build-flavour switches. This build is the release flavour, so every switch is off.
 */
package com.calneza.base.config;

public class LogSwitch {

    public static boolean isEnabled() {
        return false;
    }
}
