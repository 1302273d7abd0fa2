/*
 * Stand-in for the ebook app's (kpw.ebook) cover provider, the content provider behind the
 * coverImageUri that the ebook app hands BookInfoLookup. It is no part of the app: tests and the
 * start example register it with Robolectric.buildContentProvider(CoverProvider.class)
 * .create(CoverProvider.AUTHORITY) and pass coverImageUri = content://kpw.ebook.provider.cover/<bookId>.
 *
 *   read  <coverImageUri>/<size>   the book's cover (one image serves every size index)
 *   write <coverImageUri> ("w"/"wt") the new cover, kept in <files>/stub-covers/<bookId>
 *   delete <coverImageUri>         the reader's cached renditions of the cover are stale; the
 *                                  written cover itself stays (counted in deletes)
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public final class CoverProvider extends ContentProvider {
    public static final String AUTHORITY = "kpw.ebook.provider.cover";
    public int deletes;

    /** The coverImageUri of a book. */
    public static Uri coverUri(long bookId) {
        return Uri.parse("content://" + AUTHORITY + "/" + bookId);
    }

    /** Where the provider keeps the cover of a book. */
    public File coverFile(long bookId) {
        File dir = new File(getContext().getFilesDir(), "stub-covers");
        dir.mkdirs();
        return new File(dir, String.valueOf(bookId));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = coverFile(Long.parseLong(segments.get(0)));
        if (mode.contains("w")) {
            if (segments.size() != 1) {
                throw new FileNotFoundException("covers are written at the book's URI: " + uri);
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_TRUNCATE);
        }
        if (!file.exists()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        deletes++;
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
