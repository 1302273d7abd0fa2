/*
 * Keeps the softwareName text view of one third-party software row. The view is looked up once,
 * when the holder is made, and stays in a public final field for whoever binds the row.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * One row of the about dialog's third-party software list (SoftwareListAdapter): the software's
 * name, copyright and licence.
 */
public final class SoftwareItemHolder extends RecyclerViewHolder {
    public final TextView nameView;

    public SoftwareItemHolder(SoftwareListAdapter adapter, View itemView) {
        super(itemView);
        this.nameView = itemView.findViewById(kpw.ebook.lookup.R.id.softwareName);
    }
}
