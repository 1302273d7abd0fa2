/*
 * Drives a settling swipe frame by frame: while the DragHelper read from the behavior reports more
 * settling, the runnable reposts itself on the view's next animation frame; once settled, and only
 * if notifyOnEnd is set, it hands the view to the behavior's DismissListener when one exists.
 */
package unnamed;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

public final class SwipeDismissRunnable implements Runnable {
    public final View view;
    public final boolean notifyOnEnd;
    public final SwipeDismissBehavior behavior;

    public SwipeDismissRunnable(SwipeDismissBehavior behavior, View view, boolean notifyOnEnd) {
        this.behavior = behavior;
        this.view = view;
        this.notifyOnEnd = notifyOnEnd;
    }

    @Override
    public final void run() {
        SwipeDismissBehavior swipeBehavior = behavior;
        DragHelper dragHelper = swipeBehavior.a;
        View target = view;
        if(dragHelper != null && dragHelper.settle()) {
            target.postOnAnimation(this);
            return;
        }

        if(notifyOnEnd) {
            DismissListener listener = swipeBehavior.b;
            if(listener != null) {
                listener.onDismiss(target);
            }
        }
    }
}
