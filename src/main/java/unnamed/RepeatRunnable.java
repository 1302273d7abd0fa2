/*
 * A posted task that advances one DurationPicker segment a step, up or down, by calling back into
 * repeatStep with the segment and direction it was made with.
 */
package unnamed;

import kpw.util.view.DurationPicker;

/** The next step of a held DurationPicker button. */
public final class RepeatRunnable implements Runnable {
    public final DurationPicker picker;
    public final int segment;
    public final boolean isUp;

    public RepeatRunnable(DurationPicker picker, int segment, boolean isUp) {
        this.picker = picker;
        this.segment = segment;
        this.isUp = isUp;
    }

    @Override
    public void run() {
        picker.repeatStep(segment, isUp);
    }
}
