/*
 * Loads and plays a full-screen interstitial ad. internalShowPlatformAd binds the load config to
 * the current activity and creates the loader. When a non-null ad comes back, it reports it as
 * loaded and lets the base class decide whether to show it now. performShowAd registers a fresh
 * listener for each show, which tracks skips and forwards click, show, close, render-failure and
 * skip events, and then starts playback on the activity. releaseAd releases the SDK ad before the
 * base class cleans up.
 */
package com.dortetix.snake.ads.mi.core

import android.app.Activity
import com.teltenex.log.Logger as LogHelper
import com.dortetix.snake.ads.AdsConfig
import com.xiaomi.ad.mediation.MMAdConfig
import com.xiaomi.ad.mediation.MMAdError
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd

class MiInterstitialVideoAd : MiBaseAd<MMFullScreenInterstitialAd>() {

    override fun internalShowPlatformAd(
        activity: Activity,
        adsConfig: AdsConfig,
        config: MMAdConfig
    ) {
        config.setInsertActivity(activity)
        val ad = MMAdFullScreenInterstitial(activity, adsConfig.unitId)
        ad.onCreate()
        ad.load(config, object : MMAdFullScreenInterstitial.FullScreenInterstitialAdListener {
            override fun onFullScreenInterstitialAdLoadError(e: MMAdError?) {
                LogHelper.error { "code: ${e?.errorCode}, extCode = ${e?.externalErrorCode}, ${e?.errorMessage}" }
                onAdError2(adsConfig, e?.errorCode ?: -102, e?.errorMessage)
            }

            // The parameter is a single ad despite its name; null means the request succeeded
            // without fill.
            override fun onFullScreenInterstitialAdLoaded(list: MMFullScreenInterstitialAd?) {
                if (list == null) onAdError2(adsConfig, -100, "广告请求成功，但无填充")
                else {
                    onAdLoaded2(adsConfig, list)
                    maybeShowAdIfNeeded(activity, adsConfig)
                }

            }
        })
    }

    override fun performShowAd(
        activity: Activity,
        ads: MMFullScreenInterstitialAd,
        adsConfig: AdsConfig
    ) {
        super.performShowAd(activity, ads, adsConfig)
        // A destroyed ad reports -102 here, while the feed ad uses -100 for the same case.
        if (ads.isDestroyed) {
            onAdError2(adsConfig, -102, "ads is destroyed!")
            return
        }
        ads.setInteractionListener(object :
            MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener {
            // This state lives in the listener object, so every show starts with no reward and
            // close reason 0.
            private var rewardGranted = false
            // 1=跳过广告
            private var closeReason: Int = 0
            override fun onAdClicked(ad: MMFullScreenInterstitialAd?) {
                onAdClick(adsConfig, ad)
            }

            override fun onAdClosed(ad: MMFullScreenInterstitialAd?) {
                // Nothing in this listener sets rewardGranted to true, so close always reports
                // false; closeReason is 1 after a skip and 0 otherwise.
                onAdClose(adsConfig, ad, rewardGranted, 0, closeReason)
            }

            override fun onAdRenderFail(ad: MMFullScreenInterstitialAd?, code: Int, message: String?) {
                LogHelper.error { "onAdRenderFail" }
                // 广告渲染失败
                onAdError2(adsConfig, code, message)
            }

            override fun onAdShown(ad: MMFullScreenInterstitialAd?) {
                onAdShow2(adsConfig, ad)
            }

            override fun onAdVideoComplete(ad: MMFullScreenInterstitialAd?) {
                // 广告播放完成的回调
                LogHelper.debug { "onVideoComplete" }
            }

            override fun onAdVideoSkipped(ad: MMFullScreenInterstitialAd?) {
                // Set here so that a later onAdClosed reports close reason 1.
                closeReason = 1
                rewardGranted = false
                // 广告跳过的回调，用户跳过广告，不发放激励
                onAdSkip3(adsConfig)
            }
        })
        // The listener is registered before playback starts, so events raised during showAd are
        // caught.
        ads.showAd(activity)
    }

    override fun releaseAd(ads: MMFullScreenInterstitialAd) {
        // Only an ad that is not yet destroyed is released; the base class then finishes cleanup.
        if (!ads.isDestroyed) ads.onDestroy()

        super.releaseAd(ads)
    }

}
