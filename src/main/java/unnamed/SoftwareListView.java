/*
 * Sets up its own layout manager and adapter when built, then turns licence text into one Bundle
 * per block in the shared items list. It then tells the adapter the data changed. items is the
 * list's whole data, and the adapter is handed this view.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import java.util.ArrayList;

import kpw.util.view.LinearLayoutManager;
import kpw.util.view.RecyclerView;

/**
 * The about dialog's list of the third-party software the app ships: one row per block of the
 * licence text (assets/license/thirdPartySoftware.txt, blocks separated by blank lines), shown
 * through SoftwareListAdapter.
 */
public final class SoftwareListView extends RecyclerView {
    /**
     * Each entry holds one block's trimmed text under "softwareName". The list is cleared and
     * refilled only by setLicenseText.
     */
    public final ArrayList<Bundle> items = new ArrayList<>();

    public SoftwareListView(Context context) {
        this(context, null);
    }

    public SoftwareListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setNestedScrollingEnabled(false);
        setAdapter(new SoftwareListAdapter(this));
    }

    /** Splits the licence text into its blocks, one row each. */
    public void setLicenseText(String text) {
        items.clear();
        if (text != null) {
            // The separator is a line break, optional whitespace and another line break, so
            // "A\n\nB" and "A\r\n  \r\nB" both give two blocks, and several blank lines count as
            // one. trim() first keeps leading or trailing blank lines from making empty blocks.
            for (String block : text.trim().split("\\r?\\n\\s*\\r?\\n")) {
                if (!block.trim().isEmpty()) {
                    final Bundle item = new Bundle();
                    item.putString("softwareName", block.trim());
                    items.add(item);
                }
            }
        }
        // Also reached for null text, so the list then shows empty.
        getAdapter().notifyDataSetChanged();
    }
}
