/*
 * A background task run through BaseRequestTask: runTask deletes this session's covers through
 * CoverService, and getResult builds a Bundle whose success flag is always true, whatever runTask
 * did.
 */
package unnamed;

import android.os.Bundle;

import kpw.ebook.lookup.service.CoverService;

/**
 * The save without a new cover: the metadata goes back to the caller in the result, so all that is
 * left to do is to clear this session's cover override and temporary folders.
 */
public final class UpdateMetadataTask extends BaseRequestTask {
    public final CoverService coverService;
    public final int sessionId;

    public UpdateMetadataTask(CoverService coverService, int sessionId, ProgressListener callback) {
        super(coverService, callback);
        this.coverService = coverService;
        this.sessionId = sessionId;
    }

    @Override
    public void runTask() {
        // sessionId picks the session whose covers are deleted; the second argument is passed on
        // as given.
        coverService.deleteCovers(sessionId, 3);
    }

    @Override
    public Bundle getResult() {
        Bundle result = new Bundle();
        result.putBoolean("success", true);
        return result;
    }
}
