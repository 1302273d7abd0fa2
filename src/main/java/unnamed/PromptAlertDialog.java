/*
 * Builds the prompt's window, finds its views and wires the two buttons. Callers set listener and
 * contextData, put the text in with applyContent, and toggle OK through setEnabledState. OK
 * dismisses the dialog and reports the box's state. Cancel, and Back through the cancel override,
 * call onCancel instead, so the listener hears exactly one of the two.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import kpw.ebook.lookup.R;

/**
 * The dialog that PromptDialog shows: a message, an optional "don't ask again" box, OK and Cancel.
 * OK tells the listener (with the context data, the instance id and the box's state); Cancel and
 * Back cancel it.
 */
public final class PromptAlertDialog extends BaseDialog {
    public final CharSequence content;
    public final TextView messageView;
    public final CheckBox suppressCheckBox;
    public final Button okButton;
    public DialogListener listener;
    public Bundle contextData;

    public PromptAlertDialog(Context context, String title, int iconResId, int messageTextId, String instanceId) {
        super(context, 0, 0, true);
        // Loads the message resource's text, or null for id 0. The constructor only keeps it;
        // messageView gets its text through applyContent.
        this.content = messageTextId != 0 ? context.getText(messageTextId) : null;
        if (title == null) {
            // Android requires window features to be requested before setContentView, so this must
            // stay ahead of the layout being set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.kpw_util_internal_prompt_dialog);
        setTitle(title);
        this.messageView = findViewById(R.id.message);
        this.suppressCheckBox = findViewById(R.id.suppressPrompt);
        this.okButton = findViewById(R.id.okButton);
        // Only a positive id draws the icon at the message's start; 0 or a negative id leaves the
        // message without one.
        if (iconResId > 0) {
            messageView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        okButton.setOnClickListener(view -> {
            // dismiss, unlike cancel, does not run the cancel override, so OK never also reports
            // onCancel. The box's state is read when OK is pressed.
            dismiss();
            if (listener != null) {
                listener.onResult(contextData, instanceId, suppressCheckBox.isChecked());
            }
        });
        findViewById(R.id.cancelButton).setOnClickListener(view -> cancel());
    }

    @Override
    public void cancel() {
        // Dialog routes Back to cancel when it is cancelable, so Back and the Cancel button both
        // reach this one place.
        if (listener != null) {
            listener.onCancel();
        }
        super.cancel();
    }

    public CheckBox getSuppressCheckBox() {
        return suppressCheckBox;
    }

    public void applyContent(CharSequence content) {
        messageView.setText(content);
        // With null text the message view is removed from the layout (GONE), not just left blank.
        messageView.setVisibility(content != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEnabledState(boolean hostRunning, boolean ready) {
        // OK is clickable only when both flags are true; either one being false disables it.
        ViewUtils.setViewEnabled(okButton, hostRunning && ready);
    }
}
