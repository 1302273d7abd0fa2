/*
 * Commits a DurationPicker segment's entry only when the entry loses focus; gaining focus does
 * nothing.
 */
package unnamed;

import android.view.View;

import kpw.util.view.DurationPicker;

/** Leaving a DurationPicker segment's entry takes in what was typed there. */
public final class SegmentFocusListener implements View.OnFocusChangeListener {
    public final DurationPicker picker;
    public final int segment;

    public SegmentFocusListener(DurationPicker picker, int segment) {
        this.picker = picker;
        this.segment = segment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            picker.commitSegment(segment);
        }
    }
}
