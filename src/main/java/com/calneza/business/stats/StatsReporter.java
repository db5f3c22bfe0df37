/*
 * Sends a single statistics POST built from ExtraParams values plus fields supplied by the caller,
 * and ignores the server's answer.
 */
package com.calneza.business.stats;

import com.calneza.business.ApiEndpoints;
import com.calneza.business.appinfo.CommonParams;
import com.calneza.business.appinfo.ExtraParams;
import com.calneza.business.network2.HttpHelper;
import com.calneza.business.network2.ResultCallback;
import com.calneza.lib.base.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class StatsReporter {
    public static void reportStats(String extraInfoJson) {
        Map<String, String> statsParams = new HashMap<>();
        statsParams.put("laststat", ExtraParams.getLastBaseInfo());
        statsParams.put("thisstat", ExtraParams.getBaseInfo());
        statsParams.put("appinfo", ExtraParams.getAppInfo());
        statsParams.put("basestation", CommonParams.getEmptyString());
        try {
            // Runs after the fixed entries, so a JSON key such as appinfo replaces the value set
            // above; JSON that cannot be parsed leaves only the fixed entries.
            statsParams.putAll(JsonUtils.toMap(extraInfoJson));
        } catch (Exception e) {
            // ignore parse errors
        }
        // Both callbacks are empty, so neither success nor failure has any effect.
        HttpHelper.post(ApiEndpoints.gameFunctionDotUrl, statsParams, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }
}
