package scheduling

import executors.ExecutorBackedScheduler
import java.util.concurrent.Executors

object Schedulers {
    private fun daemonPool() = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }

    @JvmField
    val defaultScheduler: reactive.Scheduler = ExecutorBackedScheduler(daemonPool())

    @JvmField
    val timeoutScheduler: reactive.Scheduler = ExecutorBackedScheduler(daemonPool())
}
