package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * An AttrLinearLayout, for views that read their attributes later than their constructor (at
 * attach): it keeps the attribute set and hands out its styled attributes.
 */
public class AttributeView extends AttrLinearLayout {
    public AttributeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final AttributeSet getMAttrs() {
        return mAttrs;
    }

    /** The styled attributes, or null without an attribute set. */
    public final TypedArray obtainStyledAttrs(AttributeSet attrs, int[] styleable) {
        return obtainAttrs(attrs, styleable);
    }

    public static void recycleAttrs(TypedArray a) {
        recycle(a);
    }
}
