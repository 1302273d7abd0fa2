/*
 * Gives every RecyclerView item a fixed 5-pixel inset on each side, so neighbouring items end up
 * 10 pixels apart.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PaddingItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        rect.left = 5;
        rect.right = 5;
        rect.top = 5;
        rect.bottom = 5;
    }
}
