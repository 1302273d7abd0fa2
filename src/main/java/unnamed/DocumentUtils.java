/*
 * Maps between file-system paths, storage-volume document IDs and document URIs, and works out
 * which persisted tree grant covers a given document. isFileSystemPath picks the branch:
 * getStorageRoots builds a table of file roots and their document-ID prefixes, resolveDocumentUri
 * uses that table to turn a path into a document ID, and findPersistedTreeUri wraps the result in
 * the first read grant whose tree contains it. getDisplayName builds on these, and it queries
 * providers through queryDefaults and queryAwaitingLoad. listTreeRoots and listTreePaths list the
 * granted tree roots. The class holds no state of its own; acquireLock and releaseLock share the
 * lock held in ResolverLock.
 */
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

/**
 * Declared abstract and holding only static members, so it serves as a namespace rather than
 * something to instantiate.
 */
public abstract class DocumentUtils {
    /**
     * Returns one Bundle per readable tree grant, sorted case-insensitively by itemName. Each bare
     * getClass() call in this class throws NullPointerException on a null value, so it works as a
     * non-null check.
     */
    public static final Bundle[] listTreeRoots(Context context) {
        List<UriPermission> persistedUriPermissions = context.getContentResolver().getPersistedUriPermissions();
        persistedUriPermissions.getClass();
        ArrayList arrayList = new ArrayList(persistedUriPermissions.size());
        for (UriPermission uriPermission : persistedUriPermissions) {
            Uri treeUri = uriPermission.getUri();
            if (uriPermission.isReadPermission()) {
                treeUri.getClass();
                if (DocumentsContract.isTreeUri(treeUri)) {
                    try {
                        DocumentsContract.getDocumentId(treeUri);
                    } catch (Throwable th) {
                        // Only tree roots without a document part are listed
                        String treeDocumentId = DocumentsContract.getTreeDocumentId(treeUri);
                        // itemPath is the document URI of the tree's own root inside that tree,
                        // not the bare tree URI.
                        String rootUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, treeDocumentId).toString();
                        rootUri.getClass();
                        Bundle bundle = new Bundle();
                        bundle.putString("itemPath", rootUri);
                        bundle.putString("itemId", treeDocumentId);
                        bundle.putString("itemName", getDisplayName(context, rootUri));
                        arrayList.add(bundle);
                    }
                }
            }
        }
        // The display name fetched above is the sort key, so each root's name is looked up once,
        // when its Bundle is built.
        arrayList.sort(Comparator.comparing(item -> ((Bundle) item).getString("itemName"), String.CASE_INSENSITIVE_ORDER));
        return (Bundle[]) arrayList.toArray(new Bundle[0]);
    }

    /**
     * Lists the same tree roots as listTreeRoots, but only as URI strings.
     */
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
                        String rootUri = DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri)).toString();
                        rootUri.getClass();
                        arrayList.add(rootUri);
                    }
                }
            }
        }
        // The display name is recomputed inside the comparator, so a sort can call getDisplayName,
        // and possibly query a provider, several times for each entry.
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
            // Holds 1 when childId is null or empty, otherwise 0, and picks between childId and
            // the URI's own document ID below.
            int noChild = childId == null || childId.length() == 0 ? 1 : 0;
            Uri parse = Uri.parse(path);
            parse.getClass();
            Uri buildDocumentUri;
            // A tree URI keeps its tree in the rebuilt URI, so later access goes through that
            // grant. A plain document URI is rebuilt from its authority alone.
            if (DocumentsContract.isTreeUri(parse)) {
                String treeDocumentId = DocumentsContract.getTreeDocumentId(parse);
                buildDocumentUri = DocumentsContract.buildDocumentUriUsingTree(parse, noChild == 0 ? childId : treeDocumentId);
                buildDocumentUri.getClass();
                if (noChild == 0 && !Objects.equals(treeDocumentId, childId)) {
                    otherDocument = true;
                }
            } else {
                // This branch expects a document URI; getDocumentId throws on a content URI that
                // carries no document ID.
                String documentId = DocumentsContract.getDocumentId(parse);
                buildDocumentUri = DocumentsContract.buildDocumentUri(parse.getAuthority(), noChild == 0 ? childId : documentId);
                buildDocumentUri.getClass();
                if (noChild == 0 && !Objects.equals(documentId, childId)) {
                    otherDocument = true;
                }
            }
            // From here on, path is the rebuilt document URI string. File-system paths skip this
            // block unchanged.
            path = buildDocumentUri.toString();
            path.getClass();
        }
        // The flag is written even when false, so a caller's earlier value is always overwritten.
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
     * Converts path to a document URI and returns it re-rooted under the first readable tree grant
     * that contains it. When a grant matches, bundleKeyProvider.value receives that grant's write
     * flag.
     */
    public static Uri findPersistedTreeUri(Context context, String path, BundleKeyProvider bundleKeyProvider) {
        Uri documentUri = Uri.parse(toDocumentUri(context, path));
        documentUri.getClass();
        // Tree URI of the whole primary external-storage volume, used as the fallback grant.
        Uri targetTreeUri = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:");
        List<UriPermission> persistedUriPermissions = context.getContentResolver().getPersistedUriPermissions();
        persistedUriPermissions.getClass();
        // Stays null unless an exact primary-volume grant is seen, and that grant did not already
        // contain the document.
        Boolean primaryWritable = null;
        Uri matchedTreeUri = null;
        for (UriPermission uriPermission : persistedUriPermissions) {
            Uri treeUri = uriPermission.getUri();
            if (!uriPermission.isReadPermission()) {
                continue;
            }
            treeUri.getClass();
            if (!DocumentsContract.isTreeUri(treeUri)) {
                continue;
            }
            try {
                DocumentsContract.getDocumentId(treeUri);
                continue;
            } catch (Throwable th) {
                // Only tree roots without a document part are considered
            }
            String authority = treeUri.getAuthority();
            boolean isChild = false;
            // Grants from another authority can never contain the document, so isChild stays false
            // for them.
            if (Objects.equals(authority, documentUri.getAuthority())) {
                String documentId = DocumentsContract.getDocumentId(documentUri);
                String treeDocumentId = DocumentsContract.getTreeDocumentId(treeUri);
                boolean checked = false;
                // From Android Q onward, the provider is asked directly. If that call throws, the
                // string checks below are used instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try {
                        isChild = DocumentsContract.isChildDocument(context.getContentResolver(), DocumentsContract.buildDocumentUriUsingTree(treeUri, treeDocumentId), documentUri);
                        checked = true;
                    } catch (Throwable th) {
                    }
                }
                if (!checked) {
                    Bundle reply;
                    // For this one authority, the provider is asked through a call method. Its
                    // reply overrides the prefix test, but only when it reports true.
                    if ("kpw.ebook.calibre.documents".equals(authority)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("parentDocumentId", treeDocumentId);
                        bundle.putString("childDocumentId", documentId);
                        ContentResolver contentResolver = context.getContentResolver();
                        reply = contentResolver.call(CalibreUris.CONTENT_URI, "kpw.ebook.calibre.isChildDocument", null, bundle);
                    } else {
                        reply = null;
                    }
                    treeDocumentId.getClass();
                    // A tree ID ending in ":" names a whole volume, so any ID on that volume
                    // counts. For example, tree "primary:" contains "primary:Books/a.epub".
                    boolean endsWith = treeDocumentId.endsWith(":");
                    if ((reply != null && reply.getBoolean("isChildDocument")) || Objects.equals(documentId, treeDocumentId)) {
                        isChild = true;
                    } else if (endsWith) {
                        documentId.getClass();
                        isChild = documentId.startsWith(treeDocumentId);
                    } else {
                        documentId.getClass();
                        // The added "/" keeps sibling folders apart. With tree "primary:Books",
                        // the ID "primary:Books/a.epub" matches but "primary:BooksOld/x" does not.
                        isChild = documentId.startsWith(treeDocumentId.concat("/"));
                    }
                }
            }
            // The primary fallback is recorded only for external-storage documents, and only when
            // the grant is exactly the primary-volume root.
            if (!isChild) {
                // Remember the primary storage grant as a fallback
                if ("com.android.externalstorage.documents".equals(documentUri.getAuthority()) && Objects.equals(treeUri.toString(), targetTreeUri.toString())) {
                    primaryWritable = uriPermission.isWritePermission();
                }
                continue;
            }
            if (bundleKeyProvider != null) {
                bundleKeyProvider.value = uriPermission.isWritePermission();
            }
            matchedTreeUri = treeUri;
            // The first matching grant wins, in the order returned by getPersistedUriPermissions.
            break;
        }
        // With no matching grant, the primary storage grant is used only if one was seen.
        // Otherwise targetTreeUri becomes null and the plain document URI is returned, with
        // bundleKeyProvider left untouched.
        if (matchedTreeUri == null && primaryWritable != null) {
            if (bundleKeyProvider != null) {
                bundleKeyProvider.value = primaryWritable;
            }
        } else {
            targetTreeUri = matchedTreeUri;
        }
        // Re-rooting under the tree keeps the same document ID but routes access through the
        // grant.
        if (targetTreeUri != null) {
            documentUri = DocumentsContract.buildDocumentUriUsingTree(targetTreeUri, DocumentsContract.getDocumentId(documentUri));
            documentUri.getClass();
        }
        return documentUri;
    }

    /**
     * Turns a file path or document ID or URI into a document URI under a matching tree grant.
     * File paths are first mapped through the storage-root table.
     */
    public static final Uri resolveDocumentUri(Context context, String path) {
        context.getClass();
        path.getClass();
        if (isFileSystemPath(context, path)) {
            ArrayList<Bundle> storageRoots = getStorageRoots(context);
            int size = storageRoots.size();
            String mappedUri = null;
            for (int i = 0; i < size; i++) {
                Bundle bundle = storageRoots.get(i);
                String fileRootPath = bundle.getString("fileRootPath");
                fileRootPath.getClass();
                // Every fileRootPath ends in "/". For example, "/storage/emulated/0/Books/a.epub"
                // matches "/storage/emulated/0/" and becomes "primary:Books/a.epub", but the root
                // path itself without a trailing slash matches nothing.
                if (path.startsWith(fileRootPath)) {
                    String docRootPath = bundle.getString("docRootPath");
                    String relativePath = path.substring(fileRootPath.length());
                    // The recursive call receives a document ID that does not start with "/". It
                    // therefore takes the non-path branch, or matches no file root, so it recurses
                    // at most once.
                    mappedUri = resolveDocumentUri(context, docRootPath + relativePath).toString();
                    break;
                }
            }
            if (mappedUri != null) {
                path = mappedUri;
            }
            return findPersistedTreeUri(context, path, null);
        }
        return findPersistedTreeUri(context, path, null);
    }

    /**
     * Checks a set of fixed labels first: the primary volume root, then each app-specific external
     * files directory. After that it falls back to the file name, the provider's display name, or
     * the last segment of the document ID.
     */
    public static final String getDisplayName(Context context, String pathOrUri) {
        String canonical;
        pathOrUri.getClass();
        if (isFileSystemPath(context, pathOrUri)) {
            canonical = FileUtils.canonicalPathOf(context, pathOrUri);
        } else {
            canonical = toDocumentUri(context, pathOrUri);
        }
        String rootPath;
        // The primary root is compared in the same form as canonical, either a canonical file path
        // or a primary-volume document URI.
        if (isFileSystemPath(context, canonical)) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            externalStorageDirectory.getClass();
            String path = externalStorageDirectory.getPath();
            path.getClass();
            rootPath = FileUtils.canonicalPathOf(context, path);
        } else {
            rootPath = toDocumentUri(context, "primary:");
        }
        String displayName = null;
        if (canonical.equals(rootPath)) {
            displayName = context.getString(R.string.kpw_util_view_label_primaryExternal);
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
                    if (canonical.equals(canonicalPath)) {
                        // The first app directory gets the plain label. Later ones are numbered
                        // from their position plus one, so index 1 is labelled with 2.
                        if (i == 0) {
                            displayName = context.getString(R.string.kpw_util_view_label_app);
                        } else {
                            displayName = MessageFormat.format(context.getString(R.string.kpw_util_view_label_appN), new Object[]{Integer.valueOf(i + 1)});
                        }
                        break;
                    }
                }
            }
        }
        if (displayName == null) {
            if (isFileSystemPath(context, pathOrUri)) {
                displayName = new File(pathOrUri).getName();
                // An empty name comes from a path such as "/" and gets the device label.
                if (displayName.length() == 0) {
                    displayName = context.getString(R.string.kpw_util_view_label_device);
                }
                displayName.getClass();
                return displayName;
            }
            Uri resolveDocumentUri = resolveDocumentUri(context, pathOrUri);
            String documentId = DocumentsContract.getDocumentId(resolveDocumentUri);
            // Flags 448 turn off both refresh and waiting for the load, so at most one query is
            // made. A null cursor leads to the document-ID fallback below.
            Cursor query = queryDefaults(context, resolveDocumentUri, new String[]{"_display_name"}, null, false, false, 448);
            if (query != null) {
                if (query.moveToFirst()) {
                    documentId.getClass();
                    String cursorString = FileUtils.getStringColumn(query, "_display_name");
                    if (cursorString == null) {
                        // A null display-name value falls back to the last segment of the document
                        // ID.
                        cursorString = lastSegment(documentId);
                    }
                    displayName = cursorString;
                }
                query.close();
            }
            if (displayName == null) {
                documentId.getClass();
                return lastSegment(documentId);
            }
        }
        return displayName;
    }

    /**
     * Builds one Bundle per storage volume. Each Bundle pairs a normalized file root ending in "/"
     * with the document-ID prefix for that volume, and the primary volume always comes first as
     * "primary:".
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
        // Starts at 1 because index 0 of getExternalFilesDirs is on primary storage, which is
        // already added.
        for (int i = 1; i < length; i++) {
            File file = externalFilesDirs[i];
            if (file != null) {
                String dirPath;
                try {
                    dirPath = file.getCanonicalPath();
                } catch (Throwable th) {
                    dirPath = file.getPath();
                }
                dirPath.getClass();
                // The volume root is the part before "/Android/". For example,
                // "/storage/1234-ABCD/Android/data/x/files" yields "/storage/1234-ABCD". A match
                // at index 0 or no match skips the directory.
                int indexOfStr = dirPath.indexOf("/Android/");
                String substringFrom = indexOfStr > 0 ? dirPath.substring(0, indexOfStr) : null;
                if (substringFrom != null) {
                    String normalizePath = normalizePath(substringFrom);
                    Pattern compile = Pattern.compile("/");
                    compile.getClass();
                    Matcher matcher = compile.matcher(normalizePath);
                    List parts;
                    // Splits on "/" while keeping empty pieces. "/storage/1234-ABCD/" gives "",
                    // "storage", "1234-ABCD", "".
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
                                // Keeps the list up to and including the last non-empty piece. In
                                // the example, the trailing "" is dropped.
                                segments = parts.subList(0, listIterator.nextIndex() + 1);
                                break;
                            }
                        }
                    }
                    String[] segmentArray = (String[]) segments.toArray(new String[0]);
                    // The last remaining piece names the volume, so the example gets the
                    // document-ID prefix "1234-ABCD:".
                    String volumeName = segmentArray[segmentArray.length - 1];
                    Bundle volumeRoot = new Bundle();
                    volumeRoot.putString("fileRootPath", normalizePath);
                    volumeRoot.putString("docRootPath", volumeName + ":");
                    arrayList.add(volumeRoot);
                }
            }
        }
        return arrayList;
    }

    /**
     * Any string starting with "/" counts as a file-system path.
     */
    public static final boolean isFileSystemPath(Context context, String path) {
        path.getClass();
        // When the Storage Access Framework is not supported, every string counts as a path. A
        // null context skips that check and leaves only the "/" test.
        if (context != null && !isSafSupported(context)) {
            return true;
        }
        return path.startsWith("/");
    }

    /**
     * Asks for a refresh of uri's content. Before Android O, this happens only for the one
     * provider authority handled by a call method; other URIs are left alone.
     */
    public static void notifyChange(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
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
        // The comparison is strict, so an SDK level equal to the resource value counts as
        // unsupported.
        return Build.VERSION.SDK_INT > context.getResources().getInteger(R.integer.kpw_util_safSdkThreshold);
    }

    /**
     * Returns the text after the last "/", or after the last ":" if there is no "/".
     * "primary:Books/a.epub" gives "a.epub" and "1234-ABCD:Books" gives "Books". A separator at
     * the very end, as in "primary:", returns the input unchanged.
     */
    public static String lastSegment(String path) {
        int indexOf = path.lastIndexOf("/");
        if (indexOf < 0) {
            indexOf = path.lastIndexOf(":");
        }
        if (indexOf >= 0 && indexOf < path.length() - 1) {
            path = path.substring(indexOf + 1);
        }
        return path;
    }

    /**
     * Rebuilds a content document URI from its authority and document ID only, dropping any tree
     * part. Any other string is taken as a document ID on external storage.
     */
    public static final String toDocumentUri(Context context, String uriOrDocumentId) {
        context.getClass();
        uriOrDocumentId.getClass();
        Uri uri;
        if (uriOrDocumentId.startsWith("content://")) {
            uri = Uri.parse(uriOrDocumentId);
            uri.getClass();
        } else {
            uri = null;
        }
        if (uri != null && DocumentsContract.isDocumentUri(context, uri)) {
            String documentUri = DocumentsContract.buildDocumentUri(uri.getAuthority(), DocumentsContract.getDocumentId(uri)).toString();
            documentUri.getClass();
            return documentUri;
        }
        // This covers plain IDs such as "primary:", and also content URIs that are not document
        // URIs.
        String documentUri = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", uriOrDocumentId).toString();
        documentUri.getClass();
        return documentUri;
    }

    /**
     * Ensures exactly one leading "/" is added when missing, plus a trailing "/". "storage/x"
     * becomes "/storage/x/" and "/a/" stays the same.
     */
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
            // The refresh request goes out before the query, so the query can see the refreshed
            // content.
            if (refresh) {
                notifyChange(context, uri);
            }
            Cursor query = contentResolver.query(uri, projection, null, null, sortOrder);
            // Only a cursor whose extras mark it as still loading triggers the wait. Otherwise the
            // first cursor is returned as is, and the caller must close it.
            if (!awaitLoad || query == null || !query.getExtras().getBoolean("loading")) {
                return query;
            }
            // The observer receives the lock, the flag holder and the condition. The flag starts
            // false and is read under the lock, so the wait is skipped if it is already true.
            ReentrantLock reentrantLock = new ReentrantLock();
            Condition newCondition = reentrantLock.newCondition();
            LoadingObserver loadingObserver = new LoadingObserver(reentrantLock, bundleKeyProvider, newCondition);
            try {
                query.registerContentObserver(loadingObserver);
                reentrantLock.lock();
                try {
                    Object loaded = bundleKeyProvider.value;
                    loaded.getClass();
                    if (!((Boolean) loaded).booleanValue()) {
                        // The wait lasts at most 10 seconds, and it ends early if the condition is
                        // signalled. A timeout is not treated as an error; the code simply goes on
                        // to query again.
                        newCondition.await(10000L, TimeUnit.MILLISECONDS);
                    }
                } catch (Throwable th) {
                }
                reentrantLock.unlock();
            } finally {
                query.unregisterContentObserver(loadingObserver);
            }
            // The loading cursor is closed and the query is run again, and the second cursor is
            // what the caller receives.
            query.close();
            cursor = contentResolver.query(uri, projection, null, null, sortOrder);
        } catch (Throwable th2) {
        }
        return cursor;
    }

    /**
     * Must pair with an earlier acquireLock on the shared ResolverLock.LOCK.
     */
    public static void releaseLock() {
        ResolverLock.LOCK.unlock();
    }

    /**
     * Blocks until the shared lock is held, and always returns true.
     */
    public static boolean acquireLock() {
        ResolverLock.LOCK.lock();
        return true;
    }

    /**
     * Both branches request flags 0. The call throws NameNotFoundException for an unknown package.
     */
    public static PackageInfo getPackageInfoCompat(Context context, String packageName) throws PackageManager.NameNotFoundException {
        context.getClass();
        // From Android 13 (TIRAMISU) onward, the flags are passed as a PackageInfoFlags object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0));
            packageInfo.getClass();
            return packageInfo;
        }
        PackageInfo packageInfo2 = context.getPackageManager().getPackageInfo(packageName, 0);
        packageInfo2.getClass();
        return packageInfo2;
    }

}
