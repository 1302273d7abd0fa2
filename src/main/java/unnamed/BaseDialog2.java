/*
 * The constructor inflates the layout, sends all three buttons' clicks to this listener and marks
 * the dialog initialized, so subclasses find their views ready. onClick dispatches on the view id.
 * OK and Reset follow the host and ready flags through setEnabledState, while Cancel is never
 * disabled here.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import kpw.ebook.lookup.R;

/**
 * A merge dialog for one field (fieldKey) of the overrides (args): its layout holds OK, Reset and
 * Cancel. OK hands buildResult() to the receiver's writeMergeValue, null included (null drops the
 * field's override); Reset reloads the book's values through loadValues.
 */
public abstract class BaseDialog2 extends BaseDialog implements View.OnClickListener {
    public final String fieldKey;
    public final Bundle args;
    /** Receives the result on OK (the host activity, which passes it to the merge fragment). */
    public BaseServiceApi mResultReceiver;
    /** Set once the dialog's views exist; later HTML renderings are shown only then. */
    public boolean initialized;
    public final Button okButton;
    public final Button resetButton;

    public BaseDialog2(HostActivity host, int themeResId, int layoutResId, int delay, boolean cancelable, Bundle args, String fieldKey) {
        super(host, themeResId, delay, cancelable);
        this.args = args;
        this.fieldKey = fieldKey;
        setContentView(layoutResId);
        okButton = findViewById(R.id.okButton);
        okButton.setOnClickListener(this);
        resetButton = findViewById(R.id.resetButton);
        resetButton.setOnClickListener(this);
        findViewById(R.id.cancelButton).setOnClickListener(this);
        initialized = true;
    }

    /** The field's new override, or null when the choice equals the book's own value. */
    public abstract Bundle buildResult();

    /** Fills the dialog again with the book's own values. */
    public abstract void loadValues();

    @Override
    public void setEnabledState(boolean hostRunning, boolean ready) {
        // While the host is paused or the dialog is busy, both OK and Reset are disabled, so no
        // result can be written then.
        ViewUtils.setViewEnabled(okButton, hostRunning && ready);
        ViewUtils.setViewEnabled(resetButton, hostRunning && ready);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.okButton) {
            Bundle result = buildResult();
            // With no receiver the result is dropped, but the dialog is still dismissed.
            if (mResultReceiver != null) {
                mResultReceiver.writeMergeValue(fieldKey, result);
            }
            dismiss();
        } else if (id == R.id.resetButton) {
            loadValues();
        } else {
            // Any other id, which is the Cancel button, cancels instead of dismissing, so nothing
            // is written.
            cancel();
        }
    }
}
