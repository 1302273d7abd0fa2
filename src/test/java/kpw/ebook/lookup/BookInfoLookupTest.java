/*
 * Robolectric tests that drive the lookup screen end to end against a local StubServer, started
 * before each test and stopped after it. Each test first calls start(), which opens BookInfoLookup
 * with the book intent through StartJobTest.agreeOnStart and waits until a LookupEntryDialog is
 * showing. The test then works on that dialog or on the fragment's result list. await polls until
 * the asynchronous lookup has updated the views. Dialogs are reached through
 * ShadowDialog.getLatestDialog, so each newly opened dialog replaces the one that dialog()
 * returns.
 */
package kpw.ebook.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static kpw.ebook.lookup.StartJobTest.await;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import kpw.ebook.lookup.activity.BookInfoLookup;
import kpw.ebook.lookup.activity.BookInfoLookupFragment;
import stubs.StubServer;
import unnamed.ImageHolder;
import unnamed.LookupEntryDialog;
import unnamed.LookupItemViewHolder;
import unnamed.LookupResultsAdapter;

/**
 * The ebook app starts BookInfoLookup with a book; the screen shows it and opens
 * the lookup dialog; OK looks the book up in the stub's catalogue (OpenLibrary), More pages on,
 * and a result's menu merges it or opens its link.
 */
@RunWith(RobolectricTestRunner.class)
public class BookInfoLookupTest {
    /**
     * Set to null by failureShowsTheMessage, which stops the server itself.
     */
    private StubServer stub;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        stub = StartExample.startHost(app);
    }

    @After
    public void tearDown() {
        // stub may be null here when the test has already stopped it.
        StartExample.stopHost(stub);
    }

    /** The intent the ebook app sends for the book (its ISBN written with hyphens). */
    static Intent bookIntent(Context context) {
        // showsTheBookAndLooksItUp expects this hyphenated ISBN back as digits only,
        // 9780999000373.
        return StartExample.bookIntent(context, "A Study in Scarlet", "Arthur Conan Doyle", "uuid:1234", "isbn:978-0-999-00037-3");
    }

    /** Starts the screen with the book; the user accepts the agreement it asks for first; waits for the dialog. */
    private BookInfoLookup start() throws InterruptedException {
        BookInfoLookup activity = StartJobTest.agreeOnStart(BookInfoLookup.class, bookIntent(app)).get();
        // Both conditions are needed, because the latest dialog may still be another dialog, or
        // one that is not yet showing.
        await("the lookup dialog", () -> ShadowDialog.getLatestDialog() instanceof LookupEntryDialog && ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    private static LookupEntryDialog dialog() {
        // Always the most recent dialog, which changes whenever a picker or a new lookup dialog
        // opens.
        return (LookupEntryDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int results(BookInfoLookupFragment fragment) {
        // Counts the adapter's items, not the rows that are laid out.
        return fragment.mLookupBooksList.getAdapter().getItemCount();
    }

    private static String innerMessage(BookInfoLookupFragment fragment) {
        // The empty-result and failure messages both appear in this message view inside the
        // fragment's inner dock.
        return fragment.mInnerDock.mMessage.mMessageText.getText().toString();
    }

    /** Shows the book and the dialog filled from it; OK lists the matches with their covers. */
    @Test
    public void showsTheBookAndLooksItUp() throws Exception {
        BookInfoLookup activity = start();
        BookInfoLookupFragment fragment = activity.mBookInfoLookupFragment;
        View pane = fragment.getView();
        assertEquals("A Study in Scarlet", text(pane, R.id.bookTitle));
        assertEquals("Arthur Conan Doyle", text(pane, R.id.bookAuthors));
        // Categories are not among bookIntent's arguments, yet the pane is expected to show
        // Fiction.
        assertEquals("Fiction", text(pane, R.id.bookCategories));

        LookupEntryDialog dialog = dialog();
        assertEquals("A Study in Scarlet", text(dialog.getWindow().getDecorView(), R.id.title));
        assertEquals("Arthur Conan Doyle", text(dialog.getWindow().getDecorView(), R.id.authors));
        // The dialog keeps the ISBN with its hyphens removed.
        assertEquals("9780999000373", dialog.bookIsbn);
        assertEquals("OpenLibrary", dialog.getLookupProvider().getStringValue());

        dialog.findViewById(R.id.okButton).performClick();
        // The query is expected to match exactly one book in the stub's catalogue.
        await("the results", () -> results(fragment) == 1);
        // The cover loads after the list appears, so a separate wait checks the loaded flag of the
        // ImageHolder tag. The holder is null until row 0 is laid out.
        await("the cover", () -> {
            LookupItemViewHolder holder = (LookupItemViewHolder) fragment.mLookupBooksList.findViewHolderForAdapterPosition(0);
            return holder != null && ((ImageHolder) holder.coverImage.getTag()).loaded;
        });
        LookupItemViewHolder holder = (LookupItemViewHolder) fragment.mLookupBooksList.findViewHolderForAdapterPosition(0);
        assertEquals("A Study in Scarlet", holder.titleView.getText().toString());
        assertEquals("Arthur Conan Doyle", holder.creatorView.getText().toString());
        assertTrue(holder.coverImage.getDrawable() instanceof BitmapDrawable);
    }

    /** The result menu: Open in OpenLibrary opens the result's link; Merge info opens the merge pane with it. */
    @Test
    public void resultMenuOpensTheLinkAndTheMerge() throws Exception {
        BookInfoLookup activity = start();
        BookInfoLookupFragment fragment = activity.mBookInfoLookupFragment;
        dialog().findViewById(R.id.okButton).performClick();
        // The holder must also exist, because the context menu is opened on row 0.
        await("the results", () -> results(fragment) == 1 && fragment.mLookupBooksList.findViewHolderForAdapterPosition(0) != null);

        assertNotNull(StartExample.pickFromContextMenu(fragment.mLookupBooksList, 0, R.id.gotoOpenLibrary));
        // The view intent is caught by the application shadow; its data must be the result's
        // OpenLibrary work link.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://openlibrary.org/works/OL1001W", view.getDataString());

        assertNotNull(StartExample.pickFromContextMenu(fragment.mLookupBooksList, 0, R.id.mergeInfo));
        // Merge info must fill the merge fragment's lookup metadata with the chosen result.
        assertNotNull(activity.mBookInfoMergeFragment.mLookupMetadata);
        assertEquals("A Study in Scarlet", BookInfoLookupFragment.getFirstValue("title", activity.mBookInfoMergeFragment.mLookupMetadata));
    }

    /** An author with eleven books: ten come first; More adds the next page. */
    @Test
    public void moreAddsTheNextPage() throws Exception {
        BookInfoLookupFragment fragment = start().mBookInfoLookupFragment;
        LookupEntryDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.title)).setText("");
        dialog.findViewById(R.id.okButton).performClick();
        // The first page holds ten results, and More shows because results remain.
        await("the first page", () -> results(fragment) == 10);
        assertEquals(View.VISIBLE, fragment.mMoreButton.getVisibility());

        fragment.mMoreButton.performClick();
        await("the second page", () -> results(fragment) == 11);
        // The eleventh book was the last one, so More is hidden.
        assertEquals(View.GONE, fragment.mMoreButton.getVisibility());
    }

    /** ISBN mode finds the book by its ISBN; a query without a match says so. */
    @Test
    public void isbnModeAndNoMatch() throws Exception {
        BookInfoLookupFragment fragment = start().mBookInfoLookupFragment;
        LookupEntryDialog dialog = dialog();
        // The toggle swaps the title field for the ISBN field.
        dialog.findViewById(R.id.lookupToggle).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.isbn).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.title).getVisibility());
        ((EditText) dialog.findViewById(R.id.isbn)).setText("0-999-00074-8");
        dialog.findViewById(R.id.okButton).performClick();
        await("the book with that ISBN", () -> results(fragment) == 1);
        Bundle found = ((LookupResultsAdapter) fragment.mLookupBooksList.getAdapter()).getItem(0);
        // getFormattedMetadata nests each field as a Bundle whose value key holds the text.
        assertEquals("The Sign of the Four", fragment.getFormattedMetadata(found).getBundle("title").getString("value"));

        // A fresh RoboMenuItem with the lookup id reopens the dialog, as the options menu would.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.lookup));
        // The new dialog must be a different object from the first, so the old reference cannot
        // satisfy the wait.
        await("the dialog again", () -> dialog() != dialog && dialog().isShowing());
        LookupEntryDialog again = dialog();
        // The new dialog may still be in ISBN mode, so it is switched back only when needed.
        if (again.mIsbnMode) {
            again.findViewById(R.id.lookupToggle).performClick();
        }
        ((EditText) again.findViewById(R.id.title)).setText("No Such Book Anywhere");
        again.findViewById(R.id.okButton).performClick();
        String empty = app.getString(R.string.kpw_ebook_lookup_activity_message_lookupEmpty);
        // The empty-result message must show, and the list must be left with no items.
        await("the no-results message", () -> empty.equals(innerMessage(fragment)));
        assertEquals(0, results(fragment));
    }

    /** OK needs a title or authors (or, in ISBN mode, an ISBN). */
    @Test
    public void blankEntriesKeepOkDisabled() throws Exception {
        start();
        LookupEntryDialog dialog = dialog();
        View ok = dialog.findViewById(R.id.okButton);
        // OK starts enabled because the title and authors come filled from the book.
        assertTrue(ok.isEnabled());
        ((EditText) dialog.findViewById(R.id.title)).setText("  ");
        ((EditText) dialog.findViewById(R.id.authors)).setText("");
        // A title of only spaces counts as blank, so a blank title with empty authors disables OK.
        assertFalse(ok.isEnabled());
        ((EditText) dialog.findViewById(R.id.authors)).setText("Verne");
        // One non-blank field, here authors, is enough to enable OK.
        assertTrue(ok.isEnabled());
        dialog.findViewById(R.id.lookupToggle).performClick();
        ((EditText) dialog.findViewById(R.id.isbn)).setText(" ");
        // In ISBN mode only the ISBN field counts, so a blank ISBN disables OK even though authors
        // are filled.
        assertFalse(ok.isEnabled());
    }

    /** The provider row's picker switches to Feedbooks, whose language extra gets its row. */
    @Test
    public void providerPickerShowsTheProviderExtras() throws Exception {
        start();
        LookupEntryDialog dialog = dialog();
        // The default provider has no extra rows.
        assertTrue(dialog.mExtraRows.isEmpty());
        // Calls the row's edit listener directly, as tapping its edit button would.
        dialog.getLookupProvider().mEditButtonClickListener.onEditClick(dialog.getLookupProvider());
        // Idling the main looper lets the picker dialog show before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Picker item 2 is expected to be Feedbooks, whose provider id is 12.
        shadowOf(picker.getListView()).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, dialog.mProviderId);
        assertEquals("Feedbooks", dialog.getLookupProvider().getStringValue());
        assertEquals(1, dialog.mExtraRows.size());
        assertEquals("language", ((View) dialog.mExtraRows.get(0)).getTag());
        // collectExtras returns the row's starting value, en, under the row's tag.
        assertEquals("en", dialog.collectExtras().getString("language"));
    }

    /** With the server gone the failure message shows (with its cause), not endless progress. */
    @Test
    public void failureShowsTheMessage() throws Exception {
        BookInfoLookupFragment fragment = start().mBookInfoLookupFragment;
        // With the server stopped the lookup reaches nothing, and clearing stub keeps tearDown
        // from stopping it again.
        stub.stop();
        stub = null;
        dialog().findViewById(R.id.okButton).performClick();
        String failed = app.getString(R.string.kpw_ebook_lookup_activity_message_lookupFailed);
        await("the failure message", () -> failed.equals(innerMessage(fragment)));
        // The cause stays on the message view, where ViewClickListener's kind 13 shows its stack
        // trace.
        assertNotNull(fragment.mInnerDock.mMessage.mException);
        // After a failure the fragment no longer counts its lookup dialog as shown.
        assertFalse(fragment.mLookupDialogShown);
    }
}
