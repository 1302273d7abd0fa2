/*
 * Work is split across two threads. The constructor runs on the dialog's thread and captures the
 * context, the filter and the current search text. run, on a worker, lists the folder, sorts it,
 * turns each child into a Bundle row, and posts the result to the main handler. The posted
 * FileListRefreshTask gets the worker thread's id, the rows and the file name to select.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists a FilePickerDialog's folder on a worker thread (folders first, then by name; filtered by
 * the dialog's rule and search text) and posts the rows to the dialog as a FileListRefreshTask.
 */
public final class DirectoryLoadTask implements Runnable {
    public final FilePickerDialog dialog;
    public final Context context;
    public final String directoryPath;
    public final String targetPath;
    public final FilterMatcher filter;

    public DirectoryLoadTask(FilePickerDialog dialog, String directoryPath, String targetPath, boolean syncSelection) {
        this.dialog = dialog;
        this.context = dialog.getContext();
        this.directoryPath = directoryPath;
        this.targetPath = targetPath;
        // Read here, on the dialog's thread: the search text of this load.
        this.filter = dialog.treeFilter;
        if (filter != null) {
            filter.query = dialog.searchQuery;
        }
    }

    @Override
    public final void run() {
        StorageFile directory = new StorageFile(context, directoryPath);
        ArrayList children = StorageFile.listChildren(directory, context, filter, null, true, 0);
        // A null listing is treated as an empty folder, so a refresh is still posted.
        if (children == null) {
            children = new ArrayList();
        }
        // The key !file.directory puts folders first, because false sorts before true. Names then
        // compare case-insensitively, with a null name sorting as the empty string. Example:
        // b.txt, Alpha/, a.png become Alpha/, a.png, b.txt.
        Collections.sort(children, Comparator.comparing((StorageFile file) -> !file.directory)
                .thenComparing(file -> file.name != null ? file.name : "", String.CASE_INSENSITIVE_ORDER));
        ArrayList rows = new ArrayList(children.size());
        for (Object child : children) {
            StorageFile file = (StorageFile) child;
            Bundle row = new Bundle();
            row.putString("path", file.getStoragePath());
            row.putString("filename", file.name);
            // Type 1 is a folder, 2 an image as FilterRule judges it, and 0 any other file; the
            // folder test comes first.
            row.putInt("type", file.directory ? 1 : FilterRule.isImage(file) ? 2 : 0);
            rows.add(row);
        }
        // Only the target's last path segment is sent, and null is sent when there is no target
        // path.
        String selectedFileName = targetPath != null ? DocumentUtils.lastSegment(targetPath) : null;
        ThreadUtils.mainHandler.post(new FileListRefreshTask(dialog, Thread.currentThread().getId(), rows, selectedFileName));
    }
}
