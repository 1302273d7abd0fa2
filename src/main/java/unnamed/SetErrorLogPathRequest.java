/*
 * Changes where error logs are written and reports the folder that results. A null path or the
 * default folder removes the setting, so the default applies. Any other path is stored as
 * "logFileDir". The storage path read back after the write goes into the result Bundle.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import kpw.util.service.ErrorLogService;

/**
 * Sets the error log's folder (the "logFileDir" setting, removed when the path is null or the
 * default folder) holding ErrorLogs.LOCK, and returns the folder now in use
 * ("errorLogStoragePath").
 */
public final class SetErrorLogPathRequest extends BaseRequestTask {
    public final String path;
    public final Bundle result = new Bundle();

    public SetErrorLogPathRequest(ErrorLogService service, String path, ProgressListener listener) {
        super(service, listener);
        this.path = path;
    }

    @Override
    public void runTask() throws Exception {
        Context context = service;
        // Holding ErrorLogs.LOCK keeps the setting and the storage path read back in step with
        // other error-log work.
        ErrorLogs.LOCK.lock();
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(ErrorLogs.PREFS, Context.MODE_PRIVATE).edit();
            if (path == null || path.equals(ErrorLogs.getDefaultLogDir(context))) {
                editor.remove("logFileDir");
            } else {
                editor.putString("logFileDir", path);
            }
            // commit is synchronous (unlike apply), so getLogFile just below already sees the new
            // setting.
            editor.commit();
            result.putString("errorLogStoragePath", ErrorLogs.getLogFile(context).getStoragePath());
        } finally {
            // The finally releases the lock even when the write or the path lookup throws.
            ErrorLogs.LOCK.unlock();
        }
    }

    @Override
    public Bundle getResult() {
        return result;
    }
}
