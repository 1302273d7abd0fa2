/*
 * Handles AcceptEula's result for the two screens that launch it, chosen by kind, and acts as a
 * close listener for a search box. Either screen is marked as having shown the agreement, so its
 * check does not run again. Its accepted or pending flag is set true only for RESULT_OK.
 */
package unnamed;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.SearchView;

import kpw.ebook.lookup.activity.BookInfoLookupHome;

/**
 * Activity-result callbacks by kind: 1, the result of the activity that BookInfoLookupHome
 * launched (AcceptEula), kept as its mPendingResult: the agreement was shown and answered, so the
 * home does not ask again in this run; RESULT_OK (OK recorded it) leaves a result pending for
 * handlePendingResult, any other result (Cancel, Back) keeps the home content closed. Kind 0 is
 * the same for the lookup screen (BookInfoLookupFragment's launcher).
 */
public final class ResultCallback implements ActivityResultCallback<Object>, SearchView.OnCloseListener {
    public final Object target;
    public final byte kind;

    public ResultCallback(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(Object result) {
        switch (kind) {
            case 0: {
                // As kind 1, for the lookup screen (BookInfoCallback kind 0 launched AcceptEula):
                // answered, so its check does not run again in this run; OK recorded the agreement.
                final kpw.ebook.lookup.activity.BookInfoLookupFragment fragment = (kpw.ebook.lookup.activity.BookInfoLookupFragment) target;
                fragment.mEulaShowing = true;
                fragment.mEulaAccepted = ((ActivityResult) result).getResultCode() == android.app.Activity.RESULT_OK;
                return;
            }
            case 1: {
                final BookInfoLookupHome home = (BookInfoLookupHome) target;
                // The ActivityResult is kept on the home itself, so handlePendingResult can read
                // its data later.
                home.mPendingResult = (ActivityResult) result;
                home.mEulaShown = true;
                // mResultPending follows the code just kept: true for RESULT_OK, false for Cancel,
                // Back or any other code.
                home.mResultPending = home.mPendingResult.getResultCode() == android.app.Activity.RESULT_OK;
                return;
            }
            // Any other kind does nothing.
            default:
                return;
        }
    }

    /**
     * Kind 3: a FilePickerDialog's search box closes. The box then clears its text itself, which
     * reloads the list without the filter (ChangeListener kind 20).
     */
    @Override
    public boolean onClose() {
        // Returning false leaves SearchView's default close behaviour in place: it clears the
        // query and collapses the box.
        return false;
    }
}
