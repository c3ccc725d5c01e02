// Stands in for the WebView support library's provider factory.
package webview

import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface

interface WebViewProviderFactory {
    fun getStatics(): StaticsBoundaryInterface
    fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface
    fun getWebViewFeatures(): Array<String>
}
