/*
 * Binds the owner's item list to recycler rows. Each row is inflated from the software item layout
 * and gets its name from the item bundle's "softwareName" string. The base class's binding runs
 * before the name is set.
 */
package unnamed;

import android.os.BaseBundle;
import android.view.LayoutInflater;

import java.util.Objects;

import kpw.ebook.lookup.R;
import kpw.util.view.RecyclerView;

public final class SoftwareListAdapter extends RecyclerAdapterBase {
    public final SoftwareListView owner;

    public SoftwareListAdapter(SoftwareListView view) {
        super(view.items);
        this.owner = view;
    }

    @Override
    public final void onBindViewHolder(RecyclerViewHolder viewHolder, int position) {
        SoftwareItemHolder holder = (SoftwareItemHolder) viewHolder;
        // The base binding runs first, so the name set below is not overwritten by it.
        super.onBindViewHolder(holder, position);

        BaseBundle bundle = getItem(position);
        String name = bundle.getString("softwareName");

        holder.nameView.setText(name);
    }

    @Override
    public final RecyclerViewHolder onCreateViewHolder(RecyclerView recyclerView) {
        // The layout is inflated with no parent, so the root's layout_ attributes in the XML are
        // not turned into layout params here.
        return new SoftwareItemHolder(this,
                Objects.requireNonNull(LayoutInflater.from(this.owner.getContext())
                        .inflate(R.layout.kpw_util_internal_software_item, null)));
    }
}
