/*
 * Callbacks for one ad's lifecycle; AdsManager also sends its own failures through onError, using
 * codes -100 to -102.
 */
package com.dortetix.snake.ads.listener

import com.teltenex.log.d

interface OnAdsListener {
    /**广告加载成功*/
    fun onAdLoaded()

    /**广告出错后调用*/
    fun onError(code: Int, message: String?)

    /**广告显示后调用**/
    fun onAdShow()

    /**广告跳过后调用*/
    fun onAdSkip() {
        d { "onAdSkip" }
    }

    /**广告关闭后调用*/
    fun onAdClose(auto: Boolean, showCount: Int)

    /**广告点击回调*/
    fun onAdClick()

    /**
     * Leaves only onError abstract, so a subclass must handle errors but may ignore every other
     * event.
     */
    abstract class SimpleOnAdsListener : OnAdsListener {
        override fun onAdLoaded() {}

        override fun onAdShow() {}

        override fun onAdClose(auto: Boolean, showCount: Int) {}

        override fun onAdClick() {}
    }
}
