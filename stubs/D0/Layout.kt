// Stands in for the list view's layout manager and its layout params.
package D0

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/** Lays out the children of [view]; [g] is its height. */
class x_2(@JvmField val view: ViewGroup) {
    val g: Int get() = view.height

    fun r(): Int = view.paddingBottom

    fun u(): Int = view.paddingTop

    fun o(index: Int): View? = view.getChildAt(index)
}

/** Margins plus the decor insets [a]. */
class y_2(width: Int, height: Int) : ViewGroup.MarginLayoutParams(width, height) {
    @JvmField
    val a = Rect()
}
