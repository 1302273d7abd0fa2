package kpw.util.view;

import java.util.List;

/** Finds list positions by prefix for a PrefixFilterable list, and is told of its selection. */
public interface PositionHandler {
    /**
     * Finds the first item of the list whose title starts with prefix, and moves the list to it.
     * @param items the items to search, or null for the list's own
     */
    void resolvePosition(PrefixFilterable list, List<?> items, String prefix, boolean useTrie);

    /** The selected position changed (AdapterView.INVALID_POSITION when nothing is selected). */
    void onPositionChanged(int position);
}
