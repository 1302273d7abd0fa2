/*
 * Runs the whole merge flow in a Robolectric activity against a StubServer and a CoverProvider
 * from StartExample, both started anew for each test and the server stopped afterwards. startMerge
 * opens BookInfoLookup with a book intent, agrees to the EULA, fills the lookup dialog, waits for
 * the first result and chooses Merge from its context menu, then waits until the merge pane holds
 * the found metadata and cover. pickTitle and the dialogs for authors and cover then record picks
 * in the fragment's mOverrides. The first Save applies the merge to the lookup pane and the second
 * one ends the activity. In resetAndCancel, Reset drops the merge and Cancel ends the activity
 * with no result.
 */
package kpw.ebook.lookup.merge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static kpw.ebook.lookup.StartJobTest.await;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import kpw.ebook.lookup.R;
import kpw.ebook.lookup.StartExample;
import kpw.ebook.lookup.StartJobTest;
import kpw.ebook.lookup.activity.BookInfoLookup;
import kpw.ebook.lookup.activity.BookInfoLookupFragment;
import kpw.ebook.lookup.activity.BookInfoMergeFragment;
import kpw.util.view.SlushBucket;
import stubs.CoverProvider;
import stubs.StubServer;
import unnamed.BookMetadata;
import unnamed.CoverPickerDialog;
import unnamed.LookupDialog;
import unnamed.LookupEntryDialog;
import unnamed.SlushBucketDialog;

/**
 * After a lookup in the stub's catalogue, the found book is merged into the book
 * the ebook app sent (stand-in cover provider behind coverImageUri); picks are applied, then saved
 * or cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class MergeSaveTest {
    private StubServer stub;
    private Application app;
    private CoverProvider covers;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The host and cover provider are registered before each test, since the activity reaches
        // both as soon as it starts.
        stub = StartExample.startHost(app);
        covers = StartExample.coverProvider();
    }

    @After
    public void tearDown() {
        StartExample.stopHost(stub);
    }

    /**
     * Every row value checked here is a TextView, so the cast holds.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * The ebook app sends the book; the user accepts the agreement the screen asks for first; the
     * book is looked up by title and "Conan Doyle", and the result merged.
     */
    private BookInfoLookup startMerge() throws Exception {
        BookInfoLookup activity = StartJobTest.agreeOnStart(BookInfoLookup.class, StartExample.bookIntent(app, "Study in Scarlet", "A. Conan Doyle")).get();
        // await polls until the condition holds, because the dialog shows only after the start
        // work finishes.
        await("the lookup dialog", () -> ShadowDialog.getLatestDialog() instanceof LookupEntryDialog);
        LookupEntryDialog lookup = (LookupEntryDialog) ShadowDialog.getLatestDialog();
        ((EditText) lookup.findViewById(R.id.authors)).setText("Conan Doyle");
        lookup.findViewById(R.id.okButton).performClick();
        BookInfoLookupFragment fragment = activity.mBookInfoLookupFragment;
        // The row holder exists only once the list has bound its first result, which the context
        // menu needs.
        await("the result", () -> fragment.mLookupBooksList.findViewHolderForAdapterPosition(0) != null);
        // A null menu item would mean the Merge action was not offered for that row.
        assertNotNull(StartExample.pickFromContextMenu(fragment.mLookupBooksList, 0, R.id.mergeInfo));
        // Both the found metadata and the found cover bitmap must be ready before the rows are
        // read.
        await("the merge pane", () -> activity.mBookInfoMergeFragment.mLookupMetadata != null
                && activity.mBookInfoMergeFragment.mCoverRow.mLookupBitmap != null);
        return activity;
    }

    /** Picks the found title in the one-value dialog (lookup true) or the book's own (false). */
    private static void pickTitle(BookInfoMergeFragment merge, boolean found) {
        merge.mTitleRow.editButton.performClick();
        // Idling shows the dialog the click posted, so getLatestDialog returns it.
        shadowOf(Looper.getMainLooper()).idle();
        LookupDialog dialog = (LookupDialog) ShadowDialog.getLatestDialog();
        (found ? dialog.getLookupChoice() : dialog.mBookChoice).setChecked(true);
        dialog.okButton.performClick();
        // Lets the dialog's result reach the title row before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Side by side; found title, a second author and the found cover; Apply; Save. */
    @Test
    public void mergeApplyAndSave() throws Exception {
        BookInfoLookup activity = startMerge();
        BookInfoMergeFragment merge = activity.mBookInfoMergeFragment;
        // Each row shows the book's current value next to the found one.
        assertEquals("Study in Scarlet", text(merge.mTitleRow.getMCurrentValue()));
        assertEquals("A Study in Scarlet", text(merge.mTitleRow.getMLookupValue()));
        assertEquals("A. Conan Doyle", text(merge.mAuthorsRow.getMCurrentValue()));
        assertEquals("Arthur Conan Doyle", text(merge.mAuthorsRow.getMLookupValue()));
        assertTrue(merge.mCoverRow.mCurrentBitmap != null);
        // The found description (HTML, rendered by EBookUtilService) beside the book's, which has none.
        assertTrue(text(merge.mDescriptionRow.getMLookupValue()).startsWith("Dr Watson meets Sherlock Holmes"));
        assertEquals("", text(merge.mDescriptionRow.getMCurrentValue()));

        pickTitle(merge, true);
        assertEquals("A Study in Scarlet", text(merge.mTitleRow.getMCurrentValue()));

        merge.mAuthorsRow.editButton.performClick();
        await("the author lists", () -> ShadowDialog.getLatestDialog() instanceof SlushBucketDialog
                && ((SlushBucketDialog) ShadowDialog.getLatestDialog()).getSlushBucket().getChoices() != null);
        SlushBucketDialog authors = (SlushBucketDialog) ShadowDialog.getLatestDialog();
        SlushBucket bucket = authors.getSlushBucket();
        // The book's own author is already chosen, so the found author is the first choice left.
        assertEquals("Arthur Conan Doyle", bucket.getChoices().get(0).getString("name"));
        bucket.mChoicesAdapter.setSelected(0, true, null);
        bucket.mChooseButton.performClick();
        authors.okButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Chosen authors are shown joined with "; " in their chosen order, the book's author
        // first.
        assertEquals("A. Conan Doyle; Arthur Conan Doyle", text(merge.mAuthorsRow.getMCurrentValue()));

        // The save clears the cover folders, so the found cover's bytes are kept now.
        byte[] found = Files.readAllBytes(new File(BookInfoMergeFragment.firstValue("cover", merge.mLookupMetadata)).toPath());
        merge.mCoverRow.editButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CoverPickerDialog coverChoice = (CoverPickerDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) coverChoice.choices.getChildAt(1)).setChecked(true);
        coverChoice.okButton.performClick();
        // The cover is copied in the background; the pick counts as applied once the override's
        // cover path equals the new cover path.
        await("the copied cover", () -> merge.getNewCoverPath().equals(BookInfoMergeFragment.firstValue("cover", merge.mOverrides)));

        // The first Save only folds the merge into the lookup pane, which clears mLookupMetadata
        // and shows the merged title there.
        activity.mSaveButton.performClick();
        BookInfoLookupFragment lookup = activity.mBookInfoLookupFragment;
        assertNull(merge.mLookupMetadata);
        assertEquals("A Study in Scarlet", text(lookup.mTitleLabel));

        // The second Save ends the activity and returns the overrides.
        activity.mSaveButton.performClick();
        await("the result", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        Bundle overrides = result.getBundleExtra("overrideMetadata");
        // Only the changed fields come back; the description, left alone, is absent.
        assertEquals(new HashSet<>(Arrays.asList("title", "creator", "cover")), overrides.keySet());
        assertArrayEquals(new String[]{"A. Conan Doyle", "Arthur Conan Doyle"}, BookMetadata.getValues(overrides.getBundle("creator")));
        assertTrue(result.getBooleanExtra("coverUpdated", false));
        // 42 is the book id the test intent gives, and the provider's cover file for it must now
        // hold the found cover's bytes.
        assertEquals(42L, result.getLongExtra("bookId", 0));
        assertArrayEquals(found, Files.readAllBytes(covers.coverFile(42).toPath()));
    }

    /**
     * Picking the book's value drops the override; Back asks about unsaved changes; Reset in the
     * pane brings the book's values back; Cancel returns nothing.
     */
    @Test
    public void resetAndCancel() throws Exception {
        BookInfoLookup activity = startMerge();
        BookInfoMergeFragment merge = activity.mBookInfoMergeFragment;
        pickTitle(merge, true);
        assertTrue(merge.mOverrides.containsKey("title"));
        pickTitle(merge, false);
        // Once the book's value is picked again, the override is gone, not stored as an equal
        // value.
        assertFalse(merge.mOverrides.containsKey("title"));
        assertEquals("Study in Scarlet", text(merge.mTitleRow.getMCurrentValue()));

        pickTitle(merge, true);
        // Back with unsaved changes asks first; "Cancel" keeps the merge as it is.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog prompt = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button keeps the merge open, as the next assertion confirms the title
        // override survives.
        prompt.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(merge.mOverrides.containsKey("title"));

        // Reset clears both the pane's found metadata and the lookup fragment's overrides, and the
        // book's own title comes back.
        activity.mResetButton.performClick();
        assertNull(merge.mLookupMetadata);
        assertTrue(activity.mBookInfoLookupFragment.mOverrides.isEmpty());
        assertEquals("Study in Scarlet", text(activity.mBookInfoLookupFragment.mTitleLabel));

        activity.findViewById(R.id.cancelButton).performClick();
        await("the end", activity::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Cancel sets no result intent at all, not an empty one.
        assertNull(shadowOf(activity).getResultIntent());
    }
}
