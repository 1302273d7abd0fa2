/*
 * An abstract Closeable over a book's zip archive. findEntry returns the first name present among
 * several candidates, openEntry streams one entry, and close releases the archive. All three treat
 * a null archive as empty instead of failing.
 */
package unnamed;

import android.content.Context;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * A book file opened as a zip archive, to read a cover stored inside it. path is the book's path as
 * the caller gave it; archive is the file as Commons Compress reads it (null when it holds no
 * entries, or where a subclass reads it otherwise).
 */
public abstract class ZipFile2 implements Closeable {
    public String path;
    public ZipFile archive;

    /** The first of the names that the archive holds, or null. */
    public EntryBounds findEntry(Context context, String... names) {
        if (archive != null) {
            // Names are tried in the order given, so an earlier name wins when several exist; an
            // empty names array gives null.
            for (String name : names) {
                ZipArchiveEntry entry = archive.getEntry(name);
                if (entry != null) {
                    return new EntryBounds(entry);
                }
            }
        }
        return null;
    }

    /** The entry's bytes, or null when it cannot be read. */
    public InputStream openEntry(Context context, String entryName) {
        try {
            ZipArchiveEntry entry = archive != null ? archive.getEntry(entryName) : null;
            return entry != null ? archive.getInputStream(entry) : null;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void close() throws IOException {
        // With a null archive, close does nothing.
        if (archive != null) {
            archive.close();
        }
    }
}
