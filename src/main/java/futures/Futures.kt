package futures

import async.PendingFuture
import com.google.common.util.concurrent.AbstractFuture
import com.google.common.util.concurrent.AsyncFunction
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import com.google.common.util.concurrent.Futures as Guava

typealias Future = PendingFuture

/** The settable side of a future: set, setException and cancel complete it once. */
open class Completer : AbstractFuture<Any?>(), PendingFuture {
    public override fun set(value: Any?): Boolean = super.set(value)

    public override fun setException(throwable: Throwable): Boolean = super.setException(throwable)

    public override fun setFuture(future: ListenableFuture<out Any?>): Boolean = super.setFuture(future)
}

interface Resolver {
    fun attachCompleter(completer: Completer): Any?
}

/** A future of a list; [completer] is the completer attached to it. */
class ListFuture {
    @JvmField
    var completer: Completer? = null
}

/** Completes with the list of the inputs' values once all are done; with allMustSucceed false a failed input gives null. */
class FutureCombiner(futures: List<*>, allMustSucceed: Boolean, executor: Executor) : Completer() {
    init {
        @Suppress("UNCHECKED_CAST")
        val inputs = futures as List<ListenableFuture<Any?>>
        setFuture(if (allMustSucceed) Guava.allAsList(inputs) else Guava.successfulAsList(inputs))
    }
}

object FutureAggregator {
    @JvmStatic
    fun transform(input: PendingFuture, function: AsyncFunction<Any?, Any?>, executor: Executor): PendingFuture =
        Completer().also { it.setFuture(Guava.transformAsync(input, function, executor)) }

    /** A view of the future whose cancellation does not reach the future itself. */
    @JvmStatic
    fun wrap(future: PendingFuture): PendingFuture =
        if (future.isDone) future else Completer().also { it.setFuture(Guava.nonCancellationPropagating(future)) }
}

object Futures {
    @JvmField
    val EMPTY: PendingFuture = Completer().also { it.set(null) }
}
