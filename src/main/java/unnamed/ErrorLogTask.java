/*
 * Writes one entry to the error log: an optional message line, followed by an optional stack
 * trace.
 */
package unnamed;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Appends a message and an error's stack trace to the error log, holding ErrorLogs.LOCK. Failures
 * to write are dropped: there is nowhere left to report them.
 */
public final class ErrorLogTask implements Runnable {
    public final Context context;
    public final String message;
    public final Throwable error;

    public ErrorLogTask(Context context, String message, Throwable error) {
        this.context = context;
        this.message = message;
        this.error = error;
    }

    @Override
    public final void run() {
        // The text is built before the lock is taken, so the lock is held only for the write. If
        // both message and error are null, an empty text is appended.
        StringWriter text = new StringWriter();
        if (message != null) {
            text.append(message).append(TextConstants.LINE_SEPARATOR);
        }
        if (error != null) {
            // The PrintWriter writes into the in-memory StringWriter, so printing the trace does
            // no I/O.
            error.printStackTrace(new PrintWriter(text, true));
        }
        ErrorLogs.LOCK.lock();
        try {
            ErrorLogs.appendLog(context, text.toString());
        } catch (Throwable ignored) {
        } finally {
            ErrorLogs.LOCK.unlock();
        }
    }
}
