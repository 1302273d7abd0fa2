/*
 * Loads image thumbnails into ImageViews asynchronously. Each load stamps the view's ImageHolder
 * with a rising counter. A cached bitmap shows at once; otherwise the placeholder shows while a
 * decode job runs on one background thread. The result is posted back to the main thread, cached,
 * and shown only if the holder's stamp is unchanged. start creates the executor; after stop, load
 * shows only cached images or placeholders until start runs again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads image files into ImageViews off the main thread, scaled to fit a size given in dp, with a
 * placeholder drawable until the image is there. Each view keeps its request (ImageHolder) as its
 * tag, so a recycled row shows only the image it last asked for. Runs between start and stop.
 */
public final class ImageResolver {
    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Entries are sized by getByteCount, so the limit is 8 MiB of pixel bytes, not a count of
     * images.
     */
    public final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };
    public ExecutorService executor;
    /**
     * Incremented by every load call; a finished job compares it with its own copy to tell whether
     * it is still the newest request for its view.
     */
    public long nextStamp;

    public ImageResolver(HostActivity host) {
        this(host, host);
    }

    public ImageResolver(Object owner, Context context) {
        this.context = context;
    }

    public void start() {
        if (executor == null) {
            // A single worker thread, so decodes run one at a time in the order they were
            // requested.
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /** Stops loading; requests still queued are dropped. */
    public void stop() {
        if (executor != null) {
            // shutdownNow interrupts the running job and drops queued ones. A result posted just
            // before this still caches, but the executor check keeps it from being shown.
            executor.shutdownNow();
            executor = null;
        }
    }

    /** Forgets the loaded images. */
    public void reset() {
        cache.evictAll();
    }

    /**
     * Shows the file at path in the view, scaled to fit width x height dp; the placeholder
     * resource shows until then, and stays when there is no path or the file can't be read.
     */
    public void load(ImageView view, int width, int height, long id, String path, int placeholder) {
        // The view's existing holder is reused, so an older job that still holds the same holder
        // sees the new stamp and gives way.
        ImageHolder holder = view.getTag() instanceof ImageHolder ? (ImageHolder) view.getTag() : new ImageHolder();
        view.setTag(holder);
        holder.imageView = view;
        holder.timestamp = ++nextStamp;
        holder.path = path;
        holder.width = width;
        holder.height = height;
        holder.loaded = false;
        // The key joins id, path and size, so the same file at another size or under another id is
        // cached separately, for example "3:/a.jpg:48x48".
        final String key = id + ":" + path + ":" + width + "x" + height;
        Bitmap cached = path != null ? cache.get(key) : null;
        if (cached != null) {
            view.setImageBitmap(cached);
            holder.loaded = true;
            return;
        }
        view.setImageResource(placeholder);
        // Before start or after stop there is no executor, so only cached images can appear.
        if (path == null || executor == null) {
            return;
        }
        final ImageHolder request = holder;
        final long stamp = holder.timestamp;
        final float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels: at density 2.0, 48 dp becomes 96 px.
        final int maxWidth = Math.round(width * density);
        final int maxHeight = Math.round(height * density);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, maxWidth, maxHeight);
                if (bitmap == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The bitmap is cached even when the view has moved on, so a later bind of
                        // the same key finds it at once.
                        cache.put(key, bitmap);
                        // A newer request for the same view wins.
                        if (request.timestamp == stamp && executor != null) {
                            request.getImageView().setImageBitmap(bitmap);
                            request.loaded = true;
                        }
                    }
                });
            }
        });
    }

    /** Decodes the file scaled down to fit maxWidth x maxHeight pixels, or null. */
    public static Bitmap decode(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // The first pass reads only the dimensions, without allocating pixels; a file that can't
        // be decoded leaves them non-positive and gives null.
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The sample size doubles while halving again still covers both targets. For a 4000x3000
        // image fitted to 96x96 it stops at 16, decoding about 250x187 pixels.
        while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth && bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Fits exactly while keeping the aspect ratio: 250x187 scaled by 0.384 gives 96x72. Only
        // downscaling happens, and Math.max keeps each side at least 1 pixel.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        return bitmap;
    }
}
