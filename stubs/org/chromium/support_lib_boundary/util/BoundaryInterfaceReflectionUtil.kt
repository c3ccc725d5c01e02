// Stands in for the WebView support library's boundary reflection helper.
package org.chromium.support_lib_boundary.util

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

object BoundaryInterfaceReflectionUtil {
    /** A proxy of [type] over [handler]; null for no handler. */
    @JvmStatic
    fun castToSuppLibClass(type: Class<*>, handler: InvocationHandler?): Any? =
        handler?.let { Proxy.newProxyInstance(type.classLoader, arrayOf(type), it) }
}
