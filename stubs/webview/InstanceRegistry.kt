// Stands in for the webview plugin's instance manager and its messaging API.
package webview

import android.os.Handler
import android.util.Log
import app.dispatch.MultiRunnable
import support.Messenger
import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

class InstanceApi(@JvmField val messenger: Messenger) {
    companion object {
        @JvmField
        val codec = lazyOf(Any())
    }
}

/** Tracks instances by id; instances whose weak reference is queued are released by [releaseTask]. */
class InstanceRegistry(@JvmField val finalizationListener: Lazy<InstanceApi>, @JvmField val handler: Handler, @JvmField val clearInterval: Long) {
    @JvmField
    var finalized = false

    @JvmField
    val referenceQueue = ReferenceQueue<Any>()

    @JvmField
    val weakReferencesToIds = HashMap<WeakReference<*>, Long>()

    @JvmField
    val weakInstances = HashMap<Long, WeakReference<*>>()

    @JvmField
    val strongInstances = HashMap<Long, Any>()

    @JvmField
    val releaseTask: Runnable = MultiRunnable(21, this)

    init { handler.postDelayed(releaseTask, clearInterval) }

    fun add(instance: Any, id: Long) {
        val ref = WeakReference(instance, referenceQueue)
        weakReferencesToIds[ref] = id
        weakInstances[id] = ref
        strongInstances[id] = instance
    }
}

class RemovalReply(@JvmField val identifier: Long) {
    /** An answer other than a list of at most one item is a failure. */
    fun onReply(answer: Any?) {
        if (answer !is List<*> || answer.size > 1) {
            Log.e("InstanceRegistry", "Failed to remove Dart strong reference with identifier: $identifier")
        }
    }
}
