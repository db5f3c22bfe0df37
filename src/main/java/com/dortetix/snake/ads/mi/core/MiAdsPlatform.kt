/*
 * Connects the game's ad layer to the mediation SDK. The factory methods give each ad slot a new
 * service object, and initPlatform starts the SDK. preInit only records the debug flag and reports
 * success at once. initPlatform resolves the app id from manifest metadata the first time, caches
 * it in mAppId for later calls, and reports back through the listener. It reports at once when the
 * SDK already says it is initialised, and otherwise later from the SDK's own callback.
 */
package com.dortetix.snake.ads.mi.core

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import androidx.annotation.Keep
import com.teltenex.log.Logger as LogHelper
import com.teltenex.log.Logger
import com.dortetix.snake.ads.listener.ResultListener
import com.dortetix.snake.ads.platform.BaseAdsPlatform
import com.dortetix.snake.ads.service.Releasable
import com.miui.zeus.mimo.sdk.MimoSdk
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk

@Keep
class MiAdsPlatform : BaseAdsPlatform() {
    /**
     * Empty until initPlatform fills it. If a caller sets a non-empty value beforehand, the
     * manifest lookup is skipped.
     */
    var mAppId: String = ""
    private var isDebug = false

    override fun setGameActivity(activity: Activity?) {

    }

    /**
     * Unchecked cast: the caller's T decides the type, so asking for a type this object does not
     * implement fails where the result is used, not here.
     */
    override fun <T : Releasable> createRewardService(): T {
        return MiRewardAd() as T
    }

    override fun <T : Releasable> createBannerService(): T {
        return MiRewardAd() as T
    }

    override fun <T : Releasable> createInterstitialService(): T {
        return MiInterstitialVideoAd() as T
    }

    override fun <T : Releasable> createSplashService(): T {
        return MiSplashAd() as T
    }

    override fun <T : Releasable> createFeedService(): T {
        return MiFeedAd() as T
    }

    override fun preInit(context: Application, isDebug: Boolean, listener: ResultListener?) {
        this.isDebug = isDebug
        listener?.onResult(0)
    }

    override fun initPlatform(activity: Activity, listener: ResultListener) {
        try {
            // A missing meta-data bundle throws here and ends in the catch below, which reports
            // -101.
            if (mAppId.isEmpty()) {
                // 获取 AndroidManifest.xml 中配置的 appId 元数据
                var appId = activity.packageManager.getApplicationInfo(
                    activity.packageName,
                    PackageManager.GET_META_DATA
                ).metaData.getString("miGameAppId")
                // Removes every "mi_" occurrence, so "mi_12345" becomes "12345". A missing key
                // gives an empty id.
                appId = appId?.replace("mi_", "") ?: ""
                mAppId = appId
            }
            LogHelper.debug { "init mimo ads: ${MimoSdk.isInitSuccess()}, $mAppId" }
            // If the SDK is already initialised, success is reported synchronously and a second
            // init is skipped.
            if (MimoSdk.isInitSuccess()) {
                listener.onResult(0, "succ")
                return
            }
            // The result arrives asynchronously, and on failure the SDK's error code is passed to
            // the listener unchanged.
            MiMoNewSdk.init(
                activity, mAppId, "贪吃蛇在线",
                MIMOAdSdkConfig.Builder().setDebug(false).setStaging(false).build(),
                object : IMediationConfigInitListener {
                    override fun onSuccess() {
                        LogHelper.debug { "ad init succ[$mAppId]" }
                        listener.onResult(0, "succ")
                    }

                    override fun onFailed(errorCode: Int) {
                        LogHelper.error { "ad init err: $errorCode" }
                        listener.onResult(errorCode, "error")
                    }

                })
        } catch (e: Exception) {
            // Any exception from the lookup or the init call is logged and reported with -101 and
            // its message, so the listener still hears once on this path.
            Logger.error(null, null, e)
            listener.onResult(-101, e.message)
        }
    }

    override fun onRelease() {
        super.onRelease()
    }
}
