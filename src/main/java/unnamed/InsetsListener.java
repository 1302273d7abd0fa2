/*
 * Watches the window insets of a dialog fragment's view and, whenever the status bar is reported
 * visible, restarts a one-second countdown on the fragment's DialogHandler, then returns the
 * view's default inset result.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

/**
 * The insets form of VisibilityListener (API 30 and up): when the status bar of a dialog over a
 * full-screen activity comes back, hides it again a second later.
 */
public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final BaseThemedDialogFragment fragment;

    public InsetsListener(BaseThemedDialogFragment fragment, byte kind) {
        this.fragment = fragment;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        DialogHandler handler = fragment.pendingHandler;
        if (handler != null && insets.isVisible(WindowInsets.Type.statusBars())) {
            // Removing the pending message first keeps only one queued, timed from the latest
            // inset pass; a null handler means nothing is scheduled.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 1000L);
        }
        return view.onApplyWindowInsets(insets);
    }
}
