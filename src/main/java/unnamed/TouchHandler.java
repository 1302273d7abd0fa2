/*
 * Keeps one press's state in down and longPressed and moves it through press, release, cancel and
 * checkLongPress, each firing one callback. The caller owns the long-press Runnable: onTouch posts
 * it on press and removes it on release or cancel, and when it runs it must call checkLongPress.
 * release and cancel do nothing without a press going on, so a second UP or CANCEL fires nothing.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns touches (and key presses) on a view into press events: down, up, long press (the press
 * still held after the long-press timeout plus delay), repeat (a held key), cancel (the finger
 * left the view, or the handler was turned off mid-press) and move. Each goes to its callback.
 */
public final class TouchHandler {
    public static final int DOWN = 0;
    public static final int UP = 1;
    public static final int LONG_PRESS = 2;
    public static final int REPEAT = 3;
    public static final int CANCEL = 4;
    public static final int MOVE = 5;

    /** How far, in dp, a finger may stray outside the view before the press is cancelled. */
    public static final float SLOP_DP = 16F;

    /**
     * When false, every touch cancels a press in progress and onTouch returns false, leaving the
     * event to the view's other handling.
     */
    public boolean enabled;
    /** Extra ms, on top of the system's long-press timeout, before a held press is a long press. */
    public long delay;
    /** Screen density, to turn SLOP_DP into pixels. */
    public float density;

    public TouchCallback onDown;
    public TouchCallback onUp;
    public TouchCallback onLongPress;
    public TouchCallback onRepeat;
    public TouchCallback onCancel;
    public TouchCallback onMove;

    /** Whether a press is going on, and whether it has become a long press. */
    public boolean down;
    public boolean longPressed;

    /** @param longPressCheck posted on the view at a press; it calls checkLongPress() */
    public boolean onTouch(View view, MotionEvent event, Runnable longPressCheck) {
        if (!enabled) {
            cancel(view, longPressCheck);
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                press(view, longPressCheck);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: density 2 gives a slop of 32 px. On a 100 px wide view a move to x =
                // 132 keeps the press and x = 133 cancels it.
                final float slop = SLOP_DP*density;
                if (event.getX() < -slop || event.getY() < -slop || event.getX() > view.getWidth() + slop || event.getY() > view.getHeight() + slop) {
                    cancel(view, longPressCheck);
                } else if (down) {
                    // MOVE fires only while a press is going on. Moves inside the area after a
                    // cancel are dropped until the next DOWN.
                    fire(onMove, MOVE);
                }
                break;
            case MotionEvent.ACTION_UP:
                release(view, longPressCheck);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancel(view, longPressCheck);
                break;
        }
        // Every action returns true while enabled, unhandled ones included, so the view keeps
        // getting the rest of the gesture.
        return true;
    }

    public void press(View view, Runnable longPressCheck) {
        down = true;
        longPressed = false;
        fire(onDown, DOWN);
        // Example: a 500 ms system timeout and delay 300 post the check 800 ms after DOWN. The
        // post comes after onDown fires, so if that callback releases, the check still runs later
        // and finds down false.
        view.postDelayed(longPressCheck, ViewConfiguration.getLongPressTimeout() + delay);
    }

    public void release(View view, Runnable longPressCheck) {
        if (down) {
            down = false;
            // The check is removed before UP fires, so a pending long press cannot fire after the
            // release.
            view.removeCallbacks(longPressCheck);
            fire(onUp, UP);
        }
    }

    public void cancel(View view, Runnable longPressCheck) {
        if (down) {
            down = false;
            view.removeCallbacks(longPressCheck);
            fire(onCancel, CANCEL);
        }
    }

    /** A press still held becomes a long press. */
    public void checkLongPress() {
        // longPressed makes the long press fire at most once per press. It is reset only by the
        // next press.
        if (down && !longPressed) {
            longPressed = true;
            fire(onLongPress, LONG_PRESS);
        }
    }

    /** A held key repeats. */
    public void repeat() {
        // repeat() does not schedule itself: its caller sets the repeat rate, and it fires only
        // while a press is going on.
        if (down) {
            fire(onRepeat, REPEAT);
        }
    }

    /**
     * Unset callbacks are skipped, so a handler may wire only the events it needs.
     */
    private static void fire(TouchCallback callback, int event) {
        if (callback != null) {
            callback.onEvent(event);
        }
    }
}
