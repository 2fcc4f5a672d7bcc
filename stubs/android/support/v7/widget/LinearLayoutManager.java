/*
 * Stand-in for the support library's LinearLayoutManager: it only tells the RecyclerView
 * stand-in which way its rows run.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    final int orientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // reverseLayout is ignored, so rows never run backwards.
        this.orientation = orientation;
    }
}
