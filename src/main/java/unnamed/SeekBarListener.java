/*
 * Feeds a ColourPicker's slider moves into its saturation or value and redraws the picker.
 */
package unnamed;

import android.widget.SeekBar;

import kpw.util.view.ColourPicker;

/**
 * A ColourPicker's slider: kind 0 sets the saturation, any other kind the value (brightness), each
 * from a progress of 0-100. Only the user's moves count; the picker sets the progress itself.
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final ColourPicker picker;
    public final int kind;

    public SeekBarListener(ColourPicker picker, int kind) {
        this.picker = picker;
        this.kind = kind;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes the picker makes itself arrive with fromUser false; skipping them stops
        // a redraw from feeding back into the picker.
        if (!fromUser) {
            return;
        }
        if (kind == 0) {
            // Maps the 0-100 progress to 0.0-1.0; for example, progress 75 gives 0.75.
            picker.mSaturation = progress/100F;
        } else {
            picker.mValue = progress/100F;
        }
        picker.refresh(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
