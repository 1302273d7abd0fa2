/*
 * Receives the ErrorLogService's answers for the error-log screen and applies each one to the
 * fragment, according to the kind of request it answers. Every answer first checks that the
 * fragment's service registry still exists, so an answer arriving after teardown changes no views.
 * The first load fills in the default folder and the prompt setting, opens the dock, and then
 * shows the current folder. A folder change only shows the new folder and updates the controls.
 */
package unnamed;

import android.os.Bundle;
import android.widget.CheckBox;

import kpw.util.activity.ErrorLogFragment;
import kpw.util.view.ViewDock;

/**
 * The ErrorLogFragment's answers from the ErrorLogService, by kind: 0 log cleared and 1 log read
 * (the text is shown), 2 first load (the folders and the prompt setting; the text follows with
 * kind 1), 3 folder set (the log is read from it). Answers after the fragment's registry is
 * destroyed are dropped; a failure shows the load error.
 */
public final class ErrorLogCallback extends ProgressListener {
    public final ErrorLogFragment fragment;
    public final byte kind;

    public ErrorLogCallback(ErrorLogFragment fragment, byte kind) {
        // The request id comes from registry key 100, the key EulaServiceFactory gives the
        // ErrorLogService binding. Replies are delivered through the registry's handler.
        super(fragment.getServiceRegistry().requestId(100), fragment.getServiceRegistry().handler);
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onReceiveResult(Bundle result) {
        if (fragment.getServiceRegistry().destroyed) {
            return;
        }
        switch (kind) {
            case 0:
            case 1:
                fragment.showErrorLog(result.getString("errorLog"));
                return;
            case 2: {
                fragment.defaultErrorLogStoragePath = result.getString("defaultErrorLogStoragePath");
                CheckBox promptOnClear = fragment.mPromptOnClear;
                // The box is set only when the stored setting differs from what it already shows.
                if (promptOnClear.isChecked() != result.getBoolean("promptOnClear")) {
                    promptOnClear.setChecked(result.getBoolean("promptOnClear"));
                }
                ViewDock dock = fragment.mViewDock;
                // The client area is marked ready before the dock is switched to NORMAL.
                dock.clientAreaReady = true;
                dock.setState(DockState.NORMAL, false, false);
                // The folder is set before updateControls, so the controls reflect the new folder.
                fragment.setStoragePath(result.getString("errorLogStoragePath"));
                fragment.updateControls();
                return;
            }
            // Reached by kind 3 and by any kind not listed above.
            default:
                fragment.setStoragePath(result.getString("errorLogStoragePath"));
                fragment.updateControls();
                return;
        }
    }

    @Override
    public void onError(Throwable error) {
        if (!fragment.getServiceRegistry().destroyed) {
            fragment.showLoadError(error);
        }
    }
}
