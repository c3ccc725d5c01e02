/*
 * Robolectric tests that pin down how the app's compatibility shims, its service factories and the
 * many-shaped RequestMonitor behave. Each factory is built from an integer kind plus a supplier or
 * context, and the tests read back which object get() returns for that kind. RequestMonitor is
 * built from several argument shapes: scan filters, a key-event session, a camera source, quirk
 * state or a capture flag. Each test drives one of those shapes through its public methods. The
 * fixtures at the top build one remote device and one parsed advertisement, so all filter tests
 * match against identical data.
 */
package app.device

import android.Manifest.permission.BLUETOOTH_SCAN
import android.bluetooth.BluetoothManager
import android.bluetooth.le.*
import android.content.*
import android.content.pm.PackageInfo
import android.hardware.camera2.CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES
import android.os.*
import android.view.*
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk
import app.bluetooth.*
import app.compat.*
import callbacks.ScanCallbackFactory
import camera.QuirkSet
import capture.*
import characteristics.CameraCharacteristicsWrapper
import futures.Futures
import gatt.*
import inject.ServiceContext
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.util.ReflectionHelpers
import platform.LocationProvider
import quirks.QuirkRegistry
import scan.DeviceFilter
import scanning.*
import scheduling.Schedulers.defaultScheduler
import scheduling.Schedulers.timeoutScheduler
import timeout.TimeoutConfiguration
import ui.*
import java.util.concurrent.*
import java.util.concurrent.TimeUnit.SECONDS
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class JavaJobsTest {
    /**
     * The Robolectric application; several tests compare factory outputs to it by identity, so
     * this same instance is the reference throughout.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A single remote device from the adapter; it backs the scan results built by matches() and
     * the shadow GATT in the factory test.
     */
    private val device = app.getSystemService(BluetoothManager::class.java)!!.adapter.getRemoteDevice("00:11:22:33:AA:BB")
    /**
     * Expands a short form onto the Bluetooth base UUID; the zero field written as one digit is
     * padded by parsing, so "180d" gives 0000180d-0000-1000-8000-00805f9b34fb.
     */
    private fun uuid(short: String) = ParcelUuid.fromString("$short-0-1000-8000-00805f9b34fb")
    /**
     * Used both as a service UUID that matches and as a solicitation UUID that must not, since the
     * record lists it only as a service.
     */
    private val heart = uuid("180d")

    /**
     * Yields null typed as whatever T the call site expects; j13 passes it as the first argument
     * of onCaptureSequenceCompleted.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> absent() = null as T

    /** Service 180d, solicits 1812, data 180d:010203, maker 0x4c:0102, name "Demo". */
    private fun record() = DispatchWrapper(0, ScanRecord.parseFromBytes(
        byteArrayOf(3, 3, 13, 24, 3, 20, 18, 24, 6, 22, 13, 24, 1, 2, 3, 5, -1, 76, 0, 1, 2) + "\u0005\u0009Demo".toByteArray()), null)

    /**
     * Wraps the filters in a RequestMonitor and asks whether the shared device plus a freshly
     * parsed record passes; per j8, one matching filter among several is enough for true.
     */
    private fun matches(vararg f: DeviceFilter) = RequestMonitor(arrayOf(*f)).matchesDevice(ScanResultData(device, record()))

    @Test
    fun j1_apiCompat() {
        // createOneShot is expected to keep the requested duration unchanged.
        assertEquals(250L, ApiCompat.createOneShot(250).duration)
        // Language ranges come back lower-cased, and an underscore separator is rejected with
        // IllegalArgumentException.
        assertEquals("en-us", ApiCompat.newLanguageRange("EN-us").range)
        assertThrows(IllegalArgumentException::class.java) { ApiCompat.newLanguageRange("en_US") }
        // setImportantForAutofill is used as a one-argument reference, so it takes the view and
        // must leave it at IMPORTANT_FOR_AUTOFILL_YES.
        assertEquals(View.IMPORTANT_FOR_AUTOFILL_YES, AutofillView(app).also(ApiCompat::setImportantForAutofill).importantForAutofill)
        // A legacy flag of false must reach the built ScanSettings.
        assertFalse(ScanSettings.Builder().also { ApiCompat.setLegacyMode(it, false) }.build().legacy)
    }

    @Test
    fun j2_oneCacheOfTheApplication() {
        // Clears the static cache so this test does not reuse an instance made by an earlier test.
        CacheSingleton.INSTANCE.sCache = null
        // Even when given a wrapper, the cache keeps the application context, so the next call
        // with the application returns the same object.
        val cache = CacheSingleton.getInstance(ContextWrapper(app))
        assertSame(app, cache.context)
        assertSame(cache, CacheSingleton.getInstance(app))
    }

    @Test
    fun j3_defaults() {
        // The primary and secondary thread factories report kinds 2 and 3.
        assertEquals(listOf(2, 3), listOf(Defaults.threadFactory.kind, Defaults.secondaryThreadFactory.kind))
    }

    @Test
    fun j4_serviceFactoryKinds() {
        // One thread named "given" lets the test prove that work runs on the supplied executor.
        val pool = Executors.newSingleThreadExecutor { Thread(it, "given") }
        val task = FutureTask { Thread.currentThread().name }
        (ServiceFactory({ pool }, 0).get() as io.reactivex.Scheduler).scheduleDirect(task)
        assertEquals("given", task.get(5, SECONDS))
        val holder = GattHolder()
        // Kind 1 reads the holder's GATT reference and fails with NullPointerException while that
        // reference is still empty.
        assertThrows(NullPointerException::class.java) { ServiceFactory({ holder }, 1).get() }
        holder.gattReference.set(ShadowBluetoothGatt.newInstance(device))
        assertSame(holder.gattReference.get(), ServiceFactory({ holder }, 1).get())
        // Kind 2 wraps the supplied ScanSource in a ScanDelegate, kind 3 wraps a scheduler in a
        // ScanCallbackFactory, and a kind not handled, such as 9, returns the supplier's value as
        // it is.
        ScanSource().let { assertSame(it, (ServiceFactory({ it }, 2).get() as ScanDelegate).source) }
        assertSame(defaultScheduler, (ServiceFactory({ defaultScheduler }, 3).get() as ScanCallbackFactory).scheduler)
        assertEquals("value", ServiceFactory({ "value" }, 9).get())
        // With the no-argument constructor there is no supplier, and get() throws
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) { ServiceFactory().get() }
    }

    @Test
    fun j5_systemServiceFactoryKinds() {
        val ctx = ServiceContext(app)
        // Kind 0 returns the BluetoothManager system service.
        assertTrue(SystemServiceFactory(ctx, 0).get() is BluetoothManager)
        // Kind 1 reports the watch feature: false until the shadow package manager declares it.
        assertEquals(false, SystemServiceFactory(ctx, 1).get())
        shadowOf(app.packageManager).setSystemFeature("android.hardware.type.watch", true)
        assertEquals(true, SystemServiceFactory(ctx, 1).get())
        // Kind 3 builds a TimeoutConfiguration from the context's time unit: a timeout of 30 in
        // that unit, on the shared timeout scheduler.
        val timeout = SystemServiceFactory(ServiceContext(TimeUnitHolder(SECONDS)), 3).get() as TimeoutConfiguration
        assertEquals(listOf(30L, SECONDS, timeoutScheduler), listOf(timeout.timeout, timeout.unit, timeout.scheduler))
        // Kind 7 hands the application context to a LocationProvider.
        assertSame(app, (SystemServiceFactory(ctx, 7).get() as LocationProvider).context)
    }

    @Test
    fun j6_contextServiceFactoryKinds() {
        val ctx = ServiceContext(app)
        // Kind 0 returns the content resolver.
        assertTrue(ContextServiceFactory(ctx, 0).get() is ContentResolver)
        // Kind 1 stays false both before the package is installed and after installing it with no
        // requested permissions.
        assertEquals(false, ContextServiceFactory(ctx, 1).get())
        // Kind 2 gives 34 for the installed application; an unknown package gives Int.MAX_VALUE
        // further down.
        assertEquals(34, ContextServiceFactory(ctx, 2).get())
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = app.packageName })
        assertEquals(false, ContextServiceFactory(ctx, 1).get())
        assertSame(app, (ContextServiceFactory(ctx, 5).get() as ContextProvider).context)
        // Kind 1 turns true only once the package requests BLUETOOTH_SCAN with the
        // never-for-location flag.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = app.packageName
            requestedPermissions = arrayOf(BLUETOOTH_SCAN)
            requestedPermissionsFlags = intArrayOf(PackageInfo.REQUESTED_PERMISSION_NEVER_FOR_LOCATION)
        })
        assertEquals(true, ContextServiceFactory(ctx, 1).get())
        // For a package name the package manager does not know, kind 1 falls back to false and
        // logs one BleLog line beginning "Could not find", and kind 2 falls back to Int.MAX_VALUE.
        val unknown = ServiceContext(object : ContextWrapper(app) { override fun getPackageName() = "no.such" })
        assertEquals(false, ContextServiceFactory(unknown, 1).get())
        assertTrue(ShadowLog.getLogsForTag("BleLog").single().msg.startsWith("Could not find"))
        assertEquals(Int.MAX_VALUE, ContextServiceFactory(unknown, 2).get())
    }

    @Test
    fun j7_compositeFactoryKinds() {
        // Both executors are shut down at once; the test only checks identity, so no task is
        // submitted to them.
        val (pool, background) = List(2) { Executors.newSingleThreadExecutor().apply { shutdown() } }
        // Kind 0 bundles the three suppliers' values in order: executor, scheduler, background
        // executor.
        val bundle = CompositeFactory({ pool }, { defaultScheduler }, { background }, 0).get() as ExecutorBundle
        assertEquals(listOf(pool, defaultScheduler, background), listOf(bundle.executor, bundle.scheduler, bundle.backgroundExecutor))
        val holder = GattHolder()
        // Kind 1 builds a GattConnector that keeps the given holder and uses a thread factory of
        // kind 10.
        val gatt = CompositeFactory({ defaultScheduler }, { holder }, { GattCallbacks() }, 1).get() as GattConnector
        assertEquals(listOf(holder, 10), listOf(gatt.holder, gatt.threadFactory.kind))
    }

    @Test
    fun j8_scanFilterMatch() {
        // A null filter array, and an array holding only empty filters, both leave the monitor
        // enabled; adding one filter with real criteria disables it.
        assertTrue(RequestMonitor(null as Array<DeviceFilter>?).enabled)
        assertTrue(RequestMonitor(arrayOf(DeviceFilter.EMPTY, DeviceFilter())).enabled)
        val byName = DeviceFilter(deviceName = "Demo", serviceUuid = heart)
        assertFalse(RequestMonitor(arrayOf(DeviceFilter.EMPTY, byName)).enabled)
        // The wrong-address filter fails, but the name-and-service filter passes, so the list as a
        // whole matches.
        assertTrue(matches(DeviceFilter(deviceAddress = "00:00:00:00:00:01"), byName))
        assertFalse(matches(DeviceFilter(deviceName = "Other")))
        // toString lists the filters under the label emulatedFilters.
        assertEquals("emulatedFilters=[${DeviceFilter.EMPTY}]", RequestMonitor(arrayOf(DeviceFilter.EMPTY)).toString())
    }

    @Test
    fun j8_masksAndPartialData() {
        // This UUID equals the heart service only in its first group; the ffff mask limits the
        // comparison to that group, so only the masked filter matches.
        val other = ParcelUuid.fromString("180d-1-1-1-1")
        assertTrue(matches(DeviceFilter(serviceUuid = other, serviceUuidMask = ParcelUuid.fromString("ffff-0-0-0-0"))))
        assertFalse(matches(DeviceFilter(serviceUuid = other)))
        assertTrue(matches(DeviceFilter(solicitationUuid = uuid("1812"))))
        assertFalse(matches(DeviceFilter(solicitationUuid = heart)))
        // The mask byte of 0 ignores the second byte, so data 1,9 matches the record's data only
        // when masked; without the mask 9 differs from the record's second byte.
        assertTrue(matches(DeviceFilter(serviceDataUuid = heart, serviceData = byteArrayOf(1, 9), serviceDataMask = byteArrayOf(-1, 0))))
        assertFalse(matches(DeviceFilter(serviceDataUuid = heart, serviceData = byteArrayOf(1, 9))))
        // An id alone matches on the id, but adding data longer than the record's two bytes of
        // maker data fails.
        assertTrue(matches(DeviceFilter(manufacturerId = 76)))
        assertFalse(matches(DeviceFilter(manufacturerId = 77)))
        assertFalse(matches(DeviceFilter(manufacturerId = 76, manufacturerData = byteArrayOf(1, 2, 3))))
        val onRecord = arrayOf(DeviceFilter(serviceUuid = heart), DeviceFilter(solicitationUuid = uuid("1812")), DeviceFilter(manufacturerId = 76))
        // With no scan record, filters that need record fields all fail, even those that match the
        // parsed record.
        assertFalse(RequestMonitor(onRecord).matchesDevice(ScanResultData(device, null)))
    }

    @Test
    fun j9_keyEventResponses() {
        val unhandled = mutableListOf<KeyEvent?>()
        val event = KeyEvent(KeyEvent.ACTION_UP, 29)
        // The session expects two responses and passes the event to the unhandled list only when
        // both say unhandled.
        val session = KeyEventSession(event, 2, unhandled::add)
        // A monitor may answer once; a second answer from the same monitor throws
        // IllegalStateException.
        val first = RequestMonitor(session).apply { onKeyEventHandled(false) }
        assertThrows(IllegalStateException::class.java) { first.onKeyEventHandled(false) }
        RequestMonitor(session).onKeyEventHandled(false)
        val handled = KeyEventSession(event, 2, unhandled::add)
        // Once one responder reports handled, the event is not passed on, so only the first
        // session adds it and the list ends with a single event.
        RequestMonitor(handled).onKeyEventHandled(true)
        RequestMonitor(handled).onKeyEventHandled(false)
        assertEquals(listOf(event), unhandled)
    }

    @Test
    fun j10_disablingWaitsForTheLock() {
        // A camera-source monitor exposes a Lock payload, and setEnabled(false) must take that
        // lock.
        val monitor = RequestMonitor(CameraSource()).apply { setEnabled(true) }
        val (inside, leave, disabled) = List(3) { CountDownLatch(1) }
        // A helper thread holds the lock until released, so the disable call can be observed
        // waiting.
        thread { synchronized((monitor.payload as sync.Lock).lock) { inside.countDown(); leave.await() } }
        inside.await()
        thread { monitor.setEnabled(false); disabled.countDown() }
        // While the lock is held, disabling must still be blocked after 300 ms.
        assertFalse(disabled.await(300, TimeUnit.MILLISECONDS))
        leave.countDown()
        // Once the lock is released, disabling completes within five seconds.
        assertTrue(disabled.await(5, SECONDS))
    }

    @Test
    fun j11_jpegQuirk() {
        // Saves the current quirk set so the registry can be restored right after construction.
        val (device, jpeg) = QuirkRegistry.quirks to QuirkSet(listOf(IncorrectJpegMetadataQuirk()))
        // Without the JPEG metadata quirk the monitor is disabled.
        assertFalse(RequestMonitor(Runnable::run, null).enabled)
        QuirkRegistry.quirks = jpeg
        // The quirk set is read at construction: the monitor stays enabled and keeps the jpeg set
        // even after the registry is restored.
        val monitor = RequestMonitor(Runnable::run, null)
        QuirkRegistry.quirks = device
        assertTrue(monitor.enabled)
        assertSame(jpeg, monitor.payload)
    }

    @Test
    fun j12_aeModeBySdk() {
        // Builds characteristics that list the given AE modes, wrapped for the monitor.
        fun wrapper(vararg modes: Int) = CameraCharacteristicsWrapper(ShadowCameraCharacteristics.newCameraCharacteristics()
            .also { shadowOf(it).set(CONTROL_AE_AVAILABLE_MODES, modes) })
        val source = CameraSource()
        // Only the characteristics listing mode 6 register a callback on the source; the second
        // monitor adds none, leaving one.
        RequestMonitor(source, wrapper(1, 6))
        RequestMonitor(source, wrapper(1, 2))
        assertEquals(1, source.callbacks.size)
        // Overrides Build.VERSION.SDK_INT by reflection.
        fun sdk(n: Int) = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", n)
        try {
            sdk(34)
            // On SDK 34, mode 6 alone is not reported as supported.
            assertFalse(RequestMonitor.isAeModeSupported(wrapper(6)))
        } finally {
            // Sets SDK_INT to 35 even if the assertion fails, so later tests see that level.
            sdk(35)
        }
    }

    @Test
    fun j13_captureMonitoring() {
        val original = RequestListener(0)
        // With monitoring off, the callback is returned unwrapped.
        assertSame(original, RequestMonitor(false).wrapCaptureCallback(original))
        val monitor = RequestMonitor(true)
        // With no tracked captures, the combined future is the shared empty one.
        assertSame(Futures.EMPTY, monitor.combinedFuture())
        val wrapped = monitor.wrapCaptureCallback(original)
        monitor.wrapCaptureCallback(RequestListener(0))
        // Each wrapped callback adds one future to the payload list, in wrap order.
        val (done, cancelled) = (monitor.payload as List<*>).map { it as concurrent.Future }
        val combined = monitor.combinedFuture()
        var leftFirst = false
        // Captures, at the moment the original callback's future completes, whether the tracked
        // future is already done and removed from the list; this proves the monitor updates its
        // own state before delegating.
        original.future.addListener({ leftFirst = done.isDone && (monitor.payload as List<*>) == listOf(cancelled) }, Runnable::run)
        wrapped.onCaptureSequenceCompleted(absent(), 1, 1)
        assertTrue(leftFirst)
        // The combined future still waits for the second capture.
        assertFalse(combined.isDone)
        // cancelAll cancels only the pending future, empties the list, and lets the combined
        // future finish with null.
        monitor.cancelAll()
        assertTrue(cancelled.isCancelled && !done.isCancelled && (monitor.payload as List<*>).isEmpty())
        assertNull(combined.get(5, SECONDS))
    }
}
