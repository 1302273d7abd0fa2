package unnamed;

import android.content.Context;

import java.io.Closeable;
import java.io.InputStream;

/**
 * A book file opened as a zip archive, to read a cover stored inside it. path is the book's path as
 * the caller gave it.
 */
public abstract class ZipFile2 implements Closeable {
    public String path;

    /** The first of the names that the archive holds, or null. */
    public abstract EntryBounds findEntry(Context context, String... names);

    /** The entry's bytes, or null when it cannot be read. */
    public abstract InputStream openEntry(Context context, String entryName);
}
