package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

import kpw.ebook.lookup.service.CoverService;

/**
 * The merge source as the merge dialogs and the cover choice see it: BookInfoMergeFragment
 * implements it, and BookInfoLookup forwards each call to that fragment.
 */
public interface BaseServiceApi {
    /** The first current value of a field: the override when the key is in overrides, else the book's. */
    String resolveMerge(String key, Bundle overrides);

    /** Starts rendering an HTML value into the dialog; returns the text to show now, or null. */
    String formatMergeValue(String fieldName, LookupDialog dialog, String value, boolean current);

    /** The display name of a found field. */
    String getMergeField(String field);

    /** Loads the book's own cover (cache, user cover, files beside the book, zip entry). */
    void loadBookCover(String item, CoverService client, int size, String cover, ProgressListener callback);

    /** Puts (or, for null, removes) the override of one field. */
    void writeMergeValue(String field, Bundle descriptor);

    /** The cover currently chosen: an existing override cover, else the book's; overrideFound says which. */
    String getChosenCover(Bundle overrides, BundleKeyProvider overrideFound);

    /** The found covers whose files exist, or null. */
    ArrayList getMergeItems();

    /** The merge fragment's services (CoverService at key 2). */
    ServiceRegistry getMergeOptions();
}
