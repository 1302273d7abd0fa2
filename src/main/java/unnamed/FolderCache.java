/*
 * Records, per folder path, the child paths added under it; LinkedHashMap keeps folders in the
 * order they were first added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The folders made in a FilePickerDialog that may not exist yet (a folder is created when first
 * written to): each folder path maps to the paths added under it.
 */
public final class FolderCache {
    public final LinkedHashMap<String, ArrayList<String>> children = new LinkedHashMap<>();

    public void addChild(String parent, String child) {
        ArrayList<String> list = children.get(parent);
        if (list == null) {
            list = new ArrayList<>();
            children.put(parent, list);
        }
        // A duplicate child is ignored, so adding the same path twice keeps one entry; contains
        // scans the list linearly.
        if (!list.contains(child)) {
            list.add(child);
        }
    }
}
