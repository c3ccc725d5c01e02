/*
 * Robolectric tests for DispatchWrapper, built from one value or, through w, from a number and two
 * collaborators, covering a queue, camera use-case state, view search, SDK-dependent providers,
 * scan-record accessors, observer wrappers, transformers and operation queues. Helpers build hex
 * byte arrays and base-UUID ParcelUuids so expectations stay short; sdk sets SDK_INT by reflection
 * and restoreSdk puts the original back after every test.
 */
package app.bluetooth

import android.bluetooth.*
import android.bluetooth.le.ScanRecord
import android.graphics.Rect
import android.location.LocationManager
import android.os.*
import android.util.*
import android.view.*
import app.device.*
import camera.*
import config.*
import holders.Ref
import inject.*
import io.reactivex.*
import io.reactivex.disposables.*
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.*
import io.reactivex.functions.Function
import io.reactivex.internal.disposables.SequentialDisposable
import java.util.concurrent.TimeUnit
import location.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.util.ReflectionHelpers
import queue.*
import scanning.*

private const val SCAN = "android.permission.BLUETOOTH_SCAN"
private const val FINE = "android.permission.ACCESS_FINE_LOCATION"

@RunWith(RobolectricTestRunner::class)
class DispatchWrapperTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val sc = ServiceContext(ctx)

    /**
     * Collects success values and errors in arrival order; the subscription is ignored.
     */
    private class Down : SingleObserver<Any?> {
        val events = ArrayList<Any?>()
        override fun onError(e: Throwable) { events += e }
        override fun onSuccess(value: Any?) { events += value }
        override fun onSubscribe(d: Disposable) {}
    }

    /**
     * Emits the release handle it runs with, or throws error from inside protectedRun;
     * DeadObjectException is turned into an IllegalStateException with message dead.
     */
    private class Op(val error: Throwable? = null) : QueueOperation() {
        override fun protectedRun(emitter: ObservableEmitter<Any?>, queueRelease: QueueReleaseInterface) =
            emitter.onNext(error?.let { throw it } ?: queueRelease)
        override fun provideException(e: DeadObjectException): Throwable = IllegalStateException("dead", e)
    }

    private val initialSdk = Build.VERSION.SDK_INT
    private fun sdk(level: Int) = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", level)

    @After
    fun restoreSdk() = sdk(initialSdk)

    private fun w(kind: Int, x: Any?, y: Any?) = DispatchWrapper(kind, x, y)

    /**
     * Up to 8 hex digits are padded to 8 and placed on the base UUID, so 180d gives
     * 0000180d-0000-1000-8000-00805f9b34fb; longer text is parsed as a full UUID.
     */
    private fun uuid(text: String) = ParcelUuid.fromString(if (text.length > 8) text else "${text.padStart(8, '0')}-0000-1000-8000-00805f9b34fb")
    /**
     * Two hex digits per byte; values above 7F wrap through toByte, so EF becomes -17.
     */
    private fun hex(text: String) = text.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
    private fun record(bytes: String) = w(0, ScanRecord.parseFromBytes(hex(bytes)), null)
    private fun adapter() = AdapterWrapper(BluetoothAdapter.getDefaultAdapter())

    @Test
    fun d1_queueFifoClearAndNullRejected() {
        // Expects FIFO order, null from poll once empty, NullPointerException on a null offer, and
        // an empty queue after clear.
        val queue = DispatchWrapper(0)
        listOf(1, 2).forEach(queue::offer)
        assertEquals(1, queue.poll())
        queue.offer(3)
        assertEquals(listOf(2, 3, null), List(3) { queue.poll() })
        assertThrows(NullPointerException::class.java) { queue.offer(null) }
        queue.offer(4, 5)
        queue.clear()
        assertTrue(queue.isEmpty())
    }

    @Test
    fun d2_useCaseAttachState() {
        val camera = DispatchWrapper("0")
        val states = camera.y as MutableMap<Any?, Any?>
        val (s1, s2, s3) = List(3) { SessionConfig() }
        // a attached and active, b attached, c active
        for ((key, config) in mapOf("a" to s1, "b" to s2, "c" to s3)) {
            states[key] = UseCaseAttachInfo(config, null, null, null).apply { attached = key < "c"; active = key != "b" }
        }
        // Insertion order a, b, c is kept: only a is both active and attached, while a and b are
        // attached.
        assertEquals(listOf(s1), camera.activeAndAttachedBuilder.configs)
        assertEquals(listOf(s1, s2), camera.attachedBuilder.configs)
        assertEquals(listOf(s1, s2), camera.getAttachedSessionConfigs().toList())
        assertEquals(listOf(true, false, false), listOf("b", "c", "z").map(camera::isUseCaseAttached))
        val cfg = UseCaseConfig(35)
        // Updating a known key swaps its session config and keeps its flags; the unknown key z is
        // not added, and b, with no use-case config, reports null.
        camera.updateUseCase("a", s3, cfg, null, null)
        camera.updateUseCase("z", s3, cfg, null, null)
        assertTrue((states["a"] as UseCaseAttachInfo).run { sessionConfig === s3 && attached && active } && "z" !in states)
        assertEquals(listOf(cfg, null), camera.getAttachedUseCaseConfigs().toList())
    }

    @Test
    fun d3_findMatchingViewPreferredFirstAcceptableLast() {
        val parent = object : ViewGroup(ctx) {
            override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}
        }
        parent.layout(0, 0, 100, 100)
        // Children span -30..10, 10..50 and 70..110 vertically in a 0..100 parent: only the middle
        // one lies wholly inside, while all three overlap it.
        val children = listOf(-30, 10, 70).map { View(ctx).apply { layoutParams = views.LayoutParams(0, 0); layout(0, it, 10, it + 40) } }
        children.forEach(parent::addView)
        val search = DispatchWrapper(CompositeHandler(1, views.LayoutManager(parent)))
        // With the first flag set the fully inside child[1] is returned; with it zero, the last
        // child of 0..2 passing the second flags, child[2], is returned.
        assertSame(children[1], search.findMatchingView(0, 3, 0x6003, 0x140))
        assertSame(children[2], search.findMatchingView(0, 3, 0, 0x140))
        // Start 2 with step -1 searches backwards and still finds child[1]; a range holding only
        // child[0] with zero second flags finds nothing.
        assertSame(children[1], search.findMatchingView(2, -1, 0x6003, 0x140))
        assertNull(search.findMatchingView(0, 1, 0x6003, 0))
    }

    @Test
    fun d4_isAnyActive() {
        // Setting the AtomicBoolean behind the wrapper is expected to flip isAnyActive to true.
        val flags = DispatchWrapper(16)
        assertFalse(flags.isAnyActive())
        (flags.y as java.util.concurrent.atomic.AtomicBoolean).set(true)
        assertTrue(flags.isAnyActive())
    }

    @Test
    fun d5_computeSessionConfigs() {
        val info = object : CameraInfoInternal {
            override fun getCameraId() = "0"
            override fun getSensorRect() = Rect(0, 0, 640, 480)
            override fun isFeatureGroupSupported(group: FeatureGroup, session: SessionFeatures) = false
        }
        val attached = Preview(UseCaseConfig(34)).apply { attachedStreamSpec = StreamSpec(Size(320, 240)) }
        val calculator = DispatchWrapper(UseCaseConfigFactory.EMPTY_INSTANCE)
        calculator.y = CameraDeviceSurfaceManager(mapOf("0" to SupportedSurfaceCombination(mapOf(34 to Size(1920, 1080)))))
        val result = calculator.computeSessionConfigs(0, info, arrayListOf(Preview(UseCaseConfig(34))), arrayListOf(attached), CompositeHandler(0), Range(30, 30), false)
        // The attached preview keeps its 320x240 spec and the new one gets 640x480, the sensor
        // rect size, although the surface manager lists 1920x1080; the first key is the attached
        // use case.
        assertEquals(2, result.limit)
        val specs = result.streamSpecs
        assertEquals(listOf(attached, Size(320, 240), Size(640, 480)), listOf(specs.keys.first()) + specs.values.map { (it as StreamSpec).resolution })
    }

    @Test
    fun d6_locationCheckerBySdk() {
        val below31 = location.LocationServicesSource(ctx).status
        val from31 = LocationServicesStatusApi18()
        val checker = w(1, Ref(below31), Ref(from31))
        // Below 23 a fresh LocationServicesStatusApi18 is built; 23 and 30 return the first ref's
        // value, and 31 the second's.
        val bySdk = listOf(22, 23, 30, 31).map { sdk(it); checker.get() }
        assertTrue(bySdk[0] is LocationServicesStatusApi18)
        assertEquals(listOf(below31, below31, from31), bySdk.drop(1))
    }

    @Test
    fun d7_scanPermissionsBySdk() {
        fun perms(wrapper: DispatchWrapper) = (wrapper.get() as Array<Array<String>>).map { it.toList() }
        val byFactories = w(2, ContextServiceFactory(sc, 2), ContextServiceFactory(sc, 1))
        assertEquals(listOf(listOf(listOf(SCAN)), listOf(listOf(FINE))), listOf(
            perms(w(2, ContextServiceFactory(sc, 2), Provider { true })),
            perms(w(2, Provider { 30 }, Provider { true })),
        ))
        // Read at each get: nothing at 22, coarse and fine at 23, fine alone at 29, and scan
        // before fine at 31.
        val bySdk = listOf(22, 23, 29, 31).map { sdk(it); perms(byFactories) }
        val coarseFine = listOf("android.permission.ACCESS_COARSE_LOCATION", FINE)
        assertEquals(listOf(listOf(), listOf(coarseFine), listOf(listOf(FINE)), listOf(listOf(SCAN), listOf(FINE))), bySdk)
    }

    @Test
    fun d8_verifierBySdk() {
        val bluetooth = adapter()
        val current = ScanPreconditionsVerifierApi18(bluetooth, LocationServicesStatusApi18())
        val verifier = w(3, w(21, Ref(bluetooth), w(1, Ref(LocationServicesStatusApi18()), null)), Ref(current))
        // At the default level the prepared verifier is returned as is; at 23 a new one is built
        // from the same adapter and the nested location status.
        assertSame(current, verifier.get())
        sdk(23)
        assertTrue((verifier.get() as ScanPreconditionsVerifierApi18).run { adapterWrapper === bluetooth && locationServicesStatus is LocationServicesStatusApi18 })
    }

    @Test
    fun d9_remoteDeviceFromAdapter() {
        val mac = Ref("00:11:22:33:44:55")
        assertEquals(mac.value, (w(5, mac, Ref(adapter())).get() as BluetoothDevice).address)
        // A null adapter throws the shared NULL_ADAPTER instance itself, checked by identity.
        assertSame(AdapterWrapper.NULL_ADAPTER, assertThrows(Throwable::class.java) { w(5, mac, Ref(AdapterWrapper(null))).get() })
    }

    @Test
    fun d10_providersBuildFromTwoProviders() {
        val source = object : E2.b_2 {}
        // Each number is expected to build an object holding the first provider's value; for 28
        // that is the scanPermissions array, and 0 combines the content resolver with
        // LocationManager.
        assertSame(source, (w(7, Provider { source }, Provider { null }).get() as D2.k_2).a)
        val queue = ConnectionOperationQueue()
        assertSame(queue, (w(14, Provider { queue }, Ref(object : H2.i_2 {})).get() as F2.f).a)
        val client = object : J2.a_2 {}
        assertSame(client, (w(15, Provider { client }, Ref(object : H2.g_2 {})).get() as F2.g_2).a)
        val permissions = arrayOf<Array<String>>()
        assertSame(permissions, (w(28, Provider { object : CheckerPermission {} }, Provider { permissions }).get() as CheckerScanPermission).scanPermissions)
        val status = w(0, ContextServiceFactory(sc, 0), SystemServiceFactory(sc, 2)).get() as location.CheckerLocationProvider
        assertTrue(status.contentResolver === ctx.contentResolver && status.locationManager === ctx.getSystemService(LocationManager::class.java))
    }

    @Test
    fun d11_scanRecordAccessorsAndSolicitationParsing() {
        // Type 0x14 lists 180D and 180F, 0x1F gives 12345678, and 0x15 with length 0x11 carries 16
        // bytes read as two little-endian longs, giving 01234567-89ab-cdef-0123-456789abcdef.
        val solicited = "05140D180F18" + "051F78563412" + "1115" + "EFCDAB8967452301".repeat(2)
        // Adds the name ABC, a 180D service list, manufacturer data for id 0x4C and service data
        // for 180D; the seven structures total 51 bytes.
        val record = record("0409414243" + "03030D18" + solicited + "05FF4C000102" + "05160D18AABB")
        assertEquals("ABC", record.deviceName)
        assertEquals(listOf(uuid("180d"), 51), listOf(record.serviceUuids!![0], record.bytes!!.size))
        assertArrayEquals(hex("AABB"), record.getServiceData(uuid("180d")))
        assertArrayEquals(hex("0102"), record.getManufacturerData(0x4C))
        val expected = listOf(uuid("180d"), uuid("180f"), uuid("12345678"), uuid("01234567-89ab-cdef-0123-456789abcdef"))
        assertEquals(expected, record.solicitationUuids)
        // The list must be identical when SDK_INT is 28.
        sdk(28)
        assertEquals(expected, record.solicitationUuids)
        // Length byte 5 claims more than the 4 bytes present, so no UUID is kept, not even 180D.
        assertEquals(emptyList<Any>(), record("05140D18").solicitationUuids)
    }

    @Test
    fun d12_observerWrappers() {
        val down = Down()
        val holder = SequentialDisposable()
        val (first, second, third) = List(3) { Disposables.empty() }
        // 0 sets the holder only while it is empty and disposes a later disposable; 10 replaces it
        // without disposing the old one.
        w(0, down, holder).onSubscribe(first)
        w(0, down, holder).onSubscribe(second)
        assertTrue(holder.get() === first && second.isDisposed)
        w(10, down, holder).onSubscribe(third)
        assertTrue(holder.get() === third && !first.isDisposed)
        val boom = IllegalStateException()
        val cause = RuntimeException()
        // A throwing success peek turns 0 into error boom, the mapper doubles 21 to 42 while its
        // null becomes NullPointerException, and a throwing error peek reports the cause and boom
        // together.
        w(9, down, operators.PeekOperator(Consumer<Any?> { if (it == 0) throw boom })).run { onSuccess(1); onSuccess(0) }
        w(11, down, Function<Any?, Any?> { if (it == 0) null else it as Int * 2 }).run { onSuccess(21); onSuccess(0) }
        w(8, down, operators.PeekOperator(Consumer<Throwable> { throw boom })).onError(cause)
        assertEquals(listOf(1, boom, 42), down.events.take(3))
        assertTrue(down.events[3] is NullPointerException)
        assertEquals(listOf(cause, boom), (down.events[4] as CompositeException).exceptions)
        // A mapper returning null must also dispose the upstream subscription.
        val failing = w(11, down, Function<Any?, Any?> { null })
        var disposed = false
        Single.never<Any?>().doOnDispose { disposed = true }.subscribe(failing as SingleObserver<Any?>)
        failing.onSuccess(1)
        assertTrue(disposed)
    }

    @Test
    fun d13_appliesTransformersInOrder() {
        val order = ArrayList<String>()
        fun step(name: String) = ObservableTransformer<Any?, Any?> { it.also { order += name } }
        val source = Observable.never<Any?>()
        // Transformers run first then second; both return their input, so the source comes back
        // unchanged.
        assertSame(source, w(0, step("x"), step("y")).apply(source))
        assertEquals(listOf("x", "y"), order)
    }

    @Test
    fun d14_postsTimeoutOfTwentyUnits() {
        val connection = timeout.TimeoutSubject()
        // Posts a 20-unit timeout in the given unit on the shared timeoutScheduler.
        w(0, TimeUnit.SECONDS, connection).accept(null)
        assertTrue(connection.relay.value!!.run { timeout == 20L && unit == TimeUnit.SECONDS && scheduler === scheduling.Schedulers.timeoutScheduler })
    }

    @Test
    fun d15_runsOperationWithErrorsToEmitter() {
        var releases = 0
        val release = QueueReleaseInterface { releases++ }
        val errors = listOf(null, DeadObjectException(), IllegalStateException())
        // Each run yields one value or error: the release handle itself, the converted dead error,
        // or the IllegalStateException unchanged; two releases are counted over the three runs.
        val results = errors.map { Observable.create(DispatchWrapper(Op(it), release, 6, false)).test().run { values() + errors() }.single() }
        assertEquals(listOf(release, "dead", errors[2], 2), listOf(results[0], (results[1] as Throwable).message, results[2], releases))
    }

    @Test
    fun d15_queueRunsEntriesInOrderAfterRelease() {
        val client = ClientOperationQueue()
        val ran = java.util.concurrent.LinkedBlockingQueue<kotlin.Pair<Int, QueueReleaseInterface>>()
        // Three subscriptions, the second disposed at once; results are polled with timeouts since
        // they may arrive on another thread.
        List(3) { i -> Observable.create(w(26, Op(), client)).subscribe { ran.put(i to it as QueueReleaseInterface) } }[1].dispose()
        val first = ran.poll(5, TimeUnit.SECONDS)!!
        // Only entry 0 runs until its release; then entry 2 runs, the disposed entry 1 is skipped,
        // and nothing else follows.
        assertEquals(0 to null, first.first to ran.poll(200, TimeUnit.MILLISECONDS))
        first.second.release()
        assertEquals(2, ran.poll(5, TimeUnit.SECONDS)!!.first)
        assertNull(ran.poll(200, TimeUnit.MILLISECONDS))
    }
}
