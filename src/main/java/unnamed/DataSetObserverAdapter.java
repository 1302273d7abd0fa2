package unnamed;

import android.database.DataSetObserver;

/**
 * One observer serves two target kinds: kind 0 is an ObservableAdapter and any other kind is a
 * DropdownDialog. A mismatched target throws ClassCastException.
 */
public final class DataSetObserverAdapter extends DataSetObserver {

    public final Object target;
    public final byte kind;

    /**
     * Initializes a new instance of the {@code DataSetObserverAdapter}
     * class.
     *
     * @param target The target to delegate to.
     *      Cannot be {@code null}.
     * @param kind The index indicating what class is the target.
     */
    public DataSetObserverAdapter(final Object target, final byte kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Marks the data as valid and regenerates the view.
     */
    @Override
    public final void onChanged() {
        switch (kind) {
            case 0: {
                final ObservableAdapter adapter = (ObservableAdapter) target;
                // dataValid is updated before notifying, so listeners see the new state.
                adapter.dataValid = true;
                adapter.notifyDataSetChanged();
                break;
            }

            default: {
                final DropdownDialog dialog = (DropdownDialog) target;
                // Changes are ignored while the dialog is hidden.
                if (dialog.dialog.isShowing()) {
                    dialog.refresh();
                }

                break;
            }
        }
    }

    /**
     * Marks the data as invalid and regenerates the view.
     */
    @Override
    public final void onInvalidated() {
        switch (kind) {
            case 0: {
                final ObservableAdapter adapter = (ObservableAdapter) target;
                adapter.dataValid = false;
                adapter.notifyDataSetInvalidated();
                break;
            }

            default: {
                final DropdownDialog dialog = (DropdownDialog) target;
                // Invalidation always dismisses the dialog, whether or not it is showing.
                dialog.dismiss();
                break;
            }
        }
    }
}
