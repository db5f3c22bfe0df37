/*
 * Stand-in for the Xiaomi mediation ads SDK's loaded template (feed) ad
 * (com.xiaomi.ad.mediation.template.MMTemplateAd). showAd() adds, on the main looper, a placeholder
 * view ("AD" on a solid colour) to the template container given at load and calls onAdShow; with no
 * container it calls onError. destroy() marks it destroyed, then on the main looper removes the
 * placeholder and, if the ad was shown, calls onAdDismissed (posted, so that never runs inside the
 * caller's own release).
 */
package com.xiaomi.ad.mediation.template;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdStandIn;

public class MMTemplateAd {

    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdLoaded();

        void onAdRenderFailed();

        void onError(MMAdError error);
    }

    private final ViewGroup container;
    private volatile boolean destroyed;
    private TemplateAdInteractionListener interactionListener;
    private View adView;

    MMTemplateAd(ViewGroup container) {
        this.container = container;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void showAd(final TemplateAdInteractionListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (container == null) {
                    listener.onError(new MMAdError(MMAdStandIn.NO_CONTAINER_ERROR_CODE,
                            "stand-in: no template container"));
                    return;
                }
                interactionListener = listener;
                adView = MMAdStandIn.placeholderView(container.getContext());
                container.addView(adView);
                listener.onAdShow();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        final TemplateAdInteractionListener listener = interactionListener;
        final View view = adView;
        interactionListener = null;
        adView = null;
        Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                if (view != null && view.getParent() == container) {
                    container.removeView(view);
                }
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }
        };
        new Handler(Looper.getMainLooper()).post(dismiss);
    }
}
