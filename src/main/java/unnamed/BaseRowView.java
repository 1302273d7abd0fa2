package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the merge rows: a vertical LinearLayout whose saved state is a Bundle holding View's own
 * state under "baseSaveState", so that subclasses can add their keys to it.
 */
public abstract class BaseRowView extends LinearLayout {
    public AttributeSet attrs;

    public BaseRowView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(VERTICAL);
        attrs = attributeSet;
    }

    public static void recycleArray(TypedArray typedArray) {
        if (typedArray != null) {
            typedArray.recycle();
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(((Bundle) state).getParcelable("baseSaveState"));
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("baseSaveState", super.onSaveInstanceState());
        return state;
    }
}
