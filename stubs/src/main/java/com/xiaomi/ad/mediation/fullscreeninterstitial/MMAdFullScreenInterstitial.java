/*
 * Stand-in for the Xiaomi mediation ads SDK's full-screen interstitial loader
 * (com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial). load() answers on
 * the main looper as MMAdStandIn.fill says: fill gives onFullScreenInterstitialAdLoaded with a new
 * MMFullScreenInterstitialAd, no fill gives onFullScreenInterstitialAdLoaded(null), an error gives
 * onFullScreenInterstitialAdLoadError with its code.
 */
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdStandIn;

public class MMAdFullScreenInterstitial {

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);

        void onFullScreenInterstitialAdLoadError(MMAdError error);
    }

    private final String unitId;

    public MMAdFullScreenInterstitial(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final FullScreenInterstitialAdListener listener) {
        final MMAdStandIn.Fill fill = MMAdStandIn.fill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (fill.isFill()) {
                    listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd());
                } else if (fill.isNoFill()) {
                    listener.onFullScreenInterstitialAdLoaded(null);
                } else {
                    listener.onFullScreenInterstitialAdLoadError(MMAdStandIn.loadError(fill));
                }
            }
        });
    }

    @Override
    public String toString() {
        return "MMAdFullScreenInterstitial{" + unitId + "}";
    }
}
