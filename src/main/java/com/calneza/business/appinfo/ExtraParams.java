/*
 * Extends CommonParams with more account, install-source and device values, most passed straight
 * through from XMParam or AccountManager. Its static fields are computed when the class first
 * loads, so AppGlobals.getContext() must already return a context at that point. The lock-screen
 * check uses the public KeyguardManager on API 16 and later, and falls back to reflection on older
 * releases.
 */
package com.calneza.business.appinfo;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.calneza.business.AppGlobals;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.lib.common.util.TimeUtil;
import com.xm.xmcommon.XMParam;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ExtraParams extends CommonParams {
    /**
     * Starts as three "null" parts joined by bars; getBaseInfo and getLastBaseInfo both return it,
     * and nothing shown changes it.
     */
    private static String baseInfo = "null|null|null";
    /**
     * Computed once at class load, so later changes to the lock screen are not picked up.
     */
    private static boolean keyguardSecure = isDeviceSecure(AppGlobals.getContext());
    /**
     * Example: a current time of 10,000,000 ms with 4,000,000 ms since boot gives a boot instant
     * of 6,000,000 ms, which TimeUtil then formats.
     */
    private static String deviceSeed = TimeUtil.format(getCurrentTimeOffset());

    public static String getEmptyLabel() {
        return "";
    }

    public static String getSoftType() {
        return "qmxtg";
    }

    public static String getSoftName() {
        return "qmxtgandroid";
    }

    public static String getNullPlaceholder() {
        return "";
    }

    public static String getAppInfo() {
        return XMParam.getAppInfo();
    }

    public static boolean isUserVerified() {
        return AccountManager.getInstance(AppGlobals.getContext()).isUserVerified();
    }

    public static String getLastBaseInfo() {
        return baseInfo;
    }

    public static String getSessionExtra() {
        return AccountManager.getInstance(AppGlobals.getContext()).getSessionExtra();
    }

    public static String getRegisterChannel() {
        return AccountManager.getInstance(AppGlobals.getContext()).getRegisterChannel();
    }

    public static String getLt() {
        return getRegisterChannel();
    }

    public static String getShareInviteCode() {
        return XMParam.getShareInstallInviteCode();
    }

    public static String getShareInstallFrom() {
        return XMParam.getShareInstallFrom();
    }

    public static String getSmDeviceId() {
        return XMParam.getSmDeviceId();
    }

    public static String getInstallTimeForRisk() {
        return XMParam.getInstallTimeForRiskControl();
    }

    public static String getBaseInfo() {
        return baseInfo;
    }

    // Wall-clock time at which the device booted
    private static long getCurrentTimeOffset() {
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    public static String getEmptyExtra() {
        return "";
    }

    private static boolean isDeviceSecure(Context context) {
        if (Build.VERSION.SDK_INT >= 16) {
            // "keyguard" is the platform name of the keyguard service, so the cast to
            // KeyguardManager holds.
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
            return keyguardManager.isKeyguardSecure();
        }
        return isLockPatternSecure(context);
    }

    // Older platforms: ask the hidden LockPatternUtils through reflection
    private static boolean isLockPatternSecure(Context context) {
        try {
            Class<?> lockPatternUtilsClz = Class.forName("com.android.internal.widget.LockPatternUtils");
            Constructor<?> constructor = lockPatternUtilsClz.getConstructor(Context.class);
            Object instance = constructor.newInstance(context.getApplicationContext());
            Method method = lockPatternUtilsClz.getMethod("isSecure");
            return (Boolean) method.invoke(instance);
        } catch (Exception e) {
            // If the hidden class cannot be found, built or called, the device is reported as not
            // secured.
            return false;
        }
    }
}
