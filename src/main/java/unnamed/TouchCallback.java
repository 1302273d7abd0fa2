/*
 * Sets the button's pressed look from DOWN, UP and CANCEL. It then passes every event, LONG_PRESS,
 * REPEAT and MOVE included, to the button's PressHandler if one is set.
 */
package unnamed;

import kpw.util.view.LongPressButton;

/**
 * A LongPressButton's answer to its TouchHandler's events: it shows the press while down and tells
 * the button's PressHandler.
 */
public final class TouchCallback {
    public final LongPressButton button;

    public TouchCallback(LongPressButton button) {
        this.button = button;
    }

    public void onEvent(int event) {
        if (event == TouchHandler.DOWN) {
            button.setPressed(true);
        } else if (event == TouchHandler.UP || event == TouchHandler.CANCEL) {
            button.setPressed(false);
        }
        // Read at each event, so a handler swapped in mid-press gets the events after the swap.
        final PressHandler handler = button.mPressHandler;
        if (handler != null) {
            handler.onPress(button, event);
        }
    }
}
