/*
 * Holds the position of a long-pressed row for context menu handlers.
 */
package unnamed;

import android.view.ContextMenu;

/**
 * The context-menu info that kpw.util.view.RecyclerView hands to its context-menu listener: the
 * adapter position of the row that was long-pressed.
 */
public final class ListContextInfo implements ContextMenu.ContextMenuInfo {
    /**
     * Fixed at construction; handlers read it to find the row's item.
     */
    public final int position;

    public ListContextInfo(int position) {
        this.position = position;
    }
}
