/*
 * Stand-in for the Xiaomi game-center SDK (com.xiaomi.gamecenter.sdk.MiCommplatform): sign-in,
 * purchase and exit, all answered on the main looper as the SDK's own screens would.
 * - miLogin signs the device in as a local Xiaomi account: the uid is a 10-digit number computed
 *   from the device's ANDROID_ID (from the build fingerprint and package when the device reports
 *   none), the nickname is derived from the uid ("mi_" + its last six digits); answers 0 (-1,
 *   a failure, without an activity).
 * - miUniPay has no billing behind it: it answers payResultCode, which is PAY_NOT_PAID (-18004,
 *   one of the codes XiaomiBridge reports as not paid) unless a test sets it to PAY_SUCCESS (0).
 * - miAppExit has no dialog to show: it confirms the exit (10001) for a live activity, and answers
 *   EXIT_NOT_CONFIRMED for a missing or finishing one.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";

    /** Login answers (LoginResultTask:365-386). */
    private static final int LOGIN_SUCCESS = 0;
    private static final int LOGIN_FAILED = -1;

    /** Purchase answers (XiaomiBridge:122-141: only 0 is paid). */
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_NOT_PAID = -18004;

    /** Exit answers (AppLifecycle:60: only 10001 ends the process). */
    private static final int EXIT_CONFIRMED = 10001;
    private static final int EXIT_NOT_CONFIRMED = 10002;

    /**
     * The code every miUniPay answers. Unpaid by default; only tests may set it to PAY_SUCCESS.
     */
    public static volatile int payResultCode = PAY_NOT_PAID;

    private static final MiCommplatform INSTANCE = new MiCommplatform();

    private boolean userAgreed;

    private MiCommplatform() {
    }

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
        Log.i(TAG, "user agreed to the game-center terms");
    }

    public void miLogin(final Activity activity, final OnLoginProcessListener listener) {
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                int code;
                MiAccountInfo account = null;
                if (activity == null) {
                    code = LOGIN_FAILED;
                } else {
                    String uid = computeUid(activity);
                    account = new MiAccountInfo(uid, "mi_" + uid.substring(uid.length() - 6));
                    code = LOGIN_SUCCESS;
                }
                Log.i(TAG, "miLogin answers " + code + (account != null ? " uid=" + account.getUid() : "")
                        + " (agreed=" + userAgreed + ")");
                listener.finishLoginProcess(code, account);
            }
        });
    }

    public void miUniPay(Activity activity, final MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        if (listener == null) {
            return;
        }
        final int code = payResultCode;
        post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "miUniPay " + (buyInfo != null ? buyInfo.getProductCode() : null) + " answers " + code);
                listener.finishPayProcess(code);
            }
        });
    }

    public void miAppExit(final Activity activity, final OnExitListner listener) {
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                boolean live = activity != null && !activity.isFinishing();
                listener.onExit(live ? EXIT_CONFIRMED : EXIT_NOT_CONFIRMED);
            }
        });
    }

    private void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** A 10-digit account number computed from the device id. */
    private static String computeUid(Context context) {
        byte[] digest = sha256("xiaomi-account:" + deviceId(context));
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (digest[i] & 0xff);
        }
        value = (value & Long.MAX_VALUE) % 9000000000L + 1000000000L;
        return Long.toString(value);
    }

    private static String deviceId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Log.w(TAG, "ANDROID_ID not readable", e);
        }
        if (TextUtils.isEmpty(androidId)) {
            androidId = Build.FINGERPRINT + "/" + context.getPackageName();
        }
        return androidId;
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
