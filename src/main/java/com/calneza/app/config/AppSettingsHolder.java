/*
 * The app-control settings poller. refresh fetches the polling configuration from
 * appControlPollingUrl, hands its data to PollingConfigParser (which spreads it into prefs and
 * posts event 24) and polls again after the interval the configuration gives. paused, and its
 * other name pollingPaused, is true while a refresh is under way, so the bridges that hand the
 * stored configuration to pages and the game wait for event 24 instead.
 */
package com.calneza.app.config;

import android.os.Handler;
import android.os.Looper;

import com.calneza.bss.polling.bean.PollingConfigInfo;
import com.calneza.business.ApiEndpoints;
import com.calneza.business.network2.HttpHelper;
import com.calneza.business.network2.ResultCallback;
import com.calneza.business.resource.LogUtil;
import com.calneza.polling.config.PollingConfigParser;

import org.json.JSONObject;

import java.util.HashMap;

public class AppSettingsHolder {
    private static final int DEFAULT_INTERVAL_SECONDS = 5 * 60;
    private static final AppSettingsHolder INSTANCE = new AppSettingsHolder();

    public volatile boolean paused;
    public volatile boolean pollingPaused;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextPoll = this::refresh;

    public static AppSettingsHolder getInstance() {
        return INSTANCE;
    }

    public static AppSettingsHolder get() {
        return INSTANCE;
    }

    /**
     * The attribution decides the channel's configuration, so it is fetched again.
     */
    public void onAttributionReceived() {
        refresh();
    }

    public void refresh() {
        handler.removeCallbacks(nextPoll);
        setPaused(true);
        HttpHelper.postPhpDecrypted(ApiEndpoints.appControlPollingUrl, new HashMap<>(), new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                int interval = 0;
                try {
                    JSONObject envelope = new JSONObject(result);
                    if ("0".equals(envelope.optString("code"))) {
                        // Not paused any more when the parser posts event 24.
                        setPaused(false);
                        PollingConfigInfo info = new PollingConfigParser().parseConfig(envelope.optString("data"));
                        interval = info.getPolling_interval();
                    }
                } catch (Exception e) {
                    LogUtil.errorWithThrowable("polling config", e);
                }
                scheduleNext(interval);
            }

            @Override
            public void onFailure(String message) {
                scheduleNext(0);
            }
        }, true);
    }

    private void scheduleNext(int seconds) {
        setPaused(false);
        handler.postDelayed(nextPoll, (seconds > 0 ? seconds : DEFAULT_INTERVAL_SECONDS) * 1000L);
    }

    private void setPaused(boolean value) {
        paused = value;
        pollingPaused = value;
    }
}
