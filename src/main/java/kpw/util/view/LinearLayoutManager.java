/*
 * Subclasses androidx's LinearLayoutManager with only the Context constructor, which lays items
 * out vertically.
 */
package kpw.util.view;

import android.content.Context;

/**
 * The app's vertical list layout manager for its RecyclerView.
 */
public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {
    public LinearLayoutManager(Context context) {
        super(context);
    }
}
