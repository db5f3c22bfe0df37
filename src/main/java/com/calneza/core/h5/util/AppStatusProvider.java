/*
 * Answers a page's ToGetAppInstallStatus: which of the apps it names are installed, as a JSON
 * object from package name to 1 (installed) or 0, e.g. {"com.tencent.mm":1,"com.example.game":0}.
 * The names come from the message's "params" (or the message itself) under "packageNames",
 * "packageName", "pkgs", "pkgname" or "packages", as an array or a comma-separated string. On
 * Android 11 and later only packages the manifest declares in <queries> can be seen.
 */
package com.calneza.core.h5.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.calneza.business.AppGlobals;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

public class AppStatusProvider {

    private static final String[] KEYS = {"packageNames", "packageName", "pkgs", "pkgname", "packages"};

    public String getStatusJson(JSONObject params) {
        JSONObject result = new JSONObject();
        Context context = AppGlobals.getContext();
        if (params == null || context == null) {
            return result.toString();
        }
        PackageManager pm = context.getPackageManager();
        for (String pkg : packageNames(params)) {
            try {
                result.put(pkg, isInstalled(pm, pkg) ? 1 : 0);
            } catch (JSONException ignored) {
            }
        }
        return result.toString();
    }

    private static Set<String> packageNames(JSONObject message) {
        Set<String> names = new LinkedHashSet<>();
        JSONObject inner = message.optJSONObject("params");
        if (inner != null) {
            collect(inner, names);
        }
        if (names.isEmpty()) {
            collect(message, names);
        }
        return names;
    }

    private static void collect(JSONObject source, Set<String> names) {
        for (String key : KEYS) {
            Object value = source.opt(key);
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    add(array.optString(i), names);
                }
            } else if (value instanceof String) {
                for (String part : ((String) value).split(",")) {
                    add(part, names);
                }
            }
        }
    }

    private static void add(String name, Set<String> names) {
        if (name != null && !TextUtils.isEmpty(name.trim())) {
            names.add(name.trim());
        }
    }

    private static boolean isInstalled(PackageManager pm, String pkg) {
        try {
            pm.getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
