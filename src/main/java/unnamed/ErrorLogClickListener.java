/*
 * Click handler for the error log screen. Depending on a kind byte fixed at construction, it
 * either asks the error log service to run a request for the fragment or forwards a back press to
 * the activity's dispatcher. The request is skipped when the fragment's storage path is empty, or
 * when the registry returns no service for id 100.
 */
package unnamed;

import android.view.View;

import kpw.ebook.lookup.activity.ErrorLog;
import kpw.util.activity.ErrorLogFragment;
import kpw.util.service.ErrorLogService;

/**
 * Kind 0 (the FAB) reloads the error log, and any other kind (the navigation icon) goes back.
 */
public final class ErrorLogClickListener implements View.OnClickListener {
    public final byte kind;

    public final ErrorLog errorLog;

    public ErrorLogClickListener(ErrorLog errorLog, byte kind) {
        this.kind = kind;

        this.errorLog = errorLog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        ErrorLog errorLog = this.errorLog;
        switch (kind) {
            case 0:
                ErrorLogFragment errorLogFragment = errorLog.mErrorLogFragment;
                if (errorLogFragment == null) {
                    // Reports an unset fragment; the throw null keeps the branch from going on
                    // either way.
                    Assertions.throwUninitialized("mErrorLogFragment");
                    throw null;
                }
                if (errorLogFragment.isStoragePathEmpty()) {
                    return;
                }
                // Service id 100 is looked up in the fragment's registry and cast. A null result
                // means no request is sent.
                ErrorLogService errorLogService = (ErrorLogService) errorLogFragment.getServiceRegistry().getService(100);
                if (errorLogService != null) {
                    // The callback and the request are both built with kind 1, and the callback is
                    // bound to this fragment.
                    ErrorLogCallback callback = new ErrorLogCallback(errorLogFragment, (byte) 1);
                    errorLogService.execute(new ErrorLogRequest(errorLogService, callback, (byte) 1));
                }
                return;
            default:
                errorLog.getOnBackPressedDispatcher().onBackPressed();
                return;
        }
    }
}
