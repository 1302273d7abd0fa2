/*
 * Runnable that hands a delayed long-press check to the button's touch handler.
 */
package unnamed;

import kpw.util.view.LongPressButton;

/** Posted when a LongPressButton is pressed: if the press is still held, it becomes a long press. */
public final class LongPressChecker implements Runnable {
    /**
     * The button whose touch handler decides whether the press is still held.
     */
    public final LongPressButton button;

    public LongPressChecker(LongPressButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        button.mTouchHandler.checkLongPress();
    }
}
