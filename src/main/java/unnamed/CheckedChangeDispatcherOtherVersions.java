/*
 * Turns a checked-state change into an action on its target, chosen by kind. Kind 0 copies a
 * ChoiceState's candidate into selected when the box becomes checked. Kind 3 refreshes a
 * RefreshableList with true. Other kinds ignore the event.
 */
package unnamed;

import android.widget.CompoundButton;

/**
 * The kinds of CheckedChangeDispatcher whose targets are classes of other versions of the program
 * (ChoiceState, RefreshableList): they exist nowhere and no code makes a CheckedChangeDispatcher of
 * these kinds. This file stays out of the build.
 */
public final class CheckedChangeDispatcherOtherVersions implements CompoundButton.OnCheckedChangeListener {
    public final byte kind;

    public final Object target;

    public CheckedChangeDispatcherOtherVersions(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        byte kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                ChoiceState choiceState = (ChoiceState) target;
                // Unchecking leaves selected unchanged.
                if (z) {
                    choiceState.selected = choiceState.candidate;
                    return;
                }
                return;
            // Runs on both checking and unchecking, unlike kind 0.
            case 3:
                ((RefreshableList) target).refresh(true);
                return;
            default:
        }
    }
}
