/*
 * Base class for ad services that runs one ad request at a time and sends its results to a single
 * OnAdsListener. Each entry point records the listener and start time, reports "sdkrequest", arms
 * an optional load timer and then calls the subclass's performLoadAd. The subclass reports SDK
 * events through the protected on* callbacks, which move to the main thread, report to
 * AdsManager.reporter and notify the listener. Errors, timeouts and closes end in onRelease, which
 * cancels the timer, drops the listener and frees the held ad. Fields are read and written on the
 * main thread.
 */
package com.dortetix.snake.ads.service

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.teltenex.log.Logger
import com.teltenex.log.d
import com.teltenex.log.e
import com.dortetix.snake.ads.AdsConfig
import com.dortetix.snake.ads.AdsManager
import com.dortetix.snake.ads.listener.OnAdsListener

/**
 * AD is the subclass's own loaded-ad object, held in _ad between onAdLoaded and onRelease.
 */
abstract class BaseAdsService<AD> : BannerAdService, InterstitialAdService, RewardAdService, NativeAdService,
    SplashAdService {

    private var listener: OnAdsListener? = null
    /**
     * Non-null only while a load timer is pending.
     */
    private var timeoutHandler: Handler? = null
    /**
     * Set when a request starts, so callbacks can log the elapsed milliseconds.
     */
    private var startTime: Long = 0
    private var _ad: AD? = null

    protected fun getAd(): AD? {
        return _ad
    }

    protected fun setAd(ad: AD?) {
        _ad = ad
    }

    /**
     * load, preload and display cannot be overridden and all start the same request as show.
     */
    final override fun load(activity: Activity, adsConfig: AdsConfig, listener: OnAdsListener?) {
        internalShowAd(activity, adsConfig, listener)
    }

    final override fun preload(activity: Activity, adsConfig: AdsConfig, listener: OnAdsListener?) {
        internalShowAd(activity, adsConfig, listener)
    }

    final override fun display(activity: Activity, adsConfig: AdsConfig, listener: OnAdsListener?) {
        internalShowAd(activity, adsConfig, listener)
    }

    override fun show(activity: Activity, adsConfig: AdsConfig, listener: OnAdsListener?) {
        internalShowAd(activity, adsConfig, listener)
    }

    abstract fun createReportAdParams(
        type: String,
        repo: AdsConfig,
        ad: AD? = null,
        code: Int = 0
    ): Any?

    abstract fun performLoadAd(activity: Activity, repo: AdsConfig)

    fun getListener(): OnAdsListener? {
        return listener
    }

    open fun performShowAd(activity: Activity, ads: AD, adsConfig: AdsConfig) {
        d { "perform show ad: $activity, $ads, $adsConfig" }
    }

    open fun releaseAd(ads: AD) {
        d { "release ad: $ads" }
    }

    private fun reportRequest(repo: AdsConfig) {
        internalAdsReport("sdkrequest", repo)
    }

    private fun reportReturn(repo: AdsConfig, code: Int) {
        internalAdsReport("sdkreturn", repo, code)
    }

    /**
     * The ad is stored before the main-thread hop, so getAd already returns it when the listener
     * runs.
     */
    protected fun onAdLoaded(adsConfig: AdsConfig, ad: AD) {
        setAd(ad)
        val time = System.currentTimeMillis() - startTime
        d { "$adsConfig, time = ${time}ms, ad = ${getAd()}" }
        runOnMainThread {
            reportReturn(adsConfig, 0)
            stopTimeoutTaskIfNeeded("loaded")
            // A loadOnly request, or one whose timer has already fired, keeps the ad but does not
            // tell the listener it loaded.
            if (!adsConfig.loadOnly && !adsConfig.isLoadTimeout) {
                getListener()?.onAdLoaded()
            } else {
                recordAd(adsConfig, ad)
            }
        }
    }

    /**
     * Reports the error code, tells the listener, then releases the service, so later callbacks
     * for this request reach no listener.
     */
    protected fun onAdError(adsConfig: AdsConfig, code: Int, message: String?) {
        val time = System.currentTimeMillis() - startTime
        e { "$adsConfig, time = ${time}ms, code = $code, message = $message" }
        runOnMainThread {
            reportReturn(adsConfig, code)
            getListener()?.onError(code, message)
            onRelease()
        }
    }

    /**
     * A close ends the request: the listener gets verify and amount, then the ad is released.
     */
    protected fun onAdClose(adsConfig: AdsConfig, ad: AD?, verify: Boolean, amount: Int, code: Int) {
        d { "$adsConfig, verify = $verify, amount = $amount, ad = $ad, code = $code" }
        runOnMainThread {
            getListener()?.onAdClose(verify, amount)
            onRelease()
        }
    }

    /** The forms the platform subclasses call the helpers by. */
    protected fun onAdLoaded2(adsConfig: AdsConfig, ad: AD) = onAdLoaded(adsConfig, ad)

    protected fun onAdError2(adsConfig: AdsConfig, code: Int, message: String?) = onAdError(adsConfig, code, message)

    protected fun onAdShow2(adsConfig: AdsConfig, ad: AD?) = onAdShow(adsConfig, ad)

    protected fun onAdSkip3(adsConfig: AdsConfig) = onAdSkip(adsConfig)

    protected fun onAdSkip(adsConfig: AdsConfig) {
        d { "$adsConfig" }
        runOnMainThread {
            getListener()?.onAdSkip()
        }
    }

    protected fun onAdShow(adsConfig: AdsConfig, ad: AD?) {
        d { "$adsConfig, ad = $ad" }
        runOnMainThread {
            internalAdsReport("sdkshow", adsConfig)
            getListener()?.onAdShow()
        }
    }

    protected fun onAdClick(adsConfig: AdsConfig, ad: AD?) {
        d { "$adsConfig, ad = $ad" }
        runOnMainThread {
            internalAdsReport("sdkclick", adsConfig)
            (getListener())?.onAdClick()
        }
    }

    private fun recordAd(adsConfig: AdsConfig, ad: AD) {}

    /**
     * Subclasses call this to show a stored ad; failures come back as error codes instead of
     * exceptions.
     */
    protected fun maybeShowAdIfNeeded(activity: Activity, adsConfig: AdsConfig) {
        try {
            // A loadOnly or timed-out request never shows.
            if (adsConfig.loadOnly || adsConfig.isLoadTimeout) {
                e { "show ad error: $adsConfig" }
                return
            }
            // A destroyed activity gives error -100, and any exception gives -101.
            if (activity.isDestroyed) {
                onAdError(adsConfig, -100, "activity is destroyed!")
                return
            }
            // With no stored ad it returns without calling the listener.
            val ads = getAd() ?: return
            runOnMainThread { performShowAd(activity, ads, adsConfig) }
        } catch (e: Exception) {
            onAdError(adsConfig, -101, e.message)
        }
    }

    /**
     * A new request replaces the previous listener and restarts the clock.
     */
    private fun internalShowAd(activity: Activity, adsConfig: AdsConfig, listener: OnAdsListener?) {
        d { adsConfig.toString() }
        runOnMainThread {
            this.listener = listener
            startTime = System.currentTimeMillis()
            reportRequest(adsConfig)
            startTimeoutTask(adsConfig)
            performLoadAd(activity, adsConfig)
        }
    }

    /**
     * createReportAdParams may return null to skip a report; a failure is logged so reporting
     * never breaks the ad flow.
     */
    private fun internalAdsReport(type: String, repo: AdsConfig, code: Int = 0) {
        try {
            createReportAdParams(type, repo, null, code)?.let {
                AdsManager.reporter?.report(it)
            }
        } catch (e: Exception) {
            Logger.error(null, null, e)
        }
    }

    /**
     * Runs in order: cancel the timer, clear the listener and start time, then free the ad.
     */
    override fun onRelease() {
        runOnMainThread {
            stopTimeoutTaskIfNeeded("release")
            listener = null
            startTime = 0
            d { "release: ${getAd()}" }
            getAd()?.let {
                try {
                    releaseAd(it)
                } catch (e: Exception) {
                    Logger.error(null, null, e)
                } finally {
                    // The ad is cleared even if releaseAd throws.
                    setAd(null)
                }
            }
        }
    }

    /**
     * Starts a one-shot timer that reports a load timeout (-103) unless it is stopped first.
     */
    private fun startTimeoutTask(repo: AdsConfig?) {
        stopTimeoutTaskIfNeeded("restart")
        repo?.let {
            val loadTimeoutInMillis = it.loadTimeoutInMillis
            // Zero or a negative value turns the timer off.
            if (loadTimeoutInMillis > 0) {
                d { "delay = $loadTimeoutInMillis" }
                // A timer left from an earlier request has been cancelled before this one is armed.
                if (timeoutHandler == null) {
                    // The handler uses the current thread's looper, which is the main thread here
                    // because internalShowAd posts this call.
                    val handler = Handler()
                    // With a value of 3000, an onAdLoaded at 1200 ms cancels the timer; with no
                    // result by 3000 ms, error -103 fires.
                    handler.postDelayed({
                        stopTimeoutTaskIfNeeded("timeout")
                        // Marking the config lets a late onAdLoaded skip the listener and makes
                        // maybeShowAdIfNeeded refuse to show.
                        it.isLoadTimeout = true
                        onAdError(it, -103, "timeout")
                    }, loadTimeoutInMillis)
                    timeoutHandler = handler
                }
            }
        }
    }

    private fun stopTimeoutTaskIfNeeded(from: String) {
        timeoutHandler?.apply {
            d { "f: $from" }
            removeCallbacksAndMessages(null)
            timeoutHandler = null
        }
    }

    private fun runOnMainThread(block: () -> Unit) {
        // Runs at once when already on the main thread, so ordering is kept; otherwise the block
        // is posted.
        if (Looper.getMainLooper() == Looper.myLooper()) block()
        else Handler(Looper.getMainLooper()).post { block() }
    }

    protected companion object
}
