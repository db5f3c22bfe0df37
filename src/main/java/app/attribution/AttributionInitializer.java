/*
 * Starts a one-time attribution lookup: init guards with a static flag, reports empty values at
 * once, then asks XMCommonManager for attribution info and reports what comes back, refreshing app
 * settings only on success.
 */
package app.attribution;

import android.app.Application;
import android.text.TextUtils;

import com.calneza.app.config.AppSettingsHolder;
import com.calneza.business.appinfo.CommonParams;
import com.xm.xmcommon.XMCommonManager;
import com.xm.xmcommon.interfaces.IAttributionInfoCallback;

public class AttributionInitializer {

    private static boolean initialized = false;

    public static void prepare(Application app) {
    }

    public static void init(Application app) {
        // The flag makes repeated init calls no-ops, so only one fetch runs per process.
        if (initialized) {
            return;
        }
        initialized = true;
        fetchAttribution();
    }
    private static void fetchAttribution() {
        // reportAttribution runs with empty values before the asynchronous fetch starts, and again
        // with empty values if the fetch fails.
        reportAttribution("", "");
        XMCommonManager.getInstance().fetchAttributionInfo(new IAttributionInfoCallback() {
            @Override
            public void onFail() {
                reportAttribution("", "");
            }

            @Override
            public void onSuccess(String adTE, String adAID) {
                reportAttribution(adTE, adAID);
                AppSettingsHolder.getInstance().refresh();
            }
        });
    }

    public static void reportAttribution(String adTE, String adAID) {
        if (TextUtils.isEmpty(adTE)) {
            TextUtils.isEmpty(CommonParams.getAttributionId());
        }
    }
}
