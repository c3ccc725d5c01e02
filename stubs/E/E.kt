// Stands in for the camera engine's option matcher and readable-config defaults.
package E

import F.V_2
import F.h_2
import F.y_2

interface i_2 {
    fun a(option: F.h_2): Boolean
}

/** Each reads the option through the config's [y_2.W]. */
object j_2 {
    @JvmStatic
    fun t(config: y_2, option: h_2): Any? = config.W().C(option)

    @JvmStatic
    fun a(config: y_2, option: h_2): Boolean = config.W().H(option)

    @JvmStatic
    fun e(config: y_2, option: h_2): V_2 = config.W().T(option)

    @JvmStatic
    fun b(config: y_2, matcher: i_2) = config.W().c0(matcher)

    @JvmStatic
    fun v(config: y_2, option: h_2, priority: V_2): Any? = config.W().i(option, priority)

    @JvmStatic
    fun g(config: y_2, option: h_2): Set<Any?> = config.W().q(option)

    @JvmStatic
    fun u(config: y_2, option: h_2, valueIfMissing: Any?): Any? = config.W().u(option, valueIfMissing)

    @JvmStatic
    fun s(config: y_2): Set<Any?> = config.W().v()
}
