/*
 * One OnClickListener class serves several kinds of view. The constructor stores a target object
 * and a kind byte. onClick casts target to the type that kind expects and calls into it. A target
 * of the wrong type for its kind fails with a ClassCastException at click time, not at
 * construction.
 */
package unnamed;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import kpw.util.view.ActionSpinner;
import kpw.util.view.MessageTextView;

/**
 * Click actions of the app's views by kind: 0 and 1, an ActionSpinner's drop button and label;
 * 13, a MessageTextView's details link, shows the message's exception.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final Object target;
    public final byte kind;

    public ViewClickListener(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                // An ActionSpinner's drop button: choose another action.
                ((ActionSpinner) target).showActionDialog();
                return;
            case 1:
                // An ActionSpinner's label: go to the current action again (where allowed).
                ((ActionSpinner) target).notifyActionSelected(false);
                return;
            case 13: {
                final MessageTextView messageView = (MessageTextView) target;
                final Throwable exception = messageView.mException;
                // With no exception recorded the click does nothing. Otherwise the message text
                // becomes the title and the full stack trace the body. The single OK button has no
                // listener, so it only closes the dialog.
                if (exception != null) {
                    new AlertDialog.Builder(messageView.getContext())
                            .setTitle(messageView.mMessageText.getText())
                            .setMessage(Log.getStackTraceString(exception))
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
                return;
            }
            // Any other kind is ignored, so the click is a no-op.
            default:
                return;
        }
    }
}
