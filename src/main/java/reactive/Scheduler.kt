package reactive

import java.util.concurrent.Executor

/** Runs the work it is given. */
abstract class Scheduler : Executor

interface ValueConsumer {
    fun accept(n: Any)
}

interface ValueFilter {
    fun test(n: Any?): Boolean
}
