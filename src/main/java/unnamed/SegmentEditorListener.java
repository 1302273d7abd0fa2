/*
 * Commits a DurationPicker segment's entry when the keyboard action is Done or Next; other
 * actions, such as Go or Search, are ignored.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import kpw.util.view.DurationPicker;

/** Done or Next on a DurationPicker segment's entry takes in what was typed there. */
public final class SegmentEditorListener implements TextView.OnEditorActionListener {
    public final DurationPicker picker;
    public final int segment;

    public SegmentEditorListener(DurationPicker picker, int segment) {
        this.picker = picker;
        this.segment = segment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            picker.commitSegment(segment);
        }
        // Not consumed, so Next still moves on to the following entry.
        return false;
    }
}
