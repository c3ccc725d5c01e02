package queue

import android.os.DeadObjectException
import app.bluetooth.DispatchWrapper
import io.reactivex.ObservableEmitter
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/** The queue that operations wait in; its worker runs them one at a time, in queue order. */
class OperationQueue {
    @JvmField
    val entries = PriorityBlockingQueue<Any?>()

    init {
        Thread({
            while (true) {
                val entry = entries.take() as FifoRunnableEntry
                if (entry.emitter.isDisposed) continue
                val released = Semaphore(0)
                DispatchWrapper(entry.operation, QueueReleaseInterface { released.release() }, 6, false).subscribe(entry.emitter)
                released.acquireUninterruptibly()
            }
        }, "OperationQueue").apply { isDaemon = true }.start()
    }
}

class ClientOperationQueue(@JvmField val queue: OperationQueue = OperationQueue())

class ConnectionOperationQueue(@JvmField val queue: OperationQueue = OperationQueue())

/** An operation run from a queue. */
abstract class QueueOperation {
    abstract fun protectedRun(emitter: ObservableEmitter<Any?>, queueRelease: QueueReleaseInterface)

    /** The error to emit when the remote side died during [protectedRun]. */
    abstract fun provideException(e: DeadObjectException): Throwable
}

/** Releases the queue once the operation is done. */
fun interface QueueReleaseInterface {
    fun release()
}

/** A queued operation with its emitter; entries leave the queue first in, first out. */
class FifoRunnableEntry(@JvmField val operation: QueueOperation, @JvmField val emitter: ObservableEmitter<Any?>) :
    Comparable<FifoRunnableEntry> {
    private val seq = SEQUENCE.getAndIncrement()

    override fun compareTo(other: FifoRunnableEntry) = seq.compareTo(other.seq)

    private companion object {
        val SEQUENCE = AtomicLong()
    }
}

/** Takes its entry out of the owner's client queue. */
class EntryRemoval(private val owner: DispatchWrapper, private val entry: FifoRunnableEntry) : Runnable {
    override fun run() {
        (owner.y as ClientOperationQueue).queue.entries.remove(entry)
    }
}

/** A node of the linked queue: its value and, as the reference, the next node. */
class LinkedQueueNode : AtomicReference<LinkedQueueNode?>() {
    @JvmField
    var value: Any? = null
}
