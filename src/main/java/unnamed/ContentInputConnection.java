/*
 * Wraps an InputConnection so that content committed by an input method goes first to a
 * ResultCallback. The base connection handles it only when the callback returns false.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentInputConnection
        extends InputConnectionWrapper {

    public final ResultCallback commitListener;

    public ContentInputConnection(InputConnection base, ResultCallback commitListener) {
        super(base, false);
        this.commitListener = commitListener;
    }

    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        // On API 25 and later a non-null info is wrapped in a CommittedContent; otherwise the
        // callback receives null.
        return commitListener.onCommit(
                inputContentInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                        ? new CommittedContent(new InputContentInfoWrapper(inputContentInfo), (byte) 26)
                        : null,
                flags,
                opts)
                || super.commitContent(inputContentInfo, flags, opts);
    }
}
