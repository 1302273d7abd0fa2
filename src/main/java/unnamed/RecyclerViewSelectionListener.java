/*
 * On selection, resolves the chosen view to its adapter position, reports it to the
 * SelectionAdapter, then lets the base class handle the event.
 */
package unnamed;

import android.view.View;

import java.util.Objects;

import kpw.util.view.RecyclerView;

public abstract class RecyclerViewSelectionListener extends RecyclerViewHolder {
    public final SelectionAdapter callback;

    public RecyclerViewSelectionListener(SelectionAdapter callback, RecyclerView recycler, View view) {
        super(callback, Objects.requireNonNull(recycler), view);
        this.callback = callback;
    }

    @Override
    public final void onItemSelected(RecyclerView recycler, View view, boolean selected) {
        RecyclerViewHolder holder = LifecycleEvent.getChildViewHolder(view);
        // Stays -1 when the view has no holder or the holder has no owner, and that -1 is still
        // reported.
        int index = -1;
        if (holder != null) {
            LifecycleEvent adapter = holder.owner;
            if (adapter != null) {
                index = adapter.getAdapterPosition(holder);
            }
        }

        callback.select(index, true, null);
        super.onItemSelected(recycler, view, selected);
    }
}
