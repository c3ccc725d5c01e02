/*
 * Packs many unrelated behaviours into one class. The integer kind, fixed at construction, picks
 * which branch of each multi-kind method runs, and x and y hold the collaborators that branch
 * casts them to. One instance can act in one of several roles: a single-value observer forwarding
 * to a downstream observer in x (plainly, after a peek, or through a mapper in y), a provider
 * building Bluetooth scanning and location objects from the providers in x and y, a linked queue
 * whose two ends live in x and y, a wrapper over a platform ScanRecord in x, or an enqueuer of
 * operations into the queue in y. The camera methods read a name-keyed map of UseCaseAttachInfo in
 * y, and computeSessionConfigs uses a config factory in x and a surface manager in y. Methods cast
 * x and y without checking kind, so calling a method meant for another kind fails on the cast.
 */
package app.bluetooth

import android.bluetooth.le.ScanRecord
import android.content.ContentResolver
import android.content.Context
import android.graphics.Rect
import android.hardware.camera2.CameraMetadata
import android.location.LocationManager
import android.os.Build
import android.os.DeadObjectException
import android.os.ParcelUuid
import android.util.Log
import android.util.Range
import android.util.Size
import android.util.SparseArray
import android.view.View
import camera.AttachedSurfaceInfo
import camera.CameraDeviceSurfaceManager
import camera.CameraInfoInternal
import camera.ConfigSource
import camera.Preview
import camera.SessionConfig
import camera.StreamSharing
import camera.StreamSpec
import camera.StreamSpecQueryResult
import camera.SupportedOutputSizesSorter
import camera.SurfaceConfig
import camera.UseCase
import camera.UseCaseAttachInfo
import camera.UseCaseConfigs
import camera.ValidatingBuilder
import config.CameraConfig
import config.UseCaseConfig
import config.UseCaseConfigFactory
import helpers.CameraLog
import holders.Ref
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.internal.fuseable.SimpleQueue
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Provider
import location.CheckerLocationProvider
import location.LocationServicesStatus
import location.LocationServicesStatusApi18
import logging.BleLog
import mlkit.Component
import mlkit.ComponentStartup
import mlkit.TaskHolder
import mlkit.TelemetryClient
import mlkit.TelemetryLoggingOptions
import operators.PeekOperator
import queue.ClientOperationQueue
import queue.ConnectionOperationQueue
import queue.EntryRemoval
import queue.FifoRunnableEntry
import queue.LinkedQueueNode
import queue.QueueOperation
import queue.QueueReleaseInterface
import scan.AdvertisementRecord
import scanning.AdapterWrapper
import scanning.CheckerPermission
import scanning.CheckerScanPermission
import scanning.ScanPreconditionsVerifier
import scanning.ScanPreconditionsVerifierApi18
import scanning.ParsedScanRecord
import scheduling.Schedulers
import timeout.TimeoutConfiguration
import timeout.TimeoutSubject
import util.Preconditions
import views.BoundFlags
import views.ViewBoundsCallback

/**
 * Multi-purpose holder whose behaviour is selected by [kind]; [x] and [y] hold the
 * collaborators used by the selected behaviour.
 */
class DispatchWrapper :
    SingleObserver<Any?>,
    Provider<Any?>,
    ObservableOnSubscribe<Any?>,
    SimpleQueue<Any?>,
    Consumer<Any?>,
    AdvertisementRecord,
    ObservableTransformer<Any?, Any?> {

    /**
     * Selects the branch taken in onError, onSuccess, onSubscribe, get, subscribe and the
     * kind-only constructor; as a val it never changes after construction.
     */
    @JvmField
    val kind: Int

    /**
     * First collaborator, whose type depends on kind: for example the downstream SingleObserver,
     * the producer end of the linked queue, a ScanRecord, a camera id or a ViewBoundsCallback.
     */
    @JvmField
    var x: Any? = null

    /**
     * Second collaborator: for example the peek operator or mapper Function, the consumer end of
     * the linked queue, the per-camera map of use case states, or the reusable BoundFlags.
     */
    @JvmField
    var y: Any? = null

    // The upstream's disposable, for the peek and map kinds to dispose when they fail.
    private var upstream: Disposable? = null

    /**
     * Stores the three values as given with no set-up, so the caller must pass an x and y of the
     * types that the chosen kind casts them to.
     */
    constructor(kind: Int, x: Any?, y: Any?) {
        this.kind = kind
        this.x = x
        this.y = y
    }

    /** Kind 6 takes the queue operation as [y] and its queue release as [x]; the flag is unused. */
    constructor(y: Any?, x: Any?, kind: Int, unused: Boolean) {
        this.kind = kind
        this.y = y
        this.x = x
    }

    /**
     * Kind 20 keeps the component in x and a fresh TaskHolder in y, and calls
     * ComponentStartup.start() during construction.
     */
    constructor(component: Component) {
        kind = 20
        y = TaskHolder()
        x = component
        ComponentStartup.start()
    }

    /**
     * Kind 19 keeps a TelemetryClient built from the context in x and an AtomicLong holding -1 in
     * y.
     */
    constructor(context: Context) {
        kind = 19
        y = AtomicLong(-1L)
        val options = TelemetryLoggingOptions("mlkit:vision")
        x = TelemetryClient(context, TelemetryClient.API, options, TelemetryClient.DEFAULT_SETTINGS)
    }

    /**
     * Sets up x and y by kind: kind 16 gets the two AtomicBooleans that isAnyActive reads, kind 18
     * leaves both null, and every other kind gets an empty linked queue.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            16 -> {
                x = AtomicBoolean()
                y = AtomicBoolean()
            }
            18 -> return
            else -> {
                // Linked queue: x is the producer end, y the consumer end, both starting at a shared stub node.
                val producerNode = AtomicReference<Any?>()
                x = producerNode
                val consumerNode = AtomicReference<Any?>()
                y = consumerNode
                // Both ends start at one stub node, so isEmpty is true before any offer.
                val stub = LinkedQueueNode()
                consumerNode.lazySet(stub)
                producerNode.getAndSet(stub)
            }
        }
    }

    /**
     * Kind 13 tracks use case states for one camera: x is the camera id shown in log lines, and y
     * maps each use case name to its UseCaseAttachInfo in insertion order.
     */
    constructor(cameraId: String) {
        kind = 13
        y = LinkedHashMap<Any?, Any?>()
        x = cameraId
    }

    /**
     * Kind 25 keeps the factory in x for computeSessionConfigs and starts y as null.
     */
    constructor(useCaseConfigFactory: UseCaseConfigFactory) {
        kind = 25
        x = useCaseConfigFactory
        y = null
    }

    /**
     * Kind 4 pairs the callback in x with one BoundFlags in y, which findMatchingView refills for
     * each child it checks.
     */
    constructor(callback: ViewBoundsCallback) {
        kind = 4
        x = callback
        y = BoundFlags()
    }

    /**
     * Kind 8 first passes the error to the peek operator's callback and then forwards it to the
     * observer in x. Other kinds forward it directly.
     */
    override fun onError(e1: Throwable) {
        var error = e1
        when (kind) {
            8 -> {
                try {
                    ((y as PeekOperator).callback as Consumer<Throwable>).accept(error)
                } catch (e2: Throwable) {
                    // Fatal errors are rethrown at once. Any other callback failure is joined with
                    // the original, so the observer gets a CompositeException holding the upstream
                    // error followed by the callback's exception.
                    Exceptions.throwIfFatal(e2)
                    error = CompositeException(error, e2)
                }
                (x as SingleObserver<Any?>).onError(error)
            }
            else -> {
                (x as SingleObserver<Any?>).onError(error)
            }
        }
    }

    /**
     * x is applied first and y to its output, so for an upstream u the result is y(x(u)).
     */
    override fun apply(upstream: Observable<Any?>): ObservableSource<Any?> {
        return upstream.compose(x as ObservableTransformer<Any?, Any?>).compose(y as ObservableTransformer<Any?, Any?>)
    }

    /**
     * The received value is ignored. Each call instead pushes a new TimeoutConfiguration to the
     * relay of the TimeoutSubject in y.
     */
    override fun accept(o: Any?) {
        val relay = (y as TimeoutSubject).relay
        val scheduler = Schedulers.timeoutScheduler
        val unit = x as TimeUnit
        // Uses a fixed amount of 20 in the TimeUnit held by x, on the timeout scheduler.
        relay.accept(TimeoutConfiguration(20L, unit, scheduler))
    }

    /**
     * This and the other ScanRecord accessors all read from the platform record held in x.
     */
    override fun getDeviceName(): String? {
        return (x as ScanRecord).deviceName
    }

    /**
     * Kind 9 runs the peek callback before forwarding, kinds 0, 8 and 10 forward the value
     * unchanged, and every other kind maps it through y first.
     */
    override fun onSuccess(o: Any?) {
        when (kind) {
            9 -> {
                val observer = x as SingleObserver<Any?>
                try {
                    ((y as PeekOperator).callback as Consumer<Any?>).accept(o)
                } catch (e1: Throwable) {
                    Exceptions.throwIfFatal(e1)
                    upstream?.dispose()
                    observer.onError(e1)
                    return
                }
                observer.onSuccess(o)
            }
            0, 8, 10 -> {
                (x as SingleObserver<Any?>).onSuccess(o)
            }
            else -> {
                // Other kinds treat y as a mapper Function and send its non-null result to the
                // observer in x.
                val mapped = try {
                    val result = (y as Function<Any?, Any?>).apply(o)
                    // A null mapper result makes requireNonNull throw a NullPointerException,
                    // which the catch below handles like any other mapper failure.
                    ObjectHelper.requireNonNull(result, "The mapper function returned a null value.")
                    result
                } catch (e1: Throwable) {
                    Exceptions.throwIfFatal(e1)
                    // Mapper failures dispose the upstream and go through onError(), and the return
                    // stops the value from also being emitted.
                    upstream?.dispose()
                    onError(e1)
                    return
                }
                (x as SingleObserver<Any?>).onSuccess(mapped)
            }
        }
    }

    /**
     * Drains by polling until poll returns null or the queue reads as empty. Each poll nulls the
     * taken node's value, so drained elements are not kept by the queue.
     */
    override fun clear() {
        while (poll() != null && !isEmpty()) {
        }
    }

    /**
     * Kind 0 stores the disposable with setOnce, which keeps only the first one set; kind 10 uses
     * replace, which swaps in the new one without disposing the old. Other kinds remember it for
     * onSuccess failures and hand it to the observer in x.
     */
    override fun onSubscribe(disposable: Disposable) {
        when (kind) {
            0 -> DisposableHelper.setOnce(y as AtomicReference<Disposable>, disposable)
            10 -> DisposableHelper.replace(y as AtomicReference<Disposable>, disposable)
            else -> {
                upstream = disposable
                (x as SingleObserver<Any?>).onSubscribe(disposable)
            }
        }
    }

    override fun getServiceUuids(): List<*>? {
        return (x as ScanRecord).serviceUuids
    }

    /**
     * On API 29 and up, the platform getter is used directly.
     */
    override fun getSolicitationUuids(): List<*>? {
        val sdk = Build.VERSION.SDK_INT
        val record = x as ScanRecord
        if (sdk >= Build.VERSION_CODES.Q) {
            return record.serviceSolicitationUuids
        }
        // Older platforms do not expose solicitation UUIDs, so they are parsed from the raw record.
        val bytes = record.bytes
        return ParsedScanRecord.parseFromBytes(bytes).solicitationUuids
    }

    override fun getBytes(): ByteArray? {
        return (x as ScanRecord).bytes
    }

    /**
     * Nothing is cached: each call resolves the providers in x and y again and builds its result
     * from them.
     */
    override fun get(): Any? {
        return when (kind) {
            1 -> {
                val sdk = Build.VERSION.SDK_INT
                // Below API 23, LocationServicesStatusApi18 is returned without using x or y. API 23
                // to 30 uses x, and 31 and up uses y.
                if (sdk < Build.VERSION_CODES.M) {
                    LocationServicesStatusApi18()
                } else if (sdk < Build.VERSION_CODES.S) {
                    (x as Provider<*>).get() as LocationServicesStatus
                } else {
                    (y as Provider<*>).get() as LocationServicesStatus
                }
            }
            // Returns groups of permission names as an array of string arrays, chosen by the lower
            // of the device SDK and the target SDK supplied by x.
            2 -> {
                val sdk = Build.VERSION.SDK_INT
                val targetSdk = (x as Provider<*>).get() as Int
                val locationNotNeeded = (y as Provider<*>).get() as Boolean
                // For example, device 33 with target 30 gives 30, which is below S (31), so only
                // fine location is returned. Device 28 with target 33 gives 28, which is below Q
                // (29), so one group holding coarse and fine location is returned.
                val min = Math.min(sdk, targetSdk)
                // Below API 23 an empty array is returned.
                if (min < Build.VERSION_CODES.M) {
                    emptyArray<Array<String>>()
                } else if (min < Build.VERSION_CODES.Q) {
                    arrayOf(
                        arrayOf(
                            "android.permission.ACCESS_COARSE_LOCATION",
                            "android.permission.ACCESS_FINE_LOCATION"
                        )
                    )
                } else if (min < Build.VERSION_CODES.S) {
                    arrayOf(arrayOf("android.permission.ACCESS_FINE_LOCATION"))
                } else if (locationNotNeeded) {
                    arrayOf(arrayOf("android.permission.BLUETOOTH_SCAN"))
                } else {
                    arrayOf(
                        arrayOf("android.permission.BLUETOOTH_SCAN"),
                        arrayOf("android.permission.ACCESS_FINE_LOCATION")
                    )
                }
            }
            // Below API 24 the verifier comes from the DispatchWrapper in x, called directly
            // through get. From API 24 up it comes from the provider in y.
            3 -> {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    (x as DispatchWrapper).get() as ScanPreconditionsVerifier
                } else {
                    (y as Provider<*>).get() as ScanPreconditionsVerifier
                }
            }
            // Looks up the remote device for the address held in the Ref in x, using the adapter
            // from the AdapterWrapper that the provider in y supplies.
            5 -> {
                val address = (x as Ref).value as String
                val adapter = ((y as Provider<*>).get() as AdapterWrapper).adapter
                // A missing adapter throws AdapterWrapper.NULL_ADAPTER instead of returning a device.
                if (adapter == null) {
                    throw AdapterWrapper.NULL_ADAPTER
                }
                val remoteDevice = adapter.getRemoteDevice(address)
                Preconditions.checkNotNull(remoteDevice)
                remoteDevice
            }
            7 -> {
                val source = (x as Provider<*>).get() as E2.b_2
                D2.k_2(source, y as Provider<*>)
            }
            14 -> {
                val first = (x as Provider<*>).get() as ConnectionOperationQueue
                val second = (y as Provider<*>).get() as H2.i_2
                F2.f(first, second)
            }
            15 -> {
                val first = (x as Provider<*>).get() as J2.a_2
                val second = (y as Provider<*>).get() as H2.g_2
                F2.g_2(first, second)
            }
            // y is called as a DispatchWrapper through its own get, not through a Provider cast.
            21 -> {
                val adapterWrapper = (x as Provider<*>).get() as AdapterWrapper
                val locationServicesStatus = (y as DispatchWrapper).get() as LocationServicesStatus
                ScanPreconditionsVerifierApi18(adapterWrapper, locationServicesStatus)
            }
            // Pairs the permission checker from x with the groups of permission names from y.
            28 -> {
                val checkerPermission = (x as Provider<*>).get() as CheckerPermission
                val permissions = (y as Provider<*>).get() as Array<Array<String>>
                CheckerScanPermission(checkerPermission, permissions)
            }
            else -> {
                // Every kind without its own branch builds a CheckerLocationProvider from the
                // content resolver in x and the location manager in y.
                val resolver = (x as Provider<*>).get() as ContentResolver
                val manager = (y as Provider<*>).get() as LocationManager
                CheckerLocationProvider(resolver, manager)
            }
        }
    }

    /**
     * Dequeues by advancing the consumer end with a plain lazySet rather than a compare-and-set.
     * Two threads polling at once could therefore read the same node, so only one thread may poll
     * at a time.
     */
    override fun poll(): Any? {
        val consumerNode = y as AtomicReference<Any?>
        val current = consumerNode.get() as LinkedQueueNode
        val next = current.get()
        if (next != null) {
            val value = next.value
            // Clearing the value turns the taken node into the new stub, so the node no longer
            // holds the element once it has been returned.
            next.value = null
            consumerNode.lazySet(next)
            return value
        }
        if (current !== (x as AtomicReference<*>).get()) {
            // A producer has swapped in a node but not linked it yet; wait for the link.
            var following: LinkedQueueNode?
            do {
                following = current.get()
            } while (following == null)
            val value = following.value
            following.value = null
            consumerNode.lazySet(following)
            return value
        }
        // Both ends point at the same node, so the queue is empty. Null is the empty signal, which
        // is why offer rejects null elements.
        return null
    }

    override fun getServiceData(): Map<*, *>? {
        return (x as ScanRecord).serviceData
    }

    /**
     * Empty when both ends point at the same node. A producer midway through offer has already
     * moved x, so the queue reads as non-empty even before that node is linked.
     */
    override fun isEmpty(): Boolean {
        return (y as AtomicReference<*>).get() === (x as AtomicReference<*>).get()
    }

    override fun getManufacturerSpecificData(): SparseArray<*>? {
        return (x as ScanRecord).manufacturerSpecificData
    }

    override fun offer(o: Any?): Boolean {
        // Null cannot be stored, because poll returns null to mean "nothing available".
        if (o == null) {
            throw NullPointerException("Null is not a valid element")
        }
        // Enqueue first swaps the new node in as the producer end, then links the previous end to
        // it. Between the two steps a consumer can see an unlinked node, which poll waits out.
        val node = LinkedQueueNode()
        node.value = o
        ((x as AtomicReference<Any?>).getAndSet(node) as LinkedQueueNode).lazySet(node)
        // Always true for non-null input, since the queue has no capacity bound.
        return true
    }

    /**
     * Both values go through offer, which returns true or throws. v1 is therefore added before v2,
     * and a null v1 throws before v2 is added.
     */
    override fun offer(v1: Any?, v2: Any?): Boolean = offer(v1) && offer(v2)

    override fun getServiceData(uuid: ParcelUuid?): ByteArray? {
        return (x as ScanRecord).getServiceData(uuid)
    }

    override fun getManufacturerData(manufacturerId: Int): ByteArray? {
        return (x as ScanRecord).getManufacturerSpecificData(manufacturerId)
    }

    /**
     * Works out a stream spec for each use case. Already attached use cases keep their current
     * specs. When new use cases exist, this camera's supported surface combination suggests specs
     * for the new ones and may revise the attached ones.
     */
    fun computeSessionConfigs(
        mode: Int,
        cameraInfoInternal: CameraInfoInternal,
        newUseCases: ArrayList<*>,
        attachedUseCases: ArrayList<*>,
        cameraConfig: CameraConfig,
        targetFrameRate: Range<*>,
        optionEnabled: Boolean,
    ): StreamSpecQueryResult {
        val cameraId: String = cameraInfoInternal.getCameraId()
        // existingSpecs maps each use case to its current spec. attachedMap maps each attached surface
        // info back to its use case, so later results keyed by surface can be resolved.
        val existingSpecs: MutableMap<Any?, Any?> = LinkedHashMap()
        val attachedMap: MutableMap<Any?, Any?> = LinkedHashMap()
        // Each attached use case must already carry a stream spec with a resolution, or an
        // IllegalArgumentException is thrown.
        for (useCase in attachedUseCases as ArrayList<UseCase>) {
            val streamSpec = useCase.attachedStreamSpec
                ?: throw IllegalArgumentException("Attached stream spec cannot be null for already attached use cases.")
            // checkNotNull throws IllegalStateException when y holds no surface manager.
            val surfaceManager = checkNotNull(y as CameraDeviceSurfaceManager?)
            val imageFormat = useCase.currentConfig.inputFormat
            val resolution = streamSpec.resolution
                ?: throw IllegalArgumentException("Attached surface resolution cannot be null for already attached use cases.")
            val dynamicRange = useCase.currentConfig.dynamicRange
            val combination = surfaceManager.supportedSurfaceCombinations[cameraId]
            require(combination != null) { "No such camera id in supported combination list: $cameraId" }
            val sizeDefinition = combination.getSurfaceSizeDefinition(imageFormat)
            // The attached surface is described from its format, resolution, size definition, mode
            // and dynamic range, in the same terms as new requests, so the combination can weigh
            // it against them.
            val surfaceConfig = SurfaceConfig.transformSurfaceConfig(
                imageFormat, resolution, sizeDefinition, mode, ConfigSource.CAPTURE_SESSION_TABLES, dynamicRange
            )
            val captureTypes = StreamSharing.getCaptureTypes(useCase)
            val frameRateRange = requireNotNull(useCase.currentConfig.getTargetFrameRate(StreamSpec.FRAME_RATE_RANGE_UNSPECIFIED))
            val surfaceInfo = AttachedSurfaceInfo(
                surfaceConfig,
                imageFormat,
                resolution,
                streamSpec.dynamicRange,
                captureTypes,
                streamSpec.implementationOptions,
                useCase.currentConfig.sessionType,
                frameRateRange,
                useCase.currentConfig.strictFrameRate
            )
            attachedMap.put(surfaceInfo, useCase)
            existingSpecs.put(useCase, streamSpec)
        }
        // Uses the factory from the camera config, or EMPTY_INSTANCE when unset. It is passed
        // together with the factory in x to build each new use case's config pair.
        val extendedFactory = cameraConfig.getConfig()
            .retrieveOption(CameraConfig.OPTION_USECASE_CONFIG_FACTORY, UseCaseConfigFactory.EMPTY_INSTANCE) as UseCaseConfigFactory
        val newConfigs = UseCaseConfigs.getConfigs(newUseCases, extendedFactory, x as UseCaseConfigFactory, targetFrameRate)
        val suggestedSpecs: MutableMap<Any?, Any?> = LinkedHashMap()
        val limit: Int
        if (!newUseCases.isEmpty()) {
            val configToUseCase = LinkedHashMap<Any?, Any?>()
            val configToSizes = LinkedHashMap<Any?, Any?>()
            var sensorRect: Rect? = null
            try {
                sensorRect = cameraInfoInternal.getSensorRect()
            } catch (e: NullPointerException) {
                // The sensor rect is optional here.
            }
            // A missing rect passes a null sensor size to the sorter.
            val sensorSize = if (sensorRect != null) Size(sensorRect.width(), sensorRect.height()) else null
            val sizesSorter = SupportedOutputSizesSorter(cameraInfoInternal, sensorSize)
            var isPreviewStabilizationOn = false
            for (useCase in newUseCases as ArrayList<UseCase>) {
                val configPair = requireNotNull(newConfigs.get(useCase))
                val merged: UseCaseConfig = useCase.mergeConfigs(cameraInfoInternal, configPair.extendedConfig, configPair.cameraConfig)
                configToUseCase.put(merged, useCase)
                configToSizes.put(merged, sizesSorter.getSortedSupportedOutputSizes(merged))
                // Only Preview and StreamSharing use cases set the stabilization flag, and each
                // one overwrites it, so the last such use case in the list decides the value.
                if (useCase is Preview || useCase is StreamSharing) {
                    isPreviewStabilizationOn =
                        merged.videoStabilizationMode == CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_PREVIEW_STABILIZATION
                }
            }
            val surfaceManager = checkNotNull(y as CameraDeviceSurfaceManager?)
            val attachedSurfaces = ArrayList<Any?>(attachedMap.keys)
            var hasVideoCapture = false
            // Stops at the first use case that has a video capture.
            for (useCase in newUseCases) {
                if (UseCaseConfigs.hasVideoCapture(useCase as UseCase)) {
                    hasVideoCapture = true
                    break
                }
            }
            require(!configToSizes.isEmpty()) { "No new use cases to be bound." }
            val combination = surfaceManager.supportedSurfaceCombinations[cameraId]
            require(combination != null) { "No such camera id in supported combination list: $cameraId" }
            val specResult = combination.getSuggestedStreamSpecifications(
                mode,
                attachedSurfaces,
                configToSizes,
                isPreviewStabilizationOn,
                hasVideoCapture,
                optionEnabled
            )
            // Suggested specs are mapped back from merged config to use case. A merged config
            // without a suggestion throws IllegalArgumentException.
            for ((key, value) in configToUseCase) {
                val spec = requireNotNull(specResult.useCaseConfigStreamSpecs.get(key))
                suggestedSpecs.put(value, spec)
            }
            // Attached surfaces that the result revises replace their use case's spec. Keys not
            // found in attachedMap are skipped.
            for (entry in specResult.attachedSurfaceStreamSpecs.entries) {
                if (attachedMap.containsKey(entry.key)) {
                    val useCase = requireNotNull(attachedMap.get(entry.key))
                    suggestedSpecs.put(useCase, entry.value)
                }
            }
            limit = specResult.limit
        } else {
            // With no new use cases, the combination is not queried and the limit is
            // Int.MAX_VALUE.
            limit = Int.MAX_VALUE
        }
        // Suggested specs are added after the existing ones, so a revised spec wins. For example,
        // attached A with spec s1 revised to s2 maps to s2, while an unrevised attached B keeps
        // its own spec.
        val allSpecs = LinkedHashMap<Any?, Any?>(existingSpecs)
        allSpecs.putAll(suggestedSpecs)
        return StreamSpecQueryResult(limit, allSpecs)
    }

    /**
     * Returns the first child in the walk that matches the preferred flags, otherwise the last
     * child that matched the acceptable flags, otherwise null.
     */
    fun findMatchingView(fromIndex: Int, toIndex: Int, preferredBoundFlags: Int, acceptableBoundFlags: Int): View? {
        val callback = x as ViewBoundsCallback
        // Parent bounds are read once and reused for every child.
        val start = callback.getParentStart()
        val end = callback.getParentEnd()
        // Walks from fromIndex toward toIndex, excluding the end. For example, 0 and 3 visit 0, 1,
        // 2, while 5 and 2 visit 5, 4, 3. Equal values visit nothing and return null.
        val step = if (toIndex > fromIndex) 1 else -1
        var i: Int = fromIndex
        var acceptableMatch: View? = null
        while (i != toIndex) {
            val child = callback.getChildAt(i)
            val childStart = callback.getChildStart(child)
            val childEnd = callback.getChildEnd(child)
            // Each child overwrites all four positions in the one BoundFlags before any check, so
            // nothing carries over from the previous child.
            val boundFlags = y as BoundFlags
            boundFlags.rvStart = start
            boundFlags.rvEnd = end
            boundFlags.childStart = childStart
            boundFlags.childEnd = childEnd
            // A zero flag value skips that check. A preferred match returns at once.
            if (preferredBoundFlags != 0) {
                boundFlags.boundFlags = preferredBoundFlags
                if (boundFlags.boundsMatch()) {
                    return child
                }
            }
            if (acceptableBoundFlags != 0) {
                boundFlags.boundFlags = acceptableBoundFlags
                if (boundFlags.boundsMatch()) {
                    // An acceptable match is only remembered, so the last such child wins unless a
                    // preferred match returns first.
                    acceptableMatch = child
                }
            }
            i += step
        }
        return acceptableMatch
    }

    /**
     * Builds a fresh ValidatingBuilder on each read, adding session configs in the map's insertion
     * order and logging the names included.
     */
    val activeAndAttachedBuilder: ValidatingBuilder
        get() {
            val builder = ValidatingBuilder()
            val useCaseNames = ArrayList<String>()
            for ((name, value) in y as LinkedHashMap<*, *>) {
                val info = value as UseCaseAttachInfo
                // Only use cases both active and attached are included. attachedBuilder needs only
                // attached.
                if (info.active && info.attached) {
                    builder.add(info.sessionConfig)
                    useCaseNames.add(name as String)
                }
            }
            CameraLog.debug("UseCaseAttachState", "Active and attached use case: " + useCaseNames + " for camera: " + (x as String))
            return builder
        }

    /**
     * Makes the same walk as activeAndAttachedBuilder but checks only attached, so attached use
     * cases that are inactive are included too.
     */
    val attachedBuilder: ValidatingBuilder
        get() {
            val builder = ValidatingBuilder()
            val useCaseNames = ArrayList<String>()
            for ((name, value) in y as LinkedHashMap<*, *>) {
                val info = value as UseCaseAttachInfo
                if (info.attached) {
                    builder.add(info.sessionConfig)
                    useCaseNames.add(name as String)
                }
            }
            CameraLog.debug("UseCaseAttachState", "All use case: " + useCaseNames + " for camera: " + (x as String))
            return builder
        }

    /**
     * Kind 6 runs the operation itself. Kind 26 and every other kind only enqueue it as a FIFO
     * entry bound to this emitter: kind 26 on the client queue, the others on the connection
     * queue.
     */
    override fun subscribe(emitter: ObservableEmitter<Any?>) {
        when (kind) {
            6 -> {
                val operation = y as QueueOperation
                try {
                    // protectedRun receives the emitter together with the queue release held in x.
                    operation.protectedRun(emitter, x as QueueReleaseInterface)
                } catch (deadObjectException: DeadObjectException) {
                    // A DeadObjectException is first converted by the operation before it is
                    // emitted. Any other throwable is emitted unchanged. Either way the operation
                    // has ended, so the queue is released.
                    emitter.tryOnError(operation.provideException(deadObjectException))
                    (x as QueueReleaseInterface).release()
                    BleLog.e(deadObjectException, "QueueOperation terminated with a DeadObjectException")
                } catch (th: Throwable) {
                    emitter.tryOnError(th)
                    (x as QueueReleaseInterface).release()
                    BleLog.e(th, "QueueOperation terminated with an unexpected exception")
                }
            }
            26 -> {
                val operation = x as QueueOperation
                val queued = FifoRunnableEntry(operation, emitter)
                // Disposing the emitter runs EntryRemoval with this wrapper and the queued entry.
                val canceller = EntryRemoval(this, queued)
                emitter.setDisposable(Disposables.fromRunnable(canceller))
                // The log line, including the class name and identity hash, is built only when
                // debug logging is on.
                if (BleLog.isAtLeast(Log.DEBUG)) {
                    BleLog.d("QUEUED   %s(%d)", operation.javaClass.simpleName, System.identityHashCode(operation))
                }
                (y as ClientOperationQueue).queue.entries.add(queued)
            }
            else -> {
                val operation = x as QueueOperation
                val queued = FifoRunnableEntry(operation, emitter)
                // Here cancellation is set as a Cancellable, a Canceller of kind 2 given this
                // wrapper and the entry, rather than as a Disposable.
                emitter.setCancellable(Canceller(2, this, queued))
                if (BleLog.isAtLeast(Log.DEBUG)) {
                    BleLog.d("QUEUED   %s(%d)", operation.javaClass.simpleName, System.identityHashCode(operation))
                }
                (y as ConnectionOperationQueue).queue.entries.add(queued)
            }
        }
    }

    /**
     * Copies the session configs of attached use cases into a new list and wraps it read-only, so
     * later changes to the map do not change the returned collection.
     */
    fun getAttachedSessionConfigs(): Collection<*> {
        val configs = ArrayList<Any?>()
        for (info in (y as LinkedHashMap<*, *>).values) {
            if ((info as UseCaseAttachInfo).attached) {
                configs.add(info.sessionConfig)
            }
        }
        return Collections.unmodifiableCollection(configs)
    }

    /**
     * Makes the same walk as getAttachedSessionConfigs but collects each attached use case's
     * UseCaseConfig.
     */
    fun getAttachedUseCaseConfigs(): Collection<*> {
        val configs = ArrayList<Any?>()
        for (info in (y as LinkedHashMap<*, *>).values) {
            if ((info as UseCaseAttachInfo).attached) {
                configs.add(info.useCaseConfig)
            }
        }
        return Collections.unmodifiableCollection(configs)
    }

    /**
     * For kind 16, returns true when either flag in x or y is set; both start false.
     */
    fun isAnyActive(): Boolean {
        return (x as AtomicBoolean).get() || (y as AtomicBoolean).get()
    }

    fun isUseCaseAttached(useCaseName: String?): Boolean {
        val states = y as LinkedHashMap<*, *>
        // Unknown names report false instead of failing on the cast.
        if (!states.containsKey(useCaseName)) {
            return false
        }
        return (states.get(useCaseName) as UseCaseAttachInfo).attached
    }

    /**
     * Replaces the configs, stream spec and capture types of a use case already in the map. put on
     * an existing key keeps its place in the LinkedHashMap's insertion order.
     */
    fun updateUseCase(
        useCaseName: String?,
        sessionConfig: SessionConfig?,
        useCaseConfig: UseCaseConfig?,
        streamSpec: StreamSpec?,
        captureTypes: List<*>?,
    ) {
        val states = y as LinkedHashMap<Any?, Any?>
        if (!states.containsKey(useCaseName)) {
            // Unknown names are ignored. This only replaces states that already exist.
            return
        }
        val newInfo = UseCaseAttachInfo(sessionConfig, useCaseConfig, streamSpec, captureTypes)
        val oldInfo = states.get(useCaseName) as UseCaseAttachInfo
        // The attached and active flags are carried over, so replacing the config does not change
        // attach or active status.
        newInfo.attached = oldInfo.attached
        newInfo.active = oldInfo.active
        states.put(useCaseName, newInfo)
    }
}
