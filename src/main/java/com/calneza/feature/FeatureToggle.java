/*
 * Feature switch that is always off: isEnabled returns a constant false.
 */
package com.calneza.feature;

public class FeatureToggle {

    public static boolean isEnabled() {
        return false;
    }
}
