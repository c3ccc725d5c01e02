package J2

import app.bluetooth.DispatchWrapper
import io.reactivex.ObservableEmitter
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicLong

/** The queue that operations wait in; its worker runs them one at a time, in queue order. */
class OperationQueue {
    @JvmField
    val R = PriorityBlockingQueue<Any?>()

    init {
        Thread({
            while (true) {
                val entry = R.take() as f
                if (entry.b.isDisposed) continue
                val released = Semaphore(0)
                DispatchWrapper(entry.a, g_2 { released.release() }, 6, false).subscribe(entry.b)
                released.acquireUninterruptibly()
            }
        }, "OperationQueue").apply { isDaemon = true }.start()
    }
}

class c(@JvmField val Q: OperationQueue = OperationQueue())

class e_2(@JvmField val T: OperationQueue = OperationQueue())

interface a_2

/** Releases the queue once the operation is done. */
fun interface g_2 {
    fun a()
}

/** A queued operation with its emitter; entries leave the queue first in, first out. */
class f(@JvmField val a: D2.f, @JvmField val b: ObservableEmitter<Any?>) : Comparable<f> {
    private val seq = SEQUENCE.getAndIncrement()

    override fun compareTo(other: f) = seq.compareTo(other.seq)

    private companion object {
        val SEQUENCE = AtomicLong()
    }
}

/** Takes its entry out of the owner's queue. */
class b_2(private val owner: DispatchWrapper, private val entry: f) : Runnable {
    override fun run() {
        (owner.y as c).Q.R.remove(entry)
    }
}
