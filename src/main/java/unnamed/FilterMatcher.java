/*
 * Filters picker entries by the search text, and hands the dialog's rule to CompositeFileFilter as
 * its only child, with all children required. query is volatile, so a new value written on one
 * thread is seen by the next match on another.
 */
package unnamed;

import java.util.Collections;
import java.util.Locale;

/**
 * A FilePickerDialog's list filter: the dialog's rule (if any) and the search text, which the
 * entry's name must contain (ignoring case) while one is typed.
 */
public final class FilterMatcher extends CompositeFileFilter {
    public volatile String query;

    public FilterMatcher(CompositeFileFilter rule) {
        super(rule != null ? Collections.singletonList(rule) : null, true);
    }

    @Override
    public boolean matchesItem(StorageFile file) {
        String text = query;
        // A null or empty query matches everything. Otherwise the name must contain the query,
        // ignoring case: "pdf" matches "Report.PDF", and a nameless entry never matches.
        return text == null || text.length() == 0
                || (file.name != null && file.name.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)));
    }
}
