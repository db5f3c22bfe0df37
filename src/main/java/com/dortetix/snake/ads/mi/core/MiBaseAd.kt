/*
 * Loads ads through the platform mediation SDK in two stages. performLoadAd first initialises the
 * SDK via AdsManager. Only when init reports success does it build an MMAdConfig and pass it to
 * the subclass's internalShowPlatformAd, which does the load for each format. An init failure goes
 * straight to onAdError2 and no load is attempted. createReportAdParams shapes the tracking payloads,
 * and subclasses supply the concrete ad type AD.
 */
package com.dortetix.snake.ads.mi.core

import android.app.Activity
import com.dortetix.snake.ads.AdsConfig
import com.dortetix.snake.ads.AdsManager
import com.dortetix.snake.ads.AdsOrientation
import com.dortetix.snake.ads.AdsType
import com.dortetix.snake.ads.listener.ResultListener
import com.dortetix.snake.ads.service.BaseAdsService
import com.calneza.business.core.account.manager.AccountManager
import com.calneza.lib.base.util.ScreenUtils
import com.xiaomi.ad.mediation.MMAdConfig

abstract class MiBaseAd<AD> : BaseAdsService<AD>() {
    /**
     * Marked final so every subclass keeps the init-then-load order and hooks in only through
     * internalShowPlatformAd.
     */
    final override fun performLoadAd(activity: Activity, adsConfig: AdsConfig) {
        // 使用广告平台sdk
        val adsListener = object : ResultListener {
            override fun onResult(code: Int, message: String?) {
                // On a failed init code the error is reported with that code and message, and the
                // method returns before any config is built.
                if (!isSuccess(code)) {
                    onAdError2(adsConfig, code, message)
                    return
                }
                internalShowPlatformAd(
                    activity, adsConfig, createMMAdConfig(activity, adsConfig)
                )
            }
        }
        AdsManager.init(activity, adsListener)
    }

    override fun createReportAdParams(
        type: String, adsConfig: AdsConfig, ad: AD?, errorCode: Int
    ): Any {
        val paramMap = mutableMapOf("route_id" to adsConfig.routeId,
                "network_placement_id" to adsConfig.unitId, "platform" to "xiaomisdk",
                "adunit_format" to adsConfig.adUnitFormat.toString(),
                "gametype" to adsConfig.gameType, "pagetype" to adsConfig.pageType,
                "logtype" to "xiaomisdk"
            )
        // Only "sdkrequest" and "sdkreturn" add counters; any other type is sent with just the
        // shared fields. Example: sdkreturn with errorCode 3 adds errorcode "3" and returns "0",
        // while errorCode 0 adds only returns "1".
        when (type) {
            "sdkrequest" -> {
                paramMap["requests"] = "1"
            }
            "sdkreturn" -> {
                if (errorCode == 0) {
                    paramMap["returns"] = "1"
                } else {
                    paramMap["errorcode"] = errorCode.toString()
                    paramMap["returns"] = "0"
                }
            }
        }
        // The result is a one-element list holding a map keyed by the event type, so the fields
        // are nested under the type name.
        return arrayListOf(mutableMapOf(type to paramMap))
    }

    private fun createMMAdConfig(activity: Activity, adsConfig: AdsConfig): MMAdConfig {
        val orientation = if (adsConfig.adOrientation == AdsOrientation.VERTICAL) {
            MMAdConfig.Orientation.ORIENTATION_VERTICAL
        } else {
            MMAdConfig.Orientation.ORIENTATION_HORIZONTAL
        }
        val imageWidth: Int
        val imageHeight: Int
        // Feed ads keep the width and height from the config; every other ad type is sized to the
        // full screen reported by ScreenUtils.
        if (adsConfig.adsType == AdsType.FEED) {
            imageWidth = adsConfig.getWidth()
            imageHeight = adsConfig.getHeight()
        } else {
            imageWidth = ScreenUtils.getScreenWidth(activity)
            imageHeight = ScreenUtils.getScreenHeight(activity)
        }
        return MMAdConfig().apply {
            supportDeeplink = true
            this.imageWidth = imageWidth
            this.imageHeight = imageHeight
            // The view size is set equal to the image size, so both follow the same branch above.
            viewWidth = imageWidth
            viewHeight = imageHeight
            rewardCount = 1
            rewardName = "金币"
            userId = AccountManager.getInstance(activity).getUserId()
            // One orientation value, chosen from adOrientation, drives both video and interstitial
            // layouts.
            videoOrientation = orientation
            // 插屏广告方向
            interstitialOrientation = orientation
            adCount = 1
        }
    }

    /**
     * Runs only from the init listener after a successful init. Implementations in this package
     * report their outcome through onAdLoaded2 or onAdError2.
     */
    protected abstract fun internalShowPlatformAd(
        activity: Activity, adsConfig: AdsConfig, config: MMAdConfig
    )
}
