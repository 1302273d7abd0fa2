/*
 * Sets a held view's visibility when a transition begins, unless the transition already ended. A
 * cancel always makes the view visible again.
 */
package unnamed;

import android.view.View;

public final class VisibilityToggle extends NoOpCallbacks {
    public final ViewHolder holder;
    public final byte visibility;
    public boolean locked;

    public VisibilityToggle(ViewHolder holder, int visibility) {
        this.holder = holder;
        this.visibility = (byte) visibility;
        locked = false;
    }

    @Override
    public final void onBegin() {
        if (!locked) {
            holder.view.setVisibility(visibility);
        }
    }

    @Override
    public final void onEnd() {
        // After an end, a later onBegin no longer changes visibility.
        locked = true;
    }

    /**
     * Restores VISIBLE whether or not onEnd ran.
     */
    @Override
    public final void onCancel() {
        holder.view.setVisibility(View.VISIBLE);
    }
}
