package unnamed;

import android.os.Bundle;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;

public abstract class PrefixSearch implements ListSearch {
    public final Collator collator;
    public int position;

    public PrefixSearch() {
        Collator collator = Collator.getInstance();
        collator.getClass();
        this.collator = collator;
        // Primary strength ignores case and accents
        collator.setStrength(0);
    }

    /**
     * Returns i when item i's title starts with str under the collator, else -1. Titles shorter
     * than str never match. At primary strength, "Éco" matches "economy".
     */
    public final int indexOfPrefix(List list, String str, int i) {
        Bundle bundle = (Bundle) list.get(i);
        String title = getTitle(bundle);
        if (title != null && title.length() >= str.length()) {
            String prefix = LogUtil.takePrefix(str.length(), title);
            if (this.collator.compare(prefix, str) == 0) {
                return i;
            }
        }
        return -1;
    }

    public abstract String getTitle(Bundle bundle);

    public abstract ArrayList getItems();
}
