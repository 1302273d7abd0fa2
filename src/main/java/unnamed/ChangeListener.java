/*
 * Routes edit-button clicks and search-box text events to the object it was built for, and a kind
 * byte decides how that object is cast. Edit clicks for kind 19 open a folder picker in mode 1
 * under the key "errorLogDirPath". Edit clicks for kind 27 build a list of providers and open the
 * dialog's picker. The query callbacks cast target without checking kind, so they must only be
 * attached where target is a FilePickerDialog.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.SearchView;

import java.util.ArrayList;

import kpw.ebook.lookup.R;
import kpw.util.activity.ErrorLogFragment;

/**
 * One listener for several targets; kind selects how target is cast and what the event does.
 * 18: the ErrorLog activity, kept by its fragment (no events). 19: the error log folder row's edit
 * button opens the folder picker. 20: a FilePickerDialog's search box filters its list.
 * 27: the lookup dialog's provider row (LookupEntryDialog): its edit button offers the providers.
 */
public final class ChangeListener implements EditButtonClickListener, SearchView.OnQueryTextListener {
    public final Object target;
    public final byte kind;

    public ChangeListener(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onEditClick(View view) {
        // Kinds with no edit action, such as 18 and 20, fall to the default and do nothing.
        switch (kind) {
            case 19: {
                // The picker fragment makes the folder picker; its host (the activity) answers it.
                PickerHost picker = new PickerHost();
                picker.instanceId = "errorLogDirPath";
                picker.mode = 1;
                picker.showDialog(((ErrorLogFragment) target).requireHostActivity());
                return;
            }
            case 27: {
                // The providers, by id from 10, with their labels; a pick comes back as
                // "providerSelection" (LookupEntryDialog.onSettingChanged).
                LookupEntryDialog dialog = (LookupEntryDialog) target;
                // Provider ids come from array positions, so the third label (index 2) gets id
                // "12". Reordering the array changes which id each label carries.
                String[] labels = dialog.getContext().getResources().getStringArray(R.array.kpw_ebook_lookup_view_lookupProviderLabels);
                ArrayList providers = new ArrayList(labels.length);
                for (int i = 0; i < labels.length; i++) {
                    providers.add(new LabeledValue(String.valueOf(10 + i), labels[i]));
                }
                // getLookupProvider supplies the currently chosen id, which is passed to the
                // picker together with the list.
                dialog.showProviderPicker(dialog.getLookupProvider(), "providerSelection", providers);
                return;
            }
            default:
                return;
        }
    }

    /** Kind 20: the typed text filters the list when submitted, and keeps filtering while it changes. */
    @Override
    public final boolean onQueryTextSubmit(String query) {
        // The query argument is ignored, and only the flag differs: false on submit, true on
        // change. filterByQuery's return value tells the search view whether the event was
        // handled.
        return ((FilePickerDialog) target).filterByQuery(false);
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        return ((FilePickerDialog) target).filterByQuery(true);
    }
}
