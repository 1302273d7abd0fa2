/*
 * Saves the user's choice about prompting before the error log is cleared, but only if no newer
 * toggle has been queued since this task was created.
 */
package unnamed;

import android.content.Context;

import kpw.util.service.ErrorLogService;

/**
 * Stores the "don't ask before clearing" setting, unless a later toggle has been queued since:
 * the service's counter (ErrorLogService.toggleSequence, also the lock) must still be this task's
 * sequence number.
 */
public final class ErrorLogToggleTask extends BaseRequestTask {
    /**
     * The counter value this task was created with; it is compared with the service's current
     * value.
     */
    public final int sequence;
    public final boolean suppressPrompt;

    public ErrorLogToggleTask(ErrorLogService service, int sequence, boolean suppressPrompt, ProgressListener listener) {
        super(service, listener);
        this.sequence = sequence;
        this.suppressPrompt = suppressPrompt;
    }

    @Override
    public void runTask() {
        ErrorLogService errorLogService = (ErrorLogService) service;
        // The comparison and the write happen under one monitor on the counter, so the decision
        // and the save are one step. commit writes synchronously, so the value is saved before the
        // monitor is released.
        synchronized (errorLogService.toggleSequence) {
            // Example: if toggles 4 and 5 are both queued and the counter now reads 5, task 4
            // writes nothing and task 5 saves its choice.
            if (Assertions.areEqual(errorLogService.toggleSequence.value, sequence)) {
                service.getSharedPreferences(ErrorLogs.PREFS, Context.MODE_PRIVATE).edit()
                        .putBoolean(ErrorLogRequest.SUPPRESS_CLEAR_PROMPT, suppressPrompt).commit();
            }
        }
    }
}
