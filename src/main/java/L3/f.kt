package L3

object f {
    @JvmField
    val b: reactive.Scheduler = scheduling.Schedulers.timeoutScheduler
}
