/*
 * Receives a Lifecycle.Event through onResult; subclasses decide the handling.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;

public abstract class ResultHandler {
    public abstract void onResult(Lifecycle.Event lifecycleEvent);
}
