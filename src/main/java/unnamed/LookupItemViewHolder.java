/*
 * Holds the three views of one result row, found by id once when the holder is made, so binding a
 * row later needs no view search.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kpw.ebook.lookup.R;

/**
 * One lookup result row (kpw_ebook_lookup_internal_lookup_item): cover, title and creator.
 */
public final class LookupItemViewHolder extends RecyclerViewHolder {
    public final ImageView coverImage;
    public final TextView titleView;
    public final TextView creatorView;

    public LookupItemViewHolder(LookupResultsAdapter adapter, View view) {
        super(view);
        // These casts throw ClassCastException if the layout gives these ids to views of other
        // types.
        coverImage = (ImageView) view.findViewById(R.id.itemCover);
        titleView = (TextView) view.findViewById(R.id.itemTitle);
        creatorView = (TextView) view.findViewById(R.id.itemCreator);
    }
}
