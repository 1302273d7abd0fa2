/*
 * Saves contextData, the message and warning text ids, the showPrompt flag and the check box state
 * into the instance state, and restores them when the dialog is rebuilt. onCreateDialog builds a
 * PromptAlertDialog for the host activity, wires the activity as listener when possible, and sets
 * the check box's text, visibility and checked state before applying the content.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

/**
 * Dialog fragment that shows a prompt with an optional check box for suppressing further prompts,
 * and keeps its context data and text ids across recreation.
 */
public final class PromptDialog extends BaseThemedDialogFragment {

    private static final String KEY_CONTEXT_DATA = "contextData";

    private static final String KEY_MESSAGE_TEXT_ID = "messageTextId";

    private static final String KEY_WARNING_TEXT_OVERRIDE_ID = "warningTextOverrideId";

    private static final String KEY_SHOWING_PROMPT = "showPrompt";

    public final String tag = "kpw.util.view.PromptDialog";

    public Bundle contextData;

    public int messageTextId;

    public int warningTextOverrideId;

    public boolean showPrompt;

    /** The title (null for none) and the icon (0 for none) of the prompt. */
    public String title;

    public int iconResId;

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(KEY_CONTEXT_DATA, contextData);
        outState.putInt(KEY_MESSAGE_TEXT_ID, messageTextId);
        outState.putInt(KEY_WARNING_TEXT_OVERRIDE_ID, warningTextOverrideId);
        outState.putBoolean(KEY_SHOWING_PROMPT, showPrompt);

        PromptAlertDialog prompt = (PromptAlertDialog) getDialog();
        // With no dialog currently created the saved suppress state is false.
        outState.putBoolean("suppressPrompt", prompt != null && prompt.getSuppressCheckBox().isChecked());
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        HostActivity activity = requireHostActivity();

        // Initialization values
        if (savedInstanceState != null) {
            // Restored before the dialog is built because messageTextId is passed to its
            // constructor.
            contextData = savedInstanceState.getBundle(KEY_CONTEXT_DATA);
            messageTextId = savedInstanceState.getInt(KEY_MESSAGE_TEXT_ID);
            warningTextOverrideId = savedInstanceState.getInt(KEY_WARNING_TEXT_OVERRIDE_ID);
            showPrompt = savedInstanceState.getBoolean(KEY_SHOWING_PROMPT);
        }

        PromptAlertDialog dialog = new PromptAlertDialog(activity, title, iconResId, messageTextId, instanceId);

        if (savedInstanceState != null) {
            dialog.getSuppressCheckBox().setChecked(savedInstanceState.getBoolean("suppressPrompt"));
        }

        // Activities that do not implement DialogListener leave the dialog without a listener.
        if (activity instanceof DialogListener) {
            dialog.listener = (DialogListener) activity;
        }
        // Only a positive id replaces the check box text; 0 keeps the dialog's default.
        if (warningTextOverrideId > 0) {
            dialog.getSuppressCheckBox().setText(warningTextOverrideId);
        }
        // The check box is hidden entirely unless showPrompt is set.
        dialog.getSuppressCheckBox().setVisibility(showPrompt ? View.VISIBLE : View.GONE);
        boolean freshInit = savedInstanceState == null;
        dialog.contextData = contextData;
        // A fresh dialog always starts unchecked; a recreated one keeps the state restored above.
        if (freshInit) {
            dialog.getSuppressCheckBox().setChecked(false);
        }
        dialog.applyContent(dialog.content);
        return dialog;
    }

    @Override
    public final String getDialogTag() {
        return tag;
    }
}
