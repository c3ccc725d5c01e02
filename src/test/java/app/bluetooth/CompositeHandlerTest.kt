/*
 * Robolectric tests for CompositeHandler, built from a number plus at most one collaborator and
 * exercised through a different API in each test: config reads, result forwarding, futures,
 * observers, Rx transformers, feature resolution, SDK-dependent providers, WebView proxies, event
 * channels, GATT connection, message decoding, location state and a UUID filter. Each test
 * compares what reached the shared seen list or a collaborator with an expected value. SDK_INT is
 * set by reflection where a branch depends on it and restored after every test.
 */
package app.bluetooth

import android.bluetooth.*
import android.content.Intent
import android.location.LocationManager
import android.os.*
import android.util.Log
import app.device.ContextServiceFactory
import camera.*
import com.jakewharton.rxrelay2.BehaviorRelay
import config.*
import gatt.*
import io.flutter.plugin.common.*
import io.reactivex.*
import io.reactivex.disposables.*
import io.reactivex.internal.operators.observable.*
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.*
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.*
import location.*
import logging.BleLog
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class CompositeHandlerTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val sdk = Build.VERSION.SDK_INT
    /**
     * JUnit makes a new instance per test, so this starts empty each time; observer, connect and
     * several callbacks append to it in arrival order.
     */
    private val seen = ArrayList<Any?>()
    /**
     * Records success values, errors and the string done for completion in seen, so one list shows
     * the order of all three signals.
     */
    private val observer = object : MaybeObserver<Any?> {
        override fun onError(e: Throwable) { seen += e }
        override fun onComplete() { seen += "done" }
        override fun onSuccess(value: Any?) { seen += value }
        override fun onSubscribe(d: Disposable) {}
    }

    @After
    fun restoreSdk() = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)

    private fun setSdk(n: Int) = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", n)

    /**
     * Runs tasks queued on the main looper; c12 and c15 rely on posts and broadcasts being
     * delivered only at this call.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun c1_configReads() {
        // A handler built from 3 alone is expected to expose the empty bundle: nothing contained,
        // the given default returned, no priorities or options, findOptions never calling back,
        // and a lookup without default throwing IllegalArgumentException.
        val h = CompositeHandler(3)
        val option = CameraConfig.DEFAULT_OPTION
        assertSame(OptionsBundle.EMPTY, h.getConfig())
        assertFalse(h.containsOption(option))
        assertEquals("x", h.retrieveOption(option, "x"))
        assertTrue(h.getPriorities(option).isEmpty() && h.listOptions().isEmpty())
        h.findOptions { throw AssertionError() }
        assertThrows(IllegalArgumentException::class.java) { h.retrieveOption(option) }
        h.assertNoDefaultOption()
    }

    @Test
    fun c2_resultForwarder() {
        val h = CompositeHandler(0, object : MethodChannel.Result {
            override fun success(result: Any?) { seen += result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                seen.add(listOf(errorCode, errorMessage, errorDetails))
            }
        })
        h.success("ok")
        // The message and details map are expected as the second and third error fields, behind
        // the fixed code sqlite_error.
        h.error("boom", hashMapOf(1 to 2))
        assertEquals(listOf("ok", listOf("sqlite_error", "boom", mapOf(1 to 2))), seen)
    }

    @Test
    fun c3_listCallback() {
        val list = arrayListOf(1, 2)
        // The future must hold a copy taken at onSuccess: adding 3 afterwards leaves the result at
        // [1, 2].
        val done = futures.Completer().also { CompositeHandler(7, it).onSuccess(list) }
        list += 3
        assertEquals(listOf(1, 2), done.get())
        val timeout = TimeoutException()
        // A TimeoutException fails the future with itself as cause, while any other exception
        // completes it with an empty list.
        val failed = futures.Completer().also { CompositeHandler(7, it).onFailure(timeout) }
        assertSame(timeout, assertThrows(ExecutionException::class.java) { failed.get() }.cause)
        assertEquals(emptyList<Any>(), futures.Completer().also { CompositeHandler(7, it).onFailure(RuntimeException()) }.get())
    }

    @Test
    fun c4_forwardingObserver() {
        val parent = operators.ParentObserver(observer)
        val h = CompositeHandler(0, parent)
        val (first, second) = List(2) { Disposables.empty() }
        // Only the first disposable is kept; the second is disposed at once, and later signals
        // reach observer unchanged and in order.
        h.onSubscribe(first)
        h.onSubscribe(second)
        assertSame(first, parent.get())
        assertTrue(second.isDisposed && !first.isDisposed)
        val error = RuntimeException()
        h.onSuccess(5)
        h.onError(error)
        h.onComplete()
        assertEquals(listOf(5, error, "done"), seen)
    }

    @Test
    fun c5_voidCallback() {
        // Expects a null success to produce exactly one Router callback.
        CompositeHandler(3, holders.Ref(M1.g_2(object : M1.Router { override fun i() { seen += "i" } }))).onSuccess(null)
        assertEquals(listOf("i"), seen)
    }

    @Test
    fun c6_transformersAssembleChains() {
        val up = Observable.never<Any?>()
        // 14 is expected to wrap upstream in groupBy and then flatMap, and 6 in a publish with
        // selector, each checked through source().
        val flat = CompositeHandler(14, null).apply(up) as ObservableFlatMap<*, *>
        assertSame(up, (flat.source() as ObservableGroupBy<*, *, *>).source())
        assertSame(up, (CompositeHandler(6, null).apply(up) as ObservablePublishSelector<*, *>).source())
    }

    @Test
    fun c7_asyncAdapter() {
        // The future is already done when apply returns: 21 doubled gives 42.
        val future = CompositeHandler(12, androidx.arch.core.util.Function<Any?, Any?> { (it as Int) * 2 }).apply(21)
        assertTrue(future.isDone)
        assertEquals(42, future.get())
    }

    @Test
    fun c8_resolverStoresCompleterOnce() {
        val list = futures.ListFuture()
        val h = CompositeHandler(0, list)
        val first = futures.Completer()
        // Attaching returns a description naming the handler; a second attach throws and the
        // ListFuture keeps the first completer.
        assertEquals("ListFuture[$h]", h.attachCompleter(first))
        assertThrows(IllegalStateException::class.java) { h.attachCompleter(futures.Completer()) }
        assertSame(first, list.completer)
    }

    @Test
    fun c9_resolveFeatureCombinations() {
        var accepted = setOf<Any?>()
        val h = CompositeHandler(0, object : CameraInfoInternal {
            override fun getCameraId() = ""
            override fun getSensorRect() = null
            override fun isFeatureGroupSupported(group: FeatureGroup, session: SessionFeatures): Boolean {
                seen.add(group.features.toList())
                return group.features == accepted
            }
        })
        val base = SessionFeatures(setOf("X"), "uses")
        // With base {X} and optional A and B, combinations are tried from largest to smallest,
        // XAB, XA, XB, X; all four are rejected, giving Unsupported.
        assertSame(FeatureGroupResolution.Unsupported, h.resolveFeatureCombinations(base, arrayListOf("A", "B"), 0, listOf()))
        assertEquals(listOf(listOf("X", "A", "B"), listOf("X", "A"), listOf("X", "B"), listOf("X")), seen)
        seen.clear()
        accepted = setOf("X", "B")
        val found = h.resolveFeatureCombinations(base, arrayListOf("A", "B"), 0, listOf()) as FeatureGroupResolution.Supported
        assertEquals(accepted, found.group.features)
        // Accepting {X, B} ends the search at the third query, after XAB and XA are rejected.
        assertEquals(3, seen.size)
    }

    @Test
    fun c10_getBySdkAndKind() {
        val permissions = CompositeHandler(1, ContextServiceFactory(inject.ServiceContext(ctx), 2))
        // On SDK 31 the array holds one group with BLUETOOTH_CONNECT and on 30 it is empty, so the
        // level is read at each get.
        setSdk(31)
        assertEquals(listOf(listOf("android.permission.BLUETOOTH_CONNECT")),
            (permissions.get() as Array<*>).map { (it as Array<*>).toList() })
        setSdk(30)
        assertEquals(0, (permissions.get() as Array<*>).size)
        assertEquals("b", (CompositeHandler(2, B2.i_2("b")).get() as B2.l_2).a)
        val inner = F2.n_2()
        val provided = CompositeHandler(5, inject.Provider { inner }).get() as F2.o_2
        assertSame(inner, provided.a)
    }

    @Test
    fun c11_webViewFactoryProxies() {
        val handler = InvocationHandler { _, _, _ -> null }
        fun factory(h: InvocationHandler?) = CompositeHandler(0, object : WebViewProviderFactoryBoundaryInterface {
            override fun getStatics() = h
            override fun getWebkitToCompatConverter() = h
            override fun getSupportedFeatures() = arrayOf("F")
        })
        val f = factory(handler)
        // Each getter returns a java.lang.reflect.Proxy around the InvocationHandler the boundary
        // interface gave; a null handler makes getStatics throw NullPointerException.
        assertSame(handler, Proxy.getInvocationHandler(f.getStatics()))
        assertSame(handler, Proxy.getInvocationHandler(f.getWebkitToCompatConverter()))
        assertArrayEquals(arrayOf("F"), f.getWebViewFeatures())
        assertThrows(NullPointerException::class.java) { factory(null).getStatics() }
    }

    @Test
    fun c12_eventStream() {
        val h = CompositeHandler(0, false)
        val sink = EventChannel.EventSinkImplementation()
        // Posted events reach the sink only once the main looper idles; after onCancel, state is
        // null and the later post is dropped.
        h.onListen(null, sink)
        h.postToMainThread(mapOf("a" to 1))
        assertTrue(sink.events.isEmpty())
        idle()
        assertEquals(listOf(mapOf("a" to 1)), sink.events)
        h.onCancel(null)
        h.postToMainThread(mapOf("b" to 2))
        idle()
        assertNull(h.state)
        assertEquals(1, sink.events.size)
    }

    /**
     * Every BluetoothGatt the test factory creates, with the matching autoConnect flag in autos,
     * in call order.
     */
    private val gatts = ArrayList<BluetoothGatt>()
    private val autos = ArrayList<Boolean>()

    /**
     * Connect operation for a fixed address whose factory opens Robolectric GATT objects and whose
     * callback runs on the trampoline scheduler, on the triggering thread.
     */
    private fun operation(autoConnect: Boolean, states: BehaviorRelay<Any?>) = ConnectOperation(
        ctx.getSystemService(BluetoothManager::class.java)!!.adapter.getRemoteDevice("00:11:22:33:44:55"),
        object : GattFactory {
            override fun connectGatt(callback: BluetoothGattCallback, device: BluetoothDevice, autoConnect: Boolean) =
                device.connectGatt(ctx, autoConnect, callback).also { gatts += it; autos += autoConnect }
            override fun createBluetoothGatt(gattInterface: Any, device: BluetoothDevice): BluetoothGatt? = null
        },
        ConnectionCallback(Schedulers.trampoline()),
        GattHolder(), autoConnect, ConnectionStateChanges(states)
    )

    /**
     * Each call hands a new Single's emitter to connectGatt; successes and errors both land in
     * seen.
     */
    private fun connect(op: ConnectOperation) = Single.create<Any?> { CompositeHandler(0, op).connectGatt(it) }.subscribe(seen::add, seen::add)

    @Test
    fun c13_connectGatt() {
        val states = BehaviorRelay.create<Any?>()
        val op = operation(false, states)
        // Two connects on one operation open two GATT objects and leave the relay at CONNECTING; a
        // CONNECTING callback emits nothing, and once the second GATT reports connected both
        // subscribers receive the first GATT.
        repeat(2) { connect(op) }
        assertEquals(connection.ConnectionState.CONNECTING, states.value)
        op.connectionCallback.platformCallback.onConnectionStateChange(gatts[1], 0, BluetoothProfile.STATE_CONNECTING)
        assertTrue(seen.isEmpty())
        shadowOf(gatts[1]).notifyConnection("00:11:22:33:44:55")
        assertEquals(listOf(false, false), autos)
        assertEquals(listOf(gatts[0], gatts[0]), seen)
        assertNotSame(gatts[0], gatts[1])
    }

    @Test
    fun c13_linkLossFirstIsTheErrorAndDispose() {
        // The second connection is disposed at once; a status-8 disconnect on the first becomes
        // the only entry, a DisconnectedException with address and status, and later connect
        // notifications add nothing.
        List(2) { connect(operation(false, BehaviorRelay.create())) }[1].dispose()
        shadowOf(gatts[0]).gattCallback.onConnectionStateChange(gatts[0], 8, BluetoothProfile.STATE_DISCONNECTED)
        gatts.forEach { shadowOf(it).notifyConnection("00:11:22:33:44:55") }
        val error = seen.single() as DisconnectedException
        assertEquals("00:11:22:33:44:55" to 8, error.address to error.status)
    }

    @Test
    fun c13_autoConnectUsesReflectionBelowApi24() {
        ShadowLog.setLoggable(BleLog.TAG, Log.VERBOSE)
        // Only the first line of each log message is compared, so text after a newline does not
        // matter.
        fun reflectionLogs() = ShadowLog.getLogsForTag(BleLog.TAG).map { it.msg.substringBefore('\n') }
        connect(operation(true, BehaviorRelay.create()))
        assertEquals(listOf<String>(), reflectionLogs())
        // At the default level autoConnect logs nothing; at 23 the reflection attempt and its
        // failure are logged, and true is still passed both times.
        setSdk(23)
        connect(operation(true, BehaviorRelay.create()))
        assertEquals(listOf("Trying to connectGatt using reflection.", "Error while trying to connect via reflection"), reflectionLogs())
        assertEquals(listOf(true, true), autos)
    }

    @Test
    fun c14_decodesMessage() {
        val buffer = ByteBuffer.wrap("hi".toByteArray())
        CompositeHandler(0).onMessage(buffer, object : BinaryMessenger.BinaryReply {})
        // onMessage must consume the whole buffer.
        assertFalse(buffer.hasRemaining())
    }

    @Test
    fun c15_locationServicesStateStream() {
        val location = shadowOf(ctx.getSystemService(LocationManager::class.java))
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        // With both providers off the first value is false; enabling the network provider and
        // broadcasting MODE_CHANGED yields true. One LocationModeReceiver is registered while
        // subscribed and is removed on dispose.
        val subscription = Observable.create(CompositeHandler(0, LocationServicesSource(ctx))).subscribe(seen::add)
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        ctx.sendBroadcast(Intent("android.location.MODE_CHANGED"))
        idle()
        assertEquals(listOf(false, true), seen)
        fun registered() = shadowOf(ctx).registeredReceivers.count { it.broadcastReceiver is LocationModeReceiver }
        assertEquals(1, registered())
        subscription.dispose()
        assertEquals(0, registered())
    }

    @Test
    fun c16_uuidFilter() {
        val wanted = UUID.randomUUID()
        assertTrue(CompositeHandler(0, wanted).test(CharacteristicEvent(wanted)))
        assertFalse(CompositeHandler(0, wanted).test(CharacteristicEvent(UUID.randomUUID())))
        // Matches only events carrying the same UUID; a handler built with null matches none.
        assertFalse(CompositeHandler(0, null).test(CharacteristicEvent(wanted)))
    }
}
