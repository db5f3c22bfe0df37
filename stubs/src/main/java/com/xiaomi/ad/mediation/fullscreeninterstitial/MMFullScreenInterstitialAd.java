/*
 * Stand-in for the Xiaomi mediation ads SDK's loaded full-screen interstitial
 * (com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd). Nothing is played:
 * showAd() runs, on the main looper, onAdShown, onAdVideoComplete and onAdClosed on the listener set
 * with setInteractionListener. The SDK's release call here is onDestroy(); a destroyed ad shows
 * nothing.
 */
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MMFullScreenInterstitialAd {

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String message);
    }

    private volatile boolean destroyed;
    private volatile FullScreenInterstitialAdInteractionListener interactionListener;

    MMFullScreenInterstitialAd() {
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void showAd(Activity activity) {
        final MMFullScreenInterstitialAd ad = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FullScreenInterstitialAdInteractionListener l = interactionListener;
                if (destroyed || l == null) {
                    return;
                }
                l.onAdShown(ad);
                l.onAdVideoComplete(ad);
                l.onAdClosed(ad);
            }
        });
    }

    public void onDestroy() {
        destroyed = true;
        interactionListener = null;
    }
}
