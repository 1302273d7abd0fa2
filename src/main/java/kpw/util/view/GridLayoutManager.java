/*
 * Lets the app build a vertical androidx grid layout manager from a span count alone, passing no
 * Context.
 */
package kpw.util.view;

/**
 * The app's grid layout manager: a vertical androidx GridLayoutManager made from the span count
 * alone (its Context argument is not used by the library).
 */
public class GridLayoutManager extends androidx.recyclerview.widget.GridLayoutManager {
    public GridLayoutManager(int spanCount) {
        super(null, spanCount);
    }
}
