/*
 * Forwards selection changes and prefix-filter requests from this list to an optional
 * PositionHandler. The listener set up in the constructor sends each selection to
 * notifyItemSelected, which passes the position to the handler. filterByPrefix hands the handler
 * this list and the prefix. With no handler set, both calls do nothing.
 */
package kpw.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

public final class ListView
extends android.widget.ListView
implements PrefixFilterable {

    private PositionHandler positionHandler;

    public ListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Registered at construction, so any selection made before a handler is attached is
        // dropped, not queued.
        setupSelectionListener();
    }

    private void setupSelectionListener() {
        this.setOnItemSelectedListener(
            new OnItemSelectedListener() {
                @Override
                public void onItemSelected(
                    final AdapterView<?> parent,
                    final View view,
                    final int position,
                    final long id
                ) {
                    notifyItemSelected(position);
                }

                // With no selection, INVALID_POSITION is reported.
                @Override
                public void onNothingSelected(final AdapterView<?> parent) {
                    notifyItemSelected(AdapterView.INVALID_POSITION);
                }
            }
        );
    }

    @Override
    public void filterByPrefix(String prefix, boolean useTrie) {
        if (positionHandler != null) {
            // The second argument is always null from here.
            this.positionHandler.resolvePosition(this, null, prefix, useTrie);
        }
    }

    public void notifyItemSelected(int position) {
        if (positionHandler != null) {
            this.positionHandler.onPositionChanged(position);
        }
    }

    @Override
    public boolean getMIsActiveForListPositionResolving() {
        // True only while a non-null handler is attached.
        return positionHandler != null;
    }

    public void setResolveListPositionHandler(PositionHandler positionHandler) {
        // Passing null detaches the handler, which turns selection and filter calls into no-ops.
        this.positionHandler = positionHandler;
    }
}
