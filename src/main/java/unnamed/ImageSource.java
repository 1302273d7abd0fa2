/*
 * Pairs a key string with a way to produce an ImageDecoder source.
 */
package unnamed;

import android.graphics.ImageDecoder;

public interface ImageSource {
    String getKey();

    ImageDecoder.Source toSource();
}
