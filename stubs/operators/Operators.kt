// Stands in for the Rx library's peek operators, whose side-effect callback their observers run, and a maybe operator's parent observer.
package operators

import io.reactivex.MaybeObserver
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicReference

/** Holds the side-effect callback an observer wrapper runs. */
class PeekOperator(@JvmField val callback: Any?)

/** Holds the inner disposable and passes results to [downstream]. */
open class ParentObserver(@JvmField val downstream: MaybeObserver<Any?>) : AtomicReference<Disposable>()
