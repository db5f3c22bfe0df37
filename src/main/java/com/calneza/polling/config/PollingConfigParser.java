/*
 * Parses the polling configuration JSON and spreads its sections into shared state: SharedPrefs
 * flags, AppConfig timeouts, ExposureManager rules and EventBus events. parseConfig is the only
 * entry point. It stores the raw text, then hands each top-level key that is present to a private
 * apply helper, and returns a PollingConfigInfo that carries only the polling interval. Each
 * helper catches its own exceptions, so one bad section is logged and the others still apply.
 */
package com.calneza.polling.config;

import com.calneza.bss.polling.bean.PollingConfigInfo;
import com.calneza.business.AppConfig;
import com.calneza.business.core.event.EventBus;
import com.calneza.business.prefs.SharedPrefs;
import com.calneza.business.resource.LogUtil;
import com.calneza.lib.common.util.CodeParser;

import ads.splash.ExposureManager;

import org.json.JSONObject;

public class PollingConfigParser {
    /**
     * Both values are read as strings and multiplied by 1000, so {"video":"20","fullScreen":"8"}
     * gives readTimeout 20000 and connectTimeout 8000. CodeParser.parseInt is given 15 and 10 as
     * fallbacks. A null section leaves both timeouts unchanged.
     */
    private static void applyAdConfig(JSONObject adJson) {
        if (adJson == null) return;
        try {
            AppConfig.readTimeout = CodeParser.parseInt(adJson.optString("video"), 15) * 1000;
            AppConfig.connectTimeout = CodeParser.parseInt(adJson.optString("fullScreen"), 10) * 1000;
        } catch (Exception e) {
            LogUtil.errorWithThrowable("ad expire", e);
        }
    }

    /**
     * Receives the string form of the new_AI section and reads a key of the same name inside it,
     * so the value must be an object such as {"new_AI":1}. A bare number fails to parse here, and
     * nothing is stored.
     */
    private void applyNewAI(String json) {
        try {
            int switchValue = new JSONObject(json).optInt("new_AI");
            SharedPrefs.putInt2("polling_AIabtest", switchValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null section turns the flag off instead of keeping the last value. Otherwise status must
     * be the string "1" to enable it, and a missing interval is stored as 0.
     */
    private static void applyAlivePush(JSONObject object) {
        try {
            if (object != null) {
                boolean enable = "1".equals(object.optString("status"));
                SharedPrefs.putBoolean2("polling_alive_push", enable);
                long howLong = object.optLong("interval");
                SharedPrefs.putLong2("polling_alive_push_time", howLong);
            } else {
                SharedPrefs.putBoolean2("polling_alive_push", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void applyGiftState(JSONObject giftBag) {
        if (giftBag == null) return;
        try {
            SharedPrefs.putBoolean2("polling_gift_state", "1".equals(giftBag.optString("button_show")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void applyIsOpen(String isOpenJson) {
        try {
            JSONObject object = new JSONObject(isOpenJson);
            boolean isOpen = object.optBoolean("onoff");
            // The previous value is read before it is overwritten, so event 29 is posted only when
            // the flag flips. With nothing stored yet the baseline is false, so a first onoff of
            // true also posts it.
            boolean oriOpen = SharedPrefs.getBoolean2("polling_Is_open", false);
            SharedPrefs.putBoolean2("polling_Is_open", isOpen);
            if (isOpen != oriOpen) {
                EventBus.getInstance().post(29);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void applyExpiredOpenScreen(JSONObject expireOpen) {
        try {
            if (expireOpen != null) {
                ExposureManager.saveRule(expireOpen);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void applyShareInstall(String share) {
        try {
            JSONObject yzShare = new JSONObject(share);
            boolean shareInstall = yzShare.optBoolean("onoff");
            SharedPrefs.putBoolean2("polling_yz_share_install", shareInstall);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PollingConfigInfo parseConfig(String result) {
        // Stored before parsing, so the raw text is kept even when it is not valid JSON.
        SharedPrefs.putStringCommit("polling_all", result);
        PollingConfigInfo ret = new PollingConfigInfo();
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.has("snake_share_install")) {
                String adInfo = obj.optString("snake_share_install");
                applyShareInstall(adInfo);
            }
            if (obj.has("polling_interval")) {
                String gap = obj.optString("polling_interval");
                // 5*60 (300) is the fallback given to CodeParser.parseInt. This is the only value
                // copied into the returned object.
                ret.setPolling_interval(CodeParser.parseInt(gap, 5*60));
            }

            if (obj.has("is_open")) {
                String isOpen = obj.optString("is_open");
                applyIsOpen(isOpen);
            }

            if (obj.has("new_AI")) {
                String json = obj.optString("new_AI");
                applyNewAI(json);
            }

            if (obj.has("expired_open_screen")) {
                JSONObject expireOpen = obj.optJSONObject("expired_open_screen");
                applyExpiredOpenScreen(expireOpen);
            } else {
                applyExpiredOpenScreen(new JSONObject("{}"));
            }

            if (obj.has("login_mode")) {
                SharedPrefs.putStringCommit("polling_login_mode", obj.optString("login_mode"));
            } else {
                SharedPrefs.putStringCommit("polling_login_mode", null);
            }
            try {
                if (obj.has("alive_push")) {
                    applyAlivePush(obj.optJSONObject("alive_push"));
                } else {
                    SharedPrefs.putBoolean2("polling_alive_push", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (obj.has("ad_expire")) {
                applyAdConfig(obj.optJSONObject("ad_expire"));
            }

            if (obj.has("gift_bag")) {
                applyGiftState(obj.optJSONObject("gift_bag"));
            }

            // Reached only when no step above threw. A parse failure skips event 24, but the
            // partly filled result is still returned.
            EventBus.getInstance().post(24);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
