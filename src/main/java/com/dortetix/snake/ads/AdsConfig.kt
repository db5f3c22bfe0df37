/*
 * Carries the parameters for one ad request: unit, business and scene ids, orientation, timeout,
 * an optional container view and extra values. Width and height resolve lazily, trying an explicit
 * value first, then the container's measured size, then the last positive size that any instance
 * recorded in the shared companion fields. The format, load-only, timeout and type properties can
 * be written only inside the module.
 */
package com.dortetix.snake.ads

import android.view.ViewGroup
import com.calneza.business.resource.HashUtil
import java.io.Serializable
import java.util.UUID

data class AdsConfig @JvmOverloads constructor(
    val unitId: String,
    val bizId: String = "",
    val sceneId: String = "",
    val adOrientation: AdsOrientation = AdsOrientation.HORIZONTAL,
    val loadTimeoutInMillis: Long = -1L,
    val pageType: String? = null,
    val gameType: String? = null,
    var container: ViewGroup? = null,
    private var width: Int = 0,
    private var height: Int = 0,
    /** 扩展参数 */
    val ext: Map<String, Any?>? = null,
) : Serializable {

    /**
     * Computed once per instance on first access by hashing a random UUID joined with the current
     * time. Because it is declared in the body, equals ignores it and copy() gives the copy its
     * own value.
     */
    val routeId: String by lazy {
        HashUtil.hash("${UUID.randomUUID()}${System.currentTimeMillis()}")
    }

    /**
     * Body properties sit outside the constructor, so copy() resets them to their defaults.
     */
    var adUnitFormat: Int = AdUnitFormat.REWARD.id
        internal set // 向外暴露，内部可写

    var loadOnly: Boolean = false
        internal set

    var isLoadTimeout : Boolean = false
        internal set

    var adsType: AdsType = AdsType.SPLASH
        internal set
    /**
     * 动态宽度（优先使用外部设置值，其次用 container.measuredWidth，最后 fallback）
     */
    fun getWidth(): Int {
        // Example: with width 0 and a container measured at 1080, 1080 is cached here and in the
        // shared fallback. With no container and no earlier sizes, the result is 0.
        if (width > 0) return width
        val measuredWidth = container?.measuredWidth ?: 0
        if (measuredWidth > 0) {
            setWidth(measuredWidth)  // 缓存首次获取值
            return width
        }
        return sLastSplashWidth // 默认 fallback
    }

    /**
     * 动态高度（优先使用外部设置值，其次用 container.measuredHeight，最后 fallback）
     */
    fun getHeight(): Int {
        if (height > 0) return height
        val measuredHeight = container?.measuredHeight ?: 0
        if (measuredHeight > 0) {
            setHeight(measuredHeight)
            return height
        }
        return sLastSplashHeight
    }

    /**
     * Only positive values update the shared fallback, so setting 0 drops this instance's override
     * but keeps the last known size for the others.
     */
    fun setHeight(height: Int): AdsConfig { this.height = height; if(height>0) sLastSplashHeight = height; return this }
    /** 设置容器显式宽度 */
    fun setWidth(width: Int): AdsConfig { this.width = width; if(width>0) sLastSplashWidth = width;return this }

    override fun toString(): String {
        // Because this calls getWidth and getHeight, printing can cache a measured container size.
        return "[$adsType >> $routeId](unitId='$unitId', bizId='$bizId', sceneId='$sceneId', adOrientation=$adOrientation, loadTimeoutInMillis=$loadTimeoutInMillis, isLoadTimeout=$isLoadTimeout, container=${container?.javaClass?.simpleName}, width=${getWidth()}, height=${getHeight()}, loadOnly=$loadOnly, ext=$ext)"
    }
    companion object{
        /**
         * Shared by every AdsConfig: the last positive width or height set on any instance,
         * starting at 0.
         */
        private var sLastSplashWidth = 0
        private var sLastSplashHeight = 0
    }
}
