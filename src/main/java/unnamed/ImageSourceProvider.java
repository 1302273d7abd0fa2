/*
 * Supplies an image as an InputStream for decoders that read streams.
 */
package unnamed;

import java.io.InputStream;

/**
 * An image read as a plain stream, for decoders that take one (the fallback beside ImageSource's
 * ImageDecoder source).
 */
public interface ImageSourceProvider {
    InputStream openInputStream();
}
