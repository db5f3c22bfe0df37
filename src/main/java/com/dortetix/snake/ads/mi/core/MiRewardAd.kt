/*
 * Loads and shows rewarded video ads. internalShowPlatformAd creates an MMAdRewardVideo for the
 * unit and loads it with the base config. A loaded ad is recorded through onAdLoaded2, then
 * maybeShowAdIfNeeded decides whether to show it, which may lead to performShowAd. performShowAd
 * attaches a listener that collects the reward result and forwards click, show, skip, error and
 * close events. Reward state leaves the listener only when the ad closes. releaseAd destroys the
 * SDK ad before the base cleanup.
 */
package com.dortetix.snake.ads.mi.core

import android.app.Activity
import com.teltenex.log.Logger
import com.dortetix.snake.ads.AdsConfig
import com.xiaomi.ad.mediation.MMAdConfig
import com.xiaomi.ad.mediation.MMAdError
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd

class MiRewardAd : MiBaseAd<MMRewardVideoAd>() {
    override fun internalShowPlatformAd(
        activity: Activity, adsConfig: AdsConfig, config: MMAdConfig
    ) {
        // The activity is set on the config before load below receives it.
        config.setRewardVideoActivity(activity)
        val admRewardVideo = MMAdRewardVideo(activity, adsConfig.unitId)
        admRewardVideo.onCreate()
        val adListener = object : MMAdRewardVideo.RewardVideoAdListener {
            override fun onRewardVideoAdLoadError(mmAdError: MMAdError?) {
                Logger.error { "code: ${mmAdError?.errorCode}, extCode = ${mmAdError?.externalErrorCode}, ${mmAdError?.errorMessage}" }
                // When the SDK gives no error object, the code falls back to -102 and the message
                // is null.
                onAdError2(
                    adsConfig, mmAdError?.errorCode ?: -102, mmAdError?.errorMessage
                )
            }

            override fun onRewardVideoAdLoaded(ad: MMRewardVideoAd?) {
                // A success callback with a null ad is treated as no fill and reported with -100,
                // so onAdLoaded2 never receives null.
                if (ad == null) {
                    onAdError2(adsConfig, -100, "广告请求成功，但无填充")
                    return
                }
                onAdLoaded2(adsConfig, ad)
                // Loading and showing are chained here: the ad is stored as loaded first, then the
                // base class decides whether to show it now.
                maybeShowAdIfNeeded(activity, adsConfig)
            }
        }
        admRewardVideo.load(config, adListener)
    }

    override fun performShowAd(activity: Activity, ads: MMRewardVideoAd, adsConfig: AdsConfig) {
        super.performShowAd(activity, ads, adsConfig)
        // An ad destroyed between load and show is reported with -102 and gets no listener and no
        // showAd call.
        if (ads.isDestroyed) {
            onAdError2(adsConfig, -102, "ads is destroyed!")
            return
        }
        ads.setInteractionListener(object : MMRewardVideoAd.RewardVideoAdInteractionListener {
            // This state belongs to one show. With no reward callback, close reports invalid,
            // count 0 and code 0.
            private var rewardValid = false
            private var rewardCount = 0
            private var rewardCode = 0
            override fun onAdClicked(ad: MMRewardVideoAd) {
                this@MiRewardAd.onAdClick(adsConfig, ad)
            }

            override fun onAdShown(ad: MMRewardVideoAd) {
                onAdShow2(adsConfig, ad)
            }

            override fun onAdVideoSkipped(ad: MMRewardVideoAd) {
                // A skip sets the code to 1, but a later onAdReward with a non-null reward
                // overwrites all three fields.
                rewardCode = 1
                // 视频被跳过了
                onAdSkip3(adsConfig)
            }

            override fun onAdError(ad: MMRewardVideoAd, mmAdError: MMAdError?) {
                Logger.error { "onVideoError" }
                // Here a missing error object falls back to -100, unlike the -102 used on the load
                // path.
                onAdError2(
                    adsConfig, mmAdError?.errorCode ?: -100, mmAdError?.errorMessage
                )
            }

            override fun onAdVideoComplete(ad: MMRewardVideoAd) {
                Logger.debug { "onVideoComplete" }
            }

            override fun onAdReward(ad: MMRewardVideoAd, mmAdReward: MMAdReward?) {
                if (mmAdReward != null) {
                    rewardValid = mmAdReward.isValid
                    rewardCount = mmAdReward.rewardCount
                    rewardCode = mmAdReward.errorCode
                }
            }

            override fun onAdClosed(ad: MMRewardVideoAd) {
                // Close is the only point where the collected reward fields are passed on.
                this@MiRewardAd.onAdClose(adsConfig, ad, rewardValid, rewardCount, rewardCode)
            }
        })
        ads.showAd(activity)
    }

    override fun releaseAd(ads: MMRewardVideoAd) {
        // The guard keeps an already destroyed ad from being destroyed again; the base release
        // runs in either case.
        if (!ads.isDestroyed) {
            ads.destroy()
        }
        super.releaseAd(ads)
    }
}
