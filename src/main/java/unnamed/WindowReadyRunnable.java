/*
 * When run, creates the fragment's DialogHandler, calls setImmersiveMode and sends message 0 at
 * once. VisibilityListener later reuses the same handler to send the message again.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;

/**
 * Runs once both the activity's and the dialog's windows exist: on a full-screen activity the
 * dialog hides the system bars too, and keeps them hidden (DialogHandler) while it shows.
 */
public final class WindowReadyRunnable implements Runnable {
    public final BaseThemedDialogFragment fragment;
    public final Activity activity;
    public final Dialog dialog;

    public WindowReadyRunnable(BaseThemedDialogFragment fragment, Activity activity, Dialog dialog, byte kind) {
        this.fragment = fragment;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Because pendingHandler is checked for null, only the first run that passes creates a
        // handler. Later runs find it set and do nothing. A dialog that is no longer showing, or
        // an activity that is not full screen, also skips.
        if (dialog.isShowing() && fragment.pendingHandler == null && ViewUtils.isFullscreen(activity)) {
            fragment.pendingHandler = new DialogHandler(dialog);
            fragment.setImmersiveMode(dialog, false);
            // Sent with no delay, unlike the one-second resend in VisibilityListener.
            fragment.pendingHandler.sendEmptyMessage(0);
        }
    }
}
