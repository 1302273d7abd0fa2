/*
 * Keeps error reports as appended text entries in a log file, with a single backup. getLogFile
 * picks the folder from the "logFileDir" setting or a cache folder. prepareLogFile creates that
 * folder and moves an oversized or forced log to the backup name. appendLog writes a header with
 * the date, package and version code and name, then the message. It writes through a java.io.File
 * or a document Uri, depending on the path. reportError hands the work to ErrorLogTask on a new
 * thread.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

public abstract class ErrorLogs {
    /**
     * Twenty-five box-drawing dashes plus a line separator, written between entries.
     */
    public static final String SEPARATOR;
    public static final ReentrantLock LOCK;
    /** The settings: the folder ("logFileDir") and whether clearing asks first. */
    public static final String PREFS = "kpw.util.exception.ErrorLogger";

    static {
        StringBuilder builder = new StringBuilder(25);
        for (int i = 0; i < 25; i++) {
            builder.append('\u2500');
        }
        SEPARATOR = builder.toString() + TextConstants.LINE_SEPARATOR;
        LOCK = new ReentrantLock(false);
    }

    public static StorageFile getLogFile(Context context) {
        String logDir = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("logFileDir", null);
        if (logDir == null) {
            logDir = getDefaultLogDir(context);
        }
        return new StorageFile(context, logDir);
    }

    public static String getDefaultLogDir(Context context) {
        return Collections2.getCacheDir(context, 1, "logs").getPath();
    }

    public static StorageFile prepareLogFile(Context context, int mode) throws Exception {
        StorageFile logFile = getLogFile(context);
        // A missing log folder is created before the file handles are built inside it.
        if (!logFile.exists) {
            SharedUtils.createDirectories(context, logFile.getStoragePath(), true);
        }
        String logName = MessageFormat.format("{0}.errorLog.log", context.getPackageName());
        String backupName = MessageFormat.format("{0}.errorLog.bkup.log", context.getPackageName());
        StorageFile backupFile = new StorageFile(context, logFile, Objects.requireNonNull(backupName));
        StorageFile currentFile = new StorageFile(context, logFile, Objects.requireNonNull(logName));
        // A folder with the log's name cannot be appended to, so preparation fails.
        if (currentFile.directory) {
            throw new Exception();
        }
        if (currentFile.exists) {
            Long size = currentFile.size;
            // Mode 0 keeps the file up to 10240 bytes, mode 2 always rotates, and other modes keep
            // it at any size. For example, mode 0 with 20000 bytes rotates, and a null size counts
            // as 0 and keeps the file.
            if ((mode != 0 || (size != null ? size : 0L) <= 10240) && mode != 2) {
                return currentFile;
            }
            // The old backup is deleted first so that the rename target is free and only one
            // backup remains.
            SharedUtils.deleteFile(context, backupFile.getStoragePath());
            String storagePath = currentFile.getStoragePath();
            boolean isFileSystemPath = DocumentUtils.isFileSystemPath(context, storagePath);
            boolean renamed = false;
            if (isFileSystemPath) {
                File file = new File(storagePath);
                // A bare backup name is placed beside the log file, in the same parent folder.
                if (!backupName.contains("/")) {
                    backupName = file.getParent() + "/" + backupName;
                }
                File target = new File(backupName);
                try {
                    renamed = file.renameTo(target);
                } catch (Throwable ignored) {
                }
            } else {
                Uri uri = Uri.parse(storagePath);
                try {
                    // For a document, the name is passed as its new display name, and a null
                    // result counts as failure.
                    renamed = DocumentsContract.renameDocument(context.getContentResolver(), uri, backupName) != null;
                } catch (Throwable ignored) {
                }
            }
            // A failed rename throws, so the caller does not keep appending to the full log.
            if (!renamed) {
                throw new Exception();
            }
            // A new handle is built for the log name, in place of the one whose file was just
            // moved to the backup.
            return new StorageFile(context, logFile, logName);
        }
        return currentFile;
    }

    // Starts the logging task in the background.
    public static void reportError(Context context, Throwable error, String message, int flags) {
        // With flag bit 4 set, the message is dropped and the task gets null.
        String logMessage = (flags & 4) != 0 ? null : message;
        // Written on a worker thread, off the caller's.
        new Thread(new ErrorLogTask(context, logMessage, error)).start();
    }

    public static void appendLog(Context context, String message) throws Exception {
        long versionCode;
        String packageName = context.getPackageName();
        PackageInfo packageInfo = DocumentUtils.getPackageInfoCompat(context, packageName);
        // From API 28 the long version code is read, and before that the int versionCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            versionCode = packageInfo.getLongVersionCode();
        } else {
            versionCode = packageInfo.versionCode;
        }
        String versionName = packageInfo.versionName;
        // Mode 0 rotates only a log larger than 10240 bytes.
        StorageFile logFile = prepareLogFile(context, 0);
        String date = DateFormat.getDateTimeInstance().format(new Date());
        StringBuilder builder = new StringBuilder();
        Long size = logFile.size;
        // A separator is added only when the log already has content, so a new log starts with the
        // date.
        if ((size != null ? size : 0L) > 0) {
            builder.append(SEPARATOR);
        }
        builder.append(date + TextConstants.LINE_SEPARATOR + TextConstants.LINE_SEPARATOR);
        builder.append("Package: " + context.getPackageName() + TextConstants.LINE_SEPARATOR);
        builder.append("Version Code: " + versionCode + TextConstants.LINE_SEPARATOR);
        builder.append("Version Name: " + versionName + TextConstants.LINE_SEPARATOR);
        builder.append(TextConstants.LINE_SEPARATOR);
        builder.append(new StringBuilder(message).append(TextConstants.LINE_SEPARATOR).toString());
        String storagePath = logFile.getStoragePath();
        String text = builder.toString();
        if (DocumentUtils.isFileSystemPath(context, storagePath)) {
            File file = new File(storagePath);
            // A file that cannot be opened fails the append, like a document that cannot.
            SharedUtils.writeText(new FileOutputStream(file, true), text);
            return;
        }
        // A path that is not on the file system is opened as a content Uri, with the same true
        // flag as the file branch's append.
        Uri uri = Uri.parse(storagePath);
        SharedUtils.writeText(SharedUtils.openOutputStream(context, uri, true), text);
    }
}
