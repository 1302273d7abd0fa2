/*
 * Background task that produces a book cover bitmap and returns it in a Bundle under "cover", or
 * leaves the result null when no image is found. In the normal mode it first checks a per-book PNG
 * cache keyed by book id, density bucket and size. On a miss it tries, in order, a thumbnail file,
 * a sibling image next to the book, and an entry named by url inside the book opened as an
 * archive, or url itself when there is no book path. Any decoded bitmap is then written back to
 * the cache. In fromUri mode it reads the image from url with the size appended as a path segment.
 * runTask fills result, and getResult returns it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import kpw.ebook.lookup.R;
import kpw.ebook.lookup.service.CoverService;

public final class CoverLoader extends BaseRequestTask {
    public final CoverService service;
    /**
     * Used as an index into TlsSpec.COVER_SIZES, as part of the cache file name, and as the last
     * URI segment in fromUri mode.
     */
    public final int size;
    public final String url;
    /**
     * A null cache directory turns off both the cache lookup and the cache write.
     */
    public String cacheDir;
    public String thumbDir;
    /**
     * Must be above 0 for the cache file or the thumbnail file to be built.
     */
    public long bookId;
    public String path;
    /**
     * Set only by the constructor that takes url before size.
     */
    public boolean fromUri;
    /**
     * Stays null until runTask decodes an image.
     */
    public Bundle result;

    /**
     * Loads from url with no cache, thumbnail or book path. url must be non-null, because
     * getClass() throws on null.
     */
    public CoverLoader(CoverService coverService, int size, String url, ProgressListener progressListener) {
        super(coverService, progressListener);
        url.getClass();
        this.service = coverService;
        this.size = size;
        this.url = url;
    }

    /**
     * Same argument types in a different order. This constructor selects the content-URI mode by
     * setting fromUri.
     */
    public CoverLoader(CoverService coverService, String url, int size, ProgressListener progressListener) {
        super(coverService, progressListener);
        url.getClass();
        this.service = coverService;
        this.url = url;
        this.size = size;
        this.fromUri = true;
    }

    /**
     * Full constructor for the cached lookup. Unlike the other two, url may be null here.
     */
    public CoverLoader(CoverService coverService, String cacheDir, String thumbDir, long bookId, int size, String path, String url, ProgressListener progressListener) {
        super(coverService, progressListener);
        this.service = coverService;
        this.cacheDir = cacheDir;
        this.thumbDir = thumbDir;
        this.bookId = bookId;
        this.size = size;
        this.path = path;
        this.url = url;
    }

    @Override
    public final void runTask() {
        Bitmap coverImage;
        // The service serves as the Context for resources, file access and content access.
        Context context = service;

        if (!fromUri) {
            List list = BookMetadata.SUPPORTED_EXTENSIONS;
            File cacheFile = null;
            if (cacheDir != null && bookId > 0) {
                int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
                int dpiLevel = 0;
                // Density buckets are: above 240 dpi gives 3, above 160 gives 2, above 120 gives
                // 1, and anything else gives 0.
                if (densityDpi > DisplayMetrics.DENSITY_HIGH) {
                    dpiLevel = 3;
                } else if (densityDpi > DisplayMetrics.DENSITY_MEDIUM) {
                    dpiLevel = 2;
                } else if (densityDpi > DisplayMetrics.DENSITY_LOW) {
                    dpiLevel = 1;
                }
                // For example, cacheDir /c, book 42, a 320 dpi screen and size 1 give
                // /c/42.3.1.png.
                cacheFile = new File(new StringBuilder(cacheDir).append("/").append(bookId).append(".").append(dpiLevel).append(".").append(size).append(".png").toString());
            }
            if (cacheFile == null || !cacheFile.exists()) {
                // noCache.value is checked before the cache write. When a loader leaves it TRUE,
                // the bitmap is returned but not cached.
                BundleKeyProvider noCache = new BundleKeyProvider(null);
                Bitmap bitmap = null;
                File thumbFile = null;
                if (thumbDir != null && bookId > 0) {
                    // The thumbnail file is thumbDir/bookId, with no extension.
                    thumbFile = new File(new StringBuilder(thumbDir).append("/").append(bookId).toString());
                }
                if (thumbFile != null && thumbFile.exists()) {
                    bitmap = BookMetadata.loadCover(context, size, thumbFile.getPath(), noCache, null);
                } else {
                    StorageFile imageFile = null;
                    if (path != null) {
                        // For /b/x.epub, the base /b/x is tried with .jpeg, then .jpg, then .png,
                        // and the first document that opens is used. A path with no dot, or with
                        // its only dot at index 0, skips this step.
                        int dotIndex = path.lastIndexOf(".");
                        if (dotIndex > 0) {
                            String baseName = path.substring(0, dotIndex);
                            imageFile = BookMetadata.openDocument(context, baseName.concat(".jpeg"));
                            if (imageFile == null) {
                                imageFile = BookMetadata.openDocument(context, baseName.concat(".jpg"));
                            }
                            if (imageFile == null) {
                                imageFile = BookMetadata.openDocument(context, baseName.concat(".png"));
                            }
                        }
                    }
                    if (imageFile != null) {
                        bitmap = BookMetadata.loadCover(context, size, imageFile.getStoragePath(), noCache, null);
                    } else if (path != null && url != null) {
                        // The document id is mapped to a plain file path only when all of these
                        // hold: the path is not a file-system path, it is not writable as a
                        // StorageFile, storage access is granted, and the SDK is at or below the
                        // configured threshold.
                        boolean localPath = DocumentUtils.isFileSystemPath(context, path);
                        boolean writable = !localPath && new StorageFile(context, path).writable;
                        boolean resolveRoot = !localPath && !writable && DocumentUtils.hasStorageAccess(context)
                                && Build.VERSION.SDK_INT <= context.getResources().getInteger(R.integer.kpw_util_storagePermissionThreshold);
                        String filePath = path;
                        if (resolveRoot) {
                            // Map the document id onto a plain file path under the matching storage root
                            Uri documentUri = Uri.parse(DocumentUtils.toDocumentUri(context, path));
                            documentUri.getClass();
                            if ("com.android.externalstorage.documents".equals(documentUri.getAuthority())) {
                                ArrayList roots = DocumentUtils.getStorageRoots(context);
                                String documentId = DocumentsContract.getDocumentId(documentUri);
                                int rootCount = roots.size();
                                String primaryRoot = null;
                                boolean resolved = false;
                                // For example, a root with docRootPath primary: and fileRootPath
                                // /storage/emulated/0/ maps the id primary:Books/a.epub to
                                // /storage/emulated/0/Books/a.epub. The first matching root wins.
                                for (int index = 0; index < rootCount; index++) {
                                    Bundle root = (Bundle) roots.get(index);
                                    String docRootPath = root.getString("docRootPath");
                                    if ("primary:".equals(docRootPath)) {
                                        primaryRoot = root.getString("fileRootPath");
                                    }
                                    documentId.getClass();
                                    docRootPath.getClass();
                                    if (StringUtils.startsWith(documentId, docRootPath, false)) {
                                        filePath = root.getString("fileRootPath") + documentId.substring(docRootPath.length());
                                        resolved = true;
                                        break;
                                    }
                                }
                                // If no root prefix matched, the text after the first colon is
                                // appended to the primary root, but only when that colon is not
                                // the last character.
                                if (!resolved && primaryRoot != null) {
                                    documentId.getClass();
                                    int colonIndex = documentId.indexOf(":");
                                    if (colonIndex >= 0 && colonIndex < documentId.length() - 1) {
                                        filePath = primaryRoot.concat(documentId.substring(colonIndex + 1));
                                    }
                                }
                            }
                        }
                        ZipFile2 zipFile;
                        // A resolved path is opened as a local archive only if the file exists,
                        // while a path that was not resolved skips that check. An open failure
                        // leaves zipFile null.
                        if (DocumentUtils.isFileSystemPath(context, filePath) && (!resolveRoot || new File(filePath).exists())) {
                            try {
                                zipFile = new LocalZipFile(context, filePath);
                            } catch (Throwable ignored) {
                                zipFile = null;
                            }
                        } else {
                            zipFile = null;
                        }
                        // Above API 27, a path that is neither local nor writable falls back to
                        // opening through the document provider.
                        if (zipFile == null && !localPath && !writable && Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                            try {
                                zipFile = new DocumentZipFile(context, path);
                            } catch (Throwable ignored) {
                            }
                        }
                        // A placeholder that carries the path is used, so the entry lookup below
                        // always has an object to call.
                        if (zipFile == null) {
                            zipFile = new EmptyZipFile();
                            zipFile.path = path;
                        }
                        String[] entryNames;
                        // When url is percent-encoded, the decoded name is listed before the raw
                        // one. For example, cover%20a.jpg yields cover a.jpg first.
                        String decodedUrl = Uri.decode(url);
                        if (url.equals(decodedUrl)) {
                            entryNames = new String[]{url};
                        } else {
                            entryNames = new String[]{decodedUrl, url};
                        }
                        EntryBounds entryBounds = zipFile.findEntry(context, Arrays.copyOf(entryNames, entryNames.length));
                        if (entryBounds != null) {
                            float density = context.getResources().getDisplayMetrics().density;
                            // The target width is COVER_SIZES[size] times density, rounded, and
                            // the height is that width times 4/3 truncated. For example, 100 at
                            // density 2.0 gives 200 by 266. The first image source is built only
                            // on API 28 and above, and is null below that.
                            int coverWidth = Math.round(TlsSpec.COVER_SIZES[size] * density);
                            bitmap = Collections2.decodeScaled(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? new ZipEntryImageSource(zipFile, context, entryBounds, (byte) 0) : null, new ZipEntryImageSource(zipFile, context, entryBounds, (byte) 1), coverWidth, (int) ((coverWidth * 4.0f) / 3.0f), noCache, null);
                        }
                        // Closed on every path that reaches here, including the placeholder.
                        FileUtils.closeQuietly(zipFile);
                    } else if (url != null) {
                        bitmap = BookMetadata.loadCover(context, size, url, noCache, null);
                    }
                }
                // Only the normal mode caches, and only when a cache file was named and decoding
                // succeeded.
                if (cacheFile != null && bitmap != null && !Objects.equals(noCache.value, Boolean.TRUE)) {
                    FileOutputStream fileOutputStream = null;
                    boolean written = false;
                    try {
                        FileUtils.preparePath(cacheFile.getPath(), false);
                        fileOutputStream = new FileOutputStream(cacheFile);
                        written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    } catch (Throwable ignored) {
                    }
                    FileUtils.closeQuietly(fileOutputStream);
                    // A partly written file would count as a cache hit, so it is removed.
                    if (!written) {
                        cacheFile.delete();
                    }
                }
                coverImage = bitmap;
            } else {
                // Cache hit: an open failure is ignored, and the null stream is passed on to the
                // decoder.
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(cacheFile);
                } catch (Throwable ignored) {
                }
                coverImage = BitmapFactory.decodeStream(inputStream);
                FileUtils.closeQuietly(inputStream);
            }
        } else {
            String contentUri = url;
            Bitmap bitmap;
            ParcelFileDescriptor.AutoCloseInputStream inputStream = null;
            try {
                contentUri.getClass();
                Uri parsedUri = Uri.parse(contentUri);
                parsedUri.getClass();
                // Create the full Uri for the cover image
                Uri coverUri = Uri.withAppendedPath(parsedUri, String.valueOf(Integer.valueOf(size)));
                coverUri.getClass();
                inputStream = FileUtils.openInputStream(context, coverUri, null);
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Throwable e) {
                bitmap = null; // Fallback if an exception occurs
            } finally {
                FileUtils.closeQuietly(inputStream);
            }
            coverImage = bitmap;
        }

        // With no bitmap, result stays null, so callers get no cover bundle.
        if (coverImage != null) {
            Bundle res = new Bundle();
            res.putParcelable("cover", coverImage);
            this.result = res;
        }
    }

    @Override
    public final Bundle getResult() {
        return this.result;
    }
}
