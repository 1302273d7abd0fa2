package unnamed;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Trace;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kpw.ebook.lookup.R;

public abstract class DocumentUtils implements ProviderConstants {
    public static long traceTag;
    public static Method isTagEnabledMethod;

    /**
     * The message text is left-aligned and padded to 22 characters so the log columns line up.
     */
    public static final void logRequest(Logger logger, ah0 logContext, dh0 logRecordInfo, String str) {
        logger.fine(new StringBuilder(logRecordInfo.b).append(' ').append(String.format("%-22s", Arrays.copyOf(new Object[]{str}, 1))).append(": ").append(logContext.a).toString());
    }

    /**
     * The builder keeps names and values interleaved in one list, with names at even indices and
     * values at odd ones.
     */
    public static final void addHeader(ll0 builder, String str, String str2) {
        str2.getClass();
        ArrayList namesAndValues = (ArrayList) builder.d;
        namesAndValues.add(str);
        namesAndValues.add(cg0.r0(str2).toString());
    }

    public static final void beginTrace(String str) {
        // Trace.beginSection rejects names longer than 127 characters, so longer names are cut to
        // fit.
        if (str.length() > 127) {
            str = str.substring(0, 127);
        }
        Trace.beginSection(str);
    }

    public static final ot buildHeaders(ll0 builder) {
        builder.getClass();
        return new ot((String[]) ((ArrayList) builder.d).toArray(new String[0]));
    }

    /**
     * Header names allow only characters 0x21 to 0x7E. The hex code is padded to two digits, so a
     * newline is reported as "0x0a".
     */
    public static final void checkHeaderName(String str) {
        str.getClass();
        if (str.length() <= 0) {
            pi0.r("name is empty");
        }
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char charAt = str.charAt(i);
            if ('!' > charAt || charAt >= 127) {
                StringBuilder append = new StringBuilder("Unexpected char 0x");
                ui0.h(16);
                String num = Integer.toString(charAt, 16);
                num.getClass();
                throw new IllegalArgumentException(append.append(num.length() < 2 ? "0".concat(num) : num).append(" at ").append(i).append(" in header name: ").append(str).toString().toString());
            }
        }
    }

    /**
     * Values also allow space and tab, so only control characters and 0x7F and above are rejected.
     */
    public static final void checkHeaderValue(String str, String str2) {
        str.getClass();
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char charAt = str.charAt(i);
            if (charAt != '\t' && (' ' > charAt || charAt >= 127)) {
                StringBuilder append = new StringBuilder("Unexpected char 0x");
                ui0.h(16);
                String num = Integer.toString(charAt, 16);
                num.getClass();
                throw new IllegalArgumentException(append.append(num.length() < 2 ? "0".concat(num) : num).append(" at ").append(i).append(" in ").append(str2).append(" value").append(ko0.i(str2) ? "" : ": ".concat(str)).toString().toString());
            }
        }
    }

    public static final sa0 rebuildWithBody(sa0 request) {
        request.getClass();
        ra0 builder = request.c();
        ua0 response = request.i;
        builder.g = new mj0(response.f(), response.c());
        return builder.a();
    }

    public static z10 parseMimeType(String str) {
        str.getClass();
        e7 match = z10.b.a(0, str);
        if (match == null) {
            throw new IllegalArgumentException("No subtype found for: \"" + str + "\"");
        }
        b10 groupValues = (b10) match.e;
        if (groupValues == null) {
            groupValues = new b10(match);
            match.e = groupValues;
        }
        Locale locale = Locale.ROOT;
        // Locale.ROOT keeps the lowercasing the same whatever the device locale.
        String lowerCase = ((String) groupValues.get(1)).toLowerCase(locale);
        lowerCase.getClass();
        b10 groupValues2 = (b10) match.e;
        if (groupValues2 == null) {
            groupValues2 = new b10(match);
            match.e = groupValues2;
        }
        String lowerCase2 = ((String) groupValues2.get(2)).toLowerCase(locale);
        lowerCase2.getClass();
        ArrayList arrayList = new ArrayList();
        Matcher matcher = (Matcher) match.c;
        // The field d is the last matched index, so parameter scanning starts at the next
        // character. For "text/plain; charset=utf-8" the type match ends at 9 and scanning resumes
        // at 10.
        int end = rangeOf(matcher.start(), matcher.end()).d;
        while (true) {
            int start = end + 1;
            // The loop ends when the next position reaches the end of the string. Trailing text
            // that the parameter pattern cannot match throws instead.
            if (start >= str.length()) {
                return new MimeTypeResult(str, lowerCase, lowerCase2, arrayList).build();
            }
            e7 parameter = z10.c.a(start, str);
            if (parameter == null) {
                throw new IllegalArgumentException("Parameter is not formatted correctly: \"" + str.substring(start) + "\" for: \"" + str + "\"");
            }
            Matcher parameterMatcher = (Matcher) parameter.c;
            c10 groups = (c10) parameter.d;
            a10 nameGroup = groups.b(1);
            String name = nameGroup != null ? nameGroup.a : null;
            // A parameter match without a name adds nothing to the list and only advances the
            // position.
            if (name == null) {
                end = rangeOf(parameterMatcher.start(), parameterMatcher.end()).d;
                continue;
            }
            a10 valueGroup = groups.b(2);
            String value = valueGroup != null ? valueGroup.a : null;
            if (value == null) {
                a10 tokenGroup = groups.b(3);
                tokenGroup.getClass();
                value = tokenGroup.a;
            } else if (value.length() > 0 && ui0.t(value.charAt(0), '\'', false) && value.length() > 0 && ui0.t(value.charAt(value.length() - 1), '\'', false) && value.length() > 2) {
                value = value.substring(1, value.length() - 1);
            }
            arrayList.add(name);
            arrayList.add(value);
            end = rangeOf(parameterMatcher.start(), parameterMatcher.end()).d;
        }
    }

    /** Holds the parsed parts until the parameter list is complete. */
    private static final class MimeTypeResult {
        private final String source;
        private final String type;
        private final String subtype;
        private final ArrayList parameters;

        MimeTypeResult(String source, String type, String subtype, ArrayList parameters) {
            this.source = source;
            this.type = type;
            this.subtype = subtype;
            this.parameters = parameters;
        }

        z10 build() {
            return new z10(source, type, subtype, (String[]) parameters.toArray(new String[0]));
        }
    }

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
        yc comparator = new yc((byte) 9);
        sc.d0(arrayList, new vo(comparator, (byte) 6));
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
        tf0 comparator = new tf0(context, (byte) 0);
        sc.d0(arrayList, new vo(comparator, (byte) 5));
        return (String[]) arrayList.toArray(new String[0]);
    }

    /**
     * Header i sits at index 2i for its name and 2i + 1 for its value, so i = 1 reads indices 2
     * and 3. A null lookup becomes IndexOutOfBoundsException.
     */
    public static final String nameAt(ot headers, int i) {
        headers.getClass();
        String str = (String) u7.l0(headers.c, i * 2);
        if (str != null) {
            return str;
        }
        throw new IndexOutOfBoundsException("name[" + i + "]");
    }

    public static final ll0 toBuilder(ot headers) {
        ll0 builder = new ll0((byte) 25);
        ArrayList arrayList = (ArrayList) builder.d;
        String[] strArr = headers.c;
        strArr.getClass();
        List asList = Arrays.asList(strArr);
        asList.getClass();
        arrayList.addAll(asList);
        return builder;
    }

    public static final String valueAt(ot headers, int i) {
        headers.getClass();
        String str = (String) u7.l0(headers.c, (i * 2) + 1);
        if (str != null) {
            return str;
        }
        throw new IndexOutOfBoundsException("value[" + i + "]");
    }

    /**
     * The first bundle wins over the second. When both are null the state holds the shared km.c
     * map.
     */
    public static sb0 parseBundle(Bundle bundle, Bundle bundle2) {
        Bundle bundle3 = bundle != null ? bundle : bundle2;
        if (bundle3 == null) {
            sb0 state = new sb0();
            new LinkedHashMap<>();
            state.a = new lu(km.c);
            return state;
        }
        ClassLoader classLoader = sb0.class.getClassLoader();
        classLoader.getClass();
        // The class loader is set before reading values so that custom Parcelable values can be
        // unparcelled.
        bundle3.setClassLoader(classLoader);
        v00 map = new v00(bundle3.size());
        for (String str : bundle3.keySet()) {
            str.getClass();
            map.put(str, bundle3.get(str));
        }
        map.b();
        map.o = true;
        // An empty result is replaced by the shared v00.p instance rather than kept as a fresh
        // map.
        if (map.k <= 0) {
            map = v00.p;
            map.getClass();
        }
        sb0 state = new sb0();
        new LinkedHashMap<>();
        state.a = new lu(map);
        return state;
    }

    public static ColorStateList resolveColorStateList(Context context, TypedArray typedArray, int i) {
        // A resource reference is loaded through FileUtils first. Inline colors, or a null load,
        // fall back to the TypedArray value.
        if (typedArray.hasValue(i)) {
            int resourceId = typedArray.getResourceId(i, 0);
            if (resourceId != 0) {
                ColorStateList loadColorStateList = FileUtils.loadColorStateList(context, resourceId);
                if (loadColorStateList != null) {
                    return loadColorStateList;
                }
            }
        }
        return typedArray.getColorStateList(i);
    }

    /**
     * Rounds to the nearest unit, away from zero for negatives, and pads to 6 chars. The
     * thresholds sit at x999.5 so a value that would round to 1000 moves up a unit: 999,499 ns
     * gives "999 µs" and 999,500 ns gives "  1 ms".
     */
    public static final String formatDuration(long j) {
        Object[] objArr = new Object[1];
        // The seconds text carries a trailing space so its unit is two characters wide, like "ms"
        // and "µs".
        objArr[0] = j <= -999500000L ? (j - 500000000L) / 1000000000L + " s "
                : j <= -999500L ? (j - 500000L) / 1000000L + " ms"
                : j <= 0L ? (j - 500L) / 1000L + " \u00b5s"
                : j < 999500L ? (j + 500L) / 1000L + " \u00b5s"
                : j < 999500000L ? (j + 500000L) / 1000000L + " ms" : (j + 500000000L) / 1000000000L + " s ";
        return String.format("%6s", Arrays.copyOf(objArr, 1));
    }

    /**
     * An empty or null str2 points the result at the root document itself. The flag is set only
     * when str2 names a different document, and a file-system path leaves it false.
     */
    public static final StorageFile createDocumentFile(Context context, String str, String str2, BundleKeyProvider bundleKeyProvider) {
        boolean z = false;
        if (!isFileSystemPath(context, str)) {
            int i = str2 == null || str2.length() == 0 ? 1 : 0;
            Uri parse = Uri.parse(str);
            parse.getClass();
            Uri buildDocumentUri;
            if (DocumentsContract.isTreeUri(parse)) {
                String treeDocumentId = DocumentsContract.getTreeDocumentId(parse);
                // For a tree URI the child id is resolved through the tree, so access granted on
                // the tree also covers the child.
                buildDocumentUri = DocumentsContract.buildDocumentUriUsingTree(parse, i == 0 ? str2 : treeDocumentId);
                buildDocumentUri.getClass();
                if (i == 0 && !yw.b(treeDocumentId, str2)) {
                    z = true;
                }
            } else {
                String documentId = DocumentsContract.getDocumentId(parse);
                buildDocumentUri = DocumentsContract.buildDocumentUri(parse.getAuthority(), i == 0 ? str2 : documentId);
                buildDocumentUri.getClass();
                if (i == 0 && !yw.b(documentId, str2)) {
                    z = true;
                }
            }
            str = buildDocumentUri.toString();
            str.getClass();
        }
        if (bundleKeyProvider != null) {
            bundleKeyProvider.value = z;
        }
        return new StorageFile(context, str);
    }

    public static Cursor queryDefaults(Context context, Uri uri, String[] strArr, String str, boolean z, boolean z2, int i) {
        // Bit 64 of i forces z off and bit 128 forces z2 off. getDisplayName passes 448 (256 + 128
        // + 64), so it neither refreshes nor waits.
        return queryAwaitingLoad(context, uri, strArr, str, (i & 64) != 0 ? false : z, (i & 128) != 0 ? false : z2);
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
        Boolean bool = null;
        Uri uri4 = null;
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
            if (yw.b(authority, uri3.getAuthority())) {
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
                        ProviderConstants.INSTANCE.getClass();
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
                    if ((bundle2 != null && bundle2.getBoolean("isChildDocument")) || yw.b(documentId2, treeDocumentId)) {
                        isChild = true;
                    } else if (endsWith) {
                        documentId2.getClass();
                        isChild = kg0.X(documentId2, treeDocumentId, false);
                    } else {
                        documentId2.getClass();
                        isChild = kg0.X(documentId2, treeDocumentId.concat("/"), false);
                    }
                }
            }
            if (!isChild) {
                // Remember the primary storage grant as a fallback
                if ("com.android.externalstorage.documents".equals(uri3.getAuthority()) && yw.b(uri5.toString(), buildTreeDocumentUri.toString())) {
                    bool = uriPermission.isWritePermission();
                }
                continue;
            }
            if (bundleKeyProvider != null) {
                bundleKeyProvider.value = uriPermission.isWritePermission();
            }
            uri4 = uri5;
            break;
        }
        // With no matching grant, the primary storage grant is used only if one was seen.
        // Otherwise buildTreeDocumentUri becomes null and the plain document URI is returned, with
        // bundleKeyProvider left untouched.
        if (uri4 == null && bool != null) {
            if (bundleKeyProvider != null) {
                bundleKeyProvider.value = bool;
            }
        } else {
            buildTreeDocumentUri = uri4;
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
                if (kg0.X(str, string, false)) {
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
                    String cursorString = FileUtils.getCursorString(query, "_display_name");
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
                int indexOfStr = cg0.d0(canonicalPath2, "/Android/", 0, 6);
                String substringFrom = indexOfStr > 0 ? cg0.q0(indexOfStr, canonicalPath2) : null;
                if (substringFrom != null) {
                    String normalizePath = normalizePath(substringFrom);
                    Pattern compile = Pattern.compile("/");
                    compile.getClass();
                    cg0.l0(0);
                    Matcher matcher = compile.matcher(normalizePath);
                    List parts;
                    if (!matcher.find()) {
                        parts = eh.B(normalizePath.toString());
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
                    Collection segments = jm.c;
                    if (!parts.isEmpty()) {
                        ListIterator listIterator = parts.listIterator(parts.size());
                        while (listIterator.hasPrevious()) {
                            if (((String) listIterator.previous()).length() != 0) {
                                segments = nc.i0(parts, listIterator.nextIndex() + 1);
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
    public static final boolean isFileSystemPath(Context context, String str) {
        str.getClass();
        if (context != null && !isSafSupported(context)) {
            return true;
        }
        return kg0.X(str, "/", false);
    }

    public static void notifyChange(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        // Before API 26 only the calibre provider is told about the change, through its own call
        // method.
        if (Build.VERSION.SDK_INT >= 26) {
            TempFileUtils.refreshUri(contentResolver, uri);
        } else if ("kpw.ebook.calibre.documents".equals(uri.getAuthority())) {
            ContentResolver contentResolver2 = context.getContentResolver();
            ProviderConstants.INSTANCE.getClass();
            contentResolver2.call(CalibreUris.CONTENT_URI, "kpw.ebook.calibre.refresh", uri.toString(), null);
        }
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
        int indexOf = cg0.g0(str, "/", 6);
        if (indexOf < 0) {
            indexOf = cg0.g0(str, ":", 6);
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
        if (kg0.X(str, "content://", false)) {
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

    public static String normalizePath(String str) {
        return kg0.X(str, "/", false) ? StringFormat.format("", str, str.endsWith("/") ? "" : "/") : StringFormat.format("/", str, str.endsWith("/") ? "" : "/");
    }

    /**
     * Returns the first cursor directly unless z2 is set and the provider marks it with the
     * "loading" extra. Any Throwable, including one from the second query, makes the result null.
     */
    public static final Cursor queryAwaitingLoad(Context context, Uri uri, String[] strArr, String str, boolean z, boolean z2) {
        context.getClass();
        Cursor cursor = null;
        try {
            BundleKeyProvider bundleKeyProvider = new BundleKeyProvider(Boolean.FALSE);
            ContentResolver contentResolver = context.getContentResolver();
            if (z) {
                notifyChange(context, uri);
            }
            Cursor query = contentResolver.query(uri, strArr, null, null, str);
            if (!z2 || query == null || !query.getExtras().getBoolean("loading")) {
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
            cursor = contentResolver.query(uri, strArr, null, null, str);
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

    public static void setImmersive(Window window) {
        if (Build.VERSION.SDK_INT >= 35) {
            WindowApiHelper.applyImmersive35(window);
        } else if (Build.VERSION.SDK_INT >= 30) {
            WindowApiHelper.applyImmersive30(window);
        } else {
            View decorView = window.getDecorView();
            // The flags are OR-ed in, so existing system UI visibility bits are kept.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 1792);
        }
    }

    public static PackageInfo getPackageInfoCompat(Context context, String str) throws PackageManager.NameNotFoundException {
        context.getClass();
        if (Build.VERSION.SDK_INT >= 33) {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(str, PackageApiHelper.packageInfoFlags());
            packageInfo.getClass();
            return packageInfo;
        }
        PackageInfo packageInfo2 = context.getPackageManager().getPackageInfo(str, 0);
        packageInfo2.getClass();
        return packageInfo2;
    }

    /**
     * A parent with no parent of its own is started as a main activity. Otherwise a plain
     * component intent is built.
     */
    public static Intent createUpIntentFor(j4 activity, ComponentName componentName) throws PackageManager.NameNotFoundException {
        String parentActivityName = getParentActivityName(activity, componentName);
        if (parentActivityName == null) {
            return null;
        }
        ComponentName componentName2 = new ComponentName(componentName.getPackageName(), parentActivityName);
        if (getParentActivityName(activity, componentName2) == null) {
            return Intent.makeMainActivity(componentName2);
        }
        return new Intent().setComponent(componentName2);
    }

    public static Intent createUpIntent(j4 activity) {
        Intent parentActivityIntent = activity.getParentActivityIntent();
        if (parentActivityIntent != null) {
            return parentActivityIntent;
        }
        String parentActivityName;
        try {
            parentActivityName = getParentActivityName(activity, activity.getComponentName());
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        if (parentActivityName == null) {
            return null;
        }
        ComponentName componentName = new ComponentName(activity, parentActivityName);
        try {
            if (getParentActivityName(activity, componentName) == null) {
                return Intent.makeMainActivity(componentName);
            }
            return new Intent().setComponent(componentName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '" + parentActivityName + "' in manifest");
            return null;
        }
    }

    public static String getParentActivityName(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, Build.VERSION.SDK_INT >= 29 ? 269222528 : 787072);
        String str = activityInfo.parentActivityName;
        if (str != null) {
            return str;
        }
        BaseBundle baseBundle = activityInfo.metaData;
        String string = baseBundle != null ? baseBundle.getString("android.support.PARENT_ACTIVITY") : null;
        if (string == null) {
            return null;
        }
        // A meta-data name starting with "." is relative to the package: ".Main" becomes the
        // package name followed by ".Main".
        if (string.charAt(0) == '.') {
            return context.getPackageName() + string;
        }
        return string;
    }

    public static void requireNonNull(Object obj, String str) {
        if (obj == null) {
            throw new NullPointerException(str);
        }
    }

    /**
     * The step is given as a positive size and takes its sign from the range's direction.
     */
    public static uw progression(ww range, int i) {
        range.getClass();
        if (i <= 0) {
            throw new IllegalArgumentException("Step must be positive, was: " + i + ".");
        }
        return new uw(range.c, range.d, range.e > 0 ? i : -i);
    }

    /**
     * Turns an exclusive end into an inclusive one: (3, 10) covers 3..9. An end of
     * Integer.MIN_VALUE cannot be decremented without wrapping, so the shared ww.f is returned.
     */
    public static ww rangeOf(int i, int i2) {
        return i2 > Integer.MIN_VALUE ? new ww(i, i2 - 1, 1) : ww.f;
    }

    /**
     * On older APIs the reflected method and tag are looked up once and cached in the static
     * fields.
     */
    public static final boolean isTraceEnabled() {
        if (Build.VERSION.SDK_INT >= 29) {
            return h7.b();
        }
        try {
            Method method = isTagEnabledMethod;
            if (method == null) {
                traceTag = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                method = Trace.class.getMethod("isTagEnabled", long.class);
                isTagEnabledMethod = method;
            }
            if (method == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            Object result = method.invoke(null, traceTag);
            result.getClass();
            return (Boolean) result;
        } catch (Exception e) {
            // Exceptions thrown inside isTagEnabled are passed on: runtime ones unwrapped, checked
            // ones wrapped. A failure to reflect only logs and reports tracing as off.
            if (e instanceof InvocationTargetException) {
                Throwable cause = ((InvocationTargetException) e).getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            }
            Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
            return false;
        }
    }
}
