// Stands in for the list view's layout manager and its layout params.
package views

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/** Lays out the children of [view]. */
class LayoutManager(@JvmField val view: ViewGroup) {
    val height: Int get() = view.height

    val paddingTop: Int get() = view.paddingTop

    val paddingBottom: Int get() = view.paddingBottom

    fun getChildAt(index: Int): View? = view.getChildAt(index)
}

/** Margins plus the decor insets. */
class LayoutParams(width: Int, height: Int) : ViewGroup.MarginLayoutParams(width, height) {
    @JvmField
    val decorInsets = Rect()
}
