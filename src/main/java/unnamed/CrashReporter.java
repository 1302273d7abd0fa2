/*
 * Handles an uncaught exception in two stages: optional logging and error-log writing, then
 * forwarding. The try-finally forwards even when logging or writing throws, so a non-null replaced
 * handler still receives every exception.
 */
package unnamed;

import android.util.Log;

/**
 * The uncaught-exception handler that the home and lookup screens install over the default one:
 * it reports the exception, then hands it on to the handler it replaced.
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashReporter";
    public final CrashHandlerSettings settings;

    public CrashReporter(CrashHandlerSettings settings) {
        this.settings = settings;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        try {
            // With passThrough set, nothing is logged and control goes straight to the finally
            // block.
            if (!settings.passThrough) {
                Log.e(TAG, "Uncaught exception in " + thread.getName(), error);
                // Written at once (the process ends after the handler it hands on to), with the
                // application context, holding ErrorLogs.LOCK; a failure to write is dropped.
                if (settings.activity != null) {
                    new ErrorLogTask(settings.activity.getApplicationContext(), null, error).run();
                }
            }
        } finally {
            // With a null defaultHandler, the exception ends here after reporting.
            if (settings.defaultHandler != null) {
                settings.defaultHandler.uncaughtException(thread, error);
            }
        }
    }
}
