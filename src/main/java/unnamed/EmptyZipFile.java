package unnamed;

import android.content.Context;

import java.io.InputStream;

/**
 * Stands for a book file that could not be opened: it holds no entries.
 */
public final class EmptyZipFile extends ZipFile2 {
    @Override
    public EntryBounds findEntry(Context context, String... names) {
        return null;
    }

    @Override
    public InputStream openEntry(Context context, String entryName) {
        return null;
    }

    @Override
    public void close() {
    }
}
