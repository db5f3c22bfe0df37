/*
 * Stand-in for the publisher's common SDK (com.xm.xmcommon): device and app parameters, computed
 * from the device at call time through the context given to XMCommonManager.preInit (or the one
 * kept by XMJLibraryHelper.initEntry). Ids the device does not give without special permissions
 * or vendor services (OAID, AAID, ShuMei id, and IMEI unless already permitted) are empty strings.
 * The map getters return a new mutable map on every call.
 */
package com.xm.xmcommon;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.xm.xmcommon.interfaces.IXMCustomParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class XMParam {

    private XMParam() {
    }

    public static String getAppVer() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getDeviceId() {
        Context context = context();
        if (context == null) {
            return "";
        }
        try {
            return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getOAID() {
        // The OAID comes from vendor identifier services that this build does not bind to.
        return "";
    }

    public static String getAAID() {
        // The advertising id needs Google Play services, which this build does not talk to.
        return "";
    }

    public static String getIme() {
        Context context = context();
        // From Android 10 the IMEI is reserved to privileged apps; before that it needs the
        // phone-state permission, which is only used when the app already holds it.
        if (context == null || Build.VERSION.SDK_INT >= 29) {
            return "";
        }
        if (context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            return nonNull(Build.VERSION.SDK_INT >= 26 ? tm.getImei() : tm.getDeviceId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getSmDeviceId() {
        // The ShuMei device id is issued by the ShuMei service, which is not present here.
        return "";
    }

    public static String getSrcplat() {
        XMCommonConfig config = XMCommonManager.getInstance().getConfig();
        return config == null ? "" : nonNull(config.getAppTypeId());
    }

    public static String getSrcqid() {
        XMCommonConfig config = XMCommonManager.getInstance().getConfig();
        return config == null ? "" : nonNull(config.getAppQid());
    }

    public static String getCity() {
        // No location lookup is available, so the city stays unknown.
        return "";
    }

    public static String getProvince() {
        // No location lookup is available, so the province stays unknown.
        return "";
    }

    public static String getInstallTimeForRiskControl() {
        PackageInfo info = packageInfo();
        return info == null ? "" : String.valueOf(info.firstInstallTime);
    }

    public static String getShareInstallInviteCode() {
        return XMCommonManager.getInstance().getShareInstallInviteCode();
    }

    public static String getShareInstallFrom() {
        return XMCommonManager.getInstance().getShareInstallFrom();
    }

    public static String getAppInfo() {
        JSONObject json = new JSONObject();
        PackageInfo info = packageInfo();
        try {
            json.put("packagename", info == null ? "" : nonNull(info.packageName));
            json.put("appver", info == null ? "" : nonNull(info.versionName));
            json.put("appvercode", info == null ? "" : String.valueOf(versionCode(info)));
            json.put("apptypeid", getSrcplat());
            json.put("appqid", getSrcqid());
            json.put("installtime", info == null ? "" : String.valueOf(info.firstInstallTime));
            json.put("updatetime", info == null ? "" : String.valueOf(info.lastUpdateTime));
        } catch (JSONException e) {
            // Only thrown for non-finite numbers; every value here is a string.
        }
        return json.toString();
    }

    public static Map<String, String> getAppCommonParamMap() {
        XMCommonConfig config = XMCommonManager.getInstance().getConfig();
        Map<String, String> map = new HashMap<>();
        map.put("appver", getAppVer());
        map.put("apptypeid", config == null ? "" : nonNull(config.getAppTypeId()));
        map.put("appqid", config == null ? "" : nonNull(config.getAppQid()));
        map.put("appsubid", config == null ? "" : nonNull(config.getAppSubId()));
        map.put("deviceid", getDeviceId());
        map.put("oaid", getOAID());
        map.put("aaid", getAAID());
        map.put("imei", getIme());
        map.put("os", "Android");
        map.put("osversion", nonNull(Build.VERSION.RELEASE));
        map.put("device", nonNull(Build.MODEL));
        map.put("devicebrand", nonNull(Build.BRAND));
        map.put("province", getProvince());
        map.put("city", getCity());
        Context context = context();
        map.put("packageName", context == null ? "" : nonNull(context.getPackageName()));
        return map;
    }

    public static Map<String, String> getSecondAppCommonParamMap() {
        Map<String, String> map = new HashMap<>();
        XMCommonConfig config = XMCommonManager.getInstance().getConfig();
        IXMCustomParams params = config == null ? null : config.getCustomParams();
        if (params == null) {
            return map;
        }
        Map<String, String> extra = params.getExtraUserInfoMap();
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                if (entry.getKey() != null) {
                    map.put(entry.getKey(), nonNull(entry.getValue()));
                }
            }
        }
        map.put("accid", nonNull(params.getAccid()));
        map.put("muid", nonNull(params.getMuid()));
        map.put("logintoken", nonNull(params.getLoginToken()));
        map.put("user_type", nonNull(params.getUserType()));
        map.put("user_sex", nonNull(params.getSex()));
        map.put("user_birthday", nonNull(params.getBirthday()));
        map.put("user_regts", nonNull(params.getRegisterTime()));
        map.put("platformid", nonNull(params.getPlatformId()));
        map.put("user_mobile", nonNull(params.getMobile()));
        map.put("isvisitor", params.isVisitor() ? "1" : "0");
        return map;
    }

    public static Map<String, String> getRiskControlAppCommonMap() {
        Map<String, String> map = new HashMap<>();
        map.put("deviceid", getDeviceId());
        map.put("smdeviceid", getSmDeviceId());
        map.put("installtime", getInstallTimeForRiskControl());
        map.put("oaid", getOAID());
        return map;
    }

    private static Context context() {
        return XMCommonManager.getInstance().getContext();
    }

    private static PackageInfo packageInfo() {
        Context context = context();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    private static long versionCode(PackageInfo info) {
        return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
