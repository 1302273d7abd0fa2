/*
 * Shows a single-choice list built from item Bundles and saves both the items and the checked
 * index, so a recreated fragment rebuilds the same list. onCreateDialog turns each item into a
 * label. A click records the row, reports the item to the host activity and closes the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * A single-choice list (UiUtils.newChoiceDialog): items are Bundles with "index", "label" and an
 * optional "id". A pick is reported to the host activity, when it is a LookupListener, as
 * onSettingChanged(instanceId, index, id, label), and closes the dialog.
 */
public final class ChoiceDialogFragment extends BaseThemedDialogFragment {
    public ArrayList<Bundle> items = new ArrayList<>();
    public int selectedIndex;

    @Override
    public final String getDialogTag() {
        return "kpw.util.view.ChoiceDialog";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restoring replaces the items the creator set; a fresh fragment keeps them, so items
            // must be filled before the dialog is first created.
            items = savedInstanceState.getParcelableArrayList("items");
            selectedIndex = savedInstanceState.getInt("selectedIndex");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("items", items);
        outState.putInt("selectedIndex", selectedIndex);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        HostActivity activity = requireHostActivity();
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            Bundle item = items.get(i);
            // An item with no "label" shows its "id", so {id: "12"} appears as 12. With neither
            // entry the label is null.
            labels[i] = item.getString("label", item.getString("id"));
        }
        return new AlertDialog.Builder(activity, getThemeResId(activity))
                .setSingleChoiceItems(labels, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reported index is the item's own "index" entry, not its row
                        // position; an item without one reports 0.
                        Bundle item = items.get(which);
                        // Recorded so the saved state marks this row if the fragment is recreated.
                        selectedIndex = which;
                        // The activity is checked on each click, so a host that is not a
                        // LookupListener just sees the dialog close.
                        if (getActivity() instanceof LookupListener) {
                            ((LookupListener) getActivity()).onSettingChanged(instanceId, item.getInt("index"), item.getString("id"),
                                    item.getString("label"));
                        }
                        dismiss();
                    }
                })
                .create();
    }
}
