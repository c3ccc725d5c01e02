// Stands in for the BLE library's context-services wrapper and the Rx library's maybe parent observer.
package app.bluetooth

import android.content.Context
import io.reactivex.MaybeObserver
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicReference

class ContextProvider(@JvmField val context: Context)

/** Holds the inner disposable and passes results to [Q]. */
open class e_2(@JvmField val Q: MaybeObserver<Any?>) : AtomicReference<Disposable>()

