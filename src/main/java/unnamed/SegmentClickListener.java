/*
 * Commits the typed text of one DurationPicker segment when its entry is clicked, passing the
 * segment index to commitSegment.
 */
package unnamed;

import android.view.View;

import kpw.util.view.DurationPicker;

/** A click on a DurationPicker segment's entry takes in what was typed there. */
public final class SegmentClickListener implements View.OnClickListener {
    public final DurationPicker picker;
    public final int segment;

    public SegmentClickListener(DurationPicker picker, int segment) {
        this.picker = picker;
        this.segment = segment;
    }

    @Override
    public void onClick(View v) {
        picker.commitSegment(segment);
    }
}
