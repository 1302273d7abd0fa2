/*
 * Checks the home screen after the agreement has been accepted the user's way. home installs the
 * ebook app in the given state before the activity starts, so the first status check already sees
 * it. shownStatus reports which of the three status views is visible; the launch button, its
 * intent and a recheck on returning to the screen follow from that status. The last test opens the
 * About dialog at phone size with native graphics, then starts the error log from the menu.
 */
package kpw.ebook.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import kpw.ebook.lookup.activity.BookInfoLookupHome;
import unnamed.CrashReporter;
import unnamed.SoftwareListView;

/**
 * The home screen once the agreement is accepted: the ebook app's status and Launch, and the
 * menu's About dialog and Error log.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStatusTest {
    /**
     * JUnit builds a new instance for each test, so this is read anew in every test's environment.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** The home screen once the user accepted the agreement, with the ebook app as the device has it. */
    ActivityController<BookInfoLookupHome> home(String ebook) throws Exception {
        // The state string is passed through to StartExample unchanged; "enabled", "disabled" and
        // "none" lead to the installed, disabled and notInstalled views.
        StartExample.installEbookApp(app, ebook);
        final ActivityController<BookInfoLookupHome> home = StartJobTest.agreeOnStart();
        assertTrue(home.get().mFragment.loaded);
        return home;
    }

    static String shownStatus(BookInfoLookupHome home) {
        String shown = "";
        // Joins the entry names of the visible views. Exactly one visible view gives its name, for
        // example "installed"; two would run together, as in "installeddisabled", and none gives
        // "". An equality check therefore also proves that only one view is shown.
        for (int id : new int[]{R.id.installed, R.id.disabled, R.id.notInstalled}) {
            if (home.findViewById(id).isShown()) {
                shown += home.getResources().getResourceEntryName(id);
            }
        }
        return shown;
    }

    @Test
    public void installedAndEnabledLaunchStartsTheEbookApp() throws Exception {
        // The runtime's default handler, which every app process has: the crash reporter goes over it
        final Thread.UncaughtExceptionHandler runtime = (thread, error) -> { };
        // This must be set before the home starts, because the reporter stores the default handler
        // it finds when it is installed.
        Thread.setDefaultUncaughtExceptionHandler(runtime);
        final BookInfoLookupHome home = home("enabled").get();
        // The cast fails unless the home replaced the default handler with a CrashReporter.
        assertEquals(runtime, ((CrashReporter) Thread.getDefaultUncaughtExceptionHandler()).settings.defaultHandler);
        assertEquals("installed", shownStatus(home));
        assertTrue(home.findViewById(R.id.message).isShown());
        assertEquals(app.getString(R.string.kpw_ebook_lookup_activity_name_bookInfoLookup), home.getTitle().toString());
        assertNotNull(((Toolbar) home.findViewById(R.id.appBar)).getNavigationIcon());

        final View launch = home.findViewById(R.id.launchButton);
        assertTrue(launch.isEnabled());
        launch.performClick();
        // The launch intent targets the ebook app's package as a launcher start in a new task,
        // since it leaves this app.
        final Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("kpw.ebook", started.getComponent().getPackageName());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void disabledOrMissingEbookAppLeavesLaunchOff() throws Exception {
        final ActivityController<BookInfoLookupHome> home = home("none");
        assertEquals("notInstalled", shownStatus(home.get()));
        assertFalse(home.get().findViewById(R.id.launchButton).isEnabled());

        // Installed (disabled) meanwhile: the home checks again when the user comes back to it
        StartExample.installEbookApp(app, "disabled");
        // The status is checked again when the screen restarts and resumes; the looper is idled so
        // that the check's posted work finishes first.
        home.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("disabled", shownStatus(home.get()));
        assertFalse(home.get().findViewById(R.id.launchButton).isEnabled());
    }

    /** A phone's screen and real text sizes: the licence list must not be cut to its first row. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void menuAboutShowsTheLicenceListAndErrorLogOpensTheLogScreen() throws Exception {
        // The About menu item needs no ebook app, so the missing-app state is used here.
        final BookInfoLookupHome home = home("none").get();
        shadowOf(home).clickMenuItem(R.id.about);
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        final String texts = ErrorLogTest.texts(about.getWindow().getDecorView());
        assertTrue(texts, texts.contains(app.getString(R.string.kpw_ebook_about_companyName)));
        assertTrue(texts, texts.contains(app.getString(R.string.kpw_ebook_about_userGuideLabel)));
        final SoftwareListView software = StartExample.findView(about.getWindow().getDecorView(), SoftwareListView.class);
        assertEquals(5, software.getAdapter().getItemCount());
        // The count of laid-out children must match the adapter's count of 5, so every row has
        // been measured.
        assertEquals(5, software.getChildCount());
        assertTrue(((TextView) software.getChildAt(2)).getText().toString().startsWith("OkHttp 4.12.0"));

        shadowOf(home).clickMenuItem(R.id.errorLog);
        // Only the started intent is checked; the ErrorLog screen itself is tested in
        // ErrorLogTest.
        assertEquals("kpw.ebook.lookup.activity.ErrorLog", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
