/*
 * Wraps platform WindowInsets. Each consume call returns a new holder built from the consumed
 * platform insets. Stable insets are cached on first read unless set explicitly.
 */
package unnamed;

import android.view.WindowInsets;

public class WindowInsetsImpl extends WindowInsetsBase {
    public InsetsCompat stableInsets = null;

    public WindowInsetsImpl(WindowInsetsHolder owner, WindowInsets insets) {
        super(owner, insets);
    }

    @Override
    public boolean isConsumed() {
        return platformInsets.isConsumed();
    }

    /**
     * The new holder is created with null as its second argument, passing on no other holder.
     */
    @Override
    public WindowInsetsHolder consumeSystemWindowInsets() {
        WindowInsetsHolder root;
        WindowInsets platformInsets = this.platformInsets.consumeSystemWindowInsets();
        root = WindowInsetsHolder.create(platformInsets, null);
        return root;
    }

    @Override
    public WindowInsetsHolder consumeStableInsets() {
        WindowInsetsHolder root;
        WindowInsets platformInsets = this.platformInsets.consumeStableInsets();
        root = WindowInsetsHolder.create(platformInsets, null);
        return root;
    }

    @Override
    public void setStableInsets(InsetsCompat stableInsets) {
        this.stableInsets = stableInsets;
    }

    /**
     * The first call reads the four platform stable insets and caches them. A value set through
     * setStableInsets wins, and setting null makes the next call read the platform again.
     */
    @Override
    public final InsetsCompat getStableInsets() {
        InsetsCompat insets = this.stableInsets;
        if (insets == null) {
            WindowInsets windowInsets = platformInsets;
            insets = InsetsCompat.of(windowInsets.getStableInsetLeft(), windowInsets.getStableInsetTop(), windowInsets.getStableInsetRight(), windowInsets.getStableInsetBottom());
            this.stableInsets = insets;
        }
        return insets;
    }
}
