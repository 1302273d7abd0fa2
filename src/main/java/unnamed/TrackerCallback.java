/*
 * Validity check and checked-state change notice for a MenuController item.
 */
package unnamed;

public interface TrackerCallback {
    boolean isItemValid(MenuController item);

    void onItemChanged(MenuController item, boolean isChecked);
}
