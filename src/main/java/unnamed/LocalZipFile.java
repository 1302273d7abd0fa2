/*
 * Opens a zip file by path and serves entry lookups and streams from it, choosing one of two zip
 * readers by platform level. Newer levels keep the archive in the inherited field and defer to the
 * superclass. Older ones fill legacyArchive, and a non-null legacyArchive steers every method to
 * the java.util.zip path.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;

/**
 * A book file on the file system. Above API 27 it is read with Commons Compress, at 27 or below
 * with java.util.zip, matching what EntryBounds holds on each.
 */
public final class LocalZipFile extends ZipFile2 {
    public final java.util.zip.ZipFile legacyArchive;

    public LocalZipFile(Context context, String filePath) throws IOException {
        this.path = filePath;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            archive = ZipFile.builder().setFile(new File(filePath)).get();
            legacyArchive = null;
        } else {
            legacyArchive = new java.util.zip.ZipFile(filePath);
        }
    }

    @Override
    public EntryBounds findEntry(Context context, String... names) {
        if (legacyArchive == null) {
            return super.findEntry(context, names);
        }
        for (String name : names) {
            ZipEntry entry = legacyArchive.getEntry(name);
            if (entry != null) {
                return new EntryBounds(entry);
            }
        }
        return null;
    }

    @Override
    public InputStream openEntry(Context context, String entryName) {
        if (legacyArchive == null) {
            return super.openEntry(context, entryName);
        }
        try {
            ZipEntry entry = legacyArchive.getEntry(entryName);
            return entry != null ? legacyArchive.getInputStream(entry) : null;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void close() throws IOException {
        if (legacyArchive != null) {
            legacyArchive.close();
        } else {
            super.close();
        }
    }
}
