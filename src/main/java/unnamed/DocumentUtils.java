package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.UriPermission;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kpw.ebook.lookup.R;

public abstract class DocumentUtils {
    public static final Bundle[] listTreeRoots(Context context) {
        List<UriPermission> persistedUriPermissions = context.getContentResolver().getPersistedUriPermissions();
        persistedUriPermissions.getClass();
        ArrayList arrayList = new ArrayList(persistedUriPermissions.size());
        for (UriPermission uriPermission : persistedUriPermissions) {
            Uri uri2 = uriPermission.getUri();
            if (uriPermission.isReadPermission()) {
                uri2.getClass();
                if (DocumentsContract.isTreeUri(uri2)) {
                    try {
                        DocumentsContract.getDocumentId(uri2);
                    } catch (Throwable th) {
                        // Only tree roots without a document part are listed
                        String treeDocumentId = DocumentsContract.getTreeDocumentId(uri2);
                        String uri3 = DocumentsContract.buildDocumentUriUsingTree(uri2, treeDocumentId).toString();
                        uri3.getClass();
                        Bundle bundle = new Bundle();
                        bundle.putString("itemPath", uri3);
                        bundle.putString("itemId", treeDocumentId);
                        bundle.putString("itemName", getDisplayName(context, uri3));
                        arrayList.add(bundle);
                    }
                }
            }
        }
        arrayList.sort(Comparator.comparing(item -> ((Bundle) item).getString("itemName"), String.CASE_INSENSITIVE_ORDER));
        return (Bundle[]) arrayList.toArray(new Bundle[0]);
    }

    public static final String[] listTreePaths(Context context) {
        List<UriPermission> persistedUriPermissions = context.getContentResolver().getPersistedUriPermissions();
        persistedUriPermissions.getClass();
        ArrayList arrayList = new ArrayList(persistedUriPermissions.size());
        for (UriPermission uriPermission : persistedUriPermissions) {
            Uri uri = uriPermission.getUri();
            if (uriPermission.isReadPermission()) {
                uri.getClass();
                if (DocumentsContract.isTreeUri(uri)) {
                    try {
                        DocumentsContract.getDocumentId(uri);
                    } catch (Throwable th) {
                        // Only tree roots without a document part are listed
                        String uri2 = DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri)).toString();
                        uri2.getClass();
                        arrayList.add(uri2);
                    }
                }
            }
        }
        arrayList.sort(Comparator.comparing(path -> getDisplayName(context, (String) path), String.CASE_INSENSITIVE_ORDER));
        return (String[]) arrayList.toArray(new String[0]);
    }

    /**
     * An empty or null childId points the result at the root document itself. The flag is set only
     * when childId names a different document, and a file-system path leaves it false.
     */
    public static final StorageFile createDocumentFile(Context context, String path, String childId, BundleKeyProvider bundleKeyProvider) {
        boolean otherDocument = false;
        if (!isFileSystemPath(context, path)) {
            int noChild = childId == null || childId.length() == 0 ? 1 : 0;
            Uri parse = Uri.parse(path);
            parse.getClass();
            Uri buildDocumentUri;
            if (DocumentsContract.isTreeUri(parse)) {
                String treeDocumentId = DocumentsContract.getTreeDocumentId(parse);
                // For a tree URI the child id is resolved through the tree, so access granted on
                // the tree also covers the child.
                buildDocumentUri = DocumentsContract.buildDocumentUriUsingTree(parse, noChild == 0 ? childId : treeDocumentId);
                buildDocumentUri.getClass();
                if (noChild == 0 && !Objects.equals(treeDocumentId, childId)) {
                    otherDocument = true;
                }
            } else {
                String documentId = DocumentsContract.getDocumentId(parse);
                buildDocumentUri = DocumentsContract.buildDocumentUri(parse.getAuthority(), noChild == 0 ? childId : documentId);
                buildDocumentUri.getClass();
                if (noChild == 0 && !Objects.equals(documentId, childId)) {
                    otherDocument = true;
                }
            }
            path = buildDocumentUri.toString();
            path.getClass();
        }
        if (bundleKeyProvider != null) {
            bundleKeyProvider.value = otherDocument;
        }
        return new StorageFile(context, path);
    }

    public static Cursor queryDefaults(Context context, Uri uri, String[] projection, String sortOrder, boolean refresh, boolean awaitLoad, int flags) {
        // Bit 64 of flags forces refresh off and bit 128 forces awaitLoad off. getDisplayName passes
        // 448 (256 + 128 + 64), so it neither refreshes nor waits.
        return queryAwaitingLoad(context, uri, projection, sortOrder, (flags & 64) != 0 ? false : refresh, (flags & 128) != 0 ? false : awaitLoad);
    }

    /**
     * Finds the first persisted read grant on a tree root that contains the document and rewrites
     * the document URI to go through that tree. The grant's write flag is reported through
     * bundleKeyProvider when one is given.
     */
    public static Uri findPersistedTreeUri(Context context, String str, BundleKeyProvider bundleKeyProvider) {
        Uri uri3 = Uri.parse(toDocumentUri(context, str));
        uri3.getClass();
        Uri buildTreeDocumentUri = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:");
        List<UriPermission> persistedUriPermissions = context.getContentResolver().getPersistedUriPermissions();
        persistedUriPermissions.getClass();
        Boolean primaryWritable = null;
        Uri matchedTreeUri = null;
        for (UriPermission uriPermission : persistedUriPermissions) {
            Uri uri5 = uriPermission.getUri();
            if (!uriPermission.isReadPermission()) {
                continue;
            }
            uri5.getClass();
            if (!DocumentsContract.isTreeUri(uri5)) {
                continue;
            }
            try {
                DocumentsContract.getDocumentId(uri5);
                continue;
            } catch (Throwable th) {
                // Only tree roots without a document part are considered
            }
            String authority = uri5.getAuthority();
            boolean isChild = false;
            if (Objects.equals(authority, uri3.getAuthority())) {
                String documentId2 = DocumentsContract.getDocumentId(uri3);
                String treeDocumentId = DocumentsContract.getTreeDocumentId(uri5);
                boolean checked = false;
                // On API 29+ the provider is asked directly. If that call throws, the
                // authority-specific and prefix checks below run instead.
                if (Build.VERSION.SDK_INT >= 29) {
                    try {
                        isChild = DocumentsContract.isChildDocument(context.getContentResolver(), DocumentsContract.buildDocumentUriUsingTree(uri5, treeDocumentId), uri3);
                        checked = true;
                    } catch (Throwable th2) {
                    }
                }
                if (!checked) {
                    Bundle bundle2;
                    if ("kpw.ebook.calibre.documents".equals(authority)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("parentDocumentId", treeDocumentId);
                        bundle.putString("childDocumentId", documentId2);
                        ContentResolver contentResolver = context.getContentResolver();
                        bundle2 = contentResolver.call(CalibreUris.CONTENT_URI, "kpw.ebook.calibre.isChildDocument", null, bundle);
                    } else {
                        bundle2 = null;
                    }
                    treeDocumentId.getClass();
                    boolean endsWith = treeDocumentId.endsWith(":");
                    // When the provider gives no answer, a tree id ending in ":" matches any
                    // document id with that prefix, while any other tree id must be followed by
                    // "/": tree "primary:Books" then covers "primary:Books/a.epub" but not
                    // "primary:Books2/a.epub".
                    if ((bundle2 != null && bundle2.getBoolean("isChildDocument")) || Objects.equals(documentId2, treeDocumentId)) {
                        isChild = true;
                    } else if (endsWith) {
                        documentId2.getClass();
                        isChild = documentId2.startsWith(treeDocumentId);
                    } else {
                        documentId2.getClass();
                        isChild = documentId2.startsWith(treeDocumentId.concat("/"));
                    }
                }
            }
            if (!isChild) {
                // Remember the primary storage grant as a fallback
                if ("com.android.externalstorage.documents".equals(uri3.getAuthority()) && Objects.equals(uri5.toString(), buildTreeDocumentUri.toString())) {
                    primaryWritable = uriPermission.isWritePermission();
                }
                continue;
            }
            if (bundleKeyProvider != null) {
                bundleKeyProvider.value = uriPermission.isWritePermission();
            }
            matchedTreeUri = uri5;
            break;
        }
        // With no matching grant, the primary storage grant is used only if one was seen.
        // Otherwise buildTreeDocumentUri becomes null and the plain document URI is returned, with
        // bundleKeyProvider left untouched.
        if (matchedTreeUri == null && primaryWritable != null) {
            if (bundleKeyProvider != null) {
                bundleKeyProvider.value = primaryWritable;
            }
        } else {
            buildTreeDocumentUri = matchedTreeUri;
        }
        if (buildTreeDocumentUri != null) {
            uri3 = DocumentsContract.buildDocumentUriUsingTree(buildTreeDocumentUri, DocumentsContract.getDocumentId(uri3));
            uri3.getClass();
        }
        return uri3;
    }

    public static final Uri resolveDocumentUri(Context context, String str) {
        context.getClass();
        str.getClass();
        // A file path under a known storage root is mapped onto its document root before lookup.
        // "/storage/emulated/0/Books/a.epub" becomes "primary:Books/a.epub" when the primary root
        // is "/storage/emulated/0/". A path outside every root is passed on unchanged.
        if (isFileSystemPath(context, str)) {
            ArrayList<Bundle> storageRoots = getStorageRoots(context);
            int size = storageRoots.size();
            String str2 = null;
            for (int i = 0; i < size; i++) {
                Bundle bundle = storageRoots.get(i);
                String string = bundle.getString("fileRootPath");
                string.getClass();
                // fileRootPath comes from normalizePath, so a root written without its trailing
                // "/" does not match here.
                if (str.startsWith(string)) {
                    String string2 = bundle.getString("docRootPath");
                    String substring = str.substring(string.length());
                    str2 = resolveDocumentUri(context, string2 + substring).toString();
                    break;
                }
            }
            if (str2 != null) {
                str = str2;
            }
            return findPersistedTreeUri(context, str, null);
        }
        return findPersistedTreeUri(context, str, null);
    }

    public static final String getDisplayName(Context context, String str) {
        String str2;
        str.getClass();
        if (isFileSystemPath(context, str)) {
            str2 = FileUtils.canonicalPathOf(context, str);
        } else {
            str2 = toDocumentUri(context, str);
        }
        String rootPath;
        if (isFileSystemPath(context, str2)) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            externalStorageDirectory.getClass();
            String path = externalStorageDirectory.getPath();
            path.getClass();
            rootPath = FileUtils.canonicalPathOf(context, path);
        } else {
            rootPath = toDocumentUri(context, "primary:");
        }
        String str3 = null;
        if (str2.equals(rootPath)) {
            str3 = context.getString(R.string.kpw_util_view_label_primaryExternal);
        } else {
            File[] externalFilesDirs = context.getExternalFilesDirs(null);
            externalFilesDirs.getClass();
            int length = externalFilesDirs.length;
            for (int i = 0; i < length; i++) {
                File file = externalFilesDirs[i];
                if (file != null) {
                    String canonicalPath;
                    try {
                        canonicalPath = file.getCanonicalPath();
                    } catch (Throwable th) {
                        canonicalPath = file.getPath();
                    }
                    canonicalPath.getClass();
                    if (str2.equals(canonicalPath)) {
                        // The first external files dir gets the plain app label. Later ones are
                        // numbered from 2, so index 1 shows as "2".
                        if (i == 0) {
                            str3 = context.getString(R.string.kpw_util_view_label_app);
                        } else {
                            str3 = MessageFormat.format(context.getString(R.string.kpw_util_view_label_appN), new Object[]{Integer.valueOf(i + 1)});
                        }
                        break;
                    }
                }
            }
        }
        if (str3 == null) {
            if (isFileSystemPath(context, str)) {
                str3 = new File(str).getName();
                // A file name comes out empty for "/", which is shown with the device label.
                if (str3.length() == 0) {
                    str3 = context.getString(R.string.kpw_util_view_label_device);
                }
                str3.getClass();
                return str3;
            }
            Uri resolveDocumentUri = resolveDocumentUri(context, str);
            String documentId = DocumentsContract.getDocumentId(resolveDocumentUri);
            Cursor query = queryDefaults(context, resolveDocumentUri, new String[]{"_display_name"}, null, false, false, 448);
            if (query != null) {
                if (query.moveToFirst()) {
                    documentId.getClass();
                    String cursorString = FileUtils.getStringColumn(query, "_display_name");
                    if (cursorString == null) {
                        cursorString = lastSegment(documentId);
                    }
                    str3 = cursorString;
                }
                query.close();
            }
            // If the query returns no row or no cursor, the last segment of the document id is
            // used as the name.
            if (str3 == null) {
                documentId.getClass();
                return lastSegment(documentId);
            }
        }
        return str3;
    }

    /**
     * The primary volume is always entry 0. Other volumes come only from external files dirs at
     * index 1 or more whose path contains "/Android/" past position 0.
     */
    public static final ArrayList<Bundle> getStorageRoots(Context context) {
        context.getClass();
        ArrayList<Bundle> arrayList = new ArrayList<>();
        Bundle bundle = new Bundle();
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        externalStorageDirectory.getClass();
        String canonicalPath;
        try {
            canonicalPath = externalStorageDirectory.getCanonicalPath();
        } catch (Throwable th) {
            canonicalPath = externalStorageDirectory.getPath();
        }
        canonicalPath.getClass();
        bundle.putString("fileRootPath", normalizePath(canonicalPath));
        bundle.putString("docRootPath", "primary:");
        arrayList.add(bundle);
        File[] externalFilesDirs = context.getExternalFilesDirs(null);
        externalFilesDirs.getClass();
        int length = externalFilesDirs.length;
        for (int i2 = 1; i2 < length; i2++) {
            File file = externalFilesDirs[i2];
            if (file != null) {
                String canonicalPath2;
                try {
                    canonicalPath2 = file.getCanonicalPath();
                } catch (Throwable th2) {
                    canonicalPath2 = file.getPath();
                }
                canonicalPath2.getClass();
                int indexOfStr = canonicalPath2.indexOf("/Android/");
                String substringFrom = indexOfStr > 0 ? canonicalPath2.substring(0, indexOfStr) : null;
                if (substringFrom != null) {
                    String normalizePath = normalizePath(substringFrom);
                    Pattern compile = Pattern.compile("/");
                    compile.getClass();
                    Matcher matcher = compile.matcher(normalizePath);
                    List parts;
                    if (!matcher.find()) {
                        parts = Collections.singletonList(normalizePath.toString());
                    } else {
                        ArrayList pieces = new ArrayList(10);
                        int start = 0;
                        do {
                            pieces.add(normalizePath.subSequence(start, matcher.start()).toString());
                            start = matcher.end();
                        } while (matcher.find());
                        pieces.add(normalizePath.subSequence(start, normalizePath.length()).toString());
                        parts = pieces;
                    }
                    // Drop trailing empty segments
                    Collection segments = Collections.emptyList();
                    if (!parts.isEmpty()) {
                        ListIterator listIterator = parts.listIterator(parts.size());
                        while (listIterator.hasPrevious()) {
                            if (((String) listIterator.previous()).length() != 0) {
                                segments = parts.subList(0, listIterator.nextIndex() + 1);
                                break;
                            }
                        }
                    }
                    String[] strArr = (String[]) segments.toArray(new String[0]);
                    String str2 = strArr[strArr.length - 1];
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("fileRootPath", normalizePath);
                    bundle2.putString("docRootPath", str2 + ":");
                    arrayList.add(bundle2);
                }
            }
        }
        return arrayList;
    }

    /**
     * Below the SAF threshold every string counts as a file path. Otherwise, or with a null
     * context, only strings starting with "/" do.
     */
    public static final boolean isFileSystemPath(Context context, String path) {
        path.getClass();
        if (context != null && !isSafSupported(context)) {
            return true;
        }
        return path.startsWith("/");
    }

    public static void notifyChange(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        // Before API 26 only the calibre provider is told about the change, through its own call
        // method.
        if (Build.VERSION.SDK_INT >= 26) {
            TempFileUtils.refreshUri(contentResolver, uri);
        } else if ("kpw.ebook.calibre.documents".equals(uri.getAuthority())) {
            ContentResolver contentResolver2 = context.getContentResolver();
            contentResolver2.call(CalibreUris.CONTENT_URI, "kpw.ebook.calibre.refresh", uri.toString(), null);
        }
    }

    /** Whether the app holds the storage permission (which opens other apps' files by path). */
    public static final boolean hasStorageAccess(Context context) {
        return context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    public static final boolean isSafSupported(Context context) {
        context.getClass();
        // The comparison is strict: the SDK level equal to the threshold still counts as
        // unsupported.
        return Build.VERSION.SDK_INT > context.getResources().getInteger(R.integer.kpw_util_safSdkThreshold);
    }

    /**
     * Takes the text after a "/" separator, or after ":" when there is no "/". If the separator is
     * the last character the whole string is returned, so "primary:" stays "primary:".
     */
    public static String lastSegment(String str) {
        int indexOf = str.lastIndexOf("/");
        if (indexOf < 0) {
            indexOf = str.lastIndexOf(":");
        }
        if (indexOf >= 0 && indexOf < str.length() - 1) {
            str = str.substring(indexOf + 1);
        }
        return str;
    }

    /**
     * Document URIs lose any tree part, and any other string is taken as a document id on the
     * external storage provider: "primary:Books" becomes a document URI under that authority.
     */
    public static final String toDocumentUri(Context context, String str) {
        context.getClass();
        str.getClass();
        Uri uri;
        if (str.startsWith("content://")) {
            uri = Uri.parse(str);
            uri.getClass();
        } else {
            uri = null;
        }
        if (uri != null && DocumentsContract.isDocumentUri(context, uri)) {
            String uri2 = DocumentsContract.buildDocumentUri(uri.getAuthority(), DocumentsContract.getDocumentId(uri)).toString();
            uri2.getClass();
            return uri2;
        }
        String uri3 = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", str).toString();
        uri3.getClass();
        return uri3;
    }

    public static String normalizePath(String path) {
        return path.startsWith("/") ? path + (path.endsWith("/") ? "" : "/") : "/" + path + (path.endsWith("/") ? "" : "/");
    }

    /**
     * Returns the first cursor directly unless awaitLoad is set and the provider marks it with the
     * "loading" extra. Any Throwable, including one from the second query, makes the result null.
     */
    public static final Cursor queryAwaitingLoad(Context context, Uri uri, String[] projection, String sortOrder, boolean refresh, boolean awaitLoad) {
        context.getClass();
        Cursor cursor = null;
        try {
            BundleKeyProvider bundleKeyProvider = new BundleKeyProvider(Boolean.FALSE);
            ContentResolver contentResolver = context.getContentResolver();
            if (refresh) {
                notifyChange(context, uri);
            }
            Cursor query = contentResolver.query(uri, projection, null, null, sortOrder);
            if (!awaitLoad || query == null || !query.getExtras().getBoolean("loading")) {
                return query;
            }
            ReentrantLock reentrantLock = new ReentrantLock();
            Condition newCondition = reentrantLock.newCondition();
            LoadingObserver loadingObserver = new LoadingObserver(reentrantLock, bundleKeyProvider, newCondition);
            // The observer is registered before the flag is read under the lock, and the wait is
            // capped at 10,000 ms. After that the cursor is queried again whether or not a change
            // arrived.
            try {
                query.registerContentObserver(loadingObserver);
                reentrantLock.lock();
                try {
                    Object loaded = bundleKeyProvider.value;
                    loaded.getClass();
                    if (!((Boolean) loaded).booleanValue()) {
                        newCondition.await(10000L, TimeUnit.MILLISECONDS);
                    }
                } catch (Throwable th) {
                }
                reentrantLock.unlock();
            } finally {
                query.unregisterContentObserver(loadingObserver);
            }
            query.close();
            cursor = contentResolver.query(uri, projection, null, null, sortOrder);
        } catch (Throwable th2) {
        }
        return cursor;
    }

    public static void releaseLock() {
        ResolverLock.LOCK.unlock();
    }

    /**
     * Always returns true. Each call must be matched by releaseLock.
     */
    public static boolean acquireLock() {
        ResolverLock.LOCK.lock();
        return true;
    }

    public static PackageInfo getPackageInfoCompat(Context context, String packageName) throws PackageManager.NameNotFoundException {
        context.getClass();
        if (Build.VERSION.SDK_INT >= 33) {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0));
            packageInfo.getClass();
            return packageInfo;
        }
        PackageInfo packageInfo2 = context.getPackageManager().getPackageInfo(packageName, 0);
        packageInfo2.getClass();
        return packageInfo2;
    }

}
