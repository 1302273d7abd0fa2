package unnamed;

import android.app.Activity;

/**
 * What the CrashReporter needs (called CrashConfig elsewhere): the activity whose screen
 * installed it, the handler it hands each exception on to, the error-log flags and whether it
 * only hands on (without logging).
 */
public final class CrashHandlerSettings {
    public final byte flags;
    public final boolean passThrough;
    public Activity activity;
    public Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandlerSettings(byte flags, boolean passThrough) {
        this.flags = flags;
        this.passThrough = passThrough;
    }
}
