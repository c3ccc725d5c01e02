package J2

import app.bluetooth.DispatchWrapper
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicLong

/** The queue that operations wait in. */
class OperationQueue {
    @JvmField
    val R = PriorityBlockingQueue<Any?>()
}

class c(@JvmField val Q: OperationQueue = OperationQueue())

class e_2(@JvmField val T: OperationQueue = OperationQueue())

interface a_2

interface g_2

/** A queued operation with its emitter; entries leave the queue first in, first out. */
class f(@JvmField val a: D2.f, @JvmField val b: C3.i_2) : Comparable<f> {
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
