/*
 * Contract for a splash ad service: show takes an activity, an ad config (with its container)
 * and a listener, and is releasable.
 */
package com.dortetix.snake.ads.service

import android.app.Activity
import com.dortetix.snake.ads.AdsConfig
import com.dortetix.snake.ads.listener.OnAdsListener

interface SplashAdService : Releasable {
    fun show(activity: Activity, adsConfig: AdsConfig, onAdsListener: OnAdsListener?)
}
