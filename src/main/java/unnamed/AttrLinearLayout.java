/*
 * Subclasses read their styled attributes through obtainAttrs and release them with recycle, and
 * both accept a missing attribute set without failing. Saving wraps the LinearLayout state in a
 * Bundle under "baseSaveState" and restoring unwraps it, so the two methods must use the same key.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that keeps its attributes (called AttributeLayout, AttributeView and
 * BaseLinearLayout elsewhere). Its saved state is a Bundle, so subclasses add their own values to
 * it.
 */
public class AttrLinearLayout extends LinearLayout {
    public AttributeSet mAttrs;

    public AttrLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept so that subclasses can read the attributes after construction.
        mAttrs = attrs;
    }

    /** The styled attributes, or null without an attribute set. */
    public final TypedArray obtainAttrs(AttributeSet attrs, int[] styleable) {
        return attrs != null ? getContext().obtainStyledAttributes(attrs, styleable) : null;
    }

    public static void recycle(TypedArray a) {
        if (a != null) {
            a.recycle();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle state = new Bundle();
        state.putParcelable("baseSaveState", super.onSaveInstanceState());
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            super.onRestoreInstanceState(((Bundle) state).getParcelable("baseSaveState"));
        } else {
            // A state that is not a Bundle is passed to LinearLayout as it is.
            super.onRestoreInstanceState(state);
        }
    }
}
