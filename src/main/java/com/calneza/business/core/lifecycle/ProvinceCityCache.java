/*
 * Keeps the user's province and city, with their ids, in memory and in preferences, and refreshes
 * them from the server at most once an hour. The singleton loads the stored values when it is
 * created, and its lifecycleListener calls refreshIfStale each time the app comes to the
 * foreground. A response with code "0" overwrites the fields and the stored copies and records the
 * fetch time. Any other outcome keeps the old values, and the next foreground tries again.
 */
package com.calneza.business.core.lifecycle;

import android.app.Activity;

import com.calneza.business.ApiEndpoints;
import com.calneza.business.app.base.AppForegroundTracker.ForegroundListener;
import com.calneza.business.prefs.SharedPrefs;
import com.calneza.business.network2.HttpHelper;
import com.calneza.business.network2.ResultCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class ProvinceCityCache {
    private static ProvinceCityCache instance;
    private String cityId;
    private final String cityIdKey = "history_list_city_id";
    private final String cityKey = "history_list_city";
    private String city;
    /**
     * Preference key for the time of the last successful fetch.
     */
    private final String fetchIntervalMs = "history_list_last_get_time";
    private final long fetchIntervalMs_val = 3600000L;
    private boolean fetching;
    public ForegroundListener lifecycleListener = new ForegroundListener() {
        @Override
        public void onAppForeground(Activity activity) {
            ProvinceCityCache.this.refreshIfStale();
        }

        @Override
        public void onAppBackground(Activity activity) {
        }
    };
    private final String provinceIdKey = "history_list_province_id";
    private final String provinceKey = "history_list_province";
    private String province;
    private String provinceId;

    private ProvinceCityCache() {
        // These are empty strings until a first successful fetch has stored real values.
        this.province = SharedPrefs.getString2("history_list_province", "");
        this.provinceId = SharedPrefs.getString2("history_list_province_id", "");
        this.city = SharedPrefs.getString2("history_list_city", "");
        this.cityId = SharedPrefs.getString2("history_list_city_id", "");
    }

    private void refreshIfStale() {
        // Stops a second request from starting while one is in flight; both callbacks clear the
        // flag.
        if (this.fetching) {
            return;
        }
        long lastFetchTime = SharedPrefs.getLong2("history_list_last_get_time", 0L);
        // Example: a last fetch at 1,000,000 ms and a current time of 2,000,000 ms give 1,000,000
        // ms, which is below 3,600,000, so nothing is sent. A stored time of 0 always lets the
        // first run through.
        if (System.currentTimeMillis() - lastFetchTime < 3600000L) {
            return;
        }
        this.fetching = true;
        HttpHelper.postJavaEncrypted(ApiEndpoints.getUserSphereOfActivityUrl, new HashMap<>(), new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject root = new JSONObject(response);
                    if ("0".equals(root.optString("code"))) {
                        JSONObject data = root.optJSONObject("data");
                        // A missing data object throws here and is caught, leaving the cached
                        // values unchanged; missing fields become empty strings through optString.
                        ProvinceCityCache.this.province = data.optString("hispidc");
                        ProvinceCityCache.this.provinceId = data.optString("hispid");
                        ProvinceCityCache.this.city = data.optString("hiscidc");
                        ProvinceCityCache.this.cityId = data.optString("hiscid");
                        SharedPrefs.putStringCommit("history_list_province", ProvinceCityCache.this.province);
                        SharedPrefs.putStringCommit("history_list_province_id", ProvinceCityCache.this.provinceId);
                        SharedPrefs.putStringCommit("history_list_city", ProvinceCityCache.this.city);
                        SharedPrefs.putStringCommit("history_list_city_id", ProvinceCityCache.this.cityId);
                        // Recorded only after a successful parse, so a failed or rejected response
                        // is retried on the next foreground.
                        SharedPrefs.putLong2("history_list_last_get_time", System.currentTimeMillis());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the catch, so fetching is cleared even when parsing fails.
                ProvinceCityCache.this.fetching = false;
            }

            @Override
            public void onFailure(String error) {
                ProvinceCityCache.this.fetching = false;
            }
        });
    }

    public static ProvinceCityCache getInstance() {
        // Double-checked locking, so concurrent first calls create only one instance.
        if (instance == null) {
            synchronized (ProvinceCityCache.class) {
                if (instance == null) {
                    instance = new ProvinceCityCache();
                }
            }
        }
        return instance;
    }
}
