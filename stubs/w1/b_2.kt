// Stands in for the Play services API client.
package w1

import android.content.Context

class b_2(@JvmField val context: Context, @JvmField val api: Any, @JvmField val options: u1.k_2, @JvmField val settings: Any) {
    companion object {
        @JvmField
        val i = Any()
    }
}
