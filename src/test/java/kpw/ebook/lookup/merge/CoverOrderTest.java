/*
 * Checks the order in which CoverLoader picks a book's cover. Each candidate is a PNG of its own
 * width, written into a folder under the Robolectric cache directory, and the test reads the width
 * of the Bitmap the loader returns. setUp starts a CoverService for the loaders to run against,
 * image writes one candidate, and load runs a single loader in place and unpacks its result.
 * coverOrder adds candidates from lowest to highest priority, so each new file must take over from
 * the previous one. The cache folder is passed only once the user's cover exists, so the earlier
 * loads cannot leave a cached PNG that would hide later candidates.
 */
package kpw.ebook.lookup.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import kpw.ebook.lookup.service.CoverService;
import unnamed.CoverLoader;

/**
 * The book's own cover, as CoverLoader finds it: the PNG cache first, then the user's cover, then
 * an image beside the book (.jpeg, .jpg, .png), then the entry of the book file the "cover" value
 * names. Each candidate has its own width, so the width tells which one was read.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverOrderTest {
    private CoverService service;
    private File dir;

    @Before
    public void setUp() {
        service = new CoverService();
        // The service is built directly rather than by the framework, so it needs a context from
        // attach before onCreate runs.
        service.attach(RuntimeEnvironment.getApplication());
        service.onCreate();
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "covers-test");
        dir.mkdirs();
    }

    private static File image(File file, int width) throws Exception {
        // ImageIO.write does not create missing folders, so a path such as user/42 needs its
        // parent made first.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private Bitmap load(String cacheDir, String userDir, String book, String cover) throws Exception {
        // The book id 42 and the 4 come back later in the cached file's name; the cover value is
        // the entry path inside the book file.
        CoverLoader loader = new CoverLoader(service, cacheDir, userDir, 42L, 4, book, cover, null);
        loader.runTask();
        Bundle result = loader.getResult();
        // A missing result yields null, so a failed load surfaces as a NullPointerException on
        // getWidth rather than as an assertion message.
        return result != null ? (Bitmap) result.getParcelable("cover") : null;
    }

    @Test
    public void coverOrder() throws Exception {
        String cache = new File(dir, "cache").getPath();
        String user = new File(dir, "user").getPath();
        File book = new File(dir, "books/Scarlet.epub");
        book.getParentFile().mkdirs();
        // The book is a zip with a single entry whose name holds a space, so the cover value must
        // be URL-encoded to reach it.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(book))) {
            zip.putNextEntry(new ZipEntry("OEBPS/cover image.png"));
            ImageIO.write(new BufferedImage(11, 40, BufferedImage.TYPE_INT_RGB), "png", zip);
            zip.closeEntry();
        }
        // Only the book file: the entry named by the (URL-encoded) cover value, which the
        // zip-entry provider serves to ImageDecoder.
        assertEquals(11, load(null, user, book.getPath(), "OEBPS/cover%20image.png").getWidth());
        // Reads the same entry through the content provider directly. Uri.encode also encodes the
        // slashes, so "OEBPS/cover image.png" becomes "OEBPS%2Fcover%20image.png" and the file
        // path and the entry name each stay one path segment.
        try (InputStream entry = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(
                "content://kpw.ebook.lookup.provider.zipEntry/zipFile/" + Uri.encode(book.getPath()) + "/zipEntry/" + Uri.encode("OEBPS/cover image.png")))) {
            assertEquals(11, ImageIO.read(entry).getWidth());
        }
        // The image shares the book's base name, "Scarlet", and its width 12 must beat the entry's
        // 11.
        image(new File(dir, "books/Scarlet.png"), 12);
        assertEquals(12, load(null, user, book.getPath(), "OEBPS/cover%20image.png").getWidth());
        // The file holds PNG data under a .jpg name, yet it wins over Scarlet.png, so the lookup
        // order goes by the file name alone.
        image(new File(dir, "books/Scarlet.jpg"), 13);
        assertEquals(13, load(null, user, book.getPath(), "OEBPS/cover%20image.png").getWidth());
        // The user's cover is named by the book id alone, with no extension.
        image(new File(user, "42"), 14);
        // The user's cover wins over the files beside the book, and is cached as PNG.
        assertEquals(14, load(cache, user, book.getPath(), "OEBPS/cover%20image.png").getWidth());
        File[] cached = new File(cache).listFiles();
        assertNotNull(cached);
        assertEquals(1, cached.length);
        // The name must hold the book id 42, one digit from 0 to 3 that the test does not pin, and
        // the 4 given to the loader. A length of 1 shows that only one PNG was written.
        assertTrue(cached[0].getName().matches("42\\.[0-3]\\.4\\.png"));
        // The cache wins over everything once written.
        image(cached[0], 15);
        // A null cover value still loads: a cache hit needs no entry name.
        assertEquals(15, load(cache, user, book.getPath(), null).getWidth());
    }
}
