/*
 * When the fragment's view is attached to a window, this listener moves the held fragment state to
 * its expected state and then completes every pending effect on the view's parent container.
 * Detaching does nothing.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public final class AttachStateListener2 implements View.OnAttachStateChangeListener {
    public final FragmentViewFactory owner;

    public final FragmentStateHolder holder;

    public AttachStateListener2(FragmentViewFactory owner, FragmentStateHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View view) {
        FragmentStateHolder stateHolder = this.holder;
        HostedFragment fragment = stateHolder.fragment;
        stateHolder.moveToExpectedState();
        // The parent is cast to ViewGroup, so a parent of another type throws ClassCastException
        // here. The effects run only after the state move above has finished.
        EffectsController.forContainer((ViewGroup) fragment.view.getParent(), this.owner.manager).completeAll();
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View view) {
    }
}
