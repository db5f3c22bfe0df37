/*
 * Stand-in for the Xiaomi mediation ads SDK's template (feed) ad loader
 * (com.xiaomi.ad.mediation.template.MMAdTemplate). load() answers on the main looper as
 * MMAdStandIn.fill says: fill gives onTemplateAdLoaded with one MMTemplateAd bound to the container
 * set with MMAdConfig.setTemplateContainer, no fill gives an empty list, an error gives
 * onTemplateAdLoadError with its code.
 */
package com.xiaomi.ad.mediation.template;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdStandIn;

import java.util.ArrayList;
import java.util.List;

public class MMAdTemplate {

    public interface TemplateAdListener {
        void onTemplateAdLoaded(List<MMTemplateAd> ads);

        void onTemplateAdLoadError(MMAdError error);
    }

    private final String unitId;

    public MMAdTemplate(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final TemplateAdListener listener) {
        final MMAdStandIn.Fill fill = MMAdStandIn.fill;
        final ViewGroup container = config == null ? null : config.getTemplateContainer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (fill.isError()) {
                    listener.onTemplateAdLoadError(MMAdStandIn.loadError(fill));
                    return;
                }
                List<MMTemplateAd> ads = new ArrayList<MMTemplateAd>();
                if (fill.isFill()) {
                    ads.add(new MMTemplateAd(container));
                }
                listener.onTemplateAdLoaded(ads);
            }
        });
    }

    @Override
    public String toString() {
        return "MMAdTemplate{" + unitId + "}";
    }
}
