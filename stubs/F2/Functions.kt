// Stands in for the BLE library's stream functions and the parts its providers build.
package F2

import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/** Key selector [kind]; the library's key is not had here. */
class j_2(@JvmField val kind: Int) : Function<Any?, Any?> {
    override fun apply(item: Any?): Any? = throw UnsupportedOperationException("BLE library key selector $kind")
}

/** Mapper [kind] owned by [owner]; the library's streams are not had here. */
class h_2(@JvmField val kind: Int, @JvmField val owner: Any) : Function<Any?, ObservableSource<Any?>> {
    override fun apply(item: Any?): ObservableSource<Any?> = throw UnsupportedOperationException("BLE library mapper $kind")
}

class n_2

class o_2(@JvmField val a: n_2, @JvmField val kind: Int)
