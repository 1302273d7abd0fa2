/*
 * Runnable posted against a Toolbar. Kind 0 collapses the action view of the expanded menu
 * presenter's current item, if there is one, and any other kind calls the toolbar's method m.
 */
package unnamed;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarCollapseTask implements Runnable {
    public final byte kind;

    public final Toolbar toolbar;

    public ToolbarCollapseTask(Toolbar toolbar, byte kind) {
        this.kind = kind;

        this.toolbar = toolbar;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        Toolbar toolbar = this.toolbar;
        switch (kind) {
            case 0:
                ExpandedMenuPresenter presenter = toolbar.O;
                // With no presenter or no current item, there is nothing to collapse.
                MenuItemEntry item = presenter == null ? null : presenter.currentItem;
                if (item != null) {
                    item.collapseActionView();
                    return;
                }
                return;
            default:
                toolbar.m();
                return;
        }
    }
}
