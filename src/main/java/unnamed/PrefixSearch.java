package unnamed;

import android.os.Bundle;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import kpw.util.view.PositionHandler;
import kpw.util.view.PrefixFilterable;

public abstract class PrefixSearch implements PositionHandler {
    public final Collator collator;
    public int position;

    public PrefixSearch() {
        Collator collator = Collator.getInstance();
        collator.getClass();
        this.collator = collator;
        // Primary strength ignores case and accents
        collator.setStrength(Collator.PRIMARY);
    }

    /**
     * Returns i when item i's title starts with prefix under the collator, else -1. Titles shorter
     * than prefix never match. At primary strength, "Éco" matches "economy".
     */
    public final int indexOfPrefix(List list, String prefix, int i) {
        Bundle bundle = (Bundle) list.get(i);
        String title = getTitle(bundle);
        if (title != null && title.length() >= prefix.length()) {
            String titleStart = title.substring(0, prefix.length());
            if (this.collator.compare(titleStart, prefix) == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Moves the list to the first item, from the selected one on, whose title starts with prefix
     * (wrapping round to the top); nothing happens when none does.
     */
    @Override
    public void resolvePosition(PrefixFilterable list, List<?> items, String prefix, boolean useTrie) {
        List searched = items != null ? items : getItems();
        if (searched == null || prefix == null || prefix.length() == 0) {
            return;
        }
        int count = searched.size();
        int start = Math.max(position, 0);
        for (int n = 0; n < count; n++) {
            int found = indexOfPrefix(searched, prefix, (start + n) % count);
            if (found >= 0) {
                position = found;
                if (list instanceof android.widget.AbsListView) {
                    ((android.widget.AbsListView) list).setSelection(found);
                } else if (list instanceof RecyclerView) {
                    ((RecyclerView) list).scrollToPosition(found);
                }
                return;
            }
        }
    }

    @Override
    public void onPositionChanged(int position) {
        this.position = position;
    }

    public abstract String getTitle(Bundle bundle);

    public abstract ArrayList getItems();
}
