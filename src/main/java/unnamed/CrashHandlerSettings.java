/*
 * A holder that CrashReporter reads on each uncaught exception. The constructor leaves activity
 * and defaultHandler null, so they must be assigned before they take effect; passThrough is fixed
 * at construction.
 */
package unnamed;

import android.app.Activity;

/**
 * What the CrashReporter needs: the activity whose screen installed it, the handler it hands each
 * exception on to, and whether it only hands on (without logging).
 */
public final class CrashHandlerSettings {
    public final boolean passThrough;
    public Activity activity;
    public Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandlerSettings(byte flags, boolean passThrough) {
        this.passThrough = passThrough;
    }
}
