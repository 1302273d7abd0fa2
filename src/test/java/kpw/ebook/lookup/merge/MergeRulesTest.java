/*
 * Unit-level checks on the merge logic, without the lookup flow. overrideSemantics fills a
 * BookInfoMergeFragment's book and found metadata by hand and asks how its current values and
 * dialog candidates change as overrides are added, cleared and replaced. slushBucketButtons drives
 * a SlushBucket's buttons and checks both lists after each click. descriptionEntities runs
 * TaggedHtmlLoader in place on one HTML string. The helpers names and items convert between the
 * bucket's Bundle items and plain display names.
 */
package kpw.ebook.lookup.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import static kpw.ebook.lookup.StartExample.field;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import kpw.ebook.lookup.activity.BookInfoMergeFragment;
import kpw.ebook.service.EBookUtilService;
import kpw.util.view.SlushBucket;
import unnamed.BundleKeyProvider;
import unnamed.TaggedHtmlLoader;

/**
 * The rules the merge rests on: what an override means for a field's current values and for the
 * candidates the dialogs offer, and how a description's HTML is prepared for display.
 */
@RunWith(RobolectricTestRunner.class)
public class MergeRulesTest {

    /** Key absent: the book's values; a descriptor without values: the field cleared; else the override. */
    @Test
    public void overrideSemantics() {
        // The fragment is never attached; its metadata and mLookupMetadata are filled directly
        // with descriptor bundles made by StartExample.field.
        BookInfoMergeFragment merge = new BookInfoMergeFragment();
        merge.metadata.putBundle("title", field("title", "A"));
        merge.metadata.putBundle("creator", field("creator", "X", "Y"));
        merge.mLookupMetadata = new Bundle();
        merge.mLookupMetadata.putBundle("title", field("title", "L"));
        merge.mLookupMetadata.putBundle("creator", field("creator", "Y", "Z"));
        Bundle overrides = new Bundle();

        // With an empty overrides bundle the current value is the book's own list.
        assertEquals(Arrays.asList("X", "Y"), merge.queryByArgs("creator", overrides));
        assertEquals("A", merge.resolveMerge("title", overrides));
        // With false the candidates join the book's values and the found ones without duplicates:
        // X, Y plus Y, Z gives X, Y, Z.
        assertEquals(Arrays.asList("X", "Y", "Z"), merge.queryList(overrides, "creator", false));
        // With true each side gives a single value, book first: A, then L.
        assertEquals(Arrays.asList("A", "L"), merge.queryList(overrides, "title", true));

        // The cast makes the varargs parameter a null array rather than an array holding one null
        // element; only the former is the "no values" descriptor.
        overrides.putBundle("creator", field("creator", (String[]) null));
        overrides.putBundle("title", field("title", (String[]) null));
        assertNull(merge.queryByArgs("creator", overrides));
        assertNull(merge.resolveMerge("title", overrides));
        // A cleared field offers no book values any more, only the found ones.
        assertEquals(Arrays.asList("Y", "Z"), merge.queryList(overrides, "creator", false));
        // The book's slot stays first, now null, so the found value is still second.
        assertEquals(Arrays.asList(null, "L"), merge.queryList(overrides, "title", true));
        // A cleared cover falls back to the book's own.
        merge.metadata.putBundle("cover", field("cover", "book.png"));
        overrides.putBundle("cover", field("cover", (String[]) null));
        // The cover lookup must skip a cleared override and return the book's own "book.png".
        assertEquals("book.png", merge.getChosenCover(overrides, new BundleKeyProvider(null)));

        overrides.putBundle("title", field("title", "C"));
        assertEquals("C", merge.resolveMerge("title", overrides));
        // With the found title gone, the only candidates left are the book's value and the
        // override.
        merge.mLookupMetadata.remove("title");
        // One candidate left: the book's own value comes first so that it can be chosen back.
        assertEquals(Arrays.asList("A", "C"), merge.queryList(overrides, "title", true));
    }

    /**
     * A null list gives an empty list, so it compares equal to an empty expectation instead of
     * failing with a NullPointerException.
     */
    private static ArrayList<String> names(ArrayList<Bundle> items) {
        ArrayList<String> names = new ArrayList<>();
        if (items != null) {
            for (Bundle item : items) {
                names.add(SlushBucket.getDisplayName(item));
            }
        }
        return names;
    }

    /**
     * Each item carries only a "name" key, which getDisplayName reads back, as names' round trip
     * shows.
     */
    private static ArrayList<Bundle> items(String... names) {
        ArrayList<Bundle> items = new ArrayList<>();
        for (String name : names) {
            Bundle item = new Bundle();
            item.putString("name", name);
            items.add(item);
        }
        return items;
    }

    /** The SlushBucket's buttons: choose, up, down, remove, and add (typed text picks a match first). */
    @Test
    public void slushBucketButtons() {
        SlushBucket bucket = new SlushBucket(Robolectric.buildActivity(Activity.class).setup().get());
        bucket.setEnabled(true);
        // Choices arrive as C, A, B and the chosen list as B. The choices shown are sorted and
        // leave out what is already chosen, hence A, C.
        bucket.setItemsWhenReady(items("C", "A", "B"), items("B"), 1);
        assertEquals(Arrays.asList("A", "C"), names(bucket.getChoices()));
        // Index 1 of the choices A, C is C; Choose moves it to the chosen list after B.
        bucket.mChoicesAdapter.setSelected(1, true, null);
        bucket.mChooseButton.performClick();
        assertEquals(Arrays.asList("B", "C"), names(bucket.getChosen()));
        // C stays selected after the move, so Up lifts it above B and Down puts it back.
        bucket.mUpButton.performClick();
        assertEquals(Arrays.asList("C", "B"), names(bucket.getChosen()));
        bucket.mDownButton.performClick();
        assertEquals(Arrays.asList("B", "C"), names(bucket.getChosen()));
        // Removing B returns it to the choices, which stay sorted: A, B.
        bucket.mChosenAdapter.setSelected(0, true, null);
        bucket.mRemoveButton.performClick();
        assertEquals(Arrays.asList("C"), names(bucket.getChosen()));
        assertEquals(Arrays.asList("A", "B"), names(bucket.getChoices()));

        // Text that is only whitespace leaves Add disabled.
        bucket.mAddItemEntry.setText("  ");
        assertFalse(bucket.mAddButton.isEnabled());
        // "a" matches the choice "A" regardless of case, so Add chooses that item. "New one"
        // matches nothing and is added as a new item.
        bucket.mAddItemEntry.setText("a");
        bucket.mAddButton.performClick();
        bucket.mAddItemEntry.setText("New one");
        bucket.mAddButton.performClick();
        // "a" chose the choice "A" (its label kept: only typed-in items are relabelled by default).
        assertEquals(Arrays.asList("C", "A", "New one"), names(bucket.getChosen()));
        assertEquals(Arrays.asList("B"), names(bucket.getChoices()));
        // Each Add clears the entry field.
        assertEquals("", bucket.mAddItemEntry.getText().toString());
        // Runs the UI work posted by the clicks before the lists are replaced.
        shadowOf(Looper.getMainLooper()).idle();

        // A new chosen list shows at once (the empty list's placeholder goes), taken out of the choices.
        bucket.clearItemsWhenReady(1);
        // Choices are set before the chosen list, so setChosen has to take D back out of them.
        // With no choices left, their list view is hidden.
        bucket.setChoices(items("D"));
        bucket.setChosen(items("D", "E"));
        assertEquals(Arrays.asList("D", "E"), names(bucket.getChosen()));
        assertEquals(View.VISIBLE, bucket.mChosenListView.getVisibility());
        assertEquals(View.GONE, bucket.mChoicesListView.getVisibility());
    }

    /** Named entities become their characters, unknown ones a space; the XML ones stay escaped. */
    @Test
    public void descriptionEntities() throws Exception {
        EBookUtilService service = new EBookUtilService();
        service.attach(RuntimeEnvironment.getApplication());
        // The HTML mixes a named entity, a non-breaking space, an XML entity, an unknown entity
        // and an unclosed br tag.
        TaggedHtmlLoader loader = new TaggedHtmlLoader(service, 1, "Caf&eacute;&nbsp;&amp; &bogus;<br>tea", null);
        loader.runTask();
        // Traced: &eacute; becomes é, &nbsp; becomes U+00A0 and &amp; stays. &bogus; becomes a
        // space next to the typed one, hence two spaces. br gets a closing tag, and the whole text
        // is wrapped in a span.
        assertEquals("<span>Caf\u00e9\u00a0&amp;  <br></br>tea</span>", loader.getResult().getString("taggedHtmlDoc"));
    }
}
