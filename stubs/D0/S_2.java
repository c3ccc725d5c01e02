// Stands in for the list view's bounds-check callback.
package D0;

import android.view.View;

public interface S_2 {
    int F();

    int I();

    int J(View view);

    int U(View view);

    View p(int index);
}
