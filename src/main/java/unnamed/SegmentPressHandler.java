/*
 * Turns a LongPressButton's touch events into DurationPicker steps through a per-segment repeating
 * flag. DOWN steps once right away, LONG_PRESS sets the flag and starts repeating, and UP or
 * CANCEL clears it.
 */
package unnamed;

import kpw.util.view.DurationPicker;
import kpw.util.view.LongPressButton;

/**
 * A DurationPicker segment's up or down button: a press steps the segment once, a long press keeps
 * stepping it until the button is let go.
 */
public final class SegmentPressHandler implements PressHandler {
    public final DurationPicker picker;
    public final int segment;
    public final boolean isUp;

    public SegmentPressHandler(DurationPicker picker, int segment, boolean isUp) {
        this.picker = picker;
        this.segment = segment;
        this.isUp = isUp;
    }

    @Override
    public void onPress(LongPressButton button, int event) {
        switch (event) {
            case TouchHandler.DOWN:
                picker.stepSegment(segment, isUp);
                break;
            case TouchHandler.LONG_PRESS:
                // The flag is set before the first repeatStep, so that step already sees the
                // segment as repeating.
                picker.mSegments.get(segment).repeating = true;
                picker.repeatStep(segment, isUp);
                break;
            case TouchHandler.UP:
            case TouchHandler.CANCEL:
                // CANCEL clears the flag just as UP does, so a touch the system takes away leaves
                // no segment marked repeating.
                picker.mSegments.get(segment).repeating = false;
                break;
        }
    }
}
