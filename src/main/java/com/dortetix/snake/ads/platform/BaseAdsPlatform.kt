/*
 * Runs a platform's initialization at most once at a time and gives its one result to every
 * waiting caller. init stores listeners, starts initPlatform only when no attempt is pending, and
 * the initPlatform callback clears the pending flag, records success and passes the result on
 * through notifyCallback. getService builds each service with a subclass factory chosen by the
 * requested interface class.
 */
package com.dortetix.snake.ads.platform

import android.app.Activity
import com.teltenex.log.Logger
import com.dortetix.snake.ads.listener.ResultListener
import com.dortetix.snake.ads.service.BannerAdService
import com.dortetix.snake.ads.service.InterstitialAdService
import com.dortetix.snake.ads.service.NativeAdService
import com.dortetix.snake.ads.service.RewardAdService
import com.dortetix.snake.ads.service.Releasable
import com.dortetix.snake.ads.service.SplashAdService
import java.util.LinkedHashSet

abstract class BaseAdsPlatform : AdsPlatform {
    /**
     * LinkedHashSet keeps registration order and ignores a listener added twice. Entries stay
     * until onRelease, so a retry after a failed init notifies earlier callers again.
     */
    private val adsApiResultListeners = LinkedHashSet<ResultListener>()
    private var isInitSuccessful = false
    private var isInitializing = false

    protected abstract fun <T : Releasable> createBannerService(): T
    protected abstract fun <T : Releasable> createInterstitialService(): T
    protected abstract fun <T : Releasable> createFeedService(): T
    protected abstract fun <T : Releasable> createRewardService(): T
    protected abstract fun <T : Releasable> createSplashService(): T
    protected abstract fun initPlatform(activity: Activity, listener: ResultListener)

    @Synchronized
    final override fun init(activity: Activity, listener: ResultListener?) {
        // After a success, the caller is answered at once with code 0 and is not stored.
        when {
            isInitSuccessful -> {
                listener?.onResult(0, "success")
                return
            }
        }

        when {
            listener != null -> adsApiResultListeners.add(listener)
        }

        // A pending initialization will notify every registered listener
        when {
            isInitializing -> return
        }

        // This is set before initPlatform runs, so an init call made during the attempt only adds
        // its listener.
        isInitializing = true
        initPlatform(activity, object : ResultListener {
            override fun onResult(code: Int, message: String?) {
                isInitializing = false
                // A failure leaves both flags false, so the next init starts a new attempt.
                isInitSuccessful = isSuccess(code)
                when {
                    isInitSuccessful -> Logger.debug { "init#succ" }
                    else -> Logger.error { "init#err: $code, $message" }
                }
                notifyCallback(code, message)
            }
        })
    }

    private fun notifyCallback(code: Int, message: String? = null) {
        when {
            adsApiResultListeners.isEmpty() -> return
        }
        adsApiResultListeners.forEach {
            it.onResult(code, message)
        }
    }

    @Suppress("UNCHECKED_CAST")
    final override fun <T : Releasable> getService(clazz: Class<T>): T {
        // Classes are matched by exact equality, so a subtype of a service interface throws. Each
        // call builds a new service.
        return when (clazz) {
            BannerAdService::class.java -> createBannerService<T>()
            InterstitialAdService::class.java -> createInterstitialService<T>()
            NativeAdService::class.java -> createFeedService<T>()
            RewardAdService::class.java -> createRewardService<T>()
            SplashAdService::class.java -> createSplashService<T>()
            else -> throw IllegalArgumentException("${clazz.name} is not supported!")
        } as T
    }

    override fun onRelease() {
        Logger.debug { "onRelease" }
        // Only the listeners are cleared. The init flags keep their values.
        adsApiResultListeners.clear()
    }
}
