/*
 * Stand-in for the ShuMei anti-fraud SDK (com.ishumei.smantifraud.SmAntiFraud): the device id the
 * login screens pass to the captcha. Here it is a stable id computed from the device's ANDROID_ID
 * (from the build fingerprint and package when the device reports none), the same on every call.
 */
package com.ishumei.smantifraud;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SmAntiFraud {
    private static volatile String deviceId;

    private SmAntiFraud() {
    }

    public static String getDeviceId() {
        String id = deviceId;
        if (id == null) {
            synchronized (SmAntiFraud.class) {
                if (deviceId == null) {
                    deviceId = computeDeviceId(currentApplication());
                }
                id = deviceId;
            }
        }
        return id;
    }

    private static String computeDeviceId(Context context) {
        String source = null;
        if (context != null) {
            try {
                source = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception ignored) {
                source = null;
            }
            if (TextUtils.isEmpty(source)) {
                source = Build.FINGERPRINT + "/" + context.getPackageName();
            }
        } else {
            source = Build.FINGERPRINT;
        }
        return "sm" + hex(sha256("shumei-device:" + source));
    }

    /** The SDK is given no context by the app, so the process's application is looked up. */
    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app instanceof Context ? (Context) app : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
