/*
 * Two RxJava schedulers, each on its own cached pool of daemon threads, so idle workers never
 * block JVM exit.
 */
package scheduling

import io.reactivex.Scheduler
import java.util.concurrent.Executors

object Schedulers {
    private fun daemonPool() = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }

    @JvmField
    val defaultScheduler: Scheduler = io.reactivex.schedulers.Schedulers.from(daemonPool())

    @JvmField
    val timeoutScheduler: Scheduler = io.reactivex.schedulers.Schedulers.from(daemonPool())
}
