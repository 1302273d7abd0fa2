/*
 * LinearLayoutCompat layout params with two added fields, anchorIndex and mode. Only the width and
 * height constructor sets them, to -1 and 0. The other constructors leave both at the Java default
 * of 0.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

public final class ExtendedLayoutParams extends LinearLayoutCompat.LayoutParams {
    public int anchorIndex;
    public int mode;

    public ExtendedLayoutParams(int width, int height) {
        super(width, height);
        this.anchorIndex = -1;
        this.mode = 0;
    }

    public ExtendedLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ExtendedLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public ExtendedLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
    }
}
