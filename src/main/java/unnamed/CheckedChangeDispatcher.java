package unnamed;

import android.widget.CompoundButton;
import android.widget.TextView;

import kpw.util.activity.ErrorLogFragment;
import kpw.util.service.ErrorLogService;
import kpw.util.view.SettingsRowView;

/**
 * One listener for several targets; kind selects how target is cast and what a change does.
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
            case 0:
                ChoiceState choiceState = (ChoiceState) target;
                // Unchecking leaves selected unchanged.
                if (z) {
                    choiceState.selected = choiceState.candidate;
                    return;
                }
                return;
            case 1:
                ErrorLogFragment errorLogFragment = (ErrorLogFragment) target;
                compoundButton.getClass();
                ErrorLogService errorLogService = (ErrorLogService) errorLogFragment.fragmentServices().service(100);
                // With no ErrorLogService the toggle is dropped. The task receives the inverse of
                // the checked state.
                if (errorLogService != null) {
                    boolean z2 = !z;
                    Integer requestId = errorLogFragment.fragmentServices().requestId(100);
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
                        errorLogService.enqueue(new ErrorLogToggleTask(errorLogService, ((Number) obj2).intValue(), z2, callback));
                        return;
                    }
                }
                return;
            case 2:
                LookupQueryPanel panel = (LookupQueryPanel) target;
                // Checked fills the entries from pendingAuthors and pendingIsbn and the list from
                // cachedRows. Unchecked uses pendingQuery, pendingTitle and savedItems.
                boolean checked = panel.getMoreBox().isChecked();
                String str = (checked ? panel.pendingAuthors : panel.pendingQuery);
                TextView textView = panel.titleEntry;
                if (textView == null) {
                    Assertions.throwUninitialized("mTitleEntry");
                    throw null;
                }
                textView.setText(str);
                panel.updateTitleVisibility();
                panel.setAuthors(checked ? panel.cachedRows : panel.savedItems);
                String str2 = (checked ? panel.pendingIsbn : panel.pendingTitle);
                TextView textView2 = panel.isbnEntry;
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
                panel.applyState(panel.state);
                return;
            case 3:
                ((RefreshableList) target).refresh(true);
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
