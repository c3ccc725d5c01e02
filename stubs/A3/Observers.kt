// Stands in for the Rx library's disposable holder and callback holder.
package A3

import java.util.concurrent.atomic.AtomicReference

class h_2 : AtomicReference<r3.c?>()

/** Holds the side-effect callback an observer wrapper runs. */
class i_2(@JvmField val S: Any?)
