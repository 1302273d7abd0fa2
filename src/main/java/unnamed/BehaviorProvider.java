/*
 * Gives access to a CoordinatorLayout behavior held by the implementing type.
 */
package unnamed;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public interface BehaviorProvider {
    public CoordinatorLayout.Behavior getBehavior();
}
