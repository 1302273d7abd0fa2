package kpw.util.view;

/** A list whose items can be found by the first letters typed (type-to-find). */
public interface PrefixFilterable {
    /**
     * Finds the first item whose title starts with prefix.
     * @param useTrie whether a prefix tree may be used for the search
     */
    void filterByPrefix(String prefix, boolean useTrie);

    /** Whether a PositionHandler is set, so that typing finds items. */
    boolean getMIsActiveForListPositionResolving();
}
