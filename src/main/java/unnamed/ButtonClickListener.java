/*
 * Each instance is bound to either a SlushBucket or a BookInfoLookup, with the other reference
 * null, and onClick picks the handler by which one is set. Bucket codes call the bucket's own
 * choose and move methods. Lookup codes branch on whether the merge fragment currently holds
 * lookup metadata.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Locale;

import kpw.ebook.lookup.activity.BookInfoLookup;
import kpw.util.view.SlushBucket;

/**
 * Button clicks by code. On a SlushBucket: 0 remove, 1 choose, 2 add the typed text, 3 up, 4 down.
 * On BookInfoLookup: 0 save (apply while a merge is shown), 1 reset, 2 cancel, 3 navigation.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final SlushBucket bucket;
    public final BookInfoLookup activity;
    public final byte code;

    public ButtonClickListener(SlushBucket bucket, byte code) {
        this.bucket = bucket;
        this.activity = null;
        this.code = code;
    }

    public ButtonClickListener(BookInfoLookup activity, byte code) {
        this.bucket = null;
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        if (bucket != null) {
            onBucketClick();
        } else {
            onLookupClick();
        }
    }

    private void onBucketClick() {
        switch (code) {
            case 0:
                bucket.unchooseSelected();
                break;
            case 1:
                bucket.chooseSelected();
                break;
            case 2:
                addTypedItem();
                break;
            case 3:
                bucket.moveChosenItem(-1);
                break;
            // Any code other than 0 to 3, not only 4, moves the chosen item down.
            default:
                bucket.moveChosenItem(1);
                break;
        }
    }

    /**
     * The typed text chooses the item it matches (by name with matchAddToName, else by display
     * name, ignoring case unless the bucket is case sensitive), relabelled as the case override
     * says; text matching nothing is added as a new chosen item flagged "isAdded".
     */
    private void addTypedItem() {
        String text = bucket.mAddItemEntry.getText().toString().trim();
        if (text.length() == 0) {
            // Blank or whitespace-only text does nothing and leaves the entry as typed.
            return;
        }
        String key = text;
        LinkedHashMap choices = bucket.mMatchAddToName ? bucket.mChoicesByName : bucket.mChoicesByLabel;
        LinkedHashMap chosen = bucket.mMatchAddToName ? bucket.mChosenByName : bucket.mChosenByLabel;
        if (!bucket.mMatchAddToName && !bucket.mCaseSensitive) {
            // Only label lookups are lowercased, and only when the bucket is not case sensitive:
            // "Fiction" becomes "fiction", while a name lookup keeps "Fiction" as typed.
            key = text.toLowerCase(Locale.ROOT);
        }
        Bundle item = (Bundle) chosen.get(key);
        if (item != null) {
            // A match that is already chosen is only relabelled and selected, never chosen a
            // second time.
            bucket.setItemLabel(text, item);
            bucket.selectChosen(bucket.mChosenAdapter.indexOf(item));
        } else {
            item = (Bundle) choices.get(key);
            if (item != null) {
                bucket.setItemLabel(text, item);
                bucket.selectChoice(bucket.mChoicesAdapter.indexOf(item));
                // Selecting the match in the choices list first makes chooseSelected move that
                // very item.
                bucket.chooseSelected();
            } else {
                item = new Bundle();
                item.putString("name", text);
                item.putBoolean("isAdded", true);
                // The chosen selection is cleared before the new item is added, and afterwards the
                // last chosen row is selected.
                bucket.clearChosenSelection();
                bucket.addItem(item, -1, bucket.mChosenAdapter, bucket.mChosenByName, bucket.mChosenByLabel);
                bucket.selectChosen(bucket.mChosenAdapter.getItemCount() - 1);
                bucket.refreshValuesLabel();
            }
        }
        bucket.mAddItemEntry.setText(null);
    }

    private void onLookupClick() {
        BookInfoLookup lookup = activity;
        // A non-null mLookupMetadata on the merge fragment is taken to mean that the merge is
        // shown.
        boolean mergeShown = lookup.mBookInfoMergeFragment.mLookupMetadata != null;
        switch (code) {
            case 0:
                if (mergeShown) {
                    lookup.mBookInfoMergeFragment.applyOverrides();
                } else {
                    lookup.mBookInfoLookupFragment.saveChanges();
                }
                break;
            case 1:
                if (mergeShown) {
                    lookup.mBookInfoMergeFragment.resetOverrides();
                } else {
                    // Back to the book's own values.
                    lookup.mBookInfoLookupFragment.mOverrides.clear();
                    // The overrides are cleared first, so the Back callback update and the redraw
                    // that follow both see none.
                    lookup.mBookInfoLookupFragment.updateBackCallback();
                    lookup.mBookInfoLookupFragment.updateView();
                }
                break;
            case 2:
                // Called directly rather than through the dispatcher, so cancel asks about or
                // discards changes even while the callback is disabled.
                lookup.mBackCallback.handleOnBackPressed();
                break;
            default:
                // Goes through the dispatcher, which uses the callback only while it is enabled.
                lookup.getOnBackPressedDispatcher().onBackPressed();
                break;
        }
    }
}
