// Stands in for the Rx library's argument checks.
package v3

object c {
    fun b(value: Any?, message: String): Any = value ?: throw NullPointerException(message)

    fun c(name: String, value: Int): Int {
        if (value <= 0) throw IllegalArgumentException("$name > 0 required but it was $value")
        return value
    }
}
