/*
 * Contract for a banner ad service: display takes an activity, an ad config and a listener, and is
 * releasable.
 */
package com.dortetix.snake.ads.service

import android.app.Activity
import com.dortetix.snake.ads.AdsConfig
import com.dortetix.snake.ads.listener.OnAdsListener

interface BannerAdService: Releasable {
    fun display(activity: Activity, adsConfig: AdsConfig, onAdsListener: OnAdsListener?)
}
