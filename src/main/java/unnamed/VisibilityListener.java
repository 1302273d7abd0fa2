/*
 * Watches a dialog's system-UI visibility. Whenever the fullscreen flag is cleared, it reschedules
 * message 0 on the fragment's DialogHandler.
 */
package unnamed;

import android.view.View;

/**
 * When the system bars of a dialog over a full-screen activity come back, hides them again a
 * second later.
 */
public final class VisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final BaseThemedDialogFragment fragment;

    public VisibilityListener(BaseThemedDialogFragment fragment, byte kind) {
        this.fragment = fragment;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        DialogHandler handler = fragment.pendingHandler;
        // A null handler means WindowReadyRunnable never set up immersive handling, so nothing is
        // scheduled.
        if (handler != null && (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            // Removing the pending message first stops repeated changes from stacking up; only the
            // last one fires, 1000 ms later.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 1000L);
        }
    }
}
