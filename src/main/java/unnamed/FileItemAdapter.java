/*
 * Shows a file picker's entries as recycler rows and turns taps into navigation or selection. Each
 * row's data is a Bundle read by key. onBindViewHolder draws the row's name and a type icon from
 * FilePickerDialog.ICON_RES_IDS, and for images it asks the dialog's ImageResolver for a
 * thumbnail. A holder's click listener passes its adapter position to onItemClick, which either
 * has the dialog load a folder or records the selection and marks the dialog ready.
 * selectedPosition is the one piece of selection state; setSelection and clear keep it in step
 * with the rows that get redrawn.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kpw.ebook.lookup.R;
import kpw.util.view.RecyclerView;

/**
 * The rows of a FilePickerDialog: one Bundle per entry ("path", "filename", "type": 0 file,
 * 1 folder, 2 image). A tap on a folder opens it; a tap on a file selects it.
 */
public final class FileItemAdapter extends RecyclerAdapterBase {
    public final FilePickerDialog dialog;
    /**
     * -1 means no row is selected; clear resets it so an old index never points into a new
     * listing.
     */
    public int selectedPosition = -1;

    public FileItemAdapter(FilePickerDialog dialog) {
        super(new ArrayList());
        this.dialog = dialog;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(RecyclerView parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kpw_util_internal_file_item, parent, false);
        return new FileItemHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        FileItemHolder holder = (FileItemHolder) viewHolder;
        Bundle item = getItem(position);
        int type = item.getInt("type");
        holder.nameView.setText(item.getString("filename"));
        // The type value indexes ICON_RES_IDS directly, so it must stay within that array's range.
        holder.iconView.setImageResource(FilePickerDialog.ICON_RES_IDS[type]);
        ImageResolver loader = dialog.fileLoader;
        // Only type 2 rows get a thumbnail. The icon set just above doubles as the placeholder,
        // and the position becomes part of the loader's cache key together with the path and the
        // 48x48 dp size.
        if (type == 2 && loader != null) {
            loader.load(holder.iconView, 48, 48, position, item.getString("path"), FilePickerDialog.ICON_RES_IDS[type]);
        }
        // The activated state gives the selected row its highlighted look, and it is recomputed on
        // every rebind so recycled holders don't keep an old highlight.
        holder.itemView.setActivated(position == selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Selects the row (and scrolls list to it when given), or with selected false clears the selection. */
    public void setSelection(int position, boolean selected, View list) {
        // The old row is notified so it loses its highlight, and the new row so it gains it; with
        // selected false, only the old row redraws.
        int previous = selectedPosition;
        selectedPosition = selected ? position : -1;
        if (previous >= 0) {
            notifyItemChanged(previous);
        }
        if (selected) {
            notifyItemChanged(position);
            if (list != null) {
                ((RecyclerView) list).scrollToPosition(position);
            }
        }
    }

    @Override
    public void clear() {
        selectedPosition = -1;
        super.clear();
    }

    /** Opens a folder, or selects a file (and updates the OK button). */
    public void onItemClick(int position) {
        Bundle item = getItem(position);
        if (item == null || !dialog.ready) {
            return;
        }
        // Type 1 is a folder, so the tap navigates; every other type is treated as a selectable
        // file.
        if (item.getInt("type") == 1) {
            dialog.loadDirectory(item.getString("path"), null, true, true, false);
        } else {
            setSelection(position, true, null);
            dialog.setReady(true);
        }
    }

    public static final class FileItemHolder extends RecyclerViewHolder implements View.OnClickListener {
        public final FileItemAdapter adapter;
        public final ImageView iconView;
        public final TextView nameView;

        public FileItemHolder(FileItemAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            this.iconView = view.findViewById(R.id.itemIcon);
            this.nameView = view.findViewById(R.id.itemName);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            adapter.onItemClick(getAdapterPosition());
        }
    }
}
