/*
 * Tracks an on/off flag and reports each real change as +1 or -1 to a shared DispatchCounter, then
 * asks the counter to dispatch this toggle when it turns on.
 */
package unnamed;

public final class ScopedToggle {

    public boolean value;
    public final DispatchCounter callSite;
    public final ChangeListener callback;

    public int version;

    public ScopedToggle(DispatchCounter callSite, ChangeListener callback) {
        this.callSite = callSite;
        this.version = -1;
        this.callback = callback;
    }

    public void setAttached(boolean value) {
        if (value != this.value) {
            this.value = value;
            int delta = value ? 1 : -1;
            DispatchCounter callSite = this.callSite;
            int old = callSite.count;
            callSite.count = old + delta;
            if (!callSite.dispatching) {
                // Only the outermost caller runs the settle loop. Since old holds the pre-change
                // count, the first read differs and the second matches, so the loop makes two
                // passes. The flag is cleared on both normal and exceptional exit.
                callSite.dispatching = true;
                // Wait until the count stops changing
                while (true) {
                    try {
                        int current = callSite.count;
                        if (old == current) break;
                        old = current;
                    } catch (Throwable throwable) {
                        callSite.dispatching = false;
                        throw throwable;

                    }
                }
                callSite.dispatching = false;
            }
            if (this.value) {
                this.callSite.dispatch(this);
            }
        }
    }
}
