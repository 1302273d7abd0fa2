/*
 * Shows a list of item Bundles as plain text rows and tracks at most one selected position. When
 * the bucket is enabled, a row click goes through setSelected, which rebinds the whole list and
 * tells the selection callback. The items list is the one passed in, not a copy, so the bucket's
 * edits show up here.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kpw.util.view.SlushBucket;

/**
 * One of SlushBucket's two lists: shows each item's display name, one row selectable at a time.
 * The bucket edits items itself; the list view shows the change when its notifications resume.
 */
public final class BundleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final SlushBucket bucket;
    public final ArrayList<Bundle> items;
    public final SelectionCallback callback;
    public int selectedPosition = -1;

    public BundleAdapter(SlushBucket bucket, kpw.util.view.RecyclerView listView, ArrayList<Bundle> items, SelectionCallback callback) {
        this.bucket = bucket;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Bundle getItem(int position) {
        return items.get(position);
    }

    public int getSelectedPosition() {
        // Guards against a stale selection after the bucket removed items: a position at or past
        // the end reads as -1.
        return selectedPosition < items.size() ? selectedPosition : -1;
    }

    /** The position of this very item (not an equal one), or -1. */
    public int indexOf(Bundle item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    public void clear() {
        items.clear();
        // The selection is reset along with the items, so it never points into the emptied list.
        selectedPosition = -1;
    }

    /**
     * Selects the row (dropping any other selection), or clears the selection; a given list view is
     * scrolled to the row. The callback hears the selected position, -1 for none.
     */
    public void setSelected(int position, boolean selected, kpw.util.view.RecyclerView list) {
        if (selected) {
            selectedPosition = position;
        } else if (position == selectedPosition) {
            // Clearing a position that is not the selected one leaves the current selection alone.
            selectedPosition = -1;
        }
        // A full rebind: the bucket may have changed the items while the list's notifications
        // were off.
        notifyDataSetChanged();
        if (selectedPosition >= 0) {
            if (list != null) {
                list.scrollToPosition(selectedPosition);
            }
        }
        // The callback is told even when nothing changed, and only after the rebind.
        callback.onSelectionChanged(selectedPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Eight density-independent pixels, so at density 2.0 each side gets 16 pixels.
        int padding = Math.round(8 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(row) {
        };
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time because the holder may since have been bound
                // to another row. RecyclerView gives -1 while the position is unknown, and such
                // clicks are ignored.
                int position = holder.getAdapterPosition();
                if (bucket.mEnabled && position >= 0) {
                    setSelected(position, true, null);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView row = (TextView) holder.itemView;
        row.setText(SlushBucket.getDisplayName(items.get(position)));
        boolean selected = position == selectedPosition;
        // The selected state and the highlight are set on every bind, so recycled rows do not keep
        // an old highlight.
        row.setSelected(selected);
        row.setBackgroundColor(selected ? 0xFF90CAF9 : Color.TRANSPARENT);
    }
}
