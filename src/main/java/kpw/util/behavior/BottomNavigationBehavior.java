package kpw.util.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.SnackbarContentLayout;

/**
 * Keeps any snackbar dependency anchored to the child view, but only while the child is visible.
 */
public final class BottomNavigationBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public BottomNavigationBehavior() {
    }

    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
    }

    /**
     * Depth-first search that stops at the first SnackbarContentLayout found. A view that is
     * neither that layout nor a ViewGroup yields false.
     */
    public static boolean containsSnackbarLayout(View view) {
        boolean snackbarLayout = view instanceof ViewGroup && view instanceof SnackbarContentLayout;
        if (!snackbarLayout && view instanceof ViewGroup) {
            ViewGroup root = (ViewGroup) view;
            int count = root.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = root.getChildAt(i);
                snackbarLayout = containsSnackbarLayout(child);
                if (snackbarLayout) {
                    break;
                }
            }
        }
        return snackbarLayout;
    }

    /**
     * The child depends on any snackbar not yet anchored to it, so that it hears of each change to
     * one; an anchored snackbar depends on the child instead (both ways would be a cycle).
     */
    @Override
    public final boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return containsSnackbarLayout(dependency) && ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams()).getAnchorId() != child.getId();
    }

    @Override
    public final boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Anchors a visible child's snackbar to the child view
        if (child.getVisibility() == View.VISIBLE && containsSnackbarLayout(dependency) && dependency.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) dependency.getLayoutParams();
            int id = child.getId();
            // setAnchorId also drops both cached anchor references, so that the new id is the one
            // in effect.
            params.setAnchorId(id);
            params.anchorGravity = Gravity.CENTER_HORIZONTAL;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            // Setting the params again requests a new layout, so the anchor change takes effect.
            dependency.setLayoutParams(params);
        }
        // Returns false because this callback never moves or resizes the child itself.
        return false;
    }
}
