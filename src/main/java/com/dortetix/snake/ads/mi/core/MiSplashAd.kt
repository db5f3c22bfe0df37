/*
 * Loads a splash ad into a container view taken from the config. internalShowPlatformAd checks for
 * the container, then registers the activity and container on the base config. It then loads an
 * MMAdSplash whose listener reports events to the base class. Unlike the reward ad, loaded and
 * shown are reported together from onAdShow, using the container's first child as the ad object.
 * Any exception thrown during setup is reported as -101.
 */
package com.dortetix.snake.ads.mi.core

import android.app.Activity
import android.view.View
import com.teltenex.log.Logger
import com.dortetix.snake.ads.AdsConfig
import com.xiaomi.ad.mediation.MMAdConfig
import com.xiaomi.ad.mediation.MMAdError
import com.xiaomi.ad.mediation.splashad.MMAdSplash

class MiSplashAd : MiBaseAd<View>() {

    override fun internalShowPlatformAd(
        activity: Activity, adsConfig: AdsConfig, config: MMAdConfig
    ) {
        try {
            // With no container the method reports -102 and returns at once; the elvis return
            // yields onAdError2's Unit result.
            val splashContainer =
                adsConfig.container ?: return onAdError2(adsConfig, -102, "未设置开屏容器")
            Logger.debug {
                "imageAcceptedSize: ${adsConfig.getWidth()}, ${adsConfig.getHeight()}"
            }
            config.setSplashActivity(activity)
            config.setSplashContainer(splashContainer)
            val splash = MMAdSplash(activity, adsConfig.unitId)
            splash.onCreate()
            splash.load(
                config, object : MMAdSplash.SplashAdInteractionListener {
                    // Passed to onAdClose on dismissal; starts true and becomes false once
                    // onAdClicked fires.
                    private var clicked = true
                    override fun onAdShow() {
                        // The rendered ad is read as the container's first child, and an empty
                        // container gives null.
                        var containerView = splashContainer.let {
                            if (it.childCount > 0) it.getChildAt(0) else null
                        }
                        // onAdLoaded2 runs only when a view exists, while onAdShow2 runs even when
                        // the view is null.
                        containerView?.let { onAdLoaded2(adsConfig, it) }
                        onAdShow2(adsConfig, containerView)
                    }

                    override fun onAdSkip() {
                        Logger.debug { "skip" }
                        onAdSkip3(adsConfig)
                    }

                    override fun onAdClicked() {
                        Logger.debug { "clicked" }
                        clicked = false
                        onAdSkip3(adsConfig)
                    }

                    override fun onAdDismissed() {
                        Logger.debug { "dismissed" }
                        // Splash ads carry no reward count or code, so both are 0 and no ad object
                        // is passed.
                        onAdClose(adsConfig, null, clicked, 0, 0)
                    }

                    override fun onError(mmAdError: MMAdError?) {
                        Logger.error { "code: ${mmAdError?.errorCode}, extCode = ${mmAdError?.externalErrorCode}, ${mmAdError?.errorMessage}" }
                        // A missing error object falls back to -100 with a null message.
                        onAdError2(
                            adsConfig, mmAdError?.errorCode ?: -100, mmAdError?.errorMessage
                        )
                    }
                })
        } catch (e: Exception) {
            // Exceptions raised during setup, such as from creating or loading the splash, are
            // reported as -101 with the exception's message.
            onAdError2(adsConfig, -101, e.message)
        }
    }
}
