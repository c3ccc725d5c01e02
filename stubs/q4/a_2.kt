// Stands in for the WebView support library's boundary reflection helper.
package q4

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

object a_2 {
    /** A proxy of [type] over [handler]; null for no handler. */
    @JvmStatic
    fun a(type: Class<*>, handler: InvocationHandler?): Any? =
        handler?.let { Proxy.newProxyInstance(type.classLoader, arrayOf(type), it) }
}
