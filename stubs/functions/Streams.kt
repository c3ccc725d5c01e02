// Stands in for the BLE library's stream functions.
package functions

import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/** Key selector [kind]; the library's key is not had here. */
class KeySelector(@JvmField val kind: Int) : Function<Any?, Any?> {
    override fun apply(item: Any?): Any? = throw UnsupportedOperationException("BLE library key selector $kind")
}

/** Mapper [kind] owned by [owner]; the library's streams are not had here. */
class StreamMapper(@JvmField val kind: Int, @JvmField val owner: Any) : Function<Any?, ObservableSource<Any?>> {
    override fun apply(item: Any?): ObservableSource<Any?> = throw UnsupportedOperationException("BLE library mapper $kind")
}
