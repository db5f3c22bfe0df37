/*
 * Contract for an interstitial ad service: show takes an activity, an ad config and a listener,
 * and is releasable.
 */
package com.dortetix.snake.ads.service

import android.app.Activity
import com.dortetix.snake.ads.AdsConfig
import com.dortetix.snake.ads.listener.OnAdsListener

interface InterstitialAdService : Releasable {
    fun show(activity: Activity, adsConfig: AdsConfig, onAdsListener: OnAdsListener?)
}
