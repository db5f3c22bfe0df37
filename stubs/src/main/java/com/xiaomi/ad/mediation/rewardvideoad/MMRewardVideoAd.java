/*
 * Stand-in for the Xiaomi mediation ads SDK's loaded rewarded video
 * (com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd). Nothing is played: showAd() runs, on the
 * main looper, onAdShown, onAdVideoComplete, onAdReward {isValid=true, rewardCount=1, errorCode=0}
 * and onAdClosed on the listener set with setInteractionListener. A destroyed ad shows nothing.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdError;

public class MMRewardVideoAd {

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdVideoSkipped(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);
    }

    private volatile boolean destroyed;
    private volatile RewardVideoAdInteractionListener interactionListener;

    MMRewardVideoAd() {
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void showAd(Activity activity) {
        final MMRewardVideoAd ad = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RewardVideoAdInteractionListener l = interactionListener;
                if (destroyed || l == null) {
                    return;
                }
                l.onAdShown(ad);
                l.onAdVideoComplete(ad);
                l.onAdReward(ad, new MMAdReward(true, 1, 0));
                l.onAdClosed(ad);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        interactionListener = null;
    }
}
