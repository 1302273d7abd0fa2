/*
 * Holds an image view with its source path, size, timestamp and loaded flag; getImageView throws
 * if the view has not been set.
 */
package unnamed;

import android.widget.ImageView;

public final class ImageHolder {
    public long timestamp;
    public String path;
    public boolean loaded;

    public int width;
    public int height;

    public ImageView imageView;

    public final ImageView getImageView() {
        if (null == imageView) {
            Assertions.throwUninitialized("mImageView");
            throw null;
        }
        return imageView;
    }

}
