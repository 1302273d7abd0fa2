/*
 * Collects prefetch requests for a recycler list as packed pairs of layout position and pixel
 * distance in an int array. It also records the largest batch seen on the layout manager.
 * applyOffset reuses the same fields with data as a View and the ints as offsets. Because the
 * casts differ, one instance serves only one of these two uses.
 */
package unnamed;

import android.view.View;

import java.util.Arrays;
import java.util.WeakHashMap;

public final class PrefetchRegistry {
    public int initialTop;
    public int initialLeft;
    public int count;
    public Object data;

    /**
     * Each pair goes at index count*2, so the third call writes slots 4 and 5. The array starts as
     * 4 slots filled with -1 and is grown to count*4 when full.
     */
    public void recordPrefetch(int layoutPosition, int pixelDistance) {
        // Negative arguments go to fail, and nothing is stored.
        if (layoutPosition < 0) {
            FragmentErrors.fail("Layout positions must be non-negative");
            return;
        }
        if (pixelDistance < 0) {
            FragmentErrors.fail("Pixel distance must be non-negative");
            return;
        }
        int count = this.count;
        int index = count * 2;
        int[] positions = (int[]) this.data;
        if (positions == null) {
            positions = new int[4];
            this.data = positions;
            Arrays.fill(positions, -1);
        } else if (index >= positions.length) {
            int[] grown = new int[count * 4];
            this.data = grown;
            System.arraycopy(positions, 0, grown, 0, positions.length);
        }
        int[] current = (int[]) this.data;
        current[index] = layoutPosition;
        current[index + 1] = pixelDistance;
        this.count++;
    }

    /**
     * Moves the view so its top sits at initialTop plus count and its left at initialLeft. For
     * example, initialTop 10, count 5 and a current top of 30 give an offset of 5 - 20 = -15,
     * which lands the top at 15.
     */
    public void applyOffset() {
        View view = (View) this.data;
        int topOffset = this.count - (view.getTop() - this.initialTop);
        WeakHashMap viewMap = ViewSupport.viewMap;
        view.offsetTopAndBottom(topOffset);
        view.offsetLeftAndRight(0 - (view.getLeft() - this.initialLeft));
    }

    public void collectPrefetch(RecyclerList state, boolean nestedPrefetch) {
        RecyclerList recyclerView = state;
        PrefetchRegistry prefRegistry = this;
        // Resetting count and refilling with -1 makes each collection start empty while keeping
        // the array.
        prefRegistry.count = 0;
        Object obj = prefRegistry.data;
        if (obj != null) {
            Arrays.fill((int[]) obj, -1);
        }

        PrefetchLayout layoutManager = recyclerView.layoutManager;
        // With no adapter, or with no prefetch-enabled layout manager, the registry stays empty.
        if (recyclerView.adapter == null) {
            return;
        }
        if (layoutManager == null || !layoutManager.prefetchEnabled) {
            return;
        }
        // Nested prefetch asks for initial positions across the whole item count. Otherwise
        // adjacent positions are collected from the stored offsets and the layout state. Each runs
        // only when no adapter updates are pending.
        if (nestedPrefetch) {
            if (!recyclerView.adapterHelper.hasPendingUpdates()) {
                int itemCount = recyclerView.adapter.getItemCount();
                layoutManager.collectInitialPositions(itemCount, prefRegistry);
            }
        } else if (!recyclerView.hasPendingAdapterUpdates()) {
            layoutManager.collectAdjacentPositions(prefRegistry.initialTop, prefRegistry.initialLeft, recyclerView.layoutState, prefRegistry);
        }

        int count = prefRegistry.count;
        // A new maximum is stored together with the nested flag, and the recycler's cache is then
        // resized.
        if (count > layoutManager.maxPrefetchCount) {
            layoutManager.maxPrefetchCount = count;
            layoutManager.initialPrefetchObserved = nestedPrefetch;
            recyclerView.recycler.updateCacheSize();
        }
    }
}
