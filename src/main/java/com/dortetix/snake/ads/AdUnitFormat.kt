/*
 * Lists ad formats, each with a numeric id and a description.
 */
package com.dortetix.snake.ads

enum class AdUnitFormat private constructor(
    val id: Int,
    val desc: String
) {
    SPLASH(1, "开屏"),
    REWARD(2, "激励视频"),
    FEED(3, "图文"),
    INTERSTITIAL(4, "插屏"),
    BANNER(5, "banner")
}
