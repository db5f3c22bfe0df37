/*
 * Gathers the identifiers and request parameters that describe this install, device and user,
 * mostly by forwarding to XMParam, AccountManager, QidManager, LocationHelper and AppConfig.
 * getCommonParams builds the shared parameter map and adds the cached package name to it.
 * getUserInfoJson packs login details into a JSON string. Every member is static, the package name
 * cache is the only state kept here, and the account and context lookups need
 * AppGlobals.getContext() to be ready.
 */
package com.calneza.business.appinfo;

import android.os.Build;
import android.text.TextUtils;

import com.calneza.business.AppConfig;
import com.calneza.business.AppGlobals;
import com.calneza.business.app.account.bean.LoginInfo;
import com.calneza.business.prefs.SharedPrefs;
import com.calneza.business.core.account.manager.AccountManager;
import com.calneza.business.location.LocationHelper;
import com.calneza.lib.common.utils.NetworkUtils;
import com.xm.xmcommon.XMParam;

import java.util.Map;

import org.json.JSONObject;

public class CommonParams {
    /**
     * Filled on the first call to getPackageName and reused after that; an empty value counts as
     * unset, so it is fetched again.
     */
    private static String packageNameCache;

    public static String getAaid() {
        return XMParam.getAAID();
    }

    public static String getAttributionId() {
        return getAaid();
    }

    public static String getUserId() {
        return AccountManager.getInstance(AppGlobals.getContext()).getUserId();
    }

    public static String getVersionName() {
        return AppConfig.getVersionName();
    }

    public static String getAppKey() {
        return AppConfig.getAppKey();
    }

    public static String getQid() {
        // Returns the hard-coded QidManager default until QidManager.initQid has run.
        return QidManager.getQid();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static Map<String, String> getCommonParams() {
        // The map XMParam returns is edited in place, and the packageName entry overwrites any key
        // of that name already present.
        Map<String, String> commonParams = XMParam.getAppCommonParamMap();
        commonParams.put("packageName", getPackageName());
        // A province value of exactly "nu" is sent as the text "null"; any other value, or a
        // missing key, is left as it is.
        if ("nu".equals(commonParams.get("province"))) {
            commonParams.put("province", "null");
        }
        return commonParams;
    }

    public static String getChannelName() {
        return QidManager.getChannel();
    }

    public static String getCity() {
        return LocationHelper.getCity();
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPackageName() {
        if (TextUtils.isEmpty(packageNameCache)) {
            packageNameCache = AppGlobals.getContext().getPackageName();
        }
        return packageNameCache;
    }

    public static String getDeviceId() {
        return XMParam.getDeviceId();
    }

    public static String getImei() {
        return XMParam.getIme();
    }

    public static String getProvince() {
        return LocationHelper.getProvince();
    }

    public static String getSrcPlatform() {
        return XMParam.getSrcplat();
    }

    public static String getSrcQid() {
        return XMParam.getSrcqid();
    }

    public static String getOaid() {
        return XMParam.getOAID();
    }

    public static String getSignature() {
        return NetworkUtils.getSignature(AppGlobals.getContext());
    }

    public static String getSessionToken() {
        return AccountManager.getInstance(AppGlobals.getContext()).getSessionToken();
    }

    public static String getLoginFlag() {
        AccountManager accountManager = AccountManager.getInstance(AppGlobals.getContext());
        return accountManager.isLoggedIn() ? "1" : "0";
    }

    public static String getUserInfoJson() {
        // Each field starts as the text "null" and keeps it when there is no login info; bd is
        // never changed from it.
        String sex = "null";
        String bd = "null";
        String regTs = "null";
        String userType = "null";
        LoginInfo userInfo = AccountManager.getInstance(AppGlobals.getContext()).getLoginInfo();
        if (userInfo != null) {
            // Concatenating with an empty string turns whatever the getter returns into text, so a
            // value of 2 is sent as "2".
            sex = userInfo.getSex() + "";
            regTs = userInfo.getRegDate() + "";
            userType = userInfo.getPlatform() + "";
        }
        try {
            JSONObject object = new JSONObject();
            object.put("sex", sex);
            object.put("bd", bd);
            object.put("regts", regTs);
            // Read from preferences, giving "0" when no install time has been stored.
            object.put("lastinstall", SharedPrefs.getString2("install_time_last", "0"));
            object.put("usertype", userType);
            return object.toString();
        } catch (Exception e) {
            // Any failure while building the JSON returns the text "null" instead of throwing.
            return "null";
        }
    }

    public static String getEmptyString() {
        return "";
    }
}
