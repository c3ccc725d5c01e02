// Stands in for the Rx library's functional interfaces.
package t3

interface c {
    fun accept(o: Any?)
}

interface d_2 {
    fun apply(o: Any?): Any?
}

interface e_2 {
    fun test(value: Any?): Boolean
}

interface Cancellable {
    fun cancel()
}
