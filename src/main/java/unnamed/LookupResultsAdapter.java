package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import kpw.ebook.lookup.R;
import kpw.ebook.lookup.activity.BookInfoLookupFragment;
import kpw.util.view.RecyclerView;

/**
 * Binds each lookup result bundle to one item row showing a cover, a title and a creator.
 */
public final class LookupResultsAdapter extends RecyclerAdapterBase {

    public final BookInfoLookupFragment fragment;
    public final int gridMode;

    /**
     * Initializes a new instance of the {@code LookupResultsAdapter} class.
     *
     * @param lookupFragment The fragment containing the search
     *      results.
     *      Cannot be {@code null}.
     */
    public LookupResultsAdapter(final BookInfoLookupFragment lookupFragment) {
        super(lookupFragment.mLookupBooks);
        fragment = lookupFragment;

        // gridMode is 1 on large screens and 0 otherwise. It indexes TlsSpec.COVER_SIZES
        // and COVER_IMAGES, so both arrays need at least two entries.
        gridMode = BookMetadata.isLargeScreen(lookupFragment.getActivity())
            ? 1
            : 0;
    }

    /**
     * Creates a container for holding a single item in an adapter.
     *
     * @param itemContainer The container for the item.
     * @return The container for the item.
     */
    @Override
    public final RecyclerViewHolder onCreateViewHolder(final RecyclerView itemContainer) {
        final Activity activity = fragment.getActivity();
        // The row is inflated without a parent. requireNonNull fails at once if inflation yields
        // null.
        final View view = Objects.requireNonNull(activity.getLayoutInflater()
            .inflate(R.layout.kpw_ebook_lookup_internal_lookup_item, null));

        return new LookupItemViewHolder(this, view);
    }

    /**
     * Displays the content of the specified item in an adapter.
     *
     * @param viewHolder The container for the contents of the item.
     *      Cannot be {@code null}.
     * @param index The position of the item in the adapter.
     */
    @Override
    public final void onBindViewHolder(final RecyclerViewHolder viewHolder, final int index) {
        final LookupItemViewHolder holder = (LookupItemViewHolder) viewHolder;
        super.onBindViewHolder(holder, index);

        // Both getClass calls throw NullPointerException when the item or its "metadata" bundle is
        // missing, before any view is touched.
        Bundle item = getItem(index);
        item.getClass();
        final Bundle metadata = item.getBundle("metadata");
        metadata.getClass();

        final BookInfoLookupFragment lookupFragment = fragment;
        final Bundle formattedMetadata = lookupFragment.getFormattedMetadata(item);

        final long documentId = item.getLong("id");
        final ImageView coverImage = holder.coverImage;

        final int style = gridMode;
        final int width = TlsSpec.COVER_SIZES[style];
        // Keeps a 3:4 cover shape. A width of 120 gives a height of 160; a width of 100 gives 133
        // because integer division truncates.
        final int height = width * 4 / 3;

        lookupFragment.mImageResolver.load(coverImage, width, height, documentId, getCoverPath(metadata), TlsSpec.COVER_IMAGES[style]);

        final TextView titleView = holder.titleView;
        final Bundle titleBundle = formattedMetadata.getBundle("title");
        // A missing "title" or "creator" entry sets null text, which clears text left over from a
        // recycled holder.
        final String titleValue = (titleBundle != null) ? titleBundle.getString("value") : null;
        titleView.setText(titleValue);

        final TextView creatorView = holder.creatorView;
        final Bundle creatorBundle = formattedMetadata.getBundle("creator");
        String creatorValue = null;
        if (creatorBundle != null) {
            creatorValue = creatorBundle.getString("value");
        }

        creatorView.setText(creatorValue);
    }

    // Returns the first listed cover file that exists on disk, or null.
    private static String getCoverPath(final Bundle metadata) {
        final ArrayList<String> covers = BookInfoLookupFragment.getValues("cover", metadata);

        String cover = null;
        if (covers != null) {
            // Paths are tried in list order, so an earlier existing file wins over later ones. A
            // null list gives a null path.
            for (String path : covers) {
                if (new File(path).exists()) {
                    cover = path;
                    break;
                }
            }
        }

        return cover;
    }
}
