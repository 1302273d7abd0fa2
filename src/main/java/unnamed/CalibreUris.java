/*
 * Holds the one content URI that provider calls and document queries are addressed to.
 */
package unnamed;

import android.net.Uri;

/**
 * The ebook app's Calibre documents provider, which DocumentUtils asks about child documents and
 * tells about changes through ContentResolver.call.
 */
public final class CalibreUris {
    public static final Uri CONTENT_URI = Uri.parse("content://kpw.ebook.calibre.documents");
}
