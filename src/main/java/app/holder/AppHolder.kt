/*
 * Keeps the process Application so that code without a Context, such as LogRouter, can reach it.
 * getApplication throws until init has been given a non-null context, and later calls to init are
 * ignored.
 */
package app.holder

import android.app.Application
import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Application 持有的 holder
 */
object AppHolder {

    val initialized = AtomicBoolean(false)

    private lateinit var mApp: Application

    fun getApplication(): Application {
        return mApp
    }

    /**
     * 初始化 application
     */
    fun init(context: Context?) {
        if (context == null) {
            return
        }
        //不用重复赋值
        if (initialized.get()) {
            return
        }
        mApp = (context as? Application) ?: context.applicationContext as Application
        initialized.set(true)
    }

}
