/*
 * Handles checked changes of compound buttons for targets of several types, with the branch chosen
 * by kind. For an error log fragment it submits a numbered toggle task to the error log service.
 * For a lookup entry dialog it swaps the title, author and ISBN fields between lookup and book
 * values. For a settings row it enables or disables multiple values. Each instance is bound to one
 * target at construction.
 */
package unnamed;

import android.widget.CompoundButton;
import android.widget.TextView;

import kpw.util.activity.ErrorLogFragment;
import kpw.util.service.ErrorLogService;
import kpw.util.view.SettingsRowView;

/**
 * One listener for several targets; kind selects how target is cast and what a change does. Kinds
 * 0 and 3 act on classes of other versions (ChoiceState, RefreshableList) that exist nowhere and
 * that no code makes them for: they are kept in CheckedChangeDispatcherOtherVersions, out of the
 * build.
 */
public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {
    /**
     * Any value other than 1 or 2 takes the default branch, which casts target to SettingsRowView.
     */
    public final byte kind;

    /**
     * The target is cast to the type its kind expects on every change, so a mismatched target
     * fails with ClassCastException at the first toggle.
     */
    public final Object target;

    public CheckedChangeDispatcher(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        byte kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 1:
                ErrorLogFragment errorLogFragment = (ErrorLogFragment) target;
                compoundButton.getClass();
                // When service 100 is not available, the change is ignored.
                ErrorLogService errorLogService = (ErrorLogService) errorLogFragment.getServiceRegistry().getService(100);
                if (errorLogService != null) {
                    // An unchecked switch means the prompt is suppressed.
                    boolean suppressPrompt = !isChecked;
                    Integer requestId = errorLogFragment.getServiceRegistry().requestId(100);
                    SilentErrorCallback callback = new SilentErrorCallback(requestId, 2);

                    // The counter is incremented and read back under one lock, so each submitted
                    // task carries a distinct, rising number; e.g. a counter at 4 becomes 5 and
                    // the task gets 5.
                    synchronized (errorLogService.toggleSequence) {
                        BundleKeyProvider counter = errorLogService.toggleSequence;
                        Object count = counter.value;
                        count.getClass();
                        counter.value = ((Number) count).intValue() + 1;
                        Object sequence = errorLogService.toggleSequence.value;
                        sequence.getClass();
                        errorLogService.execute(new ErrorLogToggleTask(errorLogService, ((Number) sequence).intValue(), suppressPrompt, callback));
                        return;
                    }
                }
                return;
            case 2:
                LookupEntryDialog panel = (LookupEntryDialog) target;
                // Checked fills the entries with the last lookup (lookupTitle, lookupAuthors, lookupIsbn).
                // Unchecked uses the book's (bookTitle, bookAuthors, bookIsbn).
                boolean checked = panel.getMoreBox().isChecked();
                // The dialog's more box decides the source of the values, not the isChecked
                // argument.
                String title = (checked ? panel.lookupTitle : panel.bookTitle);
                TextView titleEntry = panel.mTitleEntry;
                if (titleEntry == null) {
                    Assertions.throwUninitialized("mTitleEntry");
                    throw null;
                }
                titleEntry.setText(title);
                panel.updateTitleVisibility();
                panel.setAuthors(checked ? panel.lookupAuthors : panel.bookAuthors);
                String isbn = (checked ? panel.lookupIsbn : panel.bookIsbn);
                TextView isbnEntry = panel.mIsbnEntry;
                if (isbnEntry == null) {
                    Assertions.throwUninitialized("mIsbnEntry");
                    throw null;
                }
                isbnEntry.setText(isbn);
                panel.updateIsbnVisibility();
                if (checked) {
                    // Only the lookup values reselect the provider: the preference is stored as a
                    // string and defaults to "10", parsed to 10, and a non-numeric stored value
                    // throws NumberFormatException.
                    panel.selectProvider(Integer.parseInt(panel.getPreference("lookupProviderId", String.valueOf(10))), null);
                }
                // The panel's current ready flag is applied again after its entries have changed.
                panel.setReady(panel.ready);
                return;
            default:
                SettingsRowView settingsRowView = (SettingsRowView) target;
                int i = SettingsRowView.defaultValueType;
                compoundButton.getClass();
                settingsRowView.setMultiValueEnabled(isChecked);
                return;
        }
    }
}
