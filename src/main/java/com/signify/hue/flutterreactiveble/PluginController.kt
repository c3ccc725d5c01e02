/*
 * ValueTarget implements ResultCallback by passing every call to the callback it was built with,
 * and a_2, b_2, c and d_2 subclass it without adding anything. Each PluginController helper just
 * calls t.invoke(n). The helpers differ only in their parameter type, so a value reaches a given
 * helper only through the matching subclass, while o, k and n accept any ResultCallback.
 */
package com.signify.hue.flutterreactiveble

import plugin.ResultCallback

/** A plugin result handler made with the callback that receives its values. */
open class ValueTarget(callback: ResultCallback) : ResultCallback by callback

class a_2(callback: ResultCallback) : ValueTarget(callback)

class b_2(callback: ResultCallback) : ValueTarget(callback)

class c(callback: ResultCallback) : ValueTarget(callback)

class d_2(callback: ResultCallback) : ValueTarget(callback)

object PluginController {
    @JvmStatic fun v(t: b_2, n: Any?) = t.invoke(n)
    @JvmStatic fun a(t: b_2, n: Any?) = t.invoke(n)
    @JvmStatic fun y(t: b_2, n: Any?) = t.invoke(n)
    @JvmStatic fun m(t: b_2, n: Any?) = t.invoke(n)
    @JvmStatic fun i(t: c, n: Any?) = t.invoke(n)
    @JvmStatic fun t(t: c, n: Any?) = t.invoke(n)
    @JvmStatic fun h(t: d_2, n: Any?) = t.invoke(n)
    @JvmStatic fun A(t: d_2, n: Any?) = t.invoke(n)
    @JvmStatic fun x(t: a_2, n: Any?) = t.invoke(n)
    @JvmStatic fun l(t: a_2, n: Any?) = t.invoke(n)
    @JvmStatic fun o(t: ResultCallback, n: Any?) = t.invoke(n)
    @JvmStatic fun k(t: ResultCallback, n: Any?) = t.invoke(n)
    @JvmStatic fun n(t: ResultCallback, n: Any?) = t.invoke(n)
}
