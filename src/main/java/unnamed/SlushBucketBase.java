package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * SlushBucket's base: a vertical LinearLayout whose saved state is a Bundle holding View's own
 * state under "baseSaveState", so that SlushBucket can add its keys.
 */
public abstract class SlushBucketBase extends LinearLayout {
    public AttributeSet attributes;

    public SlushBucketBase(Context context, AttributeSet attributes) {
        super(context, attributes);
        setOrientation(VERTICAL);
        this.attributes = attributes;
    }

    public static void recycle(TypedArray typedArray) {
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
