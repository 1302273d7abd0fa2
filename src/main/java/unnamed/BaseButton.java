/*
 * Wraps the Button's saved state in a Bundle under "baseSaveState" and unwraps it on restore, so
 * the two methods must agree on that key.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button whose saved state is a Bundle holding the Button's own state, so subclasses can add
 * their values to it. Its constructor calls no overridable setter (setEnabled, setPressed).
 */
public class BaseButton extends Button {
    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Bundle state = new Bundle();
        state.putParcelable("baseSaveState", super.onSaveInstanceState());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Restore expects the Bundle that onSaveInstanceState wrote and passes only the wrapped
        // Button state up.
        super.onRestoreInstanceState(((Bundle) state).getParcelable("baseSaveState"));
    }
}
