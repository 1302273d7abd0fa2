package kpw.util.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.widget.TableLayout;

import java.util.ArrayList;
import java.util.List;

import kpw.ebook.lookup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.HostActivity;

/** The settings row of the error log, lookup and merge screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRowViewTest {
    @Test
    public void rowShowsItsValueForwardsEditsAndHelpAndKeepsItsState() {
        final HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        final TableLayout table = new TableLayout(activity);
        final SettingsRowView row = new SettingsRowView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.labelText, "@string/kpw_ebook_view_label_rating")
                .addAttribute(R.attr.helpText, "@string/kpw_ebook_view_label_unrated").build());
        row.setId(1);
        table.addView(row);
        activity.setContentView(table);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Rating", row.mLabel.getText().toString());

        row.setStaticValue("Fixed");
        assertEquals("Fixed", row.getStringValue());
        assertEquals(View.VISIBLE, row.mStaticValue.getVisibility());
        assertEquals(View.GONE, row.mEditEntry.getVisibility());

        // The editable value tells its listener of each change, and the edit button its own
        final List<String> heard = new ArrayList<>();
        row.setDynamicValue("4");
        row.setOnValueChangedListener((r, value) -> heard.add(value));
        row.setOnEditButtonClickListener(view -> heard.add("edit"));
        row.mEditEntry.setText("5");
        row.mEditButton.performClick();
        assertEquals(List.of("5", "edit"), heard);

        // Help on a long press of the label, once enabled
        row.setEnabled(true);
        row.mLabel.performLongClick();
        assertEquals("Unrated", ShadowToast.getTextOfLatestToast());

        final SparseArray<Parcelable> state = new SparseArray<>();
        row.saveHierarchyState(state);
        final SettingsRowView restored = new SettingsRowView(activity, null);
        restored.setId(1);
        restored.restoreHierarchyState(state);
        assertEquals("5", restored.getStringValue());
        assertEquals(View.VISIBLE, restored.mEditEntry.getVisibility());
        assertEquals("Rating", restored.mLabel.getText().toString());
    }
}
