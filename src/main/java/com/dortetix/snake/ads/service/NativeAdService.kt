/*
 * Contract for a native ad service: preload takes an activity, an ad config and a listener, and is
 * releasable.
 */
package com.dortetix.snake.ads.service

import android.app.Activity
import com.dortetix.snake.ads.AdsConfig
import com.dortetix.snake.ads.listener.OnAdsListener

interface NativeAdService : Releasable {
    fun preload(activity: Activity, adsConfig: AdsConfig, onAdsListener: OnAdsListener?)
}
