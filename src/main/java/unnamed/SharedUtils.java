/*
 * Groups storage helpers that work on either kind of path. DocumentUtils.isFileSystemPath picks
 * the branch: plain files go through java.io and FileUtils, anything else is parsed as a document
 * URI and goes through the ContentResolver and DocumentsContract. Folder creation can recurse
 * upward, and readText and writeText close their streams even on failure.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Storage helpers that take either a file-system path or a document URI, as StorageFile does.
 */
public final class SharedUtils {

    /**
     * Creates the folder at path; with parents, the missing folders above it too. A document
     * folder is created through its provider, one level at a time.
     */
    public static void createDirectories(Context context, String path, boolean parents) throws Exception {
        if (DocumentUtils.isFileSystemPath(context, path)) {
            // With parents false, a missing parent makes createDirectory fail, and the IOException
            // names the path.
            if (!FileUtils.createDirectory(path, parents)) {
                throw new IOException("Cannot create " + path);
            }
            return;
        }
        Uri uri = Uri.parse(path);
        String documentId = DocumentsContract.getDocumentId(uri);
        // "primary:a/b" has the parent "primary:a" and "primary:a" the root "primary:".
        int cut = documentId.lastIndexOf('/');
        // For "primary:a/b" the cut is at index 9, giving parent "primary:a" and name "b". For
        // "primary:a" there is no slash, so the parent is "primary:" and the name is "a".
        String parentId = cut >= 0 ? documentId.substring(0, cut) : documentId.substring(0, documentId.indexOf(':') + 1);
        String name = documentId.substring(cut >= 0 ? cut + 1 : parentId.length());
        // A tree URI keeps the tree's grant by building the parent inside the same tree. A plain
        // document URI is rebuilt from its authority.
        Uri parent = DocumentsContract.isTreeUri(uri) ? DocumentsContract.buildDocumentUriUsingTree(uri, parentId)
                : DocumentsContract.buildDocumentUri(uri.getAuthority(), parentId);
        // Recursion climbs until it finds an existing parent, then creates each level on the way
        // back down. Without parents, a missing parent makes createDocument fail.
        if (parents && !new StorageFile(context, parent.toString()).exists) {
            createDirectories(context, parent.toString(), true);
        }
        // A null from createDocument is turned into an IOException so the caller sees the failure.
        if (DocumentsContract.createDocument(context.getContentResolver(), parent, DocumentsContract.Document.MIME_TYPE_DIR, name) == null) {
            throw new IOException("Cannot create " + path);
        }
    }

    /** Deletes the file or document at path; false when it could not be deleted. */
    public static boolean deleteFile(Context context, String path) {
        if (DocumentUtils.isFileSystemPath(context, path)) {
            // For a plain file, File.delete is false when the file is missing or a folder is not
            // empty.
            return new File(path).delete();
        }
        try {
            return DocumentsContract.deleteDocument(context.getContentResolver(), Uri.parse(path));
        } catch (Throwable e) {
            return false;
        }
    }

    public static OutputStream openOutputStream(Context context, Uri uri, boolean append) throws IOException {
        // "wa" appends to the existing content; "wt" truncates it before writing.
        OutputStream output = context.getContentResolver().openOutputStream(uri, append ? "wa" : "wt");
        // A null stream from the resolver becomes an IOException, so callers never get null.
        if (output == null) {
            throw new IOException("Cannot open " + uri);
        }
        return output;
    }

    /** Writes text as UTF-8 and closes the stream. */
    public static void writeText(OutputStream output, String text) throws IOException {
        try {
            output.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            output.close();
        }
    }

    /** The text (UTF-8) of the file or document at path. */
    public static String readText(Context context, String path) throws IOException {
        // A plain path opens a FileInputStream; anything else is parsed as a content URI and read
        // through the resolver.
        InputStream input = DocumentUtils.isFileSystemPath(context, path) ? new FileInputStream(path)
                : context.getContentResolver().openInputStream(Uri.parse(path));
        if (input == null) {
            throw new IOException("Cannot open " + path);
        }
        try {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            FileUtils.copy(input, text, 0);
            // Decoded as UTF-8 only after the whole content is copied, so a multi-byte character
            // split across reads still decodes correctly.
            return text.toString("UTF-8");
        } finally {
            input.close();
        }
    }
}
