/*
 * Collects a folder name in a dialog whose add button is enabled only while the trimmed name is
 * non-empty and the listener reports no error message for it. onCreate inflates the layout and
 * binds the three views. After every text change it reruns setEnabledState, which goes through
 * updateAddFolderButton. Pressing add reads the field again, hands the trimmed name to the
 * listener's putValue under key, and dismisses. With a null listener no name is checked or
 * delivered, but the dialog still closes.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import kpw.ebook.lookup.R;

/**
 * Asks for the name of a new folder in a FilePickerDialog's current folder. Its listener (the
 * activity) checks each typed name and takes the accepted one; the key is the picker's.
 */
public final class AddFolderDialog extends BaseDialog {
    public EditText mFolderName;
    public Button mAddFolderButton;
    public TextView mFolderError;
    public ValueListener listener;
    public String key;

    @Override
    public final void setEnabledState(boolean hostRunning, boolean ready) {
        // ready controls both the name field and the button; when it is false the button is
        // disabled whatever the text holds.
        ViewUtils.setViewEnabled(getFolderName(), ready);
        updateAddFolderButton(ready);
    }

    public final EditText getFolderName() {
        EditText editText = mFolderName;
        if (editText != null) {
            return editText;
        }
        // Assertions.throwUninitialized is expected to throw; the throw null ends the method so
        // Java needs no return value here.
        Assertions.throwUninitialized("mFolderName");
        throw null;
    }

    public final void updateAddFolderButton(boolean enabled) {
        Button button = mAddFolderButton;
        if (button != null) {
            boolean enable = false;
            if (enabled) {
                // Enable the button only when the trimmed folder name is not empty.
                String text = getFolderName().getText().toString();
                // Manual trim that treats any char at or below a space as whitespace. Example: "
                // ab " moves start to 2 and end from 4 to 3, and subSequence(2, 4) is "ab". For "
                // ", start passes end (start 2, end 1), so the result is empty and the button
                // stays disabled.
                int end = text.length() - 1;
                int start = 0;
                boolean startFound = false;
                while (start <= end) {
                    boolean isWhitespace = text.charAt(!startFound ? start : end) <= ' ';
                    if (!startFound) {
                        if (!isWhitespace) {
                            startFound = true;
                        } else {
                            start++;
                        }
                    } else {
                        if (!isWhitespace) {
                            break;
                        }
                        end--;
                    }
                }
                CharSequence trim = text.subSequence(start, end + 1).toString();
                if (trim.length() > 0) {
                    enable = true;
                }
                // The listener checks the name in the picker's folder: a message id refuses it.
                int error = enable && listener != null ? listener.getIntValue(key, trim.toString()) : 0;
                // A positive id is a string resource shown under the field; setting null text and
                // GONE clears a message left from an earlier name.
                mFolderError.setText(error > 0 ? getContext().getString(error) : null);
                mFolderError.setVisibility(error > 0 ? View.VISIBLE : View.GONE);
                // A non-empty name still leaves the button disabled while an error message is
                // shown.
                enable = enable && error <= 0;
            }
            // When enabled is false the error view is left as it was and only the button is
            // disabled.
            ViewUtils.setViewEnabled(button, enable);
            return;
        }
        Assertions.throwUninitialized("mAddFolderButton");
        throw null;
    }

    public AddFolderDialog(Context context, int themeResId, int delay, boolean cancelable) {
        super(context, themeResId, delay, cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.kpw_util_view_label_addFolder);
        setContentView(R.layout.kpw_util_internal_add_folder_dialog);
        mFolderName = findViewById(R.id.folderName);
        mAddFolderButton = findViewById(R.id.addFolderButton);
        mFolderError = findViewById(R.id.folderError);
        findViewById(R.id.cancelButton).setOnClickListener(new ClickDispatcher(this, (byte) 2));
        mAddFolderButton.setOnClickListener(view -> {
            if (listener != null) {
                // String.trim uses the same whitespace rule as the manual trim above, so the
                // delivered name is the one that was checked.
                listener.putValue(key, getFolderName().getText().toString().trim());
            }
            dismiss();
        });
        mFolderName.addTextChangedListener(new TextWatcherBase() {
            @Override
            public void afterTextChanged(Editable text) {
                // Re-evaluates the field and button after each edit, using the dialog's current
                // state flags.
                setEnabledState(hostRunning, ready);
            }
        });
        // The first evaluation runs with the field empty, so the button starts disabled.
        setEnabledState(hostRunning, ready);
    }
}
