/*
 * Static helpers used by the picker and lookup code: they open assets, content URIs and files as
 * streams, copy bytes, read text, prepare and delete folders, read cursor columns and JSON values,
 * and write parsed markup back out. openAsset and readText wrap a checked IOException in
 * UncheckedIOException. copyFile, readTags, parseJsonObject and canonicalPathOf instead turn any
 * failure into false, null or their input. copyFile ties several of the helpers together: it opens
 * the source by path or by document URI, prepares the target's folder, then runs copy and closes
 * both streams.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * File, stream and JSON helpers.
 */
public final class FileUtils {

    /** Opens the asset at path. */
    public static InputStream openAsset(Context context, String path) {
        try {
            // The returned stream belongs to the caller, who must close it.
            return context.getAssets().open(path);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Reads all of input as UTF-8 text and closes it. */
    public static String readText(InputStream input) {
        try {
            final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            // copy reads until end of stream, so the whole input is buffered in memory before it
            // is decoded as UTF-8.
            copy(input, out, 0);
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        } finally {
            // The input is closed even when reading fails, so callers hand the stream over and
            // must not reuse it.
            closeQuietly(input);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Any exception or error from close is swallowed, because this runs on cleanup
                // paths where a close failure must not hide the real outcome.
                closeable.close();
            } catch (Throwable e) {
            }
        }
    }

    public static OutputStream openOutputStream(Context context, Uri uri) throws FileNotFoundException {
        // Mode "wt" opens the content for writing and truncates it, so a shorter write leaves no
        // old bytes at the end.
        return context.getContentResolver().openOutputStream(uri, "wt");
    }

    /**
     * Copies all of input to output and returns the byte count. flags is not used.
     */
    public static long copy(InputStream input, OutputStream output, int flags) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        // The loop stops only when read returns -1. A 20000-byte input is read as 8192, 8192 and
        // 3616 bytes, and the method returns 20000.
        for (int n; (n = input.read(buffer)) >= 0; total += n) {
            output.write(buffer, 0, n);
        }
        return total;
    }

    /** A stream over the content at uri (a file or a document), or null when it has none. */
    public static ParcelFileDescriptor.AutoCloseInputStream openInputStream(Context context, Uri uri, CancellationSignal signal)
            throws FileNotFoundException {
        // The signal lets the caller cancel a slow open. A provider may return no descriptor,
        // which becomes a null stream rather than an exception.
        ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r", signal);
        return descriptor != null ? new ParcelFileDescriptor.AutoCloseInputStream(descriptor) : null;
    }

    /**
     * Copies the file (or document) at source to the file at target, replacing it; false when
     * either cannot be opened or the copy fails.
     */
    public static boolean copyFile(Context context, String source, String target) {
        InputStream input = null;
        OutputStream output = null;
        try {
            // Plain file-system paths are read directly; anything else is resolved to a document
            // URI and opened through the content resolver.
            if (DocumentUtils.isFileSystemPath(context, source)) {
                input = new FileInputStream(source);
            } else {
                input = openInputStream(context, DocumentUtils.resolveDocumentUri(context, source), null);
            }
            // A null stream means the provider gave no descriptor for the document.
            if (input == null) {
                return false;
            }
            // Creates the target's folders and deletes any existing target before FileOutputStream
            // creates it afresh.
            preparePath(target, true);
            output = new FileOutputStream(target);
            copy(input, output, 0);
            return true;
        } catch (Throwable e) {
            return false;
        } finally {
            // Output is closed before input, and both calls tolerate null when an open failed
            // earlier.
            closeQuietly(output);
            closeQuietly(input);
        }
    }

    /**
     * The element names listed in the asset tag/tag.txt (one a line, lowercased): the elements
     * tagContent leaves out of a description, keeping their text. Null when the asset is absent.
     */
    public static List<String> readTags(Context context, int id) {
        String text;
        try {
            // readText closes the asset stream. Any failure, including a missing asset, gives
            // null.
            text = readText(context.getAssets().open("tag/tag.txt"));
        } catch (Throwable e) {
            return null;
        }
        ArrayList<String> tags = new ArrayList<>();
        // Splitting on runs of CR and LF handles both line-end styles. Lines are trimmed and
        // lowercased with Locale.ROOT so they match the lowercased element names in tagContent
        // whatever the device locale is.
        for (String line : text.split("[\\r\\n]+")) {
            if (line.trim().length() > 0) {
                tags.add(line.trim().toLowerCase(Locale.ROOT));
            }
        }
        return tags;
    }

    /**
     * Writes the parsed document back out as markup: elements named in tags are left out (their
     * text stays), text is escaped again.
     */
    public static void tagContent(XmlPullParser parser, List tags, StringBuilder content) throws Exception {
        // Walks from the parser's current event to END_DOCUMENT, so input must already be set on
        // the parser. Only start tags, end tags and text are written out; every other event is
        // dropped.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                // Names are compared lowercased, so "B" and "b" both match the tag "b". Text
                // inside a left-out element is still written, because TEXT events are handled on
                // their own: with tags ["span"], <p>a<span>b</span></p> becomes <p>ab</p>.
                if (!tags.contains(parser.getName().toLowerCase(Locale.ROOT))) {
                    content.append('<').append(parser.getName());
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        // Attribute values are escaped again and always written in double quotes,
                        // whatever quotes the source used.
                        content.append(' ').append(parser.getAttributeName(i)).append("=\"")
                                .append(escapeMarkup(parser.getAttributeValue(i))).append('"');
                    }
                    content.append('>');
                }
            } else if (event == XmlPullParser.END_TAG) {
                if (!tags.contains(parser.getName().toLowerCase(Locale.ROOT))) {
                    content.append("</").append(parser.getName()).append('>');
                }
            } else if (event == XmlPullParser.TEXT) {
                // The parser hands back decoded text, so escaping it again keeps the output valid
                // markup: "a < b" is written as "a &lt; b".
                content.append(escapeMarkup(parser.getText()));
            }
        }
    }

    private static String escapeMarkup(String text) {
        // & is replaced first so that the ampersands added by the later replacements aren't
        // escaped a second time; "<" becomes "&lt;", not "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The JSON object in text, or null when text is null or no JSON object. */
    public static JSONObject parseJsonObject(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Throwable is caught, so malformed text or a top-level JSON array gives null instead
            // of an exception.
            return new JSONObject(text);
        } catch (Throwable e) {
            return null;
        }
    }

    /** The value under key as a string (numbers too), or null when it is missing or null. */
    public static String getJsonString(JSONObject object, String key) {
        Object value = object.opt(key);
        // JSONObject.NULL stands for an explicit JSON null and is mapped to null as well. Other
        // values are given as toString: the number 42 becomes "42", and true becomes "true".
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    /** Creates the folder that will hold path; with deleteExisting, removes a file at path. */
    public static void preparePath(String path, boolean deleteExisting) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            // The result of mkdirs is ignored; if it fails, opening the file afterwards fails
            // instead.
            parent.mkdirs();
        }
        if (deleteExisting) {
            // A missing file is fine here; the delete result is ignored.
            file.delete();
        }
    }

    /** Creates the folder; with parents, the missing folders above it too. */
    public static boolean createDirectory(String path, boolean parents) {
        File dir = new File(path);
        // The isDirectory fallback counts a folder that already exists as success, since mkdir and
        // mkdirs return false when they create nothing. An existing plain file at path gives
        // false.
        return parents ? dir.mkdirs() || dir.isDirectory() : dir.mkdir() || dir.isDirectory();
    }

    public static boolean ensureDirectory(File dir, boolean parents) {
        return createDirectory(dir.getPath(), parents);
    }

    /** Deletes what the folder holds; the folder stays. */
    public static void clearDirectory(File dir) {
        // listFiles gives null for a null dir, a plain file or an unreadable folder, and then
        // nothing is deleted.
        File[] children = dir != null ? dir.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                // Each child goes through deleteDirectory, which empties folders before deleting
                // them, so the walk is depth first.
                deleteDirectory(child);
            }
        }
    }

    /** Deletes the file, or the folder with all it holds. */
    public static boolean deleteDirectory(File file) {
        if (file == null) {
            return false;
        }
        // For a plain file, clearDirectory does nothing because listFiles returns null, so one
        // method handles both files and folders.
        clearDirectory(file);
        return file.delete();
    }

    /** The canonical form of path, or path itself when it cannot be resolved. */
    public static String canonicalPathOf(Context context, String path) {
        try {
            // Resolves "." and ".." segments and symbolic links; any failure returns the path
            // unchanged.
            return new File(path).getCanonicalPath();
        } catch (Throwable e) {
            return path;
        }
    }

    /** The column's value in the cursor's current row; null when the column is missing or null. */
    public static String getStringColumn(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex gives -1 for an unknown column. That check comes first, so a missing
        // column never reaches isNull or getString.
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    public static Long getLongColumn(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // The result is boxed, so a null column stays distinct from 0; the same holds for
        // getIntColumn.
        return index < 0 || cursor.isNull(index) ? null : cursor.getLong(index);
    }

    public static Integer getIntColumn(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getInt(index);
    }
}
