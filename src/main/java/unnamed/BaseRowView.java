/*
 * Every row and bucket built on this class lays its children out top to bottom, set once in the
 * constructor, and inherits the Bundle-based saved state.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the merge rows and of SlushBucket: a vertical AttrLinearLayout (its saved state is a
 * Bundle, so that subclasses can add their keys to it).
 */
public abstract class BaseRowView extends AttrLinearLayout {
    public BaseRowView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(VERTICAL);
    }
}
