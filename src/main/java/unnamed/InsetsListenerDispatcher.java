/*
 * Lets a SystemBarInsetFrameLayout recompute its stored insets from each new WindowInsets, then
 * falls back to default handling. The captured view must be that layout, or the cast throws.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

import kpw.util.view.SystemBarInsetFrameLayout;

/**
 * Kind 2: a SystemBarInsetFrameLayout takes the system-bar insets it paints from each new set of
 * window insets, then applies them as a view does by default.
 */
public final class InsetsListenerDispatcher implements View.OnApplyWindowInsetsListener {
    public final View view;

    public InsetsListenerDispatcher(View view, byte kind) {
        this.view = view;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        final SystemBarInsetFrameLayout layout = (SystemBarInsetFrameLayout) view;
        layout.insets = layout.computeInsets(insets);
        // Redraws so the system-bar areas are painted with the new insets.
        layout.invalidate();
        return v.onApplyWindowInsets(insets);
    }
}
