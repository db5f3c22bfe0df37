/*
 * Shows an interstitial ad for a page request and answers the page through its callback. It stores
 * the callback in VipAdBase.jsCallback and, once the ad loads, sets VipAdBase.adType to
 * "Insertnormal", which the VIP calls map to ad_type "2"; the error and close outcomes end in
 * VipAdBase.onAdComplete.
 */
package app.ads.bridge;

import android.app.Activity;
import android.text.TextUtils;

import com.dortetix.snake.ads.AdsConfig;
import com.dortetix.snake.ads.AdsManager;
import com.dortetix.snake.ads.AdsOrientation;
import com.dortetix.snake.ads.listener.OnAdsListener;
import com.dortetix.snake.ads.mi.config.MiAdConfig;
import com.calneza.bss.nativeh5.dsbridge.Callback;
import com.calneza.business.AppConfig;

import org.json.JSONObject;

public class InterstitialAdLoader {

    private static boolean ready = false;

    public static boolean isReady() {
        return ready;
    }

    public static void showInterstitialAd(Activity activity, JSONObject jsonData, Callback callback) {
        try {
            JSONObject params = jsonData.optJSONObject("params");
            String gameType = params.optString("gameType");

            if (TextUtils.isEmpty(gameType)) {
                // A missing gameType fails at once with result 1, before any shared state is
                // touched.
                callback.onFailure("{\"result\":1,\"message\":\"\u5e7f\u544a\u573a\u666f\u4e0d\u5b58\u5728\"}");
                return;
            }

            VipAdBase.jsCallback = callback;
            AdsManager.showInterstitial(activity, new AdsConfig(MiAdConfig.INTERSTITIAL.getAdUnitId(), MiAdConfig.INTERSTITIAL.getAdBizId(), "", AdsOrientation.HORIZONTAL, AppConfig.connectTimeout, "insertnormal", gameType), new OnAdsListener.SimpleOnAdsListener() {
                @Override
                public void onError(int code, String msg) {
                    callback.onFailure("{\"result\":1,\"message\":\"\u83b7\u53d6\u5e7f\u544a\u5931\u8d25\"}");
                    // Completing with false clears the shared state without sending the shown
                    // report.
                    VipAdBase.onAdComplete(false, null);
                }

                @Override
                public void onAdClose(boolean completed, int type) {
                    super.onAdClose(completed, type);
                    callback.onFailure("{\"result\":0,\"message\":\"\u5e7f\u544a\u64ad\u653e\u6210\u529f\"}");
                    // A close counts as shown, so reportBuyVipIgnoreAd runs with the type set on
                    // load.
                    VipAdBase.onAdComplete(true, null);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    VipAdBase.adType = "Insertnormal";
                }
            });

        } catch (Exception e) {
            // An exception here, such as one from absent params, is printed and the callback is
            // answered with a failure.
            e.printStackTrace();
            callback.onFailure("{\"result\":1,\"message\":\"\u83b7\u53d6\u5e7f\u544a\u5931\u8d25\"}");
            if (VipAdBase.jsCallback == callback) {
                VipAdBase.onAdComplete(false, null);
            }
        }
    }
}
