/*
 * Commits a NumberPicker's typed entry when the watched view loses focus; gaining focus does
 * nothing. As in the click variant, the target is cast only when the event arrives.
 */
package unnamed;

import android.view.View;

import kpw.util.view.NumberPicker;

/** Kind 2: leaving a NumberPicker's entry takes in what was typed there. */
public final class DispatchingFocusListener implements View.OnFocusChangeListener {
    public final Object target;

    public DispatchingFocusListener(int kind, Object target) {
        this.target = target;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            ((NumberPicker) target).commitNumEntry();
        }
    }
}
