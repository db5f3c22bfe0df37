/*
 * Contract for a rewarded ad service: load takes an activity, an ad config and a listener, and is
 * releasable.
 */
package com.dortetix.snake.ads.service

import android.app.Activity
import com.dortetix.snake.ads.AdsConfig
import com.dortetix.snake.ads.listener.OnAdsListener

interface RewardAdService: Releasable {
    fun load(activity: Activity, adsConfig: AdsConfig, onAdsListener: OnAdsListener?)
}
