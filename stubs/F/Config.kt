// Stands in for the camera engine's configuration options.
package F

import android.graphics.Rect

/** A configuration option, told apart by its id. */
class h_2(@JvmField val id: String) {
    override fun toString() = id
}

enum class V_2 { ALWAYS_OVERRIDE, HIGH_PRIORITY_REQUIRED, REQUIRED, OPTIONAL }

interface W_2 {
    fun C(option: h_2): Any?
    fun H(option: h_2): Boolean
    fun T(option: h_2): V_2
    fun i(option: h_2, priority: V_2): Any?
    fun q(option: h_2): Set<Any?>
    fun u(option: h_2, valueIfMissing: Any?): Any?
    fun v(): Set<Any?>
    fun c0(matcher: E.i_2)
}

interface y_2 : W_2 {
    fun W(): W_2

    companion object {
        val d = h_2("useCase.defaultOption")
        val b = h_2("camera.useCaseConfigFactory")
    }
}

/** Options with their values by priority; the first priority listed is the one read. */
open class t0_2(@JvmField val options: Map<h_2, Map<V_2, Any?>>) : W_2 {
    private fun values(option: h_2) = options[option] ?: throw IllegalArgumentException("Option does not exist: $option")

    override fun C(option: h_2): Any? = i(option, T(option))
    override fun H(option: h_2): Boolean = options.containsKey(option)
    override fun T(option: h_2): V_2 = values(option).keys.first()
    override fun i(option: h_2, priority: V_2): Any? {
        val values = values(option)
        if (!values.containsKey(priority)) throw IllegalArgumentException("Option does not exist: $option with priority=$priority")
        return values[priority]
    }
    override fun q(option: h_2): Set<Any?> = options[option]?.keys ?: emptySet()
    override fun u(option: h_2, valueIfMissing: Any?): Any? = if (H(option)) C(option) else valueIfMissing
    override fun v(): Set<Any?> = options.keys
    override fun c0(matcher: E.i_2) {
        for (option in options.keys) if (!matcher.a(option)) return
    }

    companion object {
        @JvmField
        val S = t0_2(emptyMap())
    }
}

/** The camera's information and its feature-group resolver. */
interface C_2 {
    fun f(): String
    fun h(): Rect?
    fun g(features: B.d_2, context: B0.c): Boolean
}
