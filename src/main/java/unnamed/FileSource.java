/*
 * Presents a File as an image source that can be read as a stream or handed to ImageDecoder. Its
 * key is the file's path for every kind value, and both constructor branches store the file and
 * its path the same way.
 */
package unnamed;

import android.graphics.ImageDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public final class FileSource implements ImageSource, ImageSourceProvider {
    public final byte kind;
    public final File file;
    public final String path;

    public FileSource(final File file, final byte kind) {
        this.kind = kind;
        switch (kind) {
            case 1: {
                this.file = file;
                this.path = file.getPath();
                return;
            }

            default: {
                this.file = file;
                this.path = file.getPath();
                return;
            }
        }
    }

    @Override
    public final String getKey() {
        switch (this.kind) {
            case 0: {
                return this.path;
            }

            default: {
                return this.path;
            }
        }
    }

    /**
     * Any failure, such as a missing or unreadable file, is swallowed and gives null instead of an
     * exception.
     */
    @Override
    public InputStream openInputStream() {
        final File file = this.file;
        try {
            return new FileInputStream(file);
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public ImageDecoder.Source toSource() {
        final ImageDecoder.Source source = ImageDecoder.createSource(this.file);
        // getClass() throws NullPointerException if createSource returned null, so callers never
        // receive a null source.
        source.getClass();
        return source;
    }
}
