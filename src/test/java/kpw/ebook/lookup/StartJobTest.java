/*
 * Covers the app's start and the agreement, and provides the polling helpers the other tests use.
 * Services work on their own threads, so await and nextStartedActivity idle the main looper and
 * sleep in a loop until something happens. answerAgreement plays the system's part: it covers the
 * caller, runs AcceptEula with the pressed button, and returns its result to the caller, which
 * comes back to the front. agreeOnStart builds on it so that any test can start past the
 * agreement, and the tests here check the recorded version and what the home or lookup screen does
 * on OK, on Cancel and on the next start.
 */
package kpw.ebook.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import kpw.ebook.lookup.activity.BookInfoLookup;
import kpw.ebook.lookup.activity.BookInfoLookupHome;
import kpw.eula.activity.AcceptEula;
import unnamed.LookupEntryDialog;

/**
 * The app's start: the launcher intent opens the home activity, whose EULA check (ServiceTask kind 0
 * through EulaProvider) finds no agreement on a fresh install and opens AcceptEula with the
 * filled agreement. The agreement screen: OK records it (ServiceTask kind 1) and opens the home content,
 * Cancel records nothing. The other tests pass the agreement the user's way too (agreeOnStart).
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    /** Runs the main looper until the condition holds (the services work on their own threads). */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds with a 10 ms sleep, so a condition that never holds fails after at
        // least ten seconds. The condition is checked right after each idle, so one that already
        // holds returns without sleeping.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The launcher's intent: the app's start. */
    static Intent launchIntent(Application app) {
        // Asks the package manager for the activity the manifest registers as the launcher.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Runs the main looper until the app starts an activity (its services work on threads). */
    static Intent nextStartedActivity(Application app) throws InterruptedException {
        // At most 300 rounds of 10 ms. It returns null rather than failing, so callers can also
        // assert that nothing started; every call waits the full time in that case.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            final Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void launcherOpensHomeWhichShowsTheAgreement() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent launch = launchIntent(app);
        assertEquals(BookInfoLookupHome.class.getName(), launch.getComponent().getClassName());

        final BookInfoLookupHome home = Robolectric.buildActivity(BookInfoLookupHome.class, launch).setup().get();
        final Intent eula = nextStartedActivity(app);
        assertNotNull("the home activity started nothing", eula);
        assertEquals(AcceptEula.class.getName(), eula.getComponent().getClassName());
        // Without an agreement, the home forces the agreement screen.
        assertTrue(eula.getBooleanExtra("forceAgreement", false));
        // Nothing is accepted yet: the home content stays closed
        assertFalse(home.mReady);

        final String content = eula.getCharSequenceExtra("eulaContent").toString();
        assertTrue(content, content.contains(app.getString(R.string.kpw_ebook_about_companyName)));
        assertTrue(content, content.contains(app.getString(R.string.kpw_ebook_about_companyEmail)));
        assertTrue(content, content.contains(app.getString(R.string.kpw_ebook_about_companyWebsite)));
        // No "{" may remain: every placeholder in the agreement text was filled in.
        assertFalse(content, content.contains("{"));

        final AcceptEula acceptEula = Robolectric.buildActivity(AcceptEula.class, eula).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final TextView text = acceptEula.findViewById(R.id.eulaContent);
        assertEquals(content, text.getText().toString());
        assertTrue(text.isShown());
        assertTrue(acceptEula.findViewById(R.id.okButton).isShown());
        assertTrue(acceptEula.findViewById(R.id.cancelButton).isShown());
    }

    static final Uri AGREEMENT = Uri.parse("content://kpw.ebook.lookup.provider.eula/agreement");

    /** The recorded agreement version, or null when no row exists. */
    static Long recordedVersion(Application app) {
        // Only the version column is asked for. moveToFirst is false when there is no row, which
        // gives null; try-with-resources closes the cursor either way.
        try (Cursor cursor = app.getContentResolver().query(AGREEMENT, new String[]{"version"}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : null;
        }
    }

    /**
     * The system's part around AcceptEula: the home is covered (paused, stopped), the user presses
     * the button, and the agreement screen's result goes back to the home, which comes to the front.
     */
    static AcceptEula answerAgreement(ActivityController<? extends Activity> home, Intent eula, int button) throws InterruptedException {
        // The caller is paused and stopped before AcceptEula starts, as when the new screen covers
        // it.
        home.pause().stop();
        final AcceptEula acceptEula = Robolectric.buildActivity(AcceptEula.class, eula).setup().get();
        acceptEula.findViewById(button).performClick();
        // The screen sets its result before finishing, so its result is read only once isFinishing
        // is true.
        await("the agreement screen to close", acceptEula::isFinishing);
        // The result goes back with the original intent, so the caller matches it to the agreement
        // request it sent.
        shadowOf(home.get()).receiveResult(eula, shadowOf(acceptEula).getResultCode(), shadowOf(acceptEula).getResultIntent());
        home.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return acceptEula;
    }

    /**
     * The user's way through the agreement, before a test goes on: starts the activity (as the
     * app's start or the ebook app does), takes the AcceptEula intent it starts, presses OK there
     * and lets the result go back; returns the activity, in front again.
     */
    public static <T extends Activity> ActivityController<T> agreeOnStart(Class<T> type, Intent intent) throws InterruptedException {
        final ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
        final Intent eula = nextStartedActivity(RuntimeEnvironment.getApplication());
        assertNotNull("nothing asked for the agreement", eula);
        assertEquals(AcceptEula.class.getName(), eula.getComponent().getClassName());
        // OK must give RESULT_OK; the same helper with Cancel gives RESULT_CANCELED.
        assertEquals(Activity.RESULT_OK, shadowOf(answerAgreement(started, eula, R.id.okButton)).getResultCode());
        // Asked once, however often the screen refreshed while the agreement was shown
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return started;
    }

    /** agreeOnStart on the app's start (the launcher activity, the home). */
    static ActivityController<BookInfoLookupHome> agreeOnStart() throws InterruptedException {
        return agreeOnStart(BookInfoLookupHome.class, launchIntent(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void okRecordsTheAgreementOpensTheHomeAndTheNextStartGoesStraightThere() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final ActivityController<BookInfoLookupHome> home = agreeOnStart();
        // Accepting records version 1 through the provider.
        assertEquals(Long.valueOf(1), recordedVersion(app));
        assertTrue(home.get().mReady);
        assertTrue(home.get().mFragment.loaded);
        assertTrue(home.get().mFragment.mViewDock.findViewById(R.id.message).isShown());
        // Once the agreement is recorded, the home starts nothing further, such as a second
        // agreement screen.
        assertNull(nextStartedActivity(app));

        // The next start reads the agreement and opens the home content without asking
        final BookInfoLookupHome again = Robolectric.buildActivity(BookInfoLookupHome.class, launchIntent(app)).setup().get();
        // A new home reads the stored agreement, starts nothing and is ready at once.
        assertNull(nextStartedActivity(app));
        assertTrue(again.mReady);
        assertTrue(again.mFragment.loaded);
    }

    @Test
    public void cancelRecordsNothingAndKeepsTheHomeContentClosed() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent launch = launchIntent(app);
        final ActivityController<BookInfoLookupHome> home = Robolectric.buildActivity(BookInfoLookupHome.class, launch).setup();
        final AcceptEula acceptEula = answerAgreement(home, nextStartedActivity(app), R.id.cancelButton);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(acceptEula).getResultCode());
        assertNull(recordedVersion(app));
        assertFalse(home.get().mReady);
        assertFalse(home.get().mFragment.loaded);
        // The home content stays closed, down to the status views, which remain GONE.
        assertEquals(View.GONE, home.get().findViewById(R.id.installed).getVisibility());
        // Not asked again in this run (no loop back to the agreement), but again on the next start
        assertNull(nextStartedActivity(app));
        Robolectric.buildActivity(BookInfoLookupHome.class, launch).setup();
        // The same launch intent asks again, because Cancel stored nothing.
        assertEquals(AcceptEula.class.getName(), nextStartedActivity(app).getComponent().getClassName());
    }

    @Test
    public void lookupScreenAsksOnceTheSameWayAndLoadsTheBookAfterOk() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the screen starts, so the agreement is the only thing
        // it waits for.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final ActivityController<BookInfoLookup> lookup = Robolectric.buildActivity(BookInfoLookup.class, BookInfoLookupTest.bookIntent(app)).setup();
        final Intent eula = nextStartedActivity(app);
        assertEquals(AcceptEula.class.getName(), eula.getComponent().getClassName());
        assertTrue(eula.getBooleanExtra("forceAgreement", false));
        // A second call waits its full time; a null result proves the agreement screen was started
        // only once.
        assertNull("the agreement was asked twice", nextStartedActivity(app));
        assertFalse(lookup.get().mBookInfoLookupFragment.mEulaAccepted);
        // The lookup dialog waits for the agreement
        assertFalse(ShadowDialog.getLatestDialog() instanceof LookupEntryDialog);

        answerAgreement(lookup, eula, R.id.okButton);
        assertEquals(Long.valueOf(1), recordedVersion(app));
        assertTrue(lookup.get().mBookInfoLookupFragment.mEulaAccepted);
        // After OK, the lookup screen records the acceptance and shows its content without asking
        // again.
        assertTrue(lookup.get().findViewById(R.id.bookInfoLookup).isShown());
    }
}
