// Stands in for the camera engine's surface classing and an ML kit task holder.
package H1

import android.util.Size

object X_2 {
    /** Names a surface by format and dynamic range, and whether its size fits within [largest]. */
    fun b(format: Int, size: Size, largest: Size?, mode: Int, source: F.O0_2, dynamicRange: String): String {
        val fits = largest != null && size.width * size.height <= largest.width * largest.height
        return "$format/$dynamicRange/" + if (fits) "FITS" else "OVERSIZE"
    }
}

class x7
