// Stands in for the Rx library's singles, their emitter and the flowable over them.
package D3

import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicReference

/** The emitter a single's outcome goes to; holds the disposable of the work for it. */
open class c : AtomicReference<r3.c?>()

/** A single of what [callable] returns. */
class d_2(@JvmField val kind: Int, @JvmField val callable: Callable<*>) : p3.s_2

/** A flowable of the [sources]. */
class o_2(@JvmField val kind: Int, @JvmField val sources: Array<out p3.s_2>) : p3.c()

/** Turns a single into a flowable. */
enum class i_2 { INSTANCE }
