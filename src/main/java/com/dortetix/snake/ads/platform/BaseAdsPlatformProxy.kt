/*
 * Passes every AdsPlatform call to a single platform that a subclass supplies through
 * createAdsPlatform, and creates that platform only when the first call arrives.
 */
package com.dortetix.snake.ads.platform

import android.app.Activity
import android.app.Application
import com.dortetix.snake.ads.listener.ResultListener
import com.dortetix.snake.ads.service.Releasable

abstract class BaseAdsPlatformProxy : AdsPlatform {
    protected abstract fun createAdsPlatform(): AdsPlatform

    // The delegated platform is created on first use
    private val mTarget: AdsPlatform by lazy {
        createAdsPlatform()
    }

    override fun <T : Releasable> getService(clazz: Class<T>): T {
        return mTarget.getService(clazz)
    }

    override fun init(activity: Activity, listener: ResultListener?) {
        mTarget.init(activity, listener)
    }

    override fun onRelease() {
        mTarget.onRelease()
    }

    override fun preInit(context: Application, debug: Boolean, listener: ResultListener?) {
        mTarget.preInit(context, debug, listener)
    }

    override fun setGameActivity(activity: Activity?) {
        mTarget.setGameActivity(activity)
    }
}
