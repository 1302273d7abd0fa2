package unnamed;

import android.graphics.Rect;
import android.view.View;

public final class PaddingItemDecoration extends ItemDecoration {
    @Override
    public final void getItemOffsets(Rect rect, View view, LifecycleEvent lifecycleEvent, LayoutState state) {
        // Every item gets a uniform inset of 5 pixels on all four sides.
        rect.left = 5;
        rect.right = 5;
        rect.top = 5;
        rect.bottom = 5;
    }
}
