/*
 * The common row holder type that every RecyclerAdapterBase subclass creates and binds; it only
 * keeps the row's view.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row holder of the app's list adapters (RecyclerAdapterBase).
 */
public abstract class RecyclerViewHolder extends RecyclerView.ViewHolder {
    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
