/*
 * Layout parameters for LinearLayoutCompat children that carry extra per-child flags, a position
 * and a span size. The constructors only pass through to the parent, so these extra fields start
 * as false and zero.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

public final class ExtraLayoutParams extends LinearLayoutCompat.LayoutParams {
    public boolean hasMargins;
    public boolean isDivider;
    public boolean isFullWidth;
    public boolean isPinned;
    public int position;
    public int spanSize;

    public ExtraLayoutParams(int width, int height) {
        super(width, height);
    }

    public ExtraLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ExtraLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }
}
