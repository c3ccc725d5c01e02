// Stands in for the list view's bounds-check callback.
package views;

import android.view.View;

public interface ViewBoundsCallback {
    View getChildAt(int index);

    int getParentStart();

    int getParentEnd();

    int getChildStart(View view);

    int getChildEnd(View view);
}
