/*
 * Opens a book file given as a storage-access document path and hands its bytes to Commons
 * Compress as a zip archive. The path becomes a document Uri, the content resolver opens it
 * read-only as a file descriptor, and a FileInputStream's channel over that descriptor is the
 * seekable channel the archive reads. The descriptor, the stream and the archive stay open
 * together until close. If any step of the constructor fails, what it had already opened is closed
 * first.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * A book file reached through the storage access framework: the document's file descriptor is read
 * as a seekable channel by Commons Compress. Used above API 27 only.
 */
public final class DocumentZipFile extends ZipFile2 {
    public final ParcelFileDescriptor descriptor;
    public final FileInputStream stream;

    public DocumentZipFile(Context context, String documentPath) throws IOException {
        // path and archive are not declared here, so they come from ZipFile2; path is set before
        // the open so it is already there if opening fails.
        this.path = documentPath;
        Uri uri = Uri.parse(DocumentUtils.toDocumentUri(context, documentPath));
        descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
        // openFileDescriptor can return null, and the stream below needs a real descriptor.
        if (descriptor == null) {
            throw new IOException("No descriptor for " + uri);
        }
        stream = new FileInputStream(descriptor.getFileDescriptor());
        try {
            // The archive reads through this channel for as long as it is open, so the stream and
            // descriptor must not be closed while the archive is in use.
            archive = ZipFile.builder().setSeekableByteChannel(stream.getChannel()).get();
        } catch (IOException e) {
            // On a failed parse, closes the stream and then the descriptor before rethrowing, so a
            // failed constructor keeps no open file.
            FileUtils.closeQuietly(stream);
            FileUtils.closeQuietly(descriptor);
            throw e;
        }
    }

    @Override
    public void close() throws IOException {
        // Closed in the reverse order of opening: the archive before the stream whose channel it
        // reads, and the descriptor last. Only the descriptor's close can throw out of this
        // method.
        FileUtils.closeQuietly(archive);
        FileUtils.closeQuietly(stream);
        descriptor.close();
    }
}
