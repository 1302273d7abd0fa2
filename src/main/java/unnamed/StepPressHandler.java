/*
 * Maps a LongPressButton's touch events to steps of a NumberPicker in one fixed direction. DOWN
 * steps once at once, LONG_PRESS sets the picker's repeating flag and starts repeatPress, and UP
 * or CANCEL clears the flag. REPEAT and MOVE are ignored.
 */
package unnamed;

import kpw.util.view.LongPressButton;
import kpw.util.view.NumberPicker;

/**
 * A NumberPicker's previous (down) or next button: a press steps the value once, a long press keeps
 * stepping it until the button is let go.
 */
public final class StepPressHandler implements PressHandler {
    public final NumberPicker picker;
    public final boolean down;

    public StepPressHandler(NumberPicker picker, boolean down) {
        this.picker = picker;
        this.down = down;
    }

    @Override
    public void onPress(LongPressButton button, int event) {
        switch (event) {
            case TouchHandler.DOWN:
                picker.stepValue(down);
                break;
            case TouchHandler.LONG_PRESS:
                // The flag is set before repeatPress starts. UP or CANCEL clearing it is the only
                // way this handler stops the stepping.
                picker.repeating = true;
                picker.repeatPress(down);
                break;
            case TouchHandler.UP:
            case TouchHandler.CANCEL:
                picker.repeating = false;
                break;
        }
    }
}
