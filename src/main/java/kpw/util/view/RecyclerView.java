/*
 * Extends androidx RecyclerView with an empty view whose visibility is the opposite of the list's
 * own. An adapter observer drives it and is moved to whichever adapter is set.
 * setNotifyOnChange(false) makes the observer ignore changes while a list is refilled;
 * notifyChanged turns notification back on, notifies the adapter and updates the empty view once.
 * Type-to-find calls go to the PositionHandler, and a row's context menu reports that row's
 * adapter position.
 */
package kpw.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import unnamed.ListContextInfo;

/**
 * The app's RecyclerView: an optional view shown instead of the list while the adapter is empty,
 * type-to-find through a PositionHandler, adapter notifications that can be held back while a list
 * is refilled, and a ListContextInfo (the row's position) for context menus.
 */
public class RecyclerView extends androidx.recyclerview.widget.RecyclerView implements PrefixFilterable {
    private View mEmptyView;
    private PositionHandler mPositionHandler;
    private boolean mNotifyOnChange = true;
    private ListContextInfo mContextMenuInfo;
    /**
     * Only full changes, inserts and removals are handled; range changes and moves keep the item
     * count, so they are not overridden.
     */
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (mNotifyOnChange) {
                updateEmptyView();
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer leaves the old adapter before joining the new one, so a replaced adapter
        // can no longer toggle the empty view.
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(mObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        // Runs even while notifications are held back, because the new adapter's count decides
        // which view shows.
        updateEmptyView();
    }

    /** The view shown in the list's place while the adapter has no items. */
    public void setMEmptyView(View emptyView) {
        mEmptyView = emptyView;
        updateEmptyView();
    }

    public void setResolveListPositionHandler(PositionHandler positionHandler) {
        mPositionHandler = positionHandler;
    }

    /** False holds back the empty-view updates until notifyChanged. */
    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    /** Tells the adapter its whole list changed and notifies again from now on. */
    public void notifyChanged() {
        mNotifyOnChange = true;
        final Adapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        // Without an empty view nothing changes, and the list keeps whatever visibility it had.
        if (mEmptyView != null) {
            final Adapter adapter = getAdapter();
            // A null adapter counts as empty: the empty view shows and the list becomes GONE.
            final boolean empty = adapter == null || adapter.getItemCount() == 0;
            mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void filterByPrefix(String prefix, boolean useTrie) {
        // Without a handler, typing finds nothing; null items tell the handler to search this
        // list's own items.
        if (mPositionHandler != null) {
            mPositionHandler.resolvePosition(this, null, prefix, useTrie);
        }
    }

    @Override
    public boolean getMIsActiveForListPositionResolving() {
        return mPositionHandler != null;
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        // A row without an adapter position (NO_POSITION, for example one being removed) gets no
        // context menu.
        final int position = getChildAdapterPosition(originalView);
        if (position == NO_POSITION) {
            return false;
        }
        // Stored before super, so the position is ready when the menu is built and
        // getContextMenuInfo is read.
        mContextMenuInfo = new ListContextInfo(position);
        return super.showContextMenuForChild(originalView);
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return mContextMenuInfo;
    }
}
