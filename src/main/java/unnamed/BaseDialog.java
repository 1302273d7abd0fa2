/*
 * show marks the dialog active under its lock and registers it with the hosting BaseActivity
 * before showing it, and dismiss clears the flag first. The enabled state of the controls is
 * always recomputed through setEnabledState. setReady changes the ready flag, onHostPaused passes
 * the host's flags, and restoreState turns the host flag back on.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * The app's dialogs: a Dialog whose controls follow two flags, given to setEnabledState: whether
 * its host is running (false between onHostPaused and restoreState) and whether it is ready (false
 * while it is busy, e.g. loading). The "active" flag (read and written under the dialog's lock) is
 * set while the dialog is shown, so answers that arrive after it was dismissed can be dropped.
 */
public abstract class BaseDialog extends Dialog {
    public boolean active;
    public boolean hostRunning = true;
    public boolean ready = true;
    /** The state to restore when the host resumes, if a subclass keeps one. */
    public Bundle savedState;

    public BaseDialog(Context context, int themeResId, int delay, boolean cancelable) {
        super(context, themeResId);
        setCancelable(cancelable);
    }

    @Override
    public void show() {
        synchronized (this) {
            // Set before the dialog is shown, so an answer checked right after show already finds
            // the dialog active.
            active = true;
        }
        // The activity keeps its shown dialogs (BaseThemedDialogFragment.onDismiss removes them).
        HostActivity activity = AppUtils.findActivity(getContext());
        // The contains check keeps a dialog that is shown twice from being listed twice.
        if (activity instanceof BaseActivity && !((BaseActivity) activity).dialogs.contains(this)) {
            ((BaseActivity) activity).dialogs.add(this);
        }
        super.show();
    }

    @Override
    public void dismiss() {
        synchronized (this) {
            active = false;
        }
        super.dismiss();
    }

    /** Enables the controls for the two flags; each subclass has its own controls. */
    public abstract void setEnabledState(boolean hostRunning, boolean ready);

    public final void setReady(boolean ready) {
        this.ready = ready;
        setEnabledState(hostRunning, ready);
    }

    /** The host paused: the controls follow the given flags until restoreState. */
    public void onHostPaused(boolean hostRunning, boolean ready) {
        this.hostRunning = hostRunning;
        // The given ready flag is combined with the dialog's own, so a busy dialog stays disabled
        // during a pause even when the host passes true.
        setEnabledState(hostRunning, ready && this.ready);
    }

    /** The host resumed: the controls follow the dialog's own flags again. */
    public void restoreState(Bundle state) {
        this.hostRunning = true;
        setEnabledState(true, ready);
    }
}
