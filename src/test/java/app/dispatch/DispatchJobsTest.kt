/*
 * Robolectric tests for two dispatch classes that choose their behavior by an integer tag.
 * MultiCallback wraps a target and a tag and offers accept, apply, forward and similar entry
 * points, while MultiRunnable wraps a target and a tag and acts in run(). Each test builds a
 * target, wraps it with a tag, calls the entry point, and checks the effect on that target or on
 * the shared got list. Helpers build GATT services for the services log dump, write fake font
 * files for the font loader, and return the first outcome a loader records.
 */
package app.dispatch

import android.bluetooth.*
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.*
import androidx.lifecycle.*
import availability.*
import callbacks.*
import camera.*
import camera2.*
import camera2.InternalState.*
import capture.*
import cleanup.*
import com.signify.hue.flutterreactiveble.*
import connection.*
import core.*
import effects.*
import emoji.*
import engine.*
import futures.Completer
import gatt.*
import holders.*
import io.flutter.plugin.platform.n_2
import jobs.*
import logging.*
import observers.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.shadows.*
import plugin.*
import processing.*
import queue.*
import resources.*
import support.*
import tasks.*
import webview.*
import java.io.File
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.*
import com.signify.hue.flutterreactiveble.ble.a_2 as BleA
import com.signify.hue.flutterreactiveble.ble.b_2 as BleB

@RunWith(RobolectricTestRunner::class)
class DispatchJobsTest {
    /**
     * Collects side effects in call order within a test; load() consumes it from the front.
     */
    private val got = ArrayList<Any?>()

    private fun mc(tag: Int, t: Any) = MultiCallback(tag, t)

    /**
     * Builds a UUID on the Bluetooth base from a number zero-padded to eight hex digits; for
     * example 0x1809 gives 00001809-0000-1000-8000-00805f9b34fb.
     */
    private fun uuid(n: Int) = UUID.fromString("%08x-0000-1000-8000-00805f9b34fb".format(n))

    /**
     * Properties 0x12 are the READ and NOTIFY bits the dump prints; descriptors are added in
     * argument order.
     */
    private fun char(u: UUID, vararg d: UUID) =
        BluetoothGattCharacteristic(u, 0x12, 0).apply { d.forEach { addDescriptor(BluetoothGattDescriptor(it, 0)) } }

    /**
     * Tag 4 with a GattSession prints the given services, and the result is every BleLog message
     * so far: a header at index 0 and the description at index 1.
     */
    private fun dump(type: Int, u: UUID, vararg c: BluetoothGattCharacteristic): List<String> {
        val s = BluetoothGattService(u, type).apply { c.forEach { addCharacteristic(it) } }
        val gatt = ShadowBluetoothGatt.newInstance(ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:FF"))
        MultiCallback(4, GattSession(gatt, ServicesPrinter())).accept(DeviceServices(listOf(s)))
        return ShadowLog.getLogsForTag("BleLog").map { it.msg }
    }

    @Test
    fun m1_cleanupInOrder() {
        // Tag 2 runs the set's cleanup actions in insertion order.
        mc(2, linkedSetOf(CleanupAction { got += 1 }, CleanupAction { got += 2 })).accept(0)
        assertEquals(listOf(1, 2), got)
    }

    @Test
    fun m2_servicesDump() {
        // BleLog must be loggable at verbose level, or the dump prints nothing.
        ShadowLog.setLoggable("BleLog", 2)
        val logs = dump(0, uuid(0x1809), char(uuid(0x2A37), uuid(0x2902)))
        // The dump logs one header line, then one multi-line description.
        assertEquals("Preparing services description" to 2, logs[0] to logs.size)
        for (p in listOf(
            "\nMAC='AA:BB:CC:DD:EE:FF'", "Primary Service - Health Thermometer (00001809-", "* Heart Rate Measurement",
            "Properties: [ READ NOTIFY ]", "* Client Characteristic Configuration"
        )) assertTrue(p, p in logs[1])
    }

    @Test
    fun m2_quietAndUnknownNames() {
        // This runs before verbose logging is enabled, so the dump writes nothing.
        assertTrue(dump(0, uuid(0x180D)).isEmpty())
        ShadowLog.setLoggable("BleLog", 2)
        // Service type 1 prints as Secondary; random UUIDs get Unknown labels, while 0x2905 and
        // 0x2A05 resolve to names.
        val d = dump(1, UUID.randomUUID(), char(UUID.randomUUID(), UUID.randomUUID(), uuid(0x2905)), char(uuid(0x2A05)))[1]
        for (p in listOf("Secondary Service - Unknown service", "* Unknown characteristic", "* Unknown descriptor", "* Service Changed", "* Characteristic Aggregate Format"))
            assertTrue(p, p in d)
        // Only the first characteristic has descriptors, so exactly one Descriptors section
        // appears.
        assertEquals(2, d.split("Descriptors").size)
    }

    @Test
    fun m3_handlerTargets() {
        val cb = ResultCallback { got += it }
        val (a, b, c, d) = listOf(a_2(cb), b_2(cb), c(cb), d_2(cb))
        // Each tag from 13 to 28, plus 99, is paired with the target its branch expects; since
        // every handler passes the tag on to cb, got must equal the tag list.
        val targets = listOf(b, b, c, b, cb, a, cb, c, d, d, a, b, cb, BleA(cb), BleA(cb), BleB(cb), BleB(cb))
        val tags = (13..28) + 99
        tags.zip(targets).forEach { (t, x) -> mc(t, x).accept(t) }
        assertEquals(tags, got)
    }

    @Test
    fun m4_applyForward() {
        val f = Completer()
        // With tag 0, apply returns whatever the invoker returns for the argument.
        assertSame(f, mc(0, Invoker { if (it == 1) f else null }).apply(1))
        // forward hands the value to the result callback under tag 7 and to the invoker under tag
        // 3.
        mc(7, ResultCallback { got += "r$it" }).forward(1)
        mc(3, Invoker { got += "i$it" }).forward(2)
        assertEquals(listOf("r1", "i2"), got)
    }

    @Test
    fun m5_attachCompleter() {
        val c = Completer()
        val p = PendingResult()
        val r = CameraRegistry()
        val h = SurfaceOutputHandle()
        // attachCompleter stores the completer on the target and returns a label for it; tags 5, 1
        // and 9 choose which target field is set.
        for ((t, x) in listOf(5 to p, 1 to r, 9 to h)) got += mc(t, x).attachCompleter(c)
        val labels = listOf("SettableFuture hashCode: ${p.hashCode()}", "CameraRepository-deinit")
        assertEquals(labels + "SurfaceOutputImpl close future complete", got)
        assertEquals(listOf(c, c, c), listOf(p.completer, r.deinitCompleter, h.closeCompleter))
    }

    @Test
    fun m6_closeDiscardFailTest() {
        val node = mc(0, CaptureController(null))
        val failure = mc(0, MessageCallback { got += it })
        // The closer target runs when closeOnResult is called, adding "closed".
        mc(0, Closer { got += "closed" }).closeOnResult(PendingTask())
        // discardImage closes the supplied image, and a supplier that throws IllegalStateException
        // adds nothing and does not fail the test.
        node.discardImage { AutoCloseable { got += "image" } }
        node.discardImage { throw IllegalStateException() }
        // onFailure records the message, or the exception's toString when the message is null.
        failure.onFailure(Exception("boom"))
        failure.onFailure(Exception())
        assertEquals(listOf("closed", "image", "boom", "java.lang.Exception"), got)
        // test compares connection updates: state 2 against 2 gives true, 0 against 2 gives false.
        assertEquals(listOf(true, false), listOf(2, 0).map { mc(0, ConnectionUpdate("d", it)).test(ConnectionUpdate("d", 2)) })
    }

    /**
     * Wraps each target with the tag and runs it at once, in argument order.
     */
    private fun run(tag: Int, vararg t: Any) = t.forEach { MultiRunnable(tag, it).run() }

    @Test
    fun r1_camera() {
        // Tag 2 moves an available, pending-open camera to OPENING.
        val cam = CameraImpl(PENDING_OPEN, true)
        run(2, AvailabilityCallback(cam))
        assertEquals(OPENING, cam.state)
        cam.state = OPENED
        run(3, Ref(cam))
        cam.state = REOPENING
        cam.available = false
        // Reopening without the flag while the camera is unavailable returns it to PENDING_OPEN,
        // marked as a retry.
        run(23, ReopenTask(Reopener(cam, false)))
        assertEquals(PENDING_OPEN to true, cam.state to cam.fromRetry)
        cam.state = REOPENING_QUIRK
        // With the flag set, a camera in REOPENING_QUIRK opens and one session is counted.
        run(23, ReopenTask(Reopener(cam, true)))
        assertEquals(OPENING to 1, cam.state to cam.sessions)
    }

    @Test
    fun r1_stateGates() {
        val cam = CameraImpl(OPENED, true)
        // A cancelled reopen task changes nothing, and tag 2 leaves an OPENED camera in OPENED.
        val task = ReopenTask(Reopener(cam, true)).apply { cancelled = true }
        run(2, AvailabilityCallback(cam))
        run(23, task)
        assertEquals(OPENED, cam.state)
        cam.state = OPENING_WITH_ERROR
        task.cancelled = false
        run(3, Ref(cam))
        // An uncancelled reopen in OPENING_WITH_ERROR throws IllegalStateException and opens no
        // session.
        assertThrows(IllegalStateException::class.java) { run(23, task) }
        assertEquals(OPENING_WITH_ERROR to 0, cam.state to cam.sessions)
    }

    @Test
    fun r2_batchOnce() {
        val p = PendingRequests()
        // Even when submit throws, the request list must end up cleared.
        val failing = object : PendingRequests() { override fun submit(requests: List<Any?>) = throw IllegalStateException() }
        p.requests.add("a")
        failing.requests.add("b")
        // Running the same queue twice submits its requests once; the second run finds the list
        // empty.
        run(24, p, p)
        assertThrows(IllegalStateException::class.java) { run(24, failing) }
        assertEquals(listOf(listOf("a")), p.submitted)
        assertTrue(p.requests.isEmpty() && failing.requests.isEmpty())
    }

    /** A font file whose one table, [tag], is laid out as 'meta' with an 'Emji' entry of 77. */
    private fun font(tag: Int, code: Int = 0): FontInfo {
        // Fifteen ints fill the 60 bytes exactly.
        val b = ByteBuffer.allocate(60)
        for (i in intArrayOf(0x10000, 0x10000, 0, tag, 0, 28, 32, 1, 0, 0, 1, 0x456D6A69, 28, 4, 77)) b.putInt(i)
        // Named by tag, so each layout gets its own file in the cache directory.
        val f = File(getApplication().cacheDir, "$tag.ttf").apply { writeBytes(b.array()) }
        // The code becomes the fetch result code; 1 makes loading fail with "(1)" in the message.
        return FontInfo(Uri.fromFile(f), code)
    }

    private fun load(font: FontInfo): Any? {
        val loader = FontLoader(getApplication(), font, object : LoadCallback {
            override fun onLoaded(bundle: ChannelBundle) { got += bundle }
            override fun onFailed(throwable: Throwable) { got += throwable.message }
        })
        // Tag 27 runs the loader synchronously, so its outcome is in got before the assertions.
        run(27, loader)
        // After running, the loader has dropped its callback.
        assertNull(loader.loadCallback)
        return got.removeAt(0)
    }

    @Test
    fun r3_emojiFont() {
        val bundle = load(font(0x6D657461)) as ChannelBundle
        // The metadata's first int is the 77 written into the font.
        assertTrue(bundle.metadata!!.getInt(0) == 77 && bundle.typeface != null)
    }

    @Test
    fun r3_failures() {
        // A nonzero result code, a missing file and a file lacking the expected table each fail
        // with their own message.
        assertEquals("fetchFonts result is not OK. (1)", load(font(0x6D657461, 1)))
        assertEquals("Unable to open file.", load(FontInfo(Uri.fromFile(File("/none")), 0)))
        assertEquals("Cannot read metadata.", load(font(0x6E616D65)))
    }

    @Test
    fun r4_queue() {
        val q = TaskQueue()
        // The second job sets active to 2, after which the run stops, leaving the third job
        // pending.
        q.pending.addAll(listOf(QueuedJob { got += 1 }, QueuedJob { got += 2; q.active = 2 }, QueuedJob { got += 3 }))
        run(14, q)
        assertEquals(listOf(1, 2) to 1, got to q.pending.size)
    }

    @Test
    fun r5_webviewRelease() {
        // Records the last segment of the channel name with the message.
        val api = InstanceApi { ch, msg, _ -> got += ch.substringAfterLast('.') to msg }
        // Releases are scheduled on the main looper with a 500 ms delay.
        val reg = InstanceRegistry(lazyOf(api), Handler(Looper.getMainLooper()), 500)
        reg.add(Any(), 5)
        reg.add(6, 6)
        // Enqueuing id 5's weak reference marks it collected; after 501 ms the API is told to
        // remove strong reference 5, and both maps drop it.
        reg.weakInstances[5]!!.enqueue()
        ShadowLooper.idleMainLooper(501, TimeUnit.MILLISECONDS)
        assertEquals(listOf("removeStrongReference" to listOf(5L)), got)
        assertEquals(setOf(6L), reg.strongInstances.keys + reg.weakInstances.keys)
        // The release task is still scheduled for the next round.
        assertTrue(reg.handler.hasCallbacks(reg.releaseTask))
    }

    @Test
    fun r6_lifecycle() {
        val idle = ProcessLifecycleOwner().apply { pauseSent = false }
        val resumed = ProcessLifecycleOwner().apply { pauseSent = false; resumedCounter = 1 }
        // Together the two owners dispatch exactly ON_PAUSE then ON_STOP.
        run(19, idle, resumed)
        assertEquals(listOf(Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP), idle.registry.events + resumed.registry.events)
    }

    @Test
    fun r7_observers() {
        val reg = ObserverRegistry()
        for (k in listOf("a", "b")) reg.entries[ObserverKey(k)] = ObserverEntry { got += k }
        // A group with keys notifies only keys still registered, skipping "gone"; a null key list
        // notifies every entry; both groups are removed afterwards.
        run(16, ObserverGroup(reg, listOf(ObserverKey("b"), ObserverKey("gone"))), ObserverGroup(reg, null))
        assertEquals(listOf("b", "a", "b"), got)
        assertTrue(reg.groups.isEmpty())
    }

    @Test
    fun r8_closing() {
        // Two maps, each with two entries, so closing can be checked on every entry.
        val maps = List(2) { OutputMap().apply { put(1, OutputEntry()); put(2, OutputEntry()) } }
        val out = SurfaceOutputHandle().apply { closeCompleter = Completer() }
        val edge = SurfaceEdge().also { run(8, it) }
        val node = EffectNode().also { run(12, it) }
        val surface = DeferredSurface().also { run(9, it) }
        // Tags 11 and 13 close every entry in their maps, 7 completes the close completer, and 8,
        // 12 and 9 release their targets.
        run(11, CaptureController(maps[0]))
        run(13, OutputRegistry(maps[1]))
        run(7, out)
        assertTrue(maps.all { m -> m.values.all { it.closed } } && out.closeCompleter!!.isDone)
        assertTrue(edge.released && node.released && surface.released)
    }

    @Test
    fun r9_oneShots() {
        val (future, done, once) = List(3) { Completer() }
        val waiter = ReleaseWaiter(once)
        val ex = Executors.newSingleThreadScheduledExecutor()
        val timer = ex.schedule(Runnable {}, 1, TimeUnit.HOURS)
        run(4, future)
        // Tag 4 cancels the future, 6 cancels the hour-long timer, and 5 completes its completer.
        run(6, timer)
        run(5, done)
        // Running the waiter twice completes its completer once and then clears the field.
        run(28, waiter, waiter)
        ex.shutdown()
        assertTrue(future.isCancelled && timer.isCancelled && done.isDone && once.isDone && waiter.completer == null)
    }

    @Test
    fun r10_forwards() {
        val tracker = UseCaseTracker().also { run(10, it) }
        // Tag 18 reaches the engine through holder and state, and must prefetch the font manager.
        val jni = EngineJni().also { run(18, EngineHolder(EngineState(it))) }
        val views = n_2().also { run(20, it) }
        run(1, DeferredAction { got += 1 })
        run(25, linkedSetOf(object : SessionCallback { override fun notifySession(session: SessionCallback) { got += session === this } }))
        run(26, AvailabilityBridge(object : CameraManager.AvailabilityCallback() {
            override fun onCameraAccessPrioritiesChanged() { got += 26 }
        }))
        // Tag 99 runs the target as a plain Runnable.
        run(99, Runnable { got += 99 })
        assertEquals(listOf(1, true, 26, 99), got)
        assertTrue(tracker.refreshes == 1 && jni.fontManagerPrefetched && views.enabled == false)
        // After these runs the test thread's priority is -3.
        assertEquals(-3, Process.getThreadPriority(Process.myTid()))
    }
}
