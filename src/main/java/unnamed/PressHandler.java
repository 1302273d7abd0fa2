/*
 * Called for every press event of the button.
 */
package unnamed;

import kpw.util.view.LongPressButton;

/** Told of each press event of a LongPressButton (the TouchHandler event codes). */
public interface PressHandler {
    void onPress(LongPressButton button, int event);
}
