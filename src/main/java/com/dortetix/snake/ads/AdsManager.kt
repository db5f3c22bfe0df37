/*
 * Single entry point for showing ads: preInit configures logging and creates the platform object
 * by reflection, init hands an Activity to that platform, and each show method tags the AdsConfig,
 * validates through checkAds, then passes activity, config and listener to a service fetched from
 * the platform. The order preInit, init, show matters; before preInit succeeds every show call
 * fails. Failures reach the listener as -100 (missing platform or context), -101 (caught
 * exception, with its message) or -102 (bad argument).
 */
package com.dortetix.snake.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import com.teltenex.log.LogConfig
import com.teltenex.log.LogFormat
import com.teltenex.log.Logger
import com.teltenex.log.e
import com.dortetix.snake.ads.listener.OnAdsListener
import com.dortetix.snake.ads.listener.ResultListener
import com.dortetix.snake.ads.platform.AdsPlatform
import com.dortetix.snake.ads.service.InterstitialAdService
import com.dortetix.snake.ads.service.NativeAdService
import com.dortetix.snake.ads.service.RewardAdService
import com.dortetix.snake.ads.service.SplashAdService
import java.lang.ref.WeakReference

object AdsManager {

    private var application: Application? = null

    /**
     * Null until preInit creates it and never reset; a non-null value is what preInit, init and
     * checkAds treat as initialized.
     */
    private var platform: AdsPlatform? = null
    /**
     * Points at the service used by the latest showFeed; being weak, it does not keep that service
     * reachable, and release finds nothing once it is collected.
     */
    private var serviceRef: WeakReference<NativeAdService>? = null

    var reporter: AdsReporter? = null

    /**预初始化：初始化Logger和广告平台*/
    @JvmStatic
    fun preInit(
        context: Context?,
        verbose: Boolean,
        listener: ResultListener?
    ) {
        // A repeated preInit reports success at once and ignores its new context and verbose flag.
        if (this.platform != null) {
            listener?.onResult(0)
            return
        }
        if (context == null) {
            listener?.onResult(-100, "context is null!")
            return
        }
        // Any other Context is replaced by its applicationContext, so the stored value is the
        // Application itself rather than, say, an Activity.
        val application = if (context is Application) {
            context
        } else {
            context.applicationContext as Application
        }
        this.application = application
        try {
            // verbose picks between logging everything (V_ALL) and logging nothing (NONE);
            // messages carry the "Ads>>> " prefix.
            Logger.setConfigs(
                application,
                LogConfig(
                    if (verbose) Logger.Behavior.V_ALL else Logger.Behavior.NONE,
                    "Ads>>> ",
                    84,
                    3000,
                    LogFormat(),
                    ArrayList()
                )
            )
            // The platform class is found by name at run time: if it is absent, Class.forName
            // throws and the catch reports -101; an instance that is not an AdsPlatform leaves
            // platform null and reports -100.
            val cls = Class.forName("com.dortetix.snake.ads.AdsPlatformProxy").newInstance()
            this.platform = if (cls is AdsPlatform) cls else null
            if (this.platform != null) {
                // From here the platform itself reports success or failure through the same
                // listener.
                this.platform?.preInit(application, verbose, listener)
            } else {
                listener?.onResult(-100, "AdsPlatform not find!")
            }
        } catch (e: Exception) {
            Logger.error(null, null, e)
            listener?.onResult(-101, e.message)
        }
    }

    /**初始化广告平台*/
    @JvmStatic
    fun init(activity: Activity?, listener: ResultListener?) {
        if (activity == null) {
            listener?.onResult(-102, "activity is null!")
            return
        }
        try {
            val platformTemp = platform
            if (platformTemp != null) {
                // Code and message from the platform are forwarded unchanged to the caller's
                // listener.
                platformTemp.init(activity, object : ResultListener {
                    override fun onResult(code: Int, message: String?) {
                        listener?.onResult(code, message)
                    }
                })
            } else {
                listener?.onResult(-100, "AdsPlatform not find!")
            }
        } catch (e: Exception) {
            Logger.error(null, null, e)
            listener?.onResult(-101, e.message)
        }
    }

    /**释放流屏广告资源*/
    @JvmStatic
    fun release() {
        try {
            // Only the feed service registered by showFeed is released; the reference is then
            // dropped, so a second release does nothing.
            serviceRef?.get()?.onRelease()
            serviceRef = null
        } catch (e: Exception) {
            Logger.error(null, null, e)
        }
    }

    /**插屏广告*/
    @JvmStatic
    fun showInterstitial(
        activity: Activity?,
        config: AdsConfig?,
        listener: OnAdsListener?
    ) {
        try {
            // adsType is written before validation, so the config keeps it even when checkAds
            // rejects the call; adUnitFormat is written only after the checks pass.
            config?.apply {
                adsType = AdsType.INTERSTITIAL
            }
            if (!checkAds(activity, config, listener)) return
            config?.adUnitFormat = AdUnitFormat.INTERSTITIAL.id
            // checkAds has returned true, so platform, activity and config are non-null for the !!
            // operators.
            val service = platform!!.getService(InterstitialAdService::class.java)
            service.show(
                activity!!,
                config!!, listener
            )
        } catch (e: Exception) {
            Logger.error(null, null, e)
            listener?.onError(-101, e.message)
        }
    }

    /**流屏广告*/
    @JvmStatic
    fun showFeed(activity: Activity?, config: AdsConfig?, listener: OnAdsListener?) {

        try {
            config?.apply {
                adsType = AdsType.FEED
            }
            if (!checkAds(activity, config, listener)) return
            config?.adUnitFormat = AdUnitFormat.FEED.id
            val service = platform!!.getService(NativeAdService::class.java)
            // Stored before show, so release can still reach this service if show throws.
            serviceRef = WeakReference(service)
            service.preload(
                activity!!,
                config!!, listener
            )
        } catch (e: Exception) {
            Logger.error(null, null, e)
            listener?.onError(-101, e.message)
        }
    }

    /**开屏广告*/
    @JvmStatic
    fun showSplash(
        activity: Activity?,
        config: AdsConfig?,
        listener: OnAdsListener?
    ) {
        try {
            config?.apply {
                adsType = AdsType.SPLASH
            }
            if (!checkAds(activity, config, listener)) return
            // Splash alone also requires a container; without one it fails with -102 before
            // adUnitFormat is set.
            if (config?.container == null) {
                listener?.onError(-102, "未添加开屏容器")
                return
            }
            config?.adUnitFormat = AdUnitFormat.SPLASH.id
            val service = platform!!.getService(SplashAdService::class.java)
            service.show(
                activity!!,
                config!!, listener
            )
        } catch (e: Exception) {
            Logger.error(null, null, e)
            listener?.onError(-101, e.message)
        }
    }

    /**激励视频广告*/
    @JvmStatic
    fun showReward(activity: Activity?, config: AdsConfig?, listener: OnAdsListener?) {
        try {
            config?.apply {
                adsType = AdsType.REWARD
            }
            if (!checkAds(activity, config, listener)) return
            config?.adUnitFormat = AdUnitFormat.REWARD.id
            val service = platform!!.getService(RewardAdService::class.java)
            service.load(
                activity!!,
                config!!, listener
            )
        } catch (e: Exception) {
            Logger.error(null, null, e)
            listener?.onError(-101, e.message)
        }
    }

    /**检查广告参数信息*/
    private fun checkAds(
        activity: Activity?,
        config: AdsConfig?,
        listener: OnAdsListener?
    ): Boolean {
        // Checks stop at the first failure, which is logged and reported as -102: platform not
        // created by preInit, then activity null or already destroyed, then config null.
        if (platform == null) {
            e { "未初始化" }
            listener?.onError(-102, "未初始化")
            return false
        }
        if (activity == null || activity.isDestroyed) {
            e { "Activity不可用" }
            listener?.onError(-102, "Activity非法")
            return false
        }
        if (config == null) {
            e { "广告参数非法" }
            listener?.onError(-102, "AdsParam非法")
            return false
        }
        return true
    }
}
