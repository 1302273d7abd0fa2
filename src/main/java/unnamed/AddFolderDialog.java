package unnamed;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

public final class AddFolderDialog extends BaseDialog {
    public EditText mFolderName;
    public Button mAddFolderButton;
    public FolderCallback listener;

    @Override
    public final void setEnabledState(boolean z, boolean z2) {
        ViewUtils.setEditTextEnabled(getFolderName(), z2);
        updateAddFolderButton(z2);
    }

    public final EditText getFolderName() {
        EditText editText = mFolderName;
        if (editText != null) {
            return editText;
        }
        Checks.throwUninitialized("mFolderName");
        throw null;
    }

    /**
     * Throws if the button was never assigned.
     */
    public final void updateAddFolderButton(boolean z) {
        Button button = mAddFolderButton;
        if (button != null) {
            boolean z2 = false;
            if (z) {
                // Enable the button only when the trimmed folder name is not empty.
                String text = getFolderName().getText().toString();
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
                    z2 = true;
                }
            }
            ViewUtils.setButtonEnabled(button, z2);
            return;
        }
        Checks.throwUninitialized("mAddFolderButton");
        throw null;
    }

    public AddFolderDialog(Context context, int i, int i2, boolean z) {
        super(context, i, i2, z);
    }
}
