/*
 * Key listener that feeds confirm-key presses, repeats and releases into the button's touch
 * handler, so keys and touch share one press logic.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import kpw.util.view.LongPressButton;

/**
 * Kind 0: the centre, Enter and space keys press a LongPressButton as a touch does; a held key
 * becomes a long press and then repeats.
 */
public final class LongPressKeyListener implements View.OnKeyListener {
    public final LongPressButton button;

    public LongPressKeyListener(LongPressButton button, int kind) {
        this.button = button;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        final TouchHandler handler = button.mTouchHandler;
        // A disabled handler, or any other key, returns false and leaves the event to the view.
        if (!handler.enabled || (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER
                && keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER && keyCode != KeyEvent.KEYCODE_SPACE)) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Repeat count 0 is the first down and starts the press with the button's long-press
            // checker. Later repeats go to repeat.
            if (event.getRepeatCount() == 0) {
                handler.press(v, button.mLongPressChecker);
            } else {
                handler.repeat();
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            handler.release(v, button.mLongPressChecker);
        }
        // Every handled key event is consumed, including the up.
        return true;
    }
}
