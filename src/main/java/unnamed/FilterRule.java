/*
 * Decides whether an entry passes one of the picker's rules, chosen by the kind byte. Any child
 * filters are combined in CompositeFileFilter according to requireAll.
 */
package unnamed;

import java.net.URLConnection;
import java.util.Collections;
import java.util.List;

/**
 * The FilePickerDialog's rules by kind: 0 matches all (to AND its children), 2 image files,
 * 3 nothing (to OR its children), 6 and 7 folders (6 also needs the given filter to match).
 */
public final class FilterRule extends CompositeFileFilter {
    public final byte kind;

    public FilterRule(CompositeFileFilter filter, int kind) {
        super(filter != null ? Collections.singletonList(filter) : null, true);
        this.kind = (byte) kind;
    }

    public FilterRule(List<CompositeFileFilter> children, boolean requireAll, byte kind) {
        super(children, requireAll);
        this.kind = kind;
    }

    @Override
    public boolean matchesItem(StorageFile file) {
        // Kinds not listed here, 3 among them, match nothing on their own.
        switch (kind) {
            case 0:
                return true;
            case 2:
                return isImage(file);
            case 6:
            case 7:
                return file.directory;
            default:
                return false;
        }
    }

    /** A file whose MIME type (or else the type its name suggests) is an image type. */
    public static boolean isImage(StorageFile file) {
        // A stored MIME type wins over a guess from the name, so "cover.jpg" with no type is
        // guessed as image/jpeg. Folders never count, even with an image-like name.
        String mimeType = file.mimeType != null ? file.mimeType : file.name != null ? URLConnection.guessContentTypeFromName(file.name) : null;
        return !file.directory && mimeType != null && mimeType.startsWith("image/");
    }
}
