/*
 * Ad kinds; AdsManager writes one into AdsConfig.adsType at each show call.
 */
package com.dortetix.snake.ads

enum class AdsType {
    /**开屏广告*/
    SPLASH,
    /**流屏广告*/
    FEED,
    /**激励视频广告*/
    REWARD,
    /**横幅广告*/
    BANNER,
    /**插屏广告*/
    INTERSTITIAL
}
