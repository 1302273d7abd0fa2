package kpw.ebook.lookup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import kpw.ebook.lookup.activity.BookInfoLookup;
import unnamed.Assertions;
import unnamed.LookupEntryDialog;

@RunWith(RobolectricTestRunner.class)
public class LookupScratchTmpTest extends BookInfoLookupTest {
    @Test
    public void recreateKeepsResultsAndDialog() throws Exception {
        Assertions.acceptEula(org.robolectric.RuntimeEnvironment.getApplication());
        ActivityController<BookInfoLookup> c = Robolectric.buildActivity(BookInfoLookup.class, bookIntent(org.robolectric.RuntimeEnvironment.getApplication())).setup();
        await("dialog", () -> ShadowDialog.getLatestDialog() instanceof LookupEntryDialog);
        LookupEntryDialog d = (LookupEntryDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.title)).setText("Changed");
        c.recreate();
        await("dialog again", () -> ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog() instanceof LookupEntryDialog && ShadowDialog.getLatestDialog().isShowing());
        LookupEntryDialog d2 = (LookupEntryDialog) ShadowDialog.getLatestDialog();
        System.out.println("TITLE AFTER RECREATE: " + ((EditText) d2.findViewById(R.id.title)).getText());
        d2.findViewById(R.id.okButton).performClick();
        BookInfoLookup a = c.get();
        await("results", () -> a.mBookInfoLookupFragment.mLookupBooksList.getAdapter().getItemCount() >= 0 && !a.mBookInfoLookupFragment.mLookupDialogShown);
        System.out.println("RESULTS: " + a.mBookInfoLookupFragment.mLookupBooksList.getAdapter().getItemCount() + " msg=" + a.mBookInfoLookupFragment.mInnerDock.mMessage.mMessageText.getText());
        ((EditText) ((LookupEntryDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.title)).getText();
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        BookInfoLookup b = c.get();
        System.out.println("AFTER 2nd RECREATE RESULTS: " + b.mBookInfoLookupFragment.mLookupBooksList.getAdapter().getItemCount() + " dialogShowing=" + (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
    }
}
