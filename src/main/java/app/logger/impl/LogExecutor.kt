/*
 * Moves logging work off the caller's thread onto two lazily built pools. post feeds a one-thread
 * queue, and postRecord feeds a separate pool that names its threads with a record prefix.
 */
package app.logger.impl

import com.teltenex.log.Logger
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object LogExecutor {


    /**
     * Each block is wrapped in a Runnable and queued. The first call builds the matching executor.
     */
    fun post(block: () -> Unit) = defaultExecutor.execute { block() }
    fun postRecord(block: () -> Unit) = recordExecutor.execute { block() }

    /**
     * A core size of 0 lets idle threads end after 60 seconds. Because the queue is unbounded,
     * threads beyond the first are added only when the queue refuses a task, so normally one
     * worker drains it.
     */
    private val recordExecutor: ThreadPoolExecutor by lazy {
        ThreadPoolExecutor(
            0,
            3,
            60L,
            TimeUnit.SECONDS,
            LinkedBlockingQueue(),
            NamedThreadFactory("App-demo-logger-record"),
            RejectedExecutionHandler { r, _ -> Logger.d("ignore: $r") })
    }

    /**
     * With at most one thread, blocks sent through post run one after another in submission order.
     * The rejection handler only logs the dropped runnable.
     */
    private val defaultExecutor: ThreadPoolExecutor by lazy {
        ThreadPoolExecutor(
            0,
            1,
            60L,
            TimeUnit.SECONDS,
            LinkedBlockingQueue(),
            NamedThreadFactory(),
            RejectedExecutionHandler { r, _ -> Logger.d("ignore: $r") })
    }


    class NamedThreadFactory(private val prefix: String = "App-demo-logger") :
        ThreadFactory {
        /**
         * incrementAndGet yields 1 first, so names read prefix-1, prefix-2 and so on.
         */
        private val counter = AtomicInteger()
        override fun newThread(runnable: Runnable): Thread {
            val fmtThreadName = "$prefix-${counter.incrementAndGet()}"
            Logger.h("create thread >>> $fmtThreadName")
            return Thread(runnable, fmtThreadName)
        }
    }


}
