/*
 * Static helpers with no shared state over java.nio.file and Android framework calls. They fetch
 * the sRGB ColorSpace, convert FileTime to and from whole seconds, create a temp file in the
 * default temp directory, and write a Configuration's colorMode field directly.
 */
package unnamed;

import android.content.res.Configuration;

import java.io.IOException;
import java.nio.file.LinkOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileTime;

public abstract class ApiCompat {
    public static void useNoFollowLinks() {
        LinkOption linkOption = LinkOption.NOFOLLOW_LINKS;
    }

    public static void useTruncateExisting() {
        StandardOpenOption truncate = StandardOpenOption.TRUNCATE_EXISTING;
    }

    public static void useAppendOption() {
        StandardOpenOption append = StandardOpenOption.APPEND;
    }

    public static void useCreateOption() {
        StandardOpenOption create = StandardOpenOption.CREATE;
    }

    public static android.graphics.ColorSpace srgbColorSpace() {
        return android.graphics.ColorSpace.get(android.graphics.ColorSpace.Named.SRGB);
    }

    public static void epochFileTime() {
        FileTime.from(java.time.Instant.EPOCH);
    }

    public static java.nio.file.attribute.FileTime fileTimeFromSeconds(long seconds) {
        // Seconds convert exactly, so fileTimeFromSeconds(90) compares equal to a FileTime of
        // 90000 milliseconds.
        return java.nio.file.attribute.FileTime.from(seconds, java.util.concurrent.TimeUnit.SECONDS);
    }

    public static long toEpochSeconds(java.nio.file.attribute.FileTime fileTime) {
        // Finer units are truncated, so a time of 90.9 seconds returns 90, and values beyond the
        // long range saturate.
        return fileTime.to(java.util.concurrent.TimeUnit.SECONDS);
    }

    public static java.nio.file.Path createTempScatterFile(
            String template,
            java.nio.file.attribute.FileAttribute<?>[] attrs
    ) throws IOException {
        // The fixed prefix comes first and template becomes the file suffix; a null template gives
        // the default .tmp suffix.
        return java.nio.file.Files.createTempFile("parallelscatter", template, attrs);
    }

    public static void setColorMode(Configuration configuration, int mode) {
        // The mode is written as given, with no range check.
        configuration.colorMode = mode;
    }
}
