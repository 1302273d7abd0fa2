package unnamed;

import android.view.ContextMenu;
import android.view.View;

/**
 * The context-menu info that kpw.util.view.RecyclerView hands to its context-menu listener: the
 * adapter position (and id) of the row that was long-pressed.
 */
public final class ListContextInfo implements ContextMenu.ContextMenuInfo {
    public final View targetView;
    public final int position;
    public final long id;

    public ListContextInfo(View targetView, int position, long id) {
        this.targetView = targetView;
        this.position = position;
        this.id = id;
    }
}
