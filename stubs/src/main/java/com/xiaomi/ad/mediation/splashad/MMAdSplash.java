/*
 * Stand-in for the Xiaomi mediation ads SDK's splash ad (com.xiaomi.ad.mediation.splashad.MMAdSplash).
 * load() ends on the main looper as MMAdStandIn.fill says. With fill it adds a placeholder view
 * ("AD" on a solid colour) as child 0 of the container set with MMAdConfig.setSplashContainer,
 * calls onAdShow, and after MMAdStandIn.SPLASH_DISMISS_DELAY_MS calls onAdDismissed and removes the
 * placeholder. No fill, an error, or a missing container end in onError. Skip and click are never
 * raised.
 */
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdStandIn;

public class MMAdSplash {

    public interface SplashAdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdSkip();

        void onAdDismissed();

        void onError(MMAdError error);
    }

    private final String unitId;

    public MMAdSplash(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final SplashAdInteractionListener listener) {
        final MMAdStandIn.Fill fill = MMAdStandIn.fill;
        final ViewGroup container = config == null ? null : config.getSplashContainer();
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!fill.isFill()) {
                    listener.onError(MMAdStandIn.loadError(fill));
                    return;
                }
                if (container == null) {
                    listener.onError(new MMAdError(MMAdStandIn.NO_CONTAINER_ERROR_CODE,
                            "stand-in: no splash container"));
                    return;
                }
                final View adView = MMAdStandIn.placeholderView(container.getContext());
                container.addView(adView, 0);
                listener.onAdShow();
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdDismissed();
                        if (adView.getParent() == container) {
                            container.removeView(adView);
                        }
                    }
                }, MMAdStandIn.SPLASH_DISMISS_DELAY_MS);
            }
        });
    }

    @Override
    public String toString() {
        return "MMAdSplash{" + unitId + "}";
    }
}
