// Stands in for the BLE library's connection-state predicate.
package q2

/** Kind 11 accepts the connected state. */
class a_2(@JvmField val kind: Int, @JvmField val flag: Boolean) : io.reactivex.functions.Predicate<Any?> {
    override fun test(value: Any?): Boolean = value === B2.y_2.CONNECTED
}
