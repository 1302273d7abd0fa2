/*
 * Both methods take a key alongside the folder name; what the key selects is left to the
 * implementation.
 */
package unnamed;

/**
 * Answers the add-folder dialog (called FolderListener, FolderCallback and PathChangeListener
 * elsewhere): getIntValue checks a new folder name in the picker's current folder and returns the
 * message to show (a string resource id) or 0; putValue takes the new folder.
 */
public interface ValueListener {
    int getIntValue(String key, String name);

    void putValue(String key, String name);
}
