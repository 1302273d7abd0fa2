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
    public final byte kind;

    public final Object target;

    public CheckedChangeDispatcher(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        byte kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 1:
                ErrorLogFragment errorLogFragment = (ErrorLogFragment) target;
                compoundButton.getClass();
                ErrorLogService errorLogService = (ErrorLogService) errorLogFragment.getServiceRegistry().getService(100);
                // With no ErrorLogService the toggle is dropped. The task receives the inverse of
                // the checked state.
                if (errorLogService != null) {
                    boolean z2 = !z;
                    Integer requestId = errorLogFragment.getServiceRegistry().requestId(100);
                    SilentErrorCallback callback = new SilentErrorCallback(requestId, 2);

                    // The increment and the read share one lock, so each toggle task gets its own
                    // sequence number; a counter at 4 gives the task 5.
                    synchronized (errorLogService.errorLog) {
                        BundleKeyProvider bundleKeyProvider = errorLogService.errorLog;
                        Object obj = bundleKeyProvider.value;
                        obj.getClass();
                        bundleKeyProvider.value = ((Number) obj).intValue() + 1;
                        Object obj2 = errorLogService.errorLog.value;
                        obj2.getClass();
                        errorLogService.execute(new ErrorLogToggleTask(errorLogService, ((Number) obj2).intValue(), z2, callback));
                        return;
                    }
                }
                return;
            case 2:
                LookupEntryDialog panel = (LookupEntryDialog) target;
                // Checked fills the entries with the last lookup (lookupTitle, lookupAuthors, lookupIsbn).
                // Unchecked uses the book's (bookTitle, bookAuthors, bookIsbn).
                boolean checked = panel.getMoreBox().isChecked();
                String str = (checked ? panel.lookupTitle : panel.bookTitle);
                TextView textView = panel.mTitleEntry;
                if (textView == null) {
                    Assertions.throwUninitialized("mTitleEntry");
                    throw null;
                }
                textView.setText(str);
                panel.updateTitleVisibility();
                panel.setAuthors(checked ? panel.lookupAuthors : panel.bookAuthors);
                String str2 = (checked ? panel.lookupIsbn : panel.bookIsbn);
                TextView textView2 = panel.mIsbnEntry;
                if (textView2 == null) {
                    Assertions.throwUninitialized("mIsbnEntry");
                    throw null;
                }
                textView2.setText(str2);
                panel.updateIsbnVisibility();
                if (checked) {
                    // The provider preference defaults to "10"; a non-numeric stored value throws
                    // NumberFormatException.
                    panel.selectProvider(Integer.parseInt(panel.getPreference("lookupProviderId", String.valueOf(10))), null);
                }
                panel.setReady(panel.ready);
                return;
            default:
                // Any other kind passes the checked state straight to setMultiValueEnabled.
                SettingsRowView settingsRowView = (SettingsRowView) target;
                int i = SettingsRowView.defaultValueType;
                compoundButton.getClass();
                settingsRowView.setMultiValueEnabled(z);
                return;
        }
    }
}
