package timeout

import java.util.concurrent.TimeUnit

/** A timeout: [timeout] units of [unit], timed on [scheduler]. */
class LocationScanner(
    @JvmField val timeout: Long,
    @JvmField val unit: TimeUnit,
    @JvmField val scheduler: reactive.Scheduler,
)
