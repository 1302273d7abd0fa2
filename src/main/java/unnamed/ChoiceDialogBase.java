/*
 * Base for dialog fragments that carry a Bundle of arguments; it keeps that Bundle across
 * recreation by saving it under "dialogArgs" and reading it back in onCreate.
 */
package unnamed;

import android.os.Bundle;

/**
 * The fragment of a merge dialog: instanceId is the field, dialogArgs the overrides it starts from
 * (kept across recreation).
 */
public abstract class ChoiceDialogBase extends BaseThemedDialogFragment {
    public Bundle dialogArgs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation dialogArgs keeps whatever the creator set before showing.
        if (savedInstanceState != null) {
            dialogArgs = savedInstanceState.getBundle("dialogArgs");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("dialogArgs", dialogArgs);
    }
}
