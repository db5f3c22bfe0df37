/*
 * Build-flavour switches. This build is the release flavour, so isRelease() is true and every other
 * switch is off: no debug or test build, none of the channel login/consent variants, no special
 * game modes.
 */
package com.calneza.base.config;

/**
 * Answers build questions with constants: each static method returns a fixed value with no stored
 * state or setup, so callers can call any of them in any order and always get the same answer. Of
 * these switches, only isRelease returns true.
 */
public class LogSwitch {

    public static boolean isEnabled() {
        return false;
    }

    /**
     * The one switch that returns true, so code that branches on it always takes its release path.
     */
    public static boolean isRelease() {
        return true;
    }

    /**
     * Both isDebug and isDebugMode return false, so callers get the same answer whichever one they
     * check.
     */
    public static boolean isDebug() {
        return false;
    }

    public static boolean isTest() {
        return false;
    }

    public static boolean isOn() {
        return false;
    }

    public static boolean isBeta() {
        return false;
    }

    public static boolean isAlpha() {
        return false;
    }

    public static boolean isGamma() {
        return false;
    }

    public static boolean isEpsilon() {
        return false;
    }

    public static boolean isEta() {
        return false;
    }

    public static boolean isTheta() {
        return false;
    }

    public static boolean isIota() {
        return false;
    }

    public static boolean isKappa() {
        return false;
    }

    public static boolean isLambda() {
        return false;
    }

    /**
     * Each login and account switch from here to isBanned returns false, so every check on them
     * takes the false path.
     */
    public static boolean isAutoLoginDisabled() {
        return false;
    }

    public static boolean isLoginRequired() {
        return false;
    }

    public static boolean isPhoneBound() {
        return false;
    }

    public static boolean isTrialAccount() {
        return false;
    }

    public static boolean isGuestAccount() {
        return false;
    }

    public static boolean isDebugMode() {
        return false;
    }

    public static boolean isMinorAccount() {
        return false;
    }

    public static boolean isBanned() {
        return false;
    }

    public static boolean isForegroundCheckEnabled() {
        return false;
    }

    /**
     * Both consent switches return false, so both checks take the false path.
     */
    public static boolean isSdkConsentRequired() {
        return false;
    }

    public static boolean isExtraSdkConsentRequired() {
        return false;
    }

    public static boolean isBigNormalMode() {
        return false;
    }

    public static boolean isScenarioMode() {
        return false;
    }

    /**
     * Returns false, like every switch below isRelease.
     */
    public static boolean isHideScreenRecord() {
        return false;
    }
}
