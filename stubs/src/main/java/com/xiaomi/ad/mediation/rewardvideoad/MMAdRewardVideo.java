/*
 * Stand-in for the Xiaomi mediation ads SDK's rewarded-video loader
 * (com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo). load() answers on the main looper as
 * MMAdStandIn.fill says: fill gives onRewardVideoAdLoaded with a new MMRewardVideoAd, no fill gives
 * onRewardVideoAdLoaded(null), an error gives onRewardVideoAdLoadError with its code.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdStandIn;

public class MMAdRewardVideo {

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }

    private final String unitId;

    public MMAdRewardVideo(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final RewardVideoAdListener listener) {
        final MMAdStandIn.Fill fill = MMAdStandIn.fill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (fill.isFill()) {
                    listener.onRewardVideoAdLoaded(new MMRewardVideoAd());
                } else if (fill.isNoFill()) {
                    listener.onRewardVideoAdLoaded(null);
                } else {
                    listener.onRewardVideoAdLoadError(MMAdStandIn.loadError(fill));
                }
            }
        });
    }

    @Override
    public String toString() {
        return "MMAdRewardVideo{" + unitId + "}";
    }
}
