/*
 * Wraps a cover-folder wipe as a request task. The service and progress listener go to
 * BaseRequestTask, and runTask empties the folder at coverDir through FileUtils.
 */
package unnamed;

import java.io.File;

import kpw.ebook.lookup.service.CoverService;

/**
 * Clears the cover folder of a lookup before a new search fills it.
 */
public final class CoverRequest extends BaseRequestTask {
    public final String coverDir;

    public CoverRequest(CoverService service, String coverDir, ProgressListener listener) {
        super(service, listener);
        this.coverDir = coverDir;
    }

    @Override
    public void runTask() {
        FileUtils.clearDirectory(new File(coverDir));
    }
}
