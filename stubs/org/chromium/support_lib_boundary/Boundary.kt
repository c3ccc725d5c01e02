// Stands in for the WebView provider's support-library boundary interfaces.
package org.chromium.support_lib_boundary

import java.lang.reflect.InvocationHandler

interface StaticsBoundaryInterface

interface WebkitToCompatConverterBoundaryInterface

interface WebViewProviderFactoryBoundaryInterface {
    fun getStatics(): InvocationHandler?
    fun getWebkitToCompatConverter(): InvocationHandler?
    fun getSupportedFeatures(): Array<String>
}
