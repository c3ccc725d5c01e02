package timeout

import com.jakewharton.rxrelay2.BehaviorRelay
import java.util.concurrent.TimeUnit

/** A timeout: [timeout] units of [unit], timed on [scheduler]. */
class TimeoutConfiguration(
    @JvmField val timeout: Long,
    @JvmField val unit: TimeUnit,
    @JvmField val scheduler: io.reactivex.Scheduler,
)

/** [relay] holds the newest timeout configuration it is given. */
class TimeoutSubject {
    @JvmField
    val relay = BehaviorRelay.create<TimeoutConfiguration>()
}
