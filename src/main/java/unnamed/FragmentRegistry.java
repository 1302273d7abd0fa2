/*
 * Maps each tracked fragment to its ready flag, in insertion order.
 */
package unnamed;

import java.util.LinkedHashMap;

/**
 * Tracks which of an activity's fragments have shown their content; the activity is told once
 * every tracked fragment is ready.
 */
public final class FragmentRegistry {
    public final LinkedHashMap<FragmentBase, Boolean> states = new LinkedHashMap<>();

    public boolean allReady() {
        // A null or false flag counts as not ready; an empty map counts as all ready.
        for (Boolean ready : states.values()) {
            if (!Boolean.TRUE.equals(ready)) {
                return false;
            }
        }
        return true;
    }
}
