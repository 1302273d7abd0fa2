/*
 * Opens an InputStream from an origin whose type is given by kind: 1 means the origin already is
 * an InputStream, and 0 means it is a File opened through java.nio. Any other kind fails in
 * toPath2 with UnsupportedOperationException, and openStream passes every failure on unchecked.
 */
package unnamed;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.util.Objects;

public final class StreamSource extends OriginBase {
    public final Object origin;
    public final byte kind;

    public StreamSource(Object origin, byte kind) {
        super();
        this.kind = kind;
        Objects.requireNonNull(origin, "origin");
        this.origin = origin;
    }

    public InputStream openStream(OpenOption... options) {
        try {
            switch (kind) {
                case 1: {
                    // The existing stream is returned as is, so any OpenOption arguments are
                    // ignored and the caller gets the origin stream itself.
                    return (InputStream) origin;
                }
                default: {
                    return Files.newInputStream(toPath2(), options);
                }
            }
        } catch (Throwable thrown) {
            // Checked IOExceptions from Files.newInputStream propagate unwrapped even though
            // openStream declares none.
            throw sneakyThrow(thrown);
        }
    }

    public Path toPath2() {
        switch (kind) {
            case 0: {
                return ((File) origin).toPath();
            }
            default: {
                // The message names this class, the origin's class and the origin's toString
                // value.
                throw new UnsupportedOperationException(
                        String.format("%s#getPath() for %s origin %s",
                        // different from `Class.getName()`
                        getClass().getSimpleName(),
                        origin.getClass().getSimpleName(),
                        origin)
                );
            }
        }
    }

    @Override
    public final String toString() {
        return new StringBuilder(getClass().getSimpleName())
                .append("[")
                .append(origin.toString())
                .append("]")
                .toString();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
