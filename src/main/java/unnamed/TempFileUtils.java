/*
 * Static wrappers over java.nio.file and ContentResolver: create a temp file in the default temp
 * directory, delete a path if it exists, move a file, and ask a provider to refresh a URI.
 * moveFile rethrows any failure unchanged, checked IOException included, without declaring it.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;

public abstract class TempFileUtils {
    public static Path createTempFile(FileAttribute[] fileAttributes) throws IOException {
        // Names take the form "commons-compress", then random characters, then "packtemp", with no
        // dot added before the suffix.
        return Files.createTempFile("commons-compress", "packtemp", fileAttributes);
    }

    public static void refreshUri(ContentResolver contentResolver, Uri uri) {
        // Passes no extras and no cancellation signal, and ignores the returned boolean.
        contentResolver.refresh(uri, null, null);
    }

    public static void deleteFile(Path path) throws IOException {
        // A missing path is not an error, but a non-empty directory still throws.
        Files.deleteIfExists(path);
    }

    public static void moveFile(Path source, Path target, CopyOption[] options) {
        try {
            Files.move(source, target, options);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates as is. The
        // RuntimeException return type lets callers write throw.
        throw (T) thrown;
    }
}
