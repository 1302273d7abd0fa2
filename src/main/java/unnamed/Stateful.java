/*
 * Gives implementers one accessor returning their SavedStateRegistry through getState.
 */
package unnamed;

import androidx.savedstate.SavedStateRegistry;

public interface Stateful {
    SavedStateRegistry getState();
}
