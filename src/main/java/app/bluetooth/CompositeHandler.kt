/*
 * Implements many unrelated callback interfaces in one class, choosing behaviour from an integer
 * kind and an untyped state field. Each method casts state to the one type it needs, so an
 * instance works only for the interfaces whose type matches what its state holds; any other call
 * fails with ClassCastException. The methods route their values to a parent observer's downstream,
 * a Completer, a MethodChannel.Result, a layout manager or a WebView boundary object. onListen and
 * onCancel replace state after construction, while the other methods only read it. connectGatt and
 * resolveFeatureCombinations are larger routines that start a GATT connection and search camera
 * feature subsets.
 */
package app.bluetooth

import B2.l_2
import F2.n_2
import android.bluetooth.BluetoothGatt
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData
import camera.CameraInfoInternal
import camera.FeatureGroup
import camera.FeatureGroupResolution
import camera.SessionFeatures
import com.google.common.collect.Sets
import com.google.common.util.concurrent.AsyncFunction
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import config.CameraConfig
import config.Config
import config.OptionsBundle
import connection.ConnectionState
import functions.KeySelector
import functions.StreamMapper
import futures.Completer
import futures.ListFuture
import futures.Resolver
import gatt.BleConnectionCompat
import gatt.CharacteristicEvent
import gatt.ConnectOperation
import gatt.EmitterObserver
import gatt.HeldGatt
import gatt.StatePredicate
import helpers.CameraLog
import holders.Ref
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StringCodec
import io.reactivex.MaybeObserver
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Predicate
import io.reactivex.internal.disposables.DisposableHelper
import java.io.Serializable
import java.lang.reflect.InvocationTargetException
import java.nio.ByteBuffer
import java.util.Collections
import java.util.LinkedHashSet
import java.util.UUID
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import javax.inject.Provider
import location.LocationModeReceiver
import location.LocationServicesSource
import logging.BleLog
import operators.ParentObserver
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil
import plugin.OperationResult
import plugin.StreamEvent
import views.LayoutManager
import views.LayoutParams
import views.ViewBoundsCallback
import webview.WebViewProviderFactory

/**
 * kind is fixed at construction and selects branches in apply, onSuccess and get. state is
 * mutable, and the caller must give it the type that the methods it will call cast to.
 */
class CompositeHandler(
    @JvmField val kind: Int,
    @JvmField var state: Any?
) :
    MaybeObserver<Any?>,
    Provider<Any?>,
    ViewBoundsCallback,
    CameraConfig,
    FutureCallback<Any?>,
    AsyncFunction<Any?, Any?>,
    Resolver,
    ObservableTransformer<Any?, Any?>,
    Predicate<Any?>,
    ObservableOnSubscribe<Any?>,
    WebViewProviderFactory,
    OperationResult,
    EventChannel.StreamHandler,
    BinaryMessenger.BinaryMessageHandler {

    /**
     * The Boolean is ignored and state starts as null, so only methods that set state before
     * reading it, such as onListen, can be used first.
     */
    constructor(kind: Int, unused: Boolean) : this(kind, null)

    /**
     * state comes from initialState(kind), so the same kind always starts with the same type of
     * state.
     */
    constructor(kind: Int) : this(kind, initialState(kind))

    /**
     * The vertical end is the height less the bottom padding. For example, height 500 and padding
     * 20 give 480.
     */
    override fun getParentEnd(): Int {
        val manager = state as LayoutManager
        return manager.height - manager.paddingBottom
    }

    /**
     * Paired with getParentEnd, this measures along the vertical axis, so start is the top
     * padding.
     */
    override fun getParentStart(): Int =
        (state as LayoutManager).paddingTop

    /**
     * Bottom edge plus the bottom decor inset and the bottom margin. For example, bottom 100,
     * inset 4 and margin 8 give 112.
     */
    override fun getChildEnd(view: View): Int {
        val params = view.layoutParams as LayoutParams
        return view.bottom + params.decorInsets.bottom + params.bottomMargin
    }

    /**
     * Mirror of getChildEnd: top edge minus the top inset and the top margin.
     */
    override fun getChildStart(view: View): Int {
        val params = view.layoutParams as LayoutParams
        return view.top - params.decorInsets.top - params.topMargin
    }

    override fun getConfig(): Config =
        OptionsBundle.EMPTY

    override fun success(value: Serializable) {
        (state as MethodChannel.Result).success(value)
    }

    /**
     * Only a TimeoutException reaches the completer as a failure. Any other failure completes it
     * normally with an empty list, so the consumer sees no items and no error.
     */
    override fun onFailure(value: Throwable) {
        val completer = state as Completer
        if (value is TimeoutException) {
            completer.setException(value)
        } else {
            completer.set(Collections.emptyList<Any?>())
        }
    }

    override fun onError(value: Throwable) {
        (state as ParentObserver).downstream.onError(value)
    }

    override fun apply(upstream: Observable<Any?>): ObservableSource<Any?> =
        when (kind) {
            // Kind 14 groups items by key and merges the per-group streams with a concurrency of
            // Int.MAX_VALUE, so every group is subscribed at once and none waits. Every other kind
            // publishes the upstream so the mapper's streams share one subscription.
            14 -> upstream.groupBy(KeySelector(5)).flatMap(StreamMapper(5, this), Int.MAX_VALUE)
            else -> upstream.publish(StreamMapper(6, this))
        }

    /**
     * The function runs at once on the calling thread, and its result is wrapped in a future that
     * is already complete.
     */
    override fun apply(input: Any?): ListenableFuture<Any?> {
        val function = state as Function<Any?, Any?>
        return Futures.immediateFuture(function.apply(input))
    }

    override fun onComplete() {
        (state as ParentObserver).downstream.onComplete()
    }

    override fun attachCompleter(completer: Completer): Any? {
        val listFuture = state as ListFuture
        // The list future accepts a completer only once. A second call fails this check before the
        // completer is overwritten.
        check(listFuture.completer == null) { "The result can only set once!" }
        listFuture.completer = completer
        // The returned tag contains this handler's toString, which identifies the future in its
        // description.
        return "ListFuture[$this]"
    }

    /**
     * Kind 0 forwards the value to the parent's downstream. Kind 7 completes the state Completer
     * with a copy of the list, so later changes to the original list do not change the result.
     * Every other kind reads a Ref.
     */
    override fun onSuccess(value: Any?) {
        when (kind) {
            0 -> {
                (state as ParentObserver).downstream.onSuccess(value)
            }
            7 -> {
                val items = value as List<*>
                val copy = ArrayList(items)
                (state as Completer).set(copy)
            }
            else -> {
                val target = state as Ref
                val router = target.value as M1.g_2
                router.a.i()
            }
        }
    }

    override fun onSubscribe(subscription: Disposable) {
        // setOnce keeps the first Disposable only. If one is already stored, RxJava disposes the
        // new one and reports a protocol violation.
        DisposableHelper.setOnce(state as ParentObserver, subscription)
    }

    /**
     * The error code is always "sqlite_error". The event string becomes the message and the map
     * becomes the details.
     */
    override fun error(event: String, details: HashMap<*, *>) {
        (state as MethodChannel.Result).error("sqlite_error", event, details)
    }

    // Tries every subset of the options (taking each one before leaving it out) until the resolver accepts one.
    fun resolveFeatureCombinations(
        context: SessionFeatures,
        options: ArrayList<Any?>,
        index: Int,
        selected: List<Any?>
    ): FeatureGroupResolution {
        // Base case: every option has been either taken or left out. The base features of the
        // context come first in the ordered set, and any selected option already among them
        // collapses into one entry.
        if (index >= options.size) {
            @Suppress("UNCHECKED_CAST")
            val base = context.features as Set<Any?>
            val all = Sets.newLinkedHashSetWithExpectedSize<Any?>(base.size + selected.size)
            all.addAll(base)
            all.addAll(selected)

            CameraLog.debug(
                "DefaultFeatureGroupResolver",
                "getFeatureListResolvedByPriority: features = $all, useCases = ${context.useCases}"
            )

            val resolver = state as CameraInfoInternal
            if (resolver.isFeatureGroupSupported(FeatureGroup(all), context)) {
                return FeatureGroupResolution.Supported(FeatureGroup(all))
            }
            // Unsupported signals that this combination was rejected. The caller then tries the
            // next one.
            return FeatureGroupResolution.Unsupported
        }

        // With options [A, B], the order of candidates is {A, B}, {A}, {B}, {} plus the base
        // features. In the worst case this makes 2^n support checks for n options.
        val current = options[index]
        val nextIndex = index + 1

        val withCurrent = ArrayList<Any?>(selected.size + 1)
        withCurrent.addAll(selected)
        withCurrent.add(current)

        val resolvedWithCurrent = resolveFeatureCombinations(context, options, nextIndex, withCurrent)
        // Only a Supported result counts as success. It stops the search, so later combinations
        // are never tried.
        if (resolvedWithCurrent is FeatureGroupResolution.Supported) {
            return resolvedWithCurrent
        }

        return resolveFeatureCombinations(context, options, nextIndex, selected)
    }

    fun assertNoDefaultOption() {
        // Throws when the default option has any value. A missing option passes.
        val defaultOption = getConfig().retrieveOption(CameraConfig.DEFAULT_OPTION, null)
        if (defaultOption != null) {
            throw ClassCastException()
        }
    }

    override fun get(): Any {
        // Kind 1 returns permission groups from the injected target SDK.
        if (kind == 1) {
            val provider = state as Provider<*>
            val targetSdk = provider.get() as Int
            val sdk = Math.min(Build.VERSION.SDK_INT, targetSdk)
            // The effective level is the lower of the device SDK and the target SDK. For example,
            // device 33 with target 30 gives 30, which asks for no permissions. From 31 the single
            // group BLUETOOTH_CONNECT is returned.
            return if (sdk < Build.VERSION_CODES.S) {
                arrayOf<Array<String>>()
            } else {
                arrayOf(arrayOf("android.permission.BLUETOOTH_CONNECT"))
            }
        }
        // Kind 2 builds its result from the provider's field b.
        if (kind == 2) {
            val provider = state as B2.i_2
            return l_2(provider.b)
        }
        // Every other kind expects state to be a Provider and wraps the value it supplies.
        val provider = state as Provider<*>
        val inner = provider.get() as n_2
        return F2.o_2(inner, 0)
    }

    override fun getStatics(): StaticsBoundaryInterface {
        // The boundary object is turned into the support-library interface through
        // BoundaryInterfaceReflectionUtil. getWebkitToCompatConverter does the same for the
        // converter.
        val box = state as WebViewProviderFactoryBoundaryInterface
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(
            StaticsBoundaryInterface::class.java,
            box.getStatics()
        ) as StaticsBoundaryInterface
    }

    override fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface {
        val box = state as WebViewProviderFactoryBoundaryInterface
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(
            WebkitToCompatConverterBoundaryInterface::class.java,
            box.getWebkitToCompatConverter()
        ) as WebkitToCompatConverterBoundaryInterface
    }

    fun postToMainThread(data: Map<*, *>) {
        // Each call makes a new main-looper Handler and posts a StreamEvent that holds this
        // handler and the map, so the event runs on the main thread.
        Handler(Looper.getMainLooper()).post(StreamEvent(13, this, data))
    }

    override fun getWebViewFeatures(): Array<String> {
        val features = state as WebViewProviderFactoryBoundaryInterface
        // The feature names are returned exactly as the boundary object supplies them.
        return features.getSupportedFeatures()
    }

    fun connectGatt(emitter: SingleEmitter<Any?>) {
        val operation = state as ConnectOperation
        val callback = operation.connectionCallback
        // The kept gatt is handed on once the connection reports CONNECTED on its callback
        // scheduler, unless the disconnection single fails first.
        val connectedState = callback.states
            .delay(0L, TimeUnit.SECONDS, callback.callbackScheduler)
            .filter(StatePredicate(11, false))
        // The callable that yields the held gatt runs only after connectedState emits its first
        // item, because delaySubscription holds the subscription back until then.
        val gattOnceConnected = Single.fromCallable(HeldGatt(operation, 1)).delaySubscription(connectedState)
        val outcomeObserver = EmitterObserver(emitter, 0)
        // The merged stream takes its first result. That is either the gatt or the error from the
        // disconnection single, and firstOrError turns it into the single outcome.
        Single.merge<Any?>(gattOnceConnected, callback.disconnectionRouter.disconnections.asErrorOnlySingle())
            .firstOrError()
            .subscribe(outcomeObserver)
        // When the emitter is disposed, the outcome observer is disposed too, which ends both
        // merged sources.
        emitter.setDisposable(outcomeObserver)
        // CONNECTING is published after the observers subscribe and before any connect call below,
        // so states reported during the connection reach them.
        operation.stateChanges.relay.accept(ConnectionState.CONNECTING)

        val gattFactory = operation.gattFactory
        val device = operation.device
        val platformCallback = callback.platformCallback
        val autoConnect = operation.autoConnect

        // This fallback always connects with autoConnect true, whatever the operation asked for.
        fun connectAfterFailure(exception: Exception): BluetoothGatt? {
            BleLog.log(Log.WARN, exception, "Error while trying to connect via reflection")
            return gattFactory.connectGatt(platformCallback, device, true)
        }

        // Below API 24, auto-connect is attempted through reflection first
        val attemptedGatt = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && autoConnect) {
            try {
                BleLog.i("Trying to connectGatt using reflection.")
                // If the hidden Bluetooth manager interface yields no gatt interface, the code
                // falls back to the normal connectGatt call with autoConnect true.
                val iFace = BleConnectionCompat.getIBluetoothGatt(BleConnectionCompat.getIBluetoothManager())
                if (iFace == null) {
                    BleLog.w("Couldn't get iBluetoothGatt object")
                    gattFactory.connectGatt(platformCallback, device, true)
                } else {
                    // A gatt built on the hidden interface is connected through reflection with
                    // the platform callback.
                    val bluetoothGatt = gattFactory.createBluetoothGatt(iFace, device)
                    if (bluetoothGatt == null) {
                        BleLog.w("Couldn't create BluetoothGatt object")
                        gattFactory.connectGatt(platformCallback, device, true)
                    } else {
                        if (!BleConnectionCompat.connectUsingReflection(bluetoothGatt, platformCallback)) {
                            BleLog.w("Connection using reflection failed, closing gatt")
                            bluetoothGatt.close()
                        }
                        bluetoothGatt
                    }
                }
            } catch (exception: NoSuchMethodException) {
                connectAfterFailure(exception)
            } catch (exception: IllegalAccessException) {
                connectAfterFailure(exception)
            } catch (exception: IllegalArgumentException) {
                connectAfterFailure(exception)
            } catch (exception: InvocationTargetException) {
                connectAfterFailure(exception)
            } catch (exception: InstantiationException) {
                connectAfterFailure(exception)
            } catch (exception: NoSuchFieldException) {
                connectAfterFailure(exception)
            }
        } else {
            // On API 24 and above, or when autoConnect is off, the connection is made directly
            // with the requested autoConnect flag.
            gattFactory.connectGatt(platformCallback, device, autoConnect)
        }

        // Store the gatt only if none has been stored yet
        operation.gattHolder.gattReference.let { ref ->
            while (!ref.compareAndSet(null, attemptedGatt) && ref.get() == null) {
            }
        }
    }

    override fun onMessage(buffer: ByteBuffer, reply: BinaryMessenger.BinaryReply) {
        StringCodec.INSTANCE.decodeMessage(buffer)
    }

    override fun onCancel(arguments: Any?) {
        // Clearing the sink means events sent after cancellation find no sink in state.
        state = null
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        // The sink stays in state until onCancel replaces it with null.
        state = events as EventChannel.EventSinkImplementation
    }

    override fun getChildAt(index: Int): View? {
        val manager = state as LayoutManager
        return manager.getChildAt(index)
    }

    override fun subscribe(downstream: ObservableEmitter<Any?>) {
        val source = state as LocationServicesSource
        // The first value sent is the provider status at subscription time. Later values come from
        // the receiver on each location mode change.
        val locationEnabled = source.status.isLocationProviderOk()
        val receiver = LocationModeReceiver(this, downstream)
        downstream.onNext(locationEnabled)
        val filter = IntentFilter("android.location.MODE_CHANGED")
        source.context.registerReceiver(receiver, filter)
        // On cancellation the Canceller runs with this handler and the receiver it was given.
        downstream.setCancellable(Canceller(3, this, receiver))
    }

    override fun test(value: Any?): Boolean {
        val desired = state as UUID?
        val event = value as CharacteristicEvent
        // The event passes only when its characteristic equals the UUID held in state.
        return event.characteristic.equals(desired)
    }

    companion object {
        // Kind 16 starts with an empty PriorityBlockingQueue, 8 with a MutableLiveData and 21 with
        // an M1.j_2. Every other kind wraps a new plain object in a Ref.
        private fun initialState(kind: Int): Any =
            when (kind) {
                16 -> PriorityBlockingQueue<Any?>()
                8 -> MutableLiveData()
                21 -> M1.j_2()
                else -> Ref(Any())
            }
    }
}
