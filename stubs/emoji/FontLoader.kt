// Stands in for the emoji library's font-request loader and the font provider's answer.
package emoji

import android.content.Context
import android.net.Uri
import support.ChannelBundle

class FontInfo(@JvmField val uri: Uri, @JvmField val resultCode: Int)

interface LoadCallback {
    fun onLoaded(bundle: ChannelBundle)

    fun onFailed(throwable: Throwable)
}

class FontLoader(@JvmField val context: Context, private val font: FontInfo, @JvmField var loadCallback: LoadCallback?) {
    @JvmField
    val lock = Any()

    fun fetchFont() = font

    fun cleanUp() {
        synchronized(lock) { loadCallback = null }
    }
}
