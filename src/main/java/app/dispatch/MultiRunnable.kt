/*
 * Runs one of many unrelated tasks from a single Runnable, picking the task by the integer tag and
 * casting target to the type that task needs. The tasks cover camera open and reopen steps,
 * closing surfaces and outputs, emoji font loading, draining a task queue, lifecycle event
 * dispatch and releasing webview instances. Several branches take the target's own lock before
 * they read or change its shared collections or callbacks. A tag with no branch of its own runs
 * target as a plain Runnable after setting the thread's priority.
 */
package app.dispatch

import availability.AvailabilityBridge
import camera.DeferredSurface
import camera.OutputRegistry
import camera.UseCaseTracker
import camera2.AvailabilityCallback
import camera2.CameraImpl
import camera2.InternalState
import camera2.PendingRequests
import camera2.ReopenTask
import camera2.SessionCallback
import capture.ReleaseWaiter
import core.CaptureController
import effects.EffectNode
import emoji.FontLoader
import engine.EngineHolder
import engine.EngineState
import futures.Completer
import futures.Future
import helpers.Checks
import helpers.FontFiles
import helpers.Lists
import helpers.MetadataReader
import holders.Ref
import jobs.QueuedJob
import observers.ObserverEntry
import observers.ObserverGroup
import plugin.ScanThrottle
import processing.SurfaceEdge
import processing.SurfaceOutputHandle
import queue.TaskQueue
import support.ChannelBundle
import typefaces.TypefaceFactory
import views.ViewHandle
import webview.InstanceApi
import webview.InstanceRegistry
import webview.RemovalReply

import android.hardware.camera2.CameraDevice
import android.os.Trace
import android.provider.FontsContract

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

import java.lang.ref.WeakReference
import java.util.concurrent.ScheduledFuture

/** Runnable that runs one of several tasks, chosen by its tag, on the target object */
class MultiRunnable(
    @JvmField val tag: Int,
    @JvmField val target: Any
) : Runnable {

    /**
     * The tag is read once per run; any tag without its own branch goes to the else branch.
     */
    override fun run() {
        when (tag) {
            10 -> (target as UseCaseTracker).refresh()
            25 -> {
                // Each session callback in the set is passed itself as the argument.
                for (m in target as LinkedHashSet<SessionCallback>) {
                    m.notifySession(m)
                }
            }
            0 -> {
                (target as NodeHolder).controller as CaptureController
            }
            1 -> (target as DeferredAction).execute()
            24 -> {
                val pending = target as PendingRequests
                // The emptiness check, the submit and the clear all happen under pending.lock; the
                // finally clears the list even when submit throws, so a failed batch is not sent
                // again on the next run.
                synchronized(pending.lock) {
                    if (pending.requests.isNotEmpty()) {
                        try {
                            pending.submit(pending.requests)
                        } finally {
                            pending.requests.clear()
                        }
                    }
                }
            }
            27 -> {
                val loader = target as FontLoader
                synchronized(loader.lock) {
                    // With no load callback registered, the task returns before fetching anything;
                    // the check is made under loader.lock.
                    if (loader.loadCallback == null) return
                }
                try {
                    val font = loader.fetchFont()
                    val resultCode = font.resultCode
                    if (resultCode == FontsContract.Columns.RESULT_CODE_FONT_UNAVAILABLE) {
                        synchronized(loader.lock) { }
                    }
                    // Any result code other than OK throws here, and the catch below reports it
                    // through onFailed.
                    if (resultCode != FontsContract.Columns.RESULT_CODE_OK) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    var metadataRepo: ChannelBundle? = null
                    try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        // Both the typeface and the mapped font buffer are needed; if either is
                        // null the task throws and the failure path runs.
                        val typeface = TypefaceFactory.impl.createFromFonts(loader.context, arrayOf(font), 0)
                        val buffer = FontFiles.mapFile(loader.context, font.uri)
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        } else {
                            try {
                                // The inner trace section is closed by the inner finally and the
                                // outer one by the outer finally, so each beginSection stays
                                // paired with an endSection even when reading the metadata throws.
                                Trace.beginSection("EmojiCompat.MetadataRepo.create")
                                metadataRepo = ChannelBundle(typeface, MetadataReader.read(buffer))
                            } finally {
                                Trace.endSection()
                            }
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // The callback is read again under the lock; if it has been set to null since
                    // the first check, the result is dropped but cleanUp still runs.
                    synchronized(loader.lock) {
                        loader.loadCallback?.onLoaded(metadataRepo!!)
                    }
                    loader.cleanUp()
                } catch (th: Throwable) {
                    synchronized(loader.lock) {
                        loader.loadCallback?.onFailed(th)
                    }
                    loader.cleanUp()
                }
            }
            20 -> (target as io.flutter.plugin.platform.n_2).e(false)
            14 -> {
                val taskQueue = target as TaskQueue
                // Draining stops as soon as a job is active, leaving the rest queued; a job is
                // removed only after its action returns, so one that throws stays at the head.
                while (taskQueue.pending.isNotEmpty()) {
                    if (taskQueue.active != null) return
                    (taskQueue.pending[0] as QueuedJob).action.run()
                    taskQueue.pending.removeAt(0)
                }
            }
            22 -> (target as CameraDevice).close()
            7 -> (target as SurfaceOutputHandle).close()
            15 -> {
                target as ScanThrottle
                target.busy = false
            }
            3 -> {
                val camera = (target as Ref).value as CameraImpl
                // The session is restarted only while the camera is OPENED; in any other state the
                // run does nothing.
                if (camera.state == InternalState.OPENED) {
                    camera.restartSession()
                }
            }
            18 -> {
                ((target as EngineHolder).state as EngineState).jni.prefetchDefaultFontManager()
            }
            23 -> {
                target as ReopenTask
                // A cancelled task does nothing; otherwise the check requires the camera to be in
                // one of the two reopening states.
                if (!target.cancelled) {
                    val reopening = target.reopener.camera.state == InternalState.REOPENING ||
                        target.reopener.camera.state == InternalState.REOPENING_QUIRK
                    Checks.checkState(null, reopening)
                    // Both paths pass true, and shouldForceOpen decides between forceOpen and
                    // tryOpen.
                    if (target.reopener.shouldForceOpen()) {
                        target.reopener.camera.forceOpen(true)
                    } else {
                        target.reopener.camera.tryOpen(true)
                    }
                }
            }
            8 -> {
                val edge = target as SurfaceEdge
                // closed is set before maybeRelease is called, so the release check already sees
                // the edge as closed; the effect node branch below follows the same order.
                edge.closed = true
                edge.maybeRelease()
            }
            12 -> {
                val node = target as EffectNode
                node.closed = true
                node.maybeRelease()
            }
            // cancel(true) allows an already-running computation to be interrupted.
            4 -> (target as Future).cancel(true)
            6 -> (target as ScheduledFuture<*>).cancel(true)
            5 -> (target as Completer).set(null)
            17 -> {
                target as ViewHandle
            }
            16 -> {
                val group = target as ObserverGroup
                // The group is detached first, then entries are dispatched under registry.lock;
                // null keys means every registered key, and keys no longer present are skipped.
                group.detach()
                val registry = group.registry
                val keys = group.keys
                synchronized(registry.lock) {
                    val iterator = (keys ?: registry.entries.keys).iterator()
                    while (iterator.hasNext()) {
                        val key = iterator.next()
                        if (registry.entries.containsKey(key)) {
                            registry.dispatch(registry.entries[key] as ObserverEntry)
                        }
                    }
                }
            }
            9 -> (target as DeferredSurface).release()
            19 -> {
                target as ProcessLifecycleOwner
                // With resumedCounter 0, startedCounter 0 and pauseSent false, one run sends
                // ON_PAUSE and then ON_STOP; with resumedCounter 1 and startedCounter 0, ON_STOP
                // is sent only if pauseSent was already true.
                if (target.resumedCounter == 0) {
                    target.pauseSent = true
                    // ON_STOP also requires pauseSent, which is set here together with ON_PAUSE,
                    // so when both fire in one run ON_PAUSE is dispatched first.
                    target.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (target.startedCounter == 0 && target.pauseSent) {
                    target.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    target.stopSent = true
                }
            }
            2 -> {
                target as AvailabilityCallback
                // The open is retried, with false, only from PENDING_OPEN or OPENING_WITH_ERROR;
                // other states are left alone.
                if (target.camera.state == InternalState.PENDING_OPEN ||
                    target.camera.state == InternalState.OPENING_WITH_ERROR) {
                    target.camera.tryOpen(false)
                }
            }
            28 -> {
                target as ReleaseWaiter
                val completer = target.completer
                // The completer is completed with null and then cleared, so a later run with no
                // new completer does nothing.
                if (completer != null) {
                    completer.set(null)
                    target.completer = null
                }
            }
            26 -> (target as AvailabilityBridge).callback.onCameraAccessPrioritiesChanged()
            11 -> {
                val outputs = (target as CaptureController).outputs
                // A null outputs map is skipped; otherwise every entry in it is closed.
                outputs?.values?.forEach { entry -> entry.close() }
            }
            13 -> {
                val outputs = (target as OutputRegistry).outputs
                outputs?.values?.forEach { entry -> entry.close() }
            }
            21 -> {
                target as InstanceRegistry
                // Once finalized, the queue is no longer drained and the task is not posted again,
                // so the periodic cleanup stops.
                if (!target.finalized) {
                    // Releases the strong references of instances whose weak references were cleared
                    while (true) {
                        // poll returns null when no cleared reference is waiting, which ends the
                        // loop.
                        val reference = target.referenceQueue.poll() as WeakReference<*>? ?: break
                        val identifier = target.weakReferencesToIds.remove(reference)
                        // A reference with no recorded identifier is skipped; otherwise the
                        // instance is removed from both maps and its identifier is sent over the
                        // channel with a reply handler.
                        if (identifier != null) {
                            target.weakInstances.remove(identifier)
                            target.strongInstances.remove(identifier)
                            val reply = RemovalReply(identifier)
                            val api = target.finalizationListener.value
                            val codec = InstanceApi.codec.value
                            val messenger = api.messenger
                            ChannelBundle(
                                messenger,
                                "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference",
                                codec, null, 15
                            )
                                .send(Lists.of(identifier), com.signify.hue.flutterreactiveble.ble.ChannelReply(16, reply))
                        }
                    }
                    // The task posts itself again after clearInterval, so the queue is polled
                    // repeatedly until the registry is finalized.
                    target.handler.postDelayed(target.releaseTask, target.clearInterval)
                }
            }
            else -> {
                // The priority is set on whatever thread runs this task before target runs, and it
                // stays set on that thread afterwards.
                android.os.Process.setThreadPriority(-3)
                (target as Runnable).run()
            }
        }
    }
}
