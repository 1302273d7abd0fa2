/*
 * Handles the edit button on one provider-extra row of the lookup dialog. It reads the extra from
 * the dialog's provider parser and turns each allowed value into an id and label pair. The dialog
 * then shows a picker for that row.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import kpw.util.view.SettingsRowView;

/**
 * The edit button of one provider-extra row in the lookup dialog: offers the extra's values; the
 * pick comes back under the extra's id (LookupEntryDialog.onSettingChanged).
 */
public final class ExtraEditListener implements EditButtonClickListener {
    public final LookupEntryDialog dialog;
    public final SettingsRowView row;
    public final String extraId;

    public ExtraEditListener(LookupEntryDialog dialog, SettingsRowView row, String extraId) {
        this.dialog = dialog;
        this.row = row;
        this.extraId = extraId;
    }

    @Override
    public final void onEditClick(View view) {
        Bundle extra = dialog.mProviderParser.getExtra(dialog.mProviderId, extraId);
        // If the provider has no such extra, or the extra has no values, the click does nothing.
        ArrayList values = extra != null ? Assertions.getParcelableArrayList("extraValues", extra) : null;
        if (values == null || values.isEmpty()) {
            return;
        }
        ArrayList options = new ArrayList(values.size());
        for (Object value : values) {
            // Each value is expected to be a Bundle holding "extraValueId". The picker keeps the
            // values in the order the extra lists them.
            String id = ((Bundle) value).getString("extraValueId");
            options.add(new LabeledValue(id, dialog.resolveValueLabel(extra, id, false)));
        }
        dialog.showProviderPicker(row, extraId, options);
    }
}
