/*
 * Implements many listener and callback interfaces in one class, choosing what to do from the
 * integer tag and from the type that target is cast to. accept branches on the tag: it can run a
 * set of cleanup actions, write a verbose dump of a GATT device's services, or hand the value and
 * target to a static handler on PluginController or DeviceConnector. attachCompleter and forward
 * also branch on the tag, while the other methods ignore it and cast target to the one type they
 * need. Each instance therefore only works through the interface its tag and target were built
 * for, and a target of another type fails at the cast.
 */
package app.dispatch

import async.AsyncTransform
import callbacks.Invoker
import camera.CameraRegistry
import camera.ImageAvailableListener
import camera.ImageSource
import cleanup.CleanupAction
import connection.ConnectionTarget
import connection.ConnectionUpdate
import core.CaptureController
import core.DeviceServices
import futures.Completer
import futures.Resolver
import gatt.GattSession
import helpers.CameraLog
import helpers.LogConfig
import listenable.PendingFuture
import logging.LogFormat
import plugin.MessageCallback
import plugin.ResultCallback
import processing.PendingResult
import processing.SurfaceOutputHandle
import resources.Closer
import support.Logger
import tasks.CompleteListener
import tasks.FailureListener
import tasks.PendingTask
import tasks.SuccessListener
import uuids.GattNames

import android.bluetooth.BluetoothGattService
import android.util.Log

import com.signify.hue.flutterreactiveble.PluginController
import com.signify.hue.flutterreactiveble.ble.DeviceConnector

import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate

/** Fused adapter class that implements multiple callback/listener interfaces */
class MultiCallback(
    @JvmField val tag: Int,
    @JvmField val target: Any
) : ImageAvailableListener, Resolver, Consumer<Any>, Predicate<Any?>, SuccessListener, FailureListener, CompleteListener,
    AsyncTransform {

    /**
     * The tag alone picks the branch, and n is passed on unchanged; any tag not listed falls to
     * the last branch, which casts target to ble.b_2.
     */
    override fun accept(n: Any) {
        when (tag) {
            2 -> {
                // n is ignored here; the actions run in the set's iteration order, and an
                // exception from one stops the rest.
                for (m in target as Set<CleanupAction>) {
                    m.run()
                }
            }
            4 -> {
                // In this branch n holds the discovered services, and the session supplies the
                // device's address and name plus the formatter for property flags.
                val deviceServices = n as DeviceServices
                val session = target as GattSession
                val device = session.gatt.device
                val printer = session.printer
                // Dumps the discovered services, characteristics and descriptors at verbose level
                if (Logger.isLoggable(Log.VERBOSE)) {
                    Logger.log("Preparing services description")
                    // The whole dump is built in one StringBuilder and written by a single
                    // Logger.log call at the end, so nothing is logged until every service has
                    // been walked.
                    val builder = StringBuilder("--------------- ====== Printing peripheral content ====== ---------------\n")
                    builder.append(LogFormat.formatAddress(device.address))
                    builder.append("\nPERIPHERAL NAME: ")
                    builder.append(device.name)
                    builder.append("\n-------------------------------------------------------------------------")
                    for (service in deviceServices.services) {
                        builder.append("\n\n")
                        // Any type other than primary is labelled secondary.
                        builder.append(if (service.type == BluetoothGattService.SERVICE_TYPE_PRIMARY) "Primary Service" else "Secondary Service")
                        builder.append(" - ")
                        // The fallback label is used both when shortUuid gives null and when the
                        // name table has no entry for the key.
                        val serviceKey = GattNames.shortUuid(service.uuid)
                        builder.append(serviceKey?.let { GattNames.services[it] } ?: "Unknown service")
                        builder.append(" (")
                        builder.append(LogFormat.formatUuid(service.uuid))
                        builder.append(")\nInstance ID: ")
                        builder.append(service.instanceId)
                        builder.append("\n-> Characteristics:")
                        for (characteristic in service.characteristics) {
                            builder.append("\n\t* ")
                            val characteristicKey = GattNames.shortUuid(characteristic.uuid)
                            builder.append(characteristicKey?.let { GattNames.characteristics[it] } ?: "Unknown characteristic")
                            builder.append(" (")
                            builder.append(LogFormat.formatUuid(characteristic.uuid))
                            builder.append(")\n\t  Properties: ")
                            // The properties bitmask is turned into text by the session printer's
                            // formatter, not by the name tables.
                            builder.append(printer.propertyFormatter.describe(characteristic.properties))
                            // The descriptor header appears only for characteristics that have
                            // descriptors, but a service with no characteristics still prints its
                            // "-> Characteristics:" header with nothing under it.
                            if (!characteristic.descriptors.isEmpty()) {
                                builder.append("\n\t  -> Descriptors: ")
                                for (descriptor in characteristic.descriptors) {
                                    builder.append("\n\t\t* ")
                                    val descriptorKey = GattNames.shortUuid(descriptor.uuid)
                                    builder.append(descriptorKey?.let { GattNames.descriptors[it] } ?: "Unknown descriptor")
                                    builder.append(" (")
                                    builder.append(LogFormat.formatUuid(descriptor.uuid))
                                    builder.append(")")
                                }
                            }
                        }
                    }
                    Logger.log(
                        builder.append("\n--------------- ====== Finished peripheral content ====== ---------------")
                            .toString()
                    )
                }
            }
            // Each of these tags casts target to the type its handler takes and passes n straight
            // through; the tags are distinct, so the order of the branches has no effect.
            13 -> PluginController.v(target as com.signify.hue.flutterreactiveble.b_2, n)
            14 -> PluginController.a(target as com.signify.hue.flutterreactiveble.b_2, n)
            15 -> PluginController.i(target as com.signify.hue.flutterreactiveble.c, n)
            20 -> PluginController.t(target as com.signify.hue.flutterreactiveble.c, n)
            26 -> DeviceConnector.D(target as com.signify.hue.flutterreactiveble.ble.a_2, n)
            27 -> DeviceConnector.h(target as com.signify.hue.flutterreactiveble.ble.a_2, n)
            16 -> PluginController.y(target as com.signify.hue.flutterreactiveble.b_2, n)
            17 -> PluginController.o(target as ResultCallback, n)
            24 -> PluginController.m(target as com.signify.hue.flutterreactiveble.b_2, n)
            19 -> PluginController.k(target as ResultCallback, n)
            21 -> PluginController.h(target as com.signify.hue.flutterreactiveble.d_2, n)
            22 -> PluginController.A(target as com.signify.hue.flutterreactiveble.d_2, n)
            28 -> DeviceConnector.E(target as com.signify.hue.flutterreactiveble.ble.b_2, n)
            23 -> PluginController.x(target as com.signify.hue.flutterreactiveble.a_2, n)
            18 -> PluginController.l(target as com.signify.hue.flutterreactiveble.a_2, n)
            25 -> PluginController.n(target as ResultCallback, n)
            else -> DeviceConnector.v(target as com.signify.hue.flutterreactiveble.ble.b_2, n)
        }
    }

    /**
     * Ignores the tag; target is called with n and its result is cast to PendingFuture.
     */
    override fun apply(n: Any): PendingFuture {
        return (target as Invoker).invoke(n) as PendingFuture
    }

    /**
     * Stores the completer on target and returns a label string; tag 5 puts the result's hashCode
     * in the label, and every tag other than 5 and 1 uses the surface-output branch.
     */
    override fun attachCompleter(completer: Completer): Any? {
        return when (tag) {
            5 -> {
                val pendingResult = target as PendingResult
                pendingResult.completer = completer
                "SettableFuture hashCode: ${pendingResult.hashCode()}"
            }
            1 -> {
                val registry = target as CameraRegistry
                // The deinit completer is written while holding registry.lock, and the label is
                // returned from inside that block.
                synchronized(registry.lock) {
                    registry.deinitCompleter = completer
                    "CameraRepository-deinit"
                }
            }
            else -> {
                (target as SurfaceOutputHandle).closeCompleter = completer
                "SurfaceOutputImpl close future complete"
            }
        }
    }

    /**
     * The task is not inspected, so target is closed whether the task succeeded, failed or was
     * cancelled.
     */
    override fun closeOnResult(task: PendingTask) {
        (target as Closer).close()
    }

    /**
     * If acquireLatestImage returns an image it is logged and closed at once; a null result does
     * nothing.
     */
    override fun discardImage(imageReader: ImageSource) {
        target as CaptureController
        // An IllegalStateException from acquiring or closing the image is caught and dropped, so
        // the call returns normally.
        try {
            imageReader.acquireLatestImage()?.let { image ->
                LogConfig.prepare()
                CameraLog.debug("CaptureNode", "Discarding ImageProxy which was inadvertently acquired: $image")
                image.close()
            }
        } catch (_: IllegalStateException) {
        }
    }

    /**
     * Tag 7 sends n to a ResultCallback and every other tag to an Invoker; a null n is passed
     * through as is.
     */
    override fun forward(n: Any?) {
        when (tag) {
            7 -> (target as ResultCallback).invoke(n)
            else -> (target as Invoker).invoke(n)
        }
    }

    /**
     * When localizedMessage is null, toString of the exception is sent instead, so the callback
     * always gets a non-null string.
     */
    override fun onFailure(exception: Exception) {
        val callback = target as MessageCallback
        callback.invoke(exception.localizedMessage ?: exception.toString())
    }

    /**
     * Passes only when the update's equals accepts the target.
     */
    override fun test(n: Any?): Boolean {
        return (n as ConnectionUpdate).equals(target as ConnectionTarget)
    }
}
