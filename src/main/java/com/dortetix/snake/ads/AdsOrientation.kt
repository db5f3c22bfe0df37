/*
 * Screen orientation an ad targets: portrait (VERTICAL) or landscape (HORIZONTAL).
 */
package com.dortetix.snake.ads

enum class AdsOrientation {
    /**纵向广告，竖屏*/
    VERTICAL,
    /**横向广告，横屏*/
    HORIZONTAL
}
