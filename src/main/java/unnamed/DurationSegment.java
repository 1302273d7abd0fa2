/*
 * Holds one unit of a duration picker: its number, its limits, and the up button, down button and
 * text entry that show it. The picker moves values in through updateValue or updateFromTotal,
 * which clamp them and report whether anything changed, and then calls refresh to push that state
 * into the views. setShowValue only records the flag, so a refresh must follow before the change
 * shows. setEnabledState refreshes on its own.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import kpw.util.view.DurationPicker;
import kpw.util.view.LongPressButton;

/**
 * One unit of a DurationPicker (days, hours, minutes or seconds): its value from 0 to maxValue,
 * how many ms one unit is, whether it is shown, and its views.
 */
public final class DurationSegment {
    public final View segment;
    public final LongPressButton upButton;
    public final LongPressButton downButton;
    public final EditText numEntry;

    public long value;
    public long maxValue;
    /**
     * How many ms one unit is worth. updateFromTotal divides by it, so it must not be zero.
     */
    public final long multiplier;
    public boolean show;
    /** Whether a held up or down button keeps stepping this segment. */
    public boolean repeating;
    public boolean enabled = true;
    /** The value the entry last showed, so a refresh leaves the user's unread typing alone. */
    public long shownValue = -1L;

    public DurationSegment(DurationPicker picker, int segmentId, int upId, int downId, int entryId, long maxValue, long multiplier, boolean show) {
        this.segment = picker.findViewById(segmentId);
        this.upButton = (LongPressButton) picker.findViewById(upId);
        this.downButton = (LongPressButton) picker.findViewById(downId);
        this.numEntry = (EditText) picker.findViewById(entryId);
        this.maxValue = maxValue;
        this.multiplier = multiplier;
        this.show = show;
    }

    /** Shows or hides the segment, enables its buttons while a step is possible, and writes a changed value to the entry. */
    public void refresh() {
        segment.setVisibility(show ? View.VISIBLE : View.GONE);
        // With maxValue 0, both buttons stay disabled.
        upButton.setEnabled(enabled && value < maxValue);
        downButton.setEnabled(enabled && value > 0);
        numEntry.setEnabled(enabled);
        if (value != shownValue) {
            shownValue = value;
            // The cursor and selection are saved before setText resets them. Each end is then
            // clamped to the new text's length, and a negative end (no selection) becomes 0. For
            // example, a cursor at 3 in "120" ends at 1 once the text is "5".
            final int start = numEntry.getSelectionStart(), end = numEntry.getSelectionEnd();
            numEntry.setText(String.valueOf(value));
            final int max = numEntry.length();
            numEntry.setSelection(Math.min(Math.max(start, 0), max), Math.min(Math.max(end, 0), max));
        }
    }

    /**
     * Sets the value, kept between 0 and maxValue.
     * @return whether the value changed
     */
    public boolean updateValue(long newValue) {
        if (newValue < 0L) newValue = 0L;
        if (newValue > maxValue) newValue = maxValue;
        if (newValue == value) return false;
        value = newValue;
        return true;
    }

    /**
     * Sets the value to this unit's share of a total in ms: what is left below the next larger
     * unit (largerMultiplier, or 0 for none), in whole units.
     * @return whether the value changed
     */
    public boolean updateFromTotal(long total, long largerMultiplier) {
        // Example: a total of 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second. For an hours
        // unit (multiplier 3,600,000) under days (86,400,000), 90,061,000 % 86,400,000 =
        // 3,661,000, and 3,661,000 / 3,600,000 = 1. With largerMultiplier 0, the whole total is
        // divided. The result is still clamped to maxValue.
        return updateValue((largerMultiplier > 0L ? total % largerMultiplier : total)/multiplier);
    }

    /** @return whether the shown state changed */
    public boolean setShowValue(boolean show) {
        if (this.show == show) return false;
        this.show = show;
        return true;
    }

    public void setEnabledState(boolean enabled) {
        this.enabled = enabled;
        refresh();
    }
}
