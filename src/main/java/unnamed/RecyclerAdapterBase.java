/*
 * Adapts one shared list of Bundles to RecyclerView. Clearing it empties the owner's list too.
 * Release drops the reference, and from then on the adapter reports no rows. Subclasses create row
 * holders for the app's kpw.util.view.RecyclerView.
 */
package unnamed;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The base of the app's list adapters: rows are the Bundles of one list, which the adapter shares
 * with its owner; subclasses make the row holders for the app's kpw.util.view.RecyclerView.
 */
public abstract class RecyclerAdapterBase extends RecyclerView.Adapter<RecyclerViewHolder> {
    public ArrayList items;

    public RecyclerAdapterBase(ArrayList items) {
        this.items = items;
    }

    /**
     * Subclasses build rows here; view types are not passed on, so every row of one adapter is
     * built the same way.
     */
    public abstract RecyclerViewHolder onCreateViewHolder(kpw.util.view.RecyclerView parent);

    @Override
    public final RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent must be the app's kpw.util.view.RecyclerView; any other ViewGroup fails this
        // cast with a ClassCastException.
        return onCreateViewHolder((kpw.util.view.RecyclerView) parent);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    public int getCount() {
        // A released adapter (items null) reports 0, so RecyclerView asks for no rows after
        // release.
        return items != null ? items.size() : 0;
    }

    /** The row's Bundle, or null past the end. */
    public Bundle getItem(int position) {
        // A negative index, an index at or past the size, or a released list all give null instead
        // of an exception; for example, position 3 of a 3-row list gives null.
        if (items != null && position >= 0 && position < items.size()) {
            return (Bundle) items.get(position);
        }
        return null;
    }

    /** Empties the list (the owner's list too: it is the same one) and redraws. */
    public void clear() {
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    /** Lets go of the list when the adapter is no longer shown. */
    public void release() {
        // After this getCount is 0 and getItem returns null, and the notify makes the view drop
        // its rows.
        items = null;
        notifyDataSetChanged();
    }
}
