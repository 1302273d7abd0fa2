/*
 * Static helpers for the lookup code: per-id cache folder paths, URL templates filled from a
 * Bundle, and images decoded to fit a bounding box. decodeScaled first tries ImageDecoder, which
 * can scale while it decodes. If that fails it falls back to BitmapFactory and resizes after
 * decoding.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.os.Bundle;

import java.io.File;
import java.io.InputStream;

/**
 * Cache folders and URL templates of the lookup services.
 */
public final class Collections2 {

    /**
     * The folder name under the app's cache, one per id (a lookup session, or 1 for the shared
     * result files), e.g. cache/coverTemp/3. The folder is not created here.
     */
    public static File getCacheDir(Context context, int id, String name) {
        return new File(new File(context.getCacheDir(), name), String.valueOf(id));
    }

    /**
     * Replaces each {key} of the template with the bundle's string under key; the values are
     * expected to be URL-encoded already. Keys the bundle lacks stay as they are.
     */
    public static String formatUrl(String template, Bundle values) {
        String url = template;
        // Every bundle key is tried, so keys missing from the template do no harm, and replace
        // changes every occurrence. A null or non-string value empties its placeholder. For
        // example, "q={q}&p={p}" with q="a+b" gives "q=a+b&p={p}".
        for (String key : values.keySet()) {
            String value = values.getString(key);
            url = url.replace("{" + key + "}", value == null ? "" : value);
        }
        return url;
    }

    /**
     * Decodes an image to fit within width x height, keeping its proportions: through ImageDecoder
     * from source (API 28 and up; null to skip), else from the stream of fallback. Returns null
     * when neither can be decoded. The holders are the callers' flags and are left as they are.
     */
    public static Bitmap decodeScaled(Context context, ImageSource source, ImageSourceProvider fallback, int width, int height,
            BundleKeyProvider noCache, BundleKeyProvider unused) {
        if (source != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Bitmap bitmap = ImageDecoder.decodeBitmap(source.toSource(), (decoder, info, src) -> {
                    // The scale is capped at 1, so images are only ever shrunk. A 2000x1000 image
                    // in a 500x500 box gets min(0.25, 0.5) = 0.25, which gives a target of
                    // 500x250.
                    float scale = Math.min(1f, Math.min((float) width / info.getSize().getWidth(), (float) height / info.getSize().getHeight()));
                    // Each side is kept at least 1 pixel, so a very small scale never asks for a
                    // zero size.
                    decoder.setTargetSize(Math.max(1, Math.round(info.getSize().getWidth() * scale)),
                            Math.max(1, Math.round(info.getSize().getHeight() * scale)));
                    // Software allocation gives a bitmap whose pixels can be read and copied,
                    // unlike a hardware bitmap.
                    decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                });
                if (bitmap != null) {
                    return bitmap;
                }
            } catch (Throwable e) {
                // the stream below is tried instead
            }
        }
        if (fallback == null) {
            return null;
        }
        InputStream input = fallback.openInputStream();
        if (input == null) {
            return null;
        }
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(input);
        } catch (Throwable e) {
            bitmap = null;
        } finally {
            // The stream is closed whether decoding succeeded or threw.
            FileUtils.closeQuietly(input);
        }
        // A failed decode returns null. A bitmap with a zero side is returned unscaled, which
        // avoids dividing by zero below.
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return bitmap;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Images already inside the box are returned as decoded and never enlarged; for example,
        // 300x200 in 500x500 gives a scale of about 1.67.
        if (scale >= 1f) {
            return bitmap;
        }
        // The final true asks for filtered, smoother scaling.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
