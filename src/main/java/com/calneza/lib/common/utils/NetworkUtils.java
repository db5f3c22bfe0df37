/*
 * Connectivity checks over ConnectivityManager (needs ACCESS_NETWORK_STATE; any failure reads as
 * "no network"), a numeric network type for reports and web pages, and the MD5 hex digest of the
 * app's signing certificate.
 */
package com.calneza.lib.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;

public class NetworkUtils {

    /**
     * Every connectivity check in this class goes through this lookup. Nothing is cached, so each
     * call reads the current active network again, and a null context, a missing service or any
     * exception gives null.
     */
    private static NetworkInfo getActiveInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // The active network must also be connected. A network that is present but still
        // connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // Only the active network is checked. If Wi-Fi is switched on but traffic goes over mobile
        // data, this returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        return isWifi(context);
    }

    /**
     * 0 none, 1 Wi-Fi, 2/3/4/5 for 2G/3G/4G/5G mobile data, 9 any other connection.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Wi-Fi is checked before the mobile subtype is read, so a Wi-Fi connection always gives 1
        // whatever the radio reports.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Connections that are neither Wi-Fi nor mobile, such as ethernet or Bluetooth tethering,
        // give 9 without reading a subtype.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 9;
        }
        // The subtype is the radio technology of the mobile link. For example, LTE gives 4. A
        // subtype not listed here gives 9 rather than 0, because a connection does exist.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is grouped with LTE, so it reports 4.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            default:
                return 9;
        }
    }

    /**
     * getNetworkType as text. It is a bare number, so it can be spliced unquoted into JSON.
     */
    public static String getNetworkName(Context context) {
        // For example, the text is "4" on LTE and "0" when offline.
        return String.valueOf(getNetworkType(context));
    }

    /**
     * Lowercase MD5 hex of the first signing certificate, or "" when there is none.
     */
    @SuppressWarnings("deprecation")
    public static String getSignature(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] signatures;
            // From API 28 signing info replaces the old signatures field. With several signers the
            // APK contents signers are used, otherwise the signing certificate history.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = info.signingInfo == null ? null
                        : (info.signingInfo.hasMultipleSigners()
                                ? info.signingInfo.getApkContentsSigners()
                                : info.signingInfo.getSigningCertificateHistory());
            } else {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                signatures = info.signatures;
            }
            // An absent or empty array, or a null first entry, gives "" instead of a digest.
            if (signatures == null || signatures.length == 0 || signatures[0] == null) {
                return "";
            }
            // Only the first certificate is hashed; any others are ignored.
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // An MD5 digest is 16 bytes, so the result is 32 characters. Masking with 0xff
                // keeps each byte in 0..255, so a byte of -1 prints "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
