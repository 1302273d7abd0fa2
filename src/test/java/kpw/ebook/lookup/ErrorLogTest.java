/*
 * Drives the error-log screen under Robolectric and provides helpers that other tests reuse.
 * Entries reach the log either through the crash reporter that the home installs or through
 * appendLog, which takes the same lock. open builds the ErrorLog activity and polls the main
 * looper until its fragment has a path, a clear button and some text. The tests then press the
 * refresh, mail and clear buttons, recreate the activity, and drive the folder picker and its
 * add-folder dialog through shownPicker and pickNewFolder. texts flattens every text in a view
 * tree so that dialog messages can be searched.
 */
package kpw.ebook.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static kpw.ebook.lookup.StartJobTest.await;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.MessageFormat;

import kpw.ebook.lookup.activity.ErrorLog;
import kpw.util.activity.ErrorLogFragment;
import unnamed.AddFolderDialog;
import unnamed.AppUtils;
import unnamed.ErrorLogs;
import unnamed.FilePickerDialog;

/**
 * The error log: a crash on the home screen's thread goes into the log through the crash
 * reporter the home installs; the Error log screen shows it, refreshes, clears (asking first while
 * the prompt is on) and mails it. Its folder (allowSetFolder): a folder made with Add folder
 * in the picker takes the log, the default button brings the default back, a reserved folder is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorLogTest {
    /** Adds an entry to the log as the crash reporter does (under the log's lock). */
    static void appendLog(Application app, String text) throws Exception {
        // The lock is taken outside the try and released in finally, so an append that throws
        // still frees it for the crash reporter and for later appends.
        ErrorLogs.LOCK.lock();
        try {
            ErrorLogs.appendLog(app, text);
        } finally {
            ErrorLogs.LOCK.unlock();
        }
    }

    /**
     * After a clear, the view holds the empty-log message rather than an empty string, so the
     * tests compare against that resource instead of testing for length zero.
     */
    static String shown(ErrorLog log) {
        return ((TextView) log.findViewById(R.id.errorLogContent)).getText().toString();
    }

    static ActivityController<ErrorLog> open(Intent intent) throws InterruptedException {
        // setup runs the create, start and resume steps, but the log is read off the main thread,
        // so the fields the tests touch are not set yet when it returns.
        final ActivityController<ErrorLog> controller = Robolectric.buildActivity(ErrorLog.class, intent).setup();
        final ErrorLogFragment fragment = controller.get().mErrorLogFragment;
        // All three conditions must hold: later steps click mClearButton, read errorLogStoragePath
        // and search the text, and any one of them can still be unset while the others are ready.
        await("the log shown", () -> fragment.errorLogStoragePath != null && fragment.mClearButton != null && shown(controller.get()).length() > 0);
        return controller;
    }

    @Test
    public void crashIsLoggedShownRefreshedClearedAndMailed() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The system's part: the runtime's handler of uncaught exceptions, which ends the process
        final Throwable[] handedOn = new Throwable[1];
        // This is set before agreeOnStart because the crash reporter the home installs keeps
        // whatever default handler it finds and passes crashes on to it; setting it afterwards
        // would replace the reporter itself.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> handedOn[0] = error);
        // The app's start; the user accepts the agreement and the home screen opens
        StartJobTest.agreeOnStart();
        // An exception escapes on the home screen's thread: the runtime hands it to the default handler
        final IllegalStateException crash = new IllegalStateException("Home screen crashed");
        // The handler is called directly instead of throwing, so the test thread lives on. With no
        // handler of its own, the thread returns its group, which passes the error to the default
        // handler, now the crash reporter.
        Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // This passes only if the reporter hands the crash on to the recorder after logging it.
        assertEquals(crash, handedOn[0]);

        final ErrorLog log = open(new Intent(app, ErrorLog.class)).get();
        assertTrue(shown(log), shown(log).contains("Home screen crashed"));
        assertTrue(shown(log), shown(log).contains("Package: kpw.ebook.lookup"));

        // Refresh (the FAB) shows an entry added since
        appendLog(app, "A later entry");
        // The refresh reloads asynchronously, so the new entry is awaited rather than asserted at
        // once.
        log.findViewById(R.id.fab).performClick();
        await("the later entry", () -> shown(log).contains("A later entry"));

        // E-mail: a mailto intent with the text shown
        log.findViewById(R.id.emailButton).performClick();
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // checked only once.
        final Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("A later entry"));

        // Clear with the prompt on: it asks first; OK empties the log
        log.findViewById(R.id.clearButton).performClick();
        // Idling lets the click's posted work create the prompt before getLatestDialog looks for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // While the prompt is open nothing has been cleared yet.
        assertTrue(shown(log).contains("A later entry"));
        prompt.findViewById(R.id.okButton).performClick();
        await("the empty log", () -> shown(log).equals(app.getString(R.string.kpw_util_view_msg_emptyErrorLog)));

        // With the prompt switched off, Clear clears at once
        appendLog(app, "Another entry");
        log.findViewById(R.id.fab).performClick();
        await("the other entry", () -> shown(log).contains("Another entry"));
        ((CheckBox) log.findViewById(R.id.promptOnClear)).setChecked(false);
        log.findViewById(R.id.clearButton).performClick();
        await("the empty log", () -> shown(log).equals(app.getString(R.string.kpw_util_view_msg_emptyErrorLog)));
        // The latest dialog is still the first prompt, which proves the second clear opened no new
        // dialog.
        assertEquals(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rotationKeepsTheSettingsThePickerAndReloads() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        appendLog(app, "Before rotation");
        // Without the allowSetFolder extra, the folder row's edit button is not used; with it, the
        // picker can be opened.
        final ActivityController<ErrorLog> controller = open(new Intent(app, ErrorLog.class).putExtra("allowSetFolder", true));
        ((CheckBox) controller.get().findViewById(R.id.promptOnClear)).setChecked(false);
        controller.get().findViewById(R.id.errorLogDirPath).findViewById(R.id.editButton).performClick();
        shownPicker(controller.get());

        // recreate destroys the activity and builds a new one, as a rotation does; the log text is
        // read again, so it is awaited.
        controller.recreate();
        final ErrorLog log = controller.get();
        await("the log after rotation", () -> shown(log).contains("Before rotation"));
        // The picker comes back, with its roots again
        shownPicker(log).cancel();
        final ErrorLogFragment fragment = log.mErrorLogFragment;
        assertTrue(fragment.allowSetFolder);
        assertFalse(((CheckBox) log.findViewById(R.id.promptOnClear)).isChecked());
        // The prompt setting was stored: a new screen starts with it off too
        final ErrorLog again = open(new Intent(app, ErrorLog.class)).get();
        assertFalse(((CheckBox) again.findViewById(R.id.promptOnClear)).isChecked());
    }

    /** The folder picker, once it is shown with its roots from the StorageService. */
    static FilePickerDialog shownPicker(ErrorLog log) throws InterruptedException {
        // The dialog is found by its class name. Its roots load in the background, so first the
        // dialog is awaited, then its ready flag and current action.
        await("the folder picker", () -> AppUtils.findDialog(log, "kpw.util.view.FilePickerDialog") != null);
        final FilePickerDialog picker = (FilePickerDialog) AppUtils.findDialog(log, "kpw.util.view.FilePickerDialog");
        await("the picker's roots", () -> picker.isShowing() && picker.ready && picker.navigator.getCurrentAction() != null);
        return picker;
    }

    /** Opens the folder picker from the folder row (allowSetFolder) and adds a folder named name. */
    static FilePickerDialog pickNewFolder(ErrorLog log, String name) throws InterruptedException {
        log.findViewById(R.id.errorLogDirPath).findViewById(R.id.editButton).performClick();
        final FilePickerDialog picker = shownPicker(log);
        picker.findViewById(R.id.addFolderButton).performClick();
        await("the add-folder dialog", () -> AppUtils.findDialog(log, "kpw.util.view.AddFolderDialog") != null);
        final AddFolderDialog add = (AddFolderDialog) AppUtils.findDialog(log, "kpw.util.view.AddFolderDialog");
        // A name with a colon must leave the add button disabled before a valid name is typed.
        add.mFolderName.setText("a:b");
        assertFalse(add.mAddFolderButton.isEnabled());
        add.mFolderName.setText(name);
        add.mAddFolderButton.performClick();
        // After the add, the picker has moved into the new folder, so its current action carries
        // the folder's name.
        await("the new folder", () -> picker.ready && name.equals(picker.navigator.getCurrentAction().label));
        return picker;
    }

    /**
     * Walks the tree depth first. A TextView, which includes buttons and edit fields, adds its
     * text and a newline and is not searched further. A group adds its children in order, and any
     * other view adds an empty string.
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        final StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    @Test
    public void chosenFolderTakesTheLogAndDefaultBringsItBack() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final ErrorLog log = open(new Intent(app, ErrorLog.class).putExtra("allowSetFolder", true)).get();
        final ErrorLogFragment fragment = log.mErrorLogFragment;
        final String defaultPath = fragment.defaultErrorLogStoragePath;
        // A fresh screen starts on the default folder, which the test restores at its end.
        assertEquals(defaultPath, fragment.errorLogStoragePath);

        final FilePickerDialog picker = pickNewFolder(log, "Logs");
        picker.okButton.performClick();
        // OK stores the folder the picker is in; the path ends in the name that pickNewFolder
        // added.
        await("the chosen folder", () -> fragment.errorLogStoragePath.endsWith("/Logs"));
        assertFalse(picker.isShowing());
        // New entries go to the chosen folder, which the screen now shows
        appendLog(app, "In the new folder");
        // The file exists right after the append, so new entries are written straight to the
        // chosen folder, not moved there later.
        assertTrue(new File(fragment.errorLogStoragePath, "kpw.ebook.lookup.errorLog.log").exists());
        log.findViewById(R.id.fab).performClick();
        await("the entry in the new folder", () -> shown(log).contains("In the new folder"));

        // The default button brings the default folder back
        log.findViewById(R.id.defaultButton).performClick();
        // The path is set at once; the log is read from the default folder after it
        await("the default folder's log", () -> defaultPath.equals(fragment.errorLogStoragePath)
                && !shown(log).contains("In the new folder"));
    }

    @Test
    public void reservedFolderIsRefused() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final ErrorLog log = open(new Intent(app, ErrorLog.class).putExtra("allowSetFolder", true)).get();
        final String before = log.mErrorLogFragment.errorLogStoragePath;
        // The name is accepted by the add-folder dialog, but OK refuses it as the log folder.
        final FilePickerDialog picker = pickNewFolder(log, "cover");
        picker.okButton.performClick();
        // The picker only stays open if the refusal has run, so the looper is idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isShowing());
        final String message = texts(picker.getWindow().getDecorView());
        // The message is the reserved-folder resource formatted with the folder's name, so a
        // change to either one breaks this check.
        assertTrue(message, message.contains(MessageFormat.format(app.getString(R.string.kpw_ebook_activity_message_reservedFolder), "cover")));
        assertEquals(before, log.mErrorLogFragment.errorLogStoragePath);
        // Cancel closes the picker and changes nothing
        picker.findViewById(R.id.cancelButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isShowing());
        assertEquals(before, log.mErrorLogFragment.errorLogStoragePath);
    }
}
