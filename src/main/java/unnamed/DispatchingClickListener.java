/*
 * Commits the typed entry of a NumberPicker on click. The target is cast only when a click
 * arrives, so a target of another type fails with ClassCastException then, not at construction.
 */
package unnamed;

import android.view.View;

import kpw.util.view.NumberPicker;

/** Kind 14: a click on a NumberPicker's entry takes in what was typed there. */
public final class DispatchingClickListener implements View.OnClickListener {
    public final Object target;

    public DispatchingClickListener(int kind, Object target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        ((NumberPicker) target).commitNumEntry();
    }
}
