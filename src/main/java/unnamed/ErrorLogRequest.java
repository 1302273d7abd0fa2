/*
 * Runs one read or clear of the error log for the ErrorLogService and collects the answer in a
 * Bundle that getResult returns. Every kind works while holding ErrorLogs.LOCK, the same lock
 * ErrorLogTask holds while it appends, so a read or clear never overlaps a write. The Bundle keys
 * match the ones ErrorLogCallback reads.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import kpw.util.service.ErrorLogService;

/**
 * The ErrorLogService's requests by kind, each holding ErrorLogs.LOCK: 0 clears the log (rotates
 * it to the backup) and returns an empty text; 1 returns the log's text ("errorLog", null when
 * there is no log); 2 returns the default folder, the current folder and the prompt-on-clear
 * setting.
 */
public final class ErrorLogRequest extends BaseRequestTask {
    /** The setting ErrorLogToggleTask stores: true when clearing asks nothing. */
    public static final String SUPPRESS_CLEAR_PROMPT = "suppressClearPrompt";

    public final byte kind;
    /**
     * Filled by runTask and returned as-is by getResult, so each instance serves one request.
     */
    public final Bundle result = new Bundle();

    public ErrorLogRequest(ErrorLogService service, ProgressListener listener, byte kind) {
        super(service, listener);
        this.kind = kind;
    }

    @Override
    public void runTask() throws Exception {
        // The service itself is the Context used for files and preferences.
        Context context = service;
        ErrorLogs.LOCK.lock();
        try {
            switch (kind) {
                case 0:
                    ErrorLogs.prepareLogFile(context, 2);
                    result.putString("errorLog", "");
                    break;
                case 1: {
                    StorageFile logFile = ErrorLogs.prepareLogFile(context, 1);
                    // When the log file does not exist, "errorLog" is null rather than an empty
                    // text.
                    result.putString("errorLog", logFile.exists ? SharedUtils.readText(context, logFile.getStoragePath()) : null);
                    break;
                }
                // Reached by kind 2 and by any kind not listed above.
                default:
                    result.putString("defaultErrorLogStoragePath", ErrorLogs.getDefaultLogDir(context));
                    result.putString("errorLogStoragePath", ErrorLogs.getLogFile(context).getStoragePath());
                    // The stored setting says whether to suppress the prompt, so its value is
                    // inverted here. If nothing is stored, the default false gives promptOnClear
                    // true.
                    result.putBoolean("promptOnClear", !context.getSharedPreferences(ErrorLogs.PREFS, Context.MODE_PRIVATE)
                            .getBoolean(SUPPRESS_CLEAR_PROMPT, false));
                    break;
            }
        } finally {
            ErrorLogs.LOCK.unlock();
        }
    }

    @Override
    public Bundle getResult() {
        return result;
    }
}
