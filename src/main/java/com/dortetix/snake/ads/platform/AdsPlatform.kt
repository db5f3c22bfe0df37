/*
 * Declares the ad platform contract: preInit takes the Application, init takes an Activity, and
 * getService returns a service by its interface class.
 */
package com.dortetix.snake.ads.platform

import android.app.Activity
import android.app.Application
import com.dortetix.snake.ads.listener.ResultListener
import com.dortetix.snake.ads.service.Releasable

interface AdsPlatform {
    fun preInit(context: Application, debug: Boolean, listener: ResultListener?)
    fun init(activity: Activity, listener: ResultListener?)
    fun <T : Releasable> getService(clazz: Class<T>): T
    fun onRelease()

    fun setGameActivity(activity: Activity?)
}
