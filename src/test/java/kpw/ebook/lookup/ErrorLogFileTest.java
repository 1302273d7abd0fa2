/*
 * One test walks the log file through its life, in order: two appends, then growing it past the
 * limit, then a read, then a third append that rotates it, then a clear. The log and backup paths
 * are built from the storage path that getLogFile reports, so the test checks the same files that
 * ErrorLogs writes.
 */
package kpw.ebook.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.ErrorLogs;

/**
 * The log file's rules (ErrorLogs): entries and their separator, rotation above 10240 bytes on
 * append, reads that never rotate, clears that always do, one backup only.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorLogFileTest {
    @Test
    public void appendRotatesAboveTheLimitAndKeepsOneBackup() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final File dir = new File(ErrorLogs.getLogFile(app).getStoragePath());
        final File log = new File(dir, "kpw.ebook.lookup.errorLog.log");
        final File backup = new File(dir, "kpw.ebook.lookup.errorLog.bkup.log");

        ErrorLogs.appendLog(app, "first");
        ErrorLogs.appendLog(app, "second");
        String text = read(log);
        assertTrue(text, text.contains("Package: kpw.ebook.lookup"));
        // Each entry carries a header naming the package and the version.
        assertTrue(text, text.contains("Version Name: 1.0"));
        // A separator between the entries, none before the first
        assertFalse(text.startsWith("\u2500"));
        // With limit -1, split keeps trailing empty parts, so the part count minus one is the
        // number of 25-character separator runs: two entries give exactly one.
        assertEquals(1, text.split("\u2500{25}", -1).length - 1);

        // Reading a log past the limit leaves it; the next append moves it to the backup
        Files.write(log.toPath(), new byte[10241], java.nio.file.StandardOpenOption.APPEND);
        ErrorLogs.prepareLogFile(app, 1);
        // The backup must still be missing after the read.
        assertFalse(backup.exists());
        ErrorLogs.appendLog(app, "third");
        // The earlier content, including second, now sits in the backup.
        assertTrue(read(backup).contains("second"));
        text = read(log);
        assertTrue(text.contains("third"));
        // The new log holds a single entry, so it has no separator yet.
        assertFalse(text, text.contains("\u2500"));

        // Clearing rotates whatever the size; the older backup is gone
        ErrorLogs.prepareLogFile(app, 2);
        assertFalse(log.exists());
        assertTrue(read(backup).contains("third"));
        // The older backup is replaced, so second must be gone from it.
        assertFalse(read(backup).contains("second"));
    }

    static String read(File file) throws Exception {
        // Read as UTF-8, so each separator character comes back as a single char.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
