package executors

import java.util.concurrent.ExecutorService

class ExecutorBackedScheduler(@JvmField val executor: ExecutorService) : reactive.Scheduler() {
    override fun execute(command: Runnable) = executor.execute(command)
}
