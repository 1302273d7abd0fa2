/*
 * Serves one entry of a zip archive through openFile. The URI path names the archive and the
 * entry. The archive is opened by file-system path or as a document, the entry is copied to a
 * temporary file in the cache directory, and a read-only descriptor on that copy is returned.
 * Every failure reaches the caller as FileNotFoundException, and the other provider operations do
 * nothing.
 */
package kpw.ebook.lookup.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import unnamed.DocumentUtils;
import unnamed.DocumentZipFile;
import unnamed.FileUtils;
import unnamed.LocalZipFile;
import unnamed.ZipFile2;

/**
 * Serves one entry of a book file (a zip archive) for ZipEntryImageSource, which decodes covers
 * through ImageDecoder: content://&lt;package&gt;.provider.zipEntry/zipFile/&lt;path&gt;/zipEntry/&lt;name&gt;,
 * both parts URI-encoded. Read-only; only the app itself reads it.
 */
public final class ZipEntryProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // Nothing to prepare, because each openFile call opens its own archive.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        final List<String> segments = uri.getPathSegments();
        // getPathSegments returns decoded segments, so .../zipFile/a%2Fb.epub/zipEntry/cover.jpg
        // gives four segments, with path "a/b.epub" and entry "cover.jpg"; any other shape or
        // keyword is reported as not found.
        if (segments.size() != 4 || !"zipFile".equals(segments.get(0)) || !"zipEntry".equals(segments.get(2))) {
            throw new FileNotFoundException(uri.toString());
        }
        final String path = segments.get(1);
        // The try-with-resources closes the archive only after the entry has been copied out, so
        // the returned descriptor does not depend on it.
        try (ZipFile2 zipFile = DocumentUtils.isFileSystemPath(getContext(), path)
                ? new LocalZipFile(getContext(), path) : new DocumentZipFile(getContext(), path)) {
            final InputStream input = zipFile.openEntry(getContext(), segments.get(3));
            if (input == null) {
                // A null stream means the archive has no entry by that name.
                throw new FileNotFoundException(uri.toString());
            }
            // The entry is copied to a file so that the reader can seek; the file goes once open
            final File copy = File.createTempFile("entry", null, getContext().getCacheDir());
            try (OutputStream output = new FileOutputStream(copy)) {
                FileUtils.copy(input, output, 0);
            } finally {
                // The entry stream is closed whether or not the copy succeeds; the archive is
                // closed by the outer try.
                FileUtils.closeQuietly(input);
            }
            final ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY);
            copy.delete();
            return descriptor;
        } catch (FileNotFoundException e) {
            throw e;
        } catch (Exception e) {
            // Other failures, such as I/O while copying or an unreadable archive, become the one
            // checked type openFile may throw, with the original kept as cause.
            throw (FileNotFoundException) new FileNotFoundException(uri.toString()).initCause(e);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
