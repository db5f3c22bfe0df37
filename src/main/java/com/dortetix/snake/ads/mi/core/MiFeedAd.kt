/*
 * Loads a template feed ad and renders it into the container view given by AdsConfig.
 * internalShowPlatformAd sets that container on the load config, loads, stores the first result
 * with setAd, reports it as loaded and lets the base class decide whether to show it now.
 * performShowAd attaches interaction callbacks that forward click, show, dismiss and error events
 * to the base class. releaseAd releases the ad and empties the container it was rendered into.
 */
package com.dortetix.snake.ads.mi.core

import android.app.Activity
import android.view.ViewGroup
import com.teltenex.log.Logger as LogHelper
import com.dortetix.snake.ads.AdsConfig
import com.xiaomi.ad.mediation.MMAdConfig
import com.xiaomi.ad.mediation.MMAdError
import com.xiaomi.ad.mediation.template.MMAdTemplate
import com.xiaomi.ad.mediation.template.MMTemplateAd
import java.lang.ref.WeakReference

class MiFeedAd : MiBaseAd<MMTemplateAd>() {
    /**
     * Held weakly so this ad does not keep the container, and its activity, alive; it is read only
     * when the ad is destroyed.
     */
    private var containerRef: WeakReference<ViewGroup>? = null
    override fun internalShowPlatformAd(
        activity: Activity,
        adsConfig: AdsConfig,
        config: MMAdConfig
    ) {
        config.setTemplateContainer(adsConfig.container)
        containerRef = WeakReference(adsConfig.container)
        // The loader gets the application context, not the activity.
        val feedAd = MMAdTemplate(activity.application, adsConfig.unitId)
        feedAd.onCreate()
        feedAd.load(config, object : MMAdTemplate.TemplateAdListener {
            override fun onTemplateAdLoadError(e: MMAdError?) {
                LogHelper.error { "code: ${e?.errorCode}, extCode = ${e?.externalErrorCode}, ${e?.errorMessage}" }
                // A null error falls back to code -102.
                onAdError2(adsConfig, e?.errorCode ?: -102, e?.errorMessage)
            }

            override fun onTemplateAdLoaded(list: List<MMTemplateAd?>?) {
                // A null or empty list counts as no fill with code -100; only the first template
                // ad is used.
                if (list.isNullOrEmpty()) onAdError2(adsConfig, -100, "广告请求成功，但无填充")
                else {
                    setAd(list[0])
                    // Reading back through getAd means a null first element is also reported as no
                    // fill.
                    getAd()?.let{
                        onAdLoaded2(adsConfig, it)
                        maybeShowAdIfNeeded(activity, adsConfig)
                    } ?: run {
                        onAdError2(adsConfig, -100, "广告请求成功，但无填充")
                    }
                }
            }
        })
    }

    override fun performShowAd(
        activity: Activity,
        ads: MMTemplateAd,
        adsConfig: AdsConfig
    ) {
        super.performShowAd(activity, ads, adsConfig)
        // A destroyed ad is reported as error -100 instead of being shown.
        if (ads.isDestroyed) {
            onAdError2(adsConfig, -100, "ads is destroyed!")
            return
        }
        ads.showAd(object : MMTemplateAd.TemplateAdInteractionListener {
            override fun onAdClicked() {
                onAdClick(adsConfig, getAd())
            }

            override fun onAdDismissed() {
                // Dismissal always passes true and two zeros, however the ad was closed.
                onAdClose(adsConfig, getAd(), true, 0, 0)
            }

            override fun onAdLoaded() {
                // A load notice during showing reports the ad as loaded to the base class again.
                onAdLoaded2(adsConfig, ads)
            }

            override fun onAdRenderFailed() {
                LogHelper.error { "onAdRenderFailed: ${getAd()}" }
                onAdError2(adsConfig, -100, "广告加载失败")
            }

            override fun onAdShow() {
                onAdShow2(adsConfig, getAd())
            }

            override fun onError(e: MMAdError?) {
                LogHelper.error { "show ad error: ${e?.errorCode}, ${e?.externalErrorCode}, ${e?.errorMessage}" }
                onAdError2(adsConfig, e?.errorCode ?: -100, e?.errorMessage)
            }
        })
    }

    override fun releaseAd(ads: MMTemplateAd) {
        if (!ads.isDestroyed) ads.destroy()
        // Clears the rendered views, then drops the reference so a second destroy does not touch
        // that container.
        containerRef?.get()?.removeAllViews()
        containerRef = null
        super.releaseAd(ads)
    }

}
