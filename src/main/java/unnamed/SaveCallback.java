/*
 * Handles the reply to BookInfoLookupFragment's save. It clears mSaving on both paths, then either
 * finishes the fragment or shows the save-failed message with the error.
 */
package unnamed;

import android.os.Bundle;

import kpw.ebook.lookup.R;
import kpw.ebook.lookup.activity.BookInfoLookupFragment;

/**
 * The end of BookInfoLookupFragment's save: finishes with the result. coverUpdated says whether a
 * cover was being written; it counts only when the task reports success.
 */
public final class SaveCallback extends ProgressListener {
    public final BookInfoLookupFragment fragment;
    public final boolean coverUpdated;

    public SaveCallback(BookInfoLookupFragment fragment, boolean coverUpdated) {
        // Taking the registry's request id for key 2 and its main-thread handler puts this
        // listener in that binding's group. resetState cancels it together with the binding's
        // other requests, and callbacks run on the main thread.
        super(fragment.getServiceRegistry().requestId(2), fragment.getServiceRegistry().handler);
        this.fragment = fragment;
        this.coverUpdated = coverUpdated;
    }

    @Override
    public void onReceiveResult(Bundle result) {
        fragment.mSaving = false;
        // Finishes with true only if coverUpdated and the result has "success" true. For example,
        // true with success true gives true; a null result or coverUpdated false gives false.
        fragment.finishWithResult(coverUpdated && result != null && result.getBoolean("success"));
    }

    @Override
    public void onError(Throwable error) {
        fragment.mSaving = false;
        fragment.showMessage(true, fragment.getString(R.string.kpw_ebook_lookup_activity_message_saveFailed), false, error, false);
    }
}
