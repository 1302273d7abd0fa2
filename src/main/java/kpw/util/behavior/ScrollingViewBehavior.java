/*
 * Wraps the app bar scrolling behavior, letting the base class position the scrolling child for
 * each change to its dependency. It always reports false to the coordinator, whatever the base
 * call returned.
 */
package kpw.util.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public final class ScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {

    public ScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Each child of the parent is fetched here only when the changed view is an AppBarLayout.
        if (dependency instanceof AppBarLayout) {
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                parent.getChildAt(i);
            }
        }
        super.onDependentViewChanged(parent, child, dependency);
        // The result of the base behavior is ignored
        return false;
    }

    public ScrollingViewBehavior() {
    }
}
