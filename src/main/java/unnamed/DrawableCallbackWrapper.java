/*
 * Forwards a child drawable's invalidation and scheduling requests to a container drawable, so
 * they reach the container's own callback.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class DrawableCallbackWrapper implements Drawable.Callback {
    public final Drawable mDrawableContainer;

    public DrawableCallbackWrapper(Drawable container) {
        this.mDrawableContainer = container;
    }

    @Override
    public final void invalidateDrawable(Drawable drawable) {
        // The drawable argument is ignored; every request acts on the container.
        this.mDrawableContainer.invalidateSelf();
    }

    @Override
    public final void scheduleDrawable(Drawable drawable, Runnable runnable, long when) {
        this.mDrawableContainer.scheduleSelf(runnable, when);
    }

    @Override
    public final void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        this.mDrawableContainer.unscheduleSelf(runnable);
    }
}
