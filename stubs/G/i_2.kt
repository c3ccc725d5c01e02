// Stands in for the camera engine's size helpers.
package G

import android.graphics.Rect
import android.util.Size

object i_2 {
    fun e(rect: Rect) = Size(rect.width(), rect.height())
}
