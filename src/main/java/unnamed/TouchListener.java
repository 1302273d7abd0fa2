/*
 * Forwards every touch on the view to the target LongPressButton's TouchHandler, along with the
 * button's long-press checker, and returns the handler's answer. target must be a LongPressButton,
 * or the first touch throws ClassCastException.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import kpw.util.view.LongPressButton;

/** Kind 1: a LongPressButton's touches go to its TouchHandler. */
public final class TouchListener implements View.OnTouchListener {
    public final Object target;

    public TouchListener(int kind, Object target) {
        this.target = target;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final LongPressButton button = (LongPressButton) target;
        return button.mTouchHandler.onTouch(v, event, button.mLongPressChecker);
    }
}
