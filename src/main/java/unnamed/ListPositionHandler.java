/*
 * Supplies PrefixSearch with the list to search and the text of each item. Both come either from
 * the lookup fragment or from a file picker.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

import kpw.ebook.lookup.activity.BookInfoLookupFragment;

/**
 * Type-to-find over the lookup results (kind 0): a result is found by the start of its title; over
 * a FilePickerDialog's entries (kind 1, called ListPositionResolver there): by their file names.
 */
public final class ListPositionHandler extends PrefixSearch {
    public final BookInfoLookupFragment fragment;
    public final FilePickerDialog picker;
    /**
     * Must match the constructor used: kind 1 reads only picker, any other kind only fragment, and
     * the field not used is null.
     */
    public final byte kind;

    public ListPositionHandler(BookInfoLookupFragment fragment, byte kind) {
        super();
        this.fragment = fragment;
        this.picker = null;
        this.kind = kind;
    }

    public ListPositionHandler(FilePickerDialog picker, byte kind) {
        super();
        this.fragment = null;
        this.picker = picker;
        this.kind = kind;
    }

    @Override
    public final String getTitle(Bundle item) {
        if (kind == 1) {
            return item.getString("filename");
        }
        // The title is the "value" string of the "title" bundle in the formatted metadata. An item
        // without that bundle gives null.
        Bundle title = fragment.getFormattedMetadata(item).getBundle("title");
        return title != null ? title.getString("value") : null;
    }

    @Override
    public final ArrayList getItems() {
        // Returns the list field itself, so search positions are positions in that list.
        return kind == 1 ? picker.fileAdapter.items : fragment.mLookupBooks;
    }
}
