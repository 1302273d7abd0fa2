/*
 * One-shot pre-draw listener. Before the next frame it unregisters itself and, if the behavior's
 * field a still equals the requested target state, calls the behavior's method s on the floating
 * action button with its q.b value and false.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transformation.ExpandableBehavior;

public final class ExpandOnPreDraw implements ViewTreeObserver.OnPreDrawListener {
    public final ExpandableBehavior behavior;

    public final View anchor;
    public final int targetState;
    public final ExpandableTarget fab;

    public ExpandOnPreDraw(ExpandableBehavior behavior, View anchor, int targetState, ExpandableTarget fab) {
        this.behavior = behavior;
        this.anchor = anchor;
        this.targetState = targetState;
        this.fab = fab;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        // Removing itself first makes this body run at most once per registration.
        this.anchor.getViewTreeObserver().removeOnPreDrawListener(this);
        ExpandableBehavior expandableBehavior = this.behavior;
        // If the state changed before the frame, nothing is done.
        if (expandableBehavior.a == this.targetState) {
            ExpandableTarget target = this.fab;
            // The target is cast to both View and FloatingActionButton, so it must be both.
            expandableBehavior.s((View) target, this.anchor, ((FloatingActionButton) target).q.b, false);
        }
        // Returning false cancels this drawing pass.
        return false;
    }
}
