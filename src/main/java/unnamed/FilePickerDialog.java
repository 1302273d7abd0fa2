/*
 * Dialog for browsing storage roots and picking a file, a directory or an image; mode 0, 1 or 2
 * selects the title, the empty-list message and the filters. configure prepares a session. It
 * marks the dialog active, registers it with the breadcrumb navigator, builds the filters, turns a
 * restored path into a chain of breadcrumb segments and then calls loadDirectory. loadDirectory
 * calls setReady(false) and starts a DirectoryLoadTask thread for the chosen directory, either
 * keeping or clearing the search text. Folders created in the dialog are recorded in childCache so
 * that name checks and path restoring treat them as present. dismiss undoes the session by
 * clearing the active flag, the navigator, the adapter and the image loader.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kpw.ebook.lookup.R;
import kpw.util.view.ActionSpinner;
import kpw.util.view.BreadcrumbBar;
import kpw.util.view.LinearLayoutManager;
import kpw.util.view.RecyclerView;

public final class FilePickerDialog extends BaseDialog implements BreadcrumbListener, ValueListener, LookupListener {
    /**
     * Each array is indexed by mode (0 file, 1 directory, 2 image); configure clamps mode to 0..2
     * before indexing.
     */
    public static final int[] TITLE_RES_IDS = {R.string.kpw_util_view_label_chooseFile, R.string.kpw_util_view_label_chooseDirectory, R.string.kpw_util_view_label_chooseImage};
    public static final int[] EMPTY_MESSAGE_RES_IDS = {R.string.kpw_util_view_label_noFiles, R.string.kpw_util_view_label_noDirectories, R.string.kpw_util_view_label_noImages};
    public static final int[] ICON_RES_IDS = {R.drawable.kpw_util_file, R.drawable.kpw_util_dir, R.drawable.kpw_util_image};

    public final View dialogView;
    public final BreadcrumbBar navigator;
    public final SearchView searchBar;
    public final TextView messageView;
    public final ProgressBar overlay;
    public final RecyclerView fileList;
    public final FileItemAdapter fileAdapter;
    public final Button okButton;
    public final Button refreshButton;
    public final Button addFolderButton;
    public final String key;
    /**
     * Maps a directory path to child paths created through this dialog. getIntValue treats
     * these names as taken even when nothing exists on storage for them.
     */
    public final FolderCache childCache = new FolderCache();
    public final ArrayList pendingPaths = new ArrayList<>();
    public final int[] nameCounts = {0, 0, 0};

    public String[] rootPaths;
    public CompositeFileFilter rootFilter;
    /**
     * treeFilter wraps the filter chosen for the current mode, while fileFilter wraps the caller's
     * filter unchanged; setFilter rebuilds both.
     */
    public FilterMatcher treeFilter;
    public FilterMatcher fileFilter;
    public ImageResolver fileLoader;
    /**
     * Reference to the most recently started directory load; dismiss sets it to null.
     */
    public Thread loadThread;
    /**
     * Set by loadDirectory: null when the search is reset, otherwise the search bar text at load
     * time; filterByQuery reads it.
     */
    public String searchQuery;
    public Integer pendingSelection;
    public long pendingLoadId;
    public JsBridge host;
    public ResultCallback presenter;
    /**
     * False until the first show completes; the host callback receives the earlier value, so it
     * can tell a first show from later ones.
     */
    public boolean wasShown;
    public boolean showRefresh;
    public boolean hideAddFolder;
    public int mode;
    public int itemLimit = 24;
    public int pageLimit = 24;

    public FilePickerDialog(HostActivity hostActivity, int style, int iconResId, String key) {
        super(hostActivity, style, 500, true);
        this.key = key;

        setOnKeyListener(new DialogHook(this, (byte) 0));

        // The left-icon window feature has to be requested before setContentView, and its drawable
        // is set only after the content view exists.
        if (iconResId > 0) {
            requestWindowFeature(Window.FEATURE_LEFT_ICON);
        }

        setContentView(R.layout.kpw_util_internal_file_picker_dialog);

        if (iconResId > 0) {
            setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, iconResId);
        }

        View dialogView = findViewById(R.id.kpw_util_view_filePickerDialog);
        this.dialogView = dialogView;

        View navigator = findViewById(R.id.navigator);
        this.navigator = (BreadcrumbBar) navigator;
        this.navigator.setIsDialogNested(true);

        View searchBar = findViewById(R.id.searchBar);
        this.searchBar = (SearchView) searchBar;
        this.searchBar.setQueryHint(getContext().getString(R.string.kpw_util_view_hint_listFilter));
        this.searchBar.setOnQueryTextListener(new ChangeListener(this, (byte) 20));
        this.searchBar.setOnCloseListener(new ResultCallback(this, (byte) 3));

        View message = findViewById(R.id.message);
        this.messageView = (TextView) message;

        View overlay = findViewById(R.id.overlay);
        this.overlay = (ProgressBar) overlay;

        View files = findViewById(R.id.files);
        this.fileList = (RecyclerView) files;
        this.fileList.setLayoutManager(new LinearLayoutManager(Objects.requireNonNull(getContext())));
        RecyclerView fileListExposed = this.fileList;
        TextView messageExposed = this.messageView;
        // The message view is registered as the list's empty view; configure later sets its text
        // from EMPTY_MESSAGE_RES_IDS.
        fileListExposed.setMEmptyView(messageExposed);
        RecyclerView fileListResolver = this.fileList;
        fileListResolver.setResolveListPositionHandler(new ListPositionHandler(this, (byte) 1));
        this.fileAdapter = new FileItemAdapter(this);
        RecyclerView fileListAdapter = this.fileList;
        fileListAdapter.setAdapter(this.fileAdapter);

        View okButton = findViewById(R.id.okButton);
        this.okButton = (Button) okButton;
        this.okButton.setOnClickListener(new ConfirmClickListener(this, key, (byte) 2));

        View refreshButton = findViewById(R.id.refreshButton);
        this.refreshButton = (Button) refreshButton;
        this.refreshButton.setOnClickListener(new BreadcrumbClickListener(this, (byte) 0));
        Button refreshButtonExposed = this.refreshButton;
        // showRefresh and hideAddFolder still hold their default false here, so the refresh button
        // starts hidden and the add-folder button visible.
        refreshButtonExposed.setVisibility(this.showRefresh ? View.VISIBLE : View.GONE);

        View addFolderButton = findViewById(R.id.addFolderButton);
        this.addFolderButton = (Button) addFolderButton;
        this.addFolderButton.setOnClickListener(new BreadcrumbClickListener(this, (byte) 1));
        Button addFolderButtonExposed = this.addFolderButton;
        addFolderButtonExposed.setVisibility(this.hideAddFolder ? View.GONE : View.VISIBLE);

        View cancelButton = findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new BreadcrumbClickListener(this, (byte) 2));
    }

    /**
     * Appends the segments of fullPath below basePath to target and adds nothing when fullPath
     * does not start with basePath as plain text. Example: base "/a", full "/a/b/c/" gives
     * remainder "/b/c/", which splits to ["", "b", "c", ""] and is trimmed to ["", "b", "c"]. A
     * base of "/a" also matches "/ab", giving ["", "b"].
     */
    public static void addPathSegments(ArrayList target, String basePath, String fullPath) {
        int start = 0;
        if (fullPath.startsWith(basePath)) {
            String sub = fullPath.substring(basePath.length());
            // Adding a leading slash means a nonempty remainder always splits with an empty first
            // segment.
            if (sub.length() > 0 && !sub.startsWith("/")) {
                sub = "/".concat(sub);
            }
            // split on "/" and drop trailing empty segments
            Pattern pattern = Pattern.compile("/");
            Matcher matcher = pattern.matcher(sub);
            List split;
            if (!matcher.find()) {
                split = Collections.singletonList(sub);
            } else {
                ArrayList parts = new ArrayList<>(10);
                do {
                    parts.add(sub.subSequence(start, matcher.start()).toString());
                    start = matcher.end();
                } while (matcher.find());
                parts.add(sub.subSequence(start, sub.length()).toString());
                split = parts;
            }
            // Stays empty when every segment is empty, for example when fullPath equals basePath
            // and the remainder is "".
            List trimmed = Collections.emptyList();
            if (!split.isEmpty()) {
                ListIterator iterator = split.listIterator(split.size());
                while (iterator.hasPrevious()) {
                    if (((String) iterator.previous()).length() != 0) {
                        // After previous() returns the last nonempty element, nextIndex() is that
                        // element's index, so adding 1 keeps it and drops only the empty tail.
                        trimmed = split.subList(0, iterator.nextIndex() + 1);
                        break;
                    }
                }
            }
            target.addAll(trimmed);
        }
    }

    @Override
    public int getIntValue(String dirPath, String newName) {
        Context context = getContext();
        int errorRes = Pattern.compile("[:/]").matcher(newName).find() ? R.string.kpw_util_view_msg_folderInvalidChar : 0;
        if (errorRes <= 0) {
            BreadcrumbBar navigator = this.navigator;
            ActionItem action = navigator.getCurrentAction();
            String actionPath = action.id;
            StorageFile dir = new StorageFile(context, actionPath);
            StorageFile child = new StorageFile(context, dir, newName);
            if (!child.exists) {
                String storagePath = child.getStoragePath();
                FolderCache cache = this.childCache;
                List cached = (List) ((LinkedHashMap) cache.children).get(actionPath);
                // Reached only when storage has no such child: a cache hit falls through to the
                // exists message, and a miss returns errorRes, which is 0 here.
                if (cached == null || !cached.contains(storagePath)) {
                    return errorRes;
                }
            }
            return R.string.kpw_util_view_msg_fileExists;
        }
        return errorRes;
    }

    @Override
    public void onSettingChanged(String previousPath, int icon, String title, String subtitle) {
        BreadcrumbBar navigator = this.navigator;
        navigator.onSettingChanged(previousPath, icon, title, subtitle);
    }

    @Override
    public void onNavigate(String path, Bundle extras) {
        // finishIfMatched is false, so no breadcrumb segment is pushed, and resetSearch is true,
        // so the search view collapses and the stored query becomes null.
        loadDirectory(path, null, false, true, false);
    }

    @Override
    public void dismiss() {
        // Cleanup runs only while the dialog is showing, so a second dismiss skips it and only
        // calls super.
        if (isShowing()) {
            synchronized (this) {
                // active is read under the same lock in filterByQuery, so clearing it here stops
                // later query reloads.
                active = false;
            }
            loadThread = null;
            SearchView searchBar = this.searchBar;
            searchBar.onActionViewCollapsed();
            BreadcrumbBar navigator = this.navigator;
            navigator.listeners.remove(this);
            navigator.reset();
            RecyclerAdapterBase fileAdapter = this.fileAdapter;
            fileAdapter.release();
            ImageResolver imageResolver = this.fileLoader;
            if (imageResolver != null) {
                imageResolver.stop();
                this.fileLoader = null;
            }
            // pendingLoadId is reset here; host.onReady runs after the loader is stopped.
            this.pendingLoadId = 0L;
            JsBridge hostRef = this.host;
            if (hostRef != null) hostRef.onReady();
        }
        super.dismiss();
    }

    @Override
    public void putValue(String parentPath, String folderName) {
        Context context = getContext();
        BreadcrumbBar navigator = this.navigator;
        ActionItem action = navigator.getCurrentAction();
        String actionPath = action.id;
        StorageFile dir = new StorageFile(context, actionPath);
        String newPath = new StorageFile(context, dir, folderName).getStoragePath();
        FolderCache cache = this.childCache;
        cache.addChild(actionPath, newPath);
        loadDirectory(newPath, null, true, true, false);
    }

    @Override
    public void setEnabledState(boolean refreshEnabled, boolean okEnabled) {
        boolean canConfirm = refreshEnabled && okEnabled;
        if (refreshEnabled && okEnabled && this.mode != 1) {
            FileItemAdapter fileItemAdapter = this.fileAdapter;
            canConfirm = fileItemAdapter.getSelectedPosition() >= 0;
        }

        Button okButton = this.okButton;
        ViewUtils.setViewEnabled(okButton, canConfirm);

        RecyclerView files = this.fileList;
        boolean ready = refreshEnabled && okEnabled;
        files.setEnabled(ready);
        files.setFocusable(ready);
        files.setFocusableInTouchMode(ready);

        View overlay = this.overlay;
        overlay.setVisibility(refreshEnabled && okEnabled ? View.GONE : View.VISIBLE);

        Button refreshButton = this.refreshButton;
        ViewUtils.setViewEnabled(refreshButton, refreshEnabled && okEnabled);

        Button addFolderButton = this.addFolderButton;
        ViewUtils.setViewEnabled(addFolderButton, refreshEnabled && okEnabled);
    }

    /**
     * Returns the segments leading from basePath to directory, which configure walks to resolve a
     * path and push breadcrumbs. The result is never empty, because {""} is the fallback. For
     * file-system paths the directory is cut at basePath's length and split as in addPathSegments,
     * but no slash is added: "/r" and "/r/a/b" give ["", "a", "b"]. Other paths are compared as
     * path-or-document-id tokens.
     */
    public String[] buildPathChoices(String basePath, String sourceUrl, String directory, BundleKeyProvider extraOut) {
        ArrayList choices = new ArrayList<>();
        Context context = getContext();
        // Set to FALSE first so callers can always unbox it; only the mixed case below sets TRUE.
        extraOut.value = Boolean.FALSE;
        if (DocumentUtils.isFileSystemPath(context, directory)) {
            // directory is expected to start with basePath, since the prefix is removed by length
            // alone.
            CharSequence subPath = directory.substring(basePath.length());
            // split on "/" and drop trailing empty segments
            Pattern pattern = Pattern.compile("/");
            Matcher matcher = pattern.matcher(subPath);
            List split;
            if (!matcher.find()) {
                split = Collections.singletonList(subPath.toString());
            } else {
                ArrayList parts = new ArrayList<>(10);
                int start = 0;
                do {
                    parts.add(subPath.subSequence(start, matcher.start()).toString());
                    start = matcher.end();
                } while (matcher.find());
                parts.add(subPath.subSequence(start, subPath.length()).toString());
                split = parts;
            }
            List trimmed = Collections.emptyList();
            if (!split.isEmpty()) {
                ListIterator iterator = split.listIterator(split.size());
                while (iterator.hasPrevious()) {
                    if (((String) iterator.previous()).length() != 0) {
                        trimmed = split.subList(0, iterator.nextIndex() + 1);
                        break;
                    }
                }
            }
            choices.addAll(trimmed);
        } else {
            ArrayList sourceSegments = new ArrayList<>();
            String basePathToken = new StorageFile(context, basePath).getPathOrDocumentId(context);
            String directoryToken = new StorageFile(context, directory).getPathOrDocumentId(context);
            String sourceToken = null;
            if (sourceUrl != null) {
                sourceToken = new StorageFile(context, sourceUrl).getPathOrDocumentId(context);
                addPathSegments(sourceSegments, basePathToken, sourceToken);
            }
            // Segments below basePath are used when directory lies under basePath and, if
            // sourceUrl is given, under sourceUrl too.
            if ((sourceToken == null || directoryToken.startsWith(sourceToken))
                    && directoryToken.startsWith(basePathToken)) {
                addPathSegments(choices, basePathToken, directoryToken);
            } else if (!sourceSegments.isEmpty()) {
                choices.addAll(sourceSegments);
                choices.add(directoryToken);
                // Tells configure that the last choice is a whole directory token and not a child
                // name, so configure resolves it with documentUriFor.
                extraOut.value = Boolean.TRUE;
            } else {
                choices.add(directoryToken);
            }
        }
        // The {""} fallback keeps choices[0] valid for configure.
        return !choices.isEmpty() ? (String[]) choices.toArray(new String[0]) : new String[]{""};
    }

    /**
     * Returns the first root that path starts with as plain text. Failing that, each tree document
     * URI among the roots is rebuilt with buildTreeDocumentUri and "/document/" is appended. A
     * root whose rebuilt form prefixes path is returned in its original string form. Returns null
     * when nothing matches.
     */
    public String findMatchingRoot(String path, String[] roots) {
        String resolved = null;
        for (String root : roots) {
            if (path.startsWith(root)) {
                resolved = root;
                break;
            }
        }
        if (resolved == null) {
            for (String root : roots) {
                String rawRoot = root;
                Context context = getContext();
                if (!DocumentUtils.isFileSystemPath(context, root)) {
                    Uri uri = Uri.parse(root);
                    if (DocumentsContract.isDocumentUri(context, uri)) {
                        Uri fallback = Uri.parse(root);
                        if (DocumentsContract.isTreeUri(fallback)) {
                            rawRoot = DocumentsContract.buildTreeDocumentUri(uri.getAuthority(), DocumentsContract.getTreeDocumentId(uri)).toString() + "/document/";
                        }
                    }
                }
                if (path.startsWith(rawRoot)) {
                    return root;
                }
            }
        }
        return resolved;
    }

    /**
     * Reloads the navigator's current directory while keeping the search text, but only while the
     * dialog is active. When consumed is true and no query is stored, nothing is reloaded and
     * false is returned; in every other case the result is !consumed.
     */
    public boolean filterByQuery(boolean consumed) {
        if (consumed) {
            String query = this.searchQuery;
            if (query == null || query.length() <= 0) {
                return !consumed;
            }
        }
        boolean isActive;
        synchronized (this) {
            isActive = this.active;
        }
        if (isActive) {
            BreadcrumbBar navigator = this.navigator;
            ActionItem action = navigator.getCurrentAction();
            if (action != null) {
                // resetSearch is false, so loadDirectory takes the query from the search bar and
                // keeps the view expanded.
                loadDirectory(action.id, null, false, false, false);
            }
        }
        return !consumed;
    }

    /**
     * Builds the filters for the current mode, so mode must already be set; configure calls this
     * after assigning it. Mode 1 uses FilterRule(filter, 6). Mode 2 uses a rule over
     * FilterRule(null, 7) and FilterRule(null, true, 2), joined with the caller's filter when
     * there is one. Any other mode uses the caller's filter as is, which may be null.
     */
    public void setFilter(CompositeFileFilter filter) {
        List filters = Arrays.asList(new CompositeFileFilter[]{new FilterRule(null, 7), new FilterRule(null, true, (byte) 2)});
        FilterRule combined = new FilterRule(filters, false, (byte) 3);
        CompositeFileFilter baseFilter = new FilterRule(filter, 6);

        if (filter != null) {
            List targetFilters = Arrays.asList(new CompositeFileFilter[]{filter, combined});
            combined = new FilterRule(targetFilters, true, (byte) 0);
        }

        CompositeFileFilter selectedFilter;
        switch (this.mode) {
            case 1:
                selectedFilter = baseFilter;
                break;
            case 2:
                selectedFilter = combined;
                break;
            default:
                selectedFilter = filter;
                break;
        }

        this.rootFilter = selectedFilter;
        this.treeFilter = new FilterMatcher(selectedFilter);
        this.fileFilter = new FilterMatcher(filter);
    }

    @Override
    public void show() {
        super.show();
        JsBridge host = this.host;
        if (host != null) {
            boolean wasShown = this.wasShown;
            // The callback receives wasShown as it was before this call, so it sees false only on
            // the first show.
            host.invokeCallback(this.key, this, wasShown);
        }
        this.wasShown = true;
    }

    /**
     * Starts an asynchronous load of directoryPath. The controls are disabled first, the search
     * query is captured or reset, and a breadcrumb segment is pushed if requested. A new thread
     * then runs DirectoryLoadTask with targetPath and syncSelection, and loadThread is replaced by
     * it.
     */
    public void loadDirectory(String directoryPath, String targetPath, boolean finishIfMatched, boolean resetSearch, boolean syncSelection) {
        setReady(false);

        String query = null;
        SearchView searchBar = this.searchBar;
        // Without a reset the stored query is the search bar's current text, which may be empty;
        // with a reset it stays null.
        if (!resetSearch) {
            query = searchBar.getQuery().toString();
        }
        this.searchQuery = query;

        if (resetSearch) {
            searchBar.onActionViewCollapsed();
        } else {
            searchBar.clearFocus();
        }

        // finishIfMatched only decides whether a breadcrumb segment for directoryPath, labelled
        // with its display name, is pushed before the load.
        if (finishIfMatched) {
            BreadcrumbBar navigator = this.navigator;
            Context context = getContext();
            BreadcrumbBar.pushSegment(navigator, directoryPath, DocumentUtils.getDisplayName(context, directoryPath));
        }

        (this.loadThread = new Thread(new DirectoryLoadTask(this, directoryPath, targetPath, syncSelection))).start();
    }

    /**
     * Prepares a picking session and starts the first load. It marks the dialog active, clears the
     * presenter's pending flag, and sets mode, title and filters when applyConfig is true. It
     * restarts the image loader except in mode 1 and re-registers with a reset navigator.
     * rootPaths must be nonempty, because rootPaths[0] is the default start.
     */
    public void configure(String[] rootPaths, String basePath, String restoredPath, boolean applyConfig,
                          CompositeFileFilter fileFilter, int mode, String query, Bundle savedState, boolean updateSelection) {
        synchronized (this) {
            active = true;
        }

        this.rootPaths = rootPaths;
        ResultCallback presenter = this.presenter;
        if (presenter != null) {
            ((PickerHost) presenter.target).pickerPending = false;
        }

        BreadcrumbBar navigator = this.navigator;
        navigator.setVisibility(View.VISIBLE);
        SearchView searchBar = this.searchBar;
        searchBar.setVisibility(View.VISIBLE);

        if (applyConfig) {
            // Modes other than 1 and 2 become 0, which keeps indexing into the resource arrays in
            // bounds.
            int normalizedMode = (mode == 1 || mode == 2) ? mode : 0;
            this.mode = normalizedMode;
            setTitle(TITLE_RES_IDS[normalizedMode]);
        }

        // Any earlier loader is stopped before a new one starts, so at most one runs; in mode 1
        // fileLoader stays null.
        ImageResolver fileLoader = this.fileLoader;
        if (fileLoader != null) {
            fileLoader.stop();
            this.fileLoader = null;
        }

        if (this.mode != 1) {
            Context ctx = getContext();
            ImageResolver loader = new ImageResolver(this, ctx);
            this.fileLoader = loader;
            loader.start();
        }

        navigator.reset();
        List listeners = navigator.listeners;
        // Keeps the dialog from being registered twice when configure runs again before dismiss
        // removes it.
        if (!listeners.contains(this)) {
            listeners.add(this);
        }

        if (updateSelection) {
            for (String root : rootPaths) {
                Context ctx = getContext();
                navigator.addAction(root, DocumentUtils.getDisplayName(ctx, root), false);
            }
        }

        ActionSpinner spinner = navigator.actionSpinner;
        int actionCount = spinner.getActionCount();
        if (actionCount > 1) {
            spinner.updateButtonState();
        }
        navigator.updateActionViews();

        // setFilter runs after the mode assignment above, because it branches on this.mode.
        if (applyConfig) {
            setFilter(fileFilter);
            TextView message = this.messageView;
            message.setText(EMPTY_MESSAGE_RES_IDS[this.mode]);
        }

        setReady(false);

        // The first root is used when no restored path is given or the restored path matches no
        // root.
        String resolvedRoot = rootPaths[0];
        String restoredStartPath = restoredPath;
        if (restoredStartPath != null) {
            String rootHint = findMatchingRoot(restoredStartPath, rootPaths);
            ((LinkedHashMap) this.childCache.children).clear();
            if (savedState != null) {
                for (String bundleKey : savedState.keySet()) {
                    ((LinkedHashMap) this.childCache.children).put(bundleKey, savedState.getStringArrayList(bundleKey));
                }
            }
            if (rootHint != null) {
                Context ctx = getContext();
                BundleKeyProvider rawLastChoice = new BundleKeyProvider(null);
                String[] choices = buildPathChoices(rootHint, basePath, restoredStartPath, rawLastChoice);
                StorageFile curDoc = DocumentUtils.createDocumentFile(ctx, rootHint, choices[0], null);
                resolvedRoot = curDoc.getStoragePath();

                // Walks the choices from the matching root: an existing directory or a missing
                // entry advances resolvedRoot, and the walk stops at the first existing
                // non-directory. So a restored path ending in an existing file resolves to that
                // file's folder.
                for (int i = 0; i < choices.length; i++) {
                    StorageFile next = curDoc;
                    if (i > 0) {
                        // The last choice is resolved with documentUriFor when buildPathChoices
                        // flagged it as a whole directory token.
                        if (i >= choices.length - 1 && (Boolean) rawLastChoice.value) {
                            next = ProfileOperations.documentUriFor(ctx, curDoc, choices[i]);
                        } else {
                            next = new StorageFile(ctx, curDoc, choices[i]);
                        }
                    }
                    curDoc = next;
                    if (!curDoc.exists || curDoc.directory) {
                        resolvedRoot = curDoc.getStoragePath();
                        // Missing folders along the way are cached as children of the previous
                        // step, so they count as taken names; an entry whose path equals the
                        // previous step is not cached.
                        if (!resolvedRoot.equals(rootHint) && !curDoc.exists && updateSelection) {
                            this.childCache.addChild(rootHint, resolvedRoot);
                        }
                        rootHint = resolvedRoot;
                    } else {
                        break;
                    }
                }
            }
        }

        String restoredResolvedPath = resolvedRoot;
        // The resolved path is matched again to select the spinner root and, with updateSelection,
        // to push one breadcrumb segment for each choice.
        String newRootHintActionPath = findMatchingRoot(restoredResolvedPath, rootPaths);
        if (newRootHintActionPath != null) {
            navigator.setCurrentSpinnerAction(newRootHintActionPath);

            if (updateSelection) {
                Context ctx = getContext();
                BundleKeyProvider rawLastChoice = new BundleKeyProvider(null);
                String[] choices = buildPathChoices(newRootHintActionPath, basePath, restoredResolvedPath, rawLastChoice);
                BundleKeyProvider wasTreeUri = new BundleKeyProvider(null);
                StorageFile curDoc = DocumentUtils.createDocumentFile(ctx, newRootHintActionPath, choices[0], wasTreeUri);
                for (int i = 0; i < choices.length; i++) {
                    boolean flag = i > 0;
                    // The first choice gets a segment only when createDocumentFile set wasTreeUri
                    // to TRUE; later choices always get one.
                    if (!flag && !(Boolean) wasTreeUri.value) {
                        continue;
                    }
                    StorageFile next = curDoc;
                    if (flag) {
                        if (i >= choices.length - 1 && (Boolean) rawLastChoice.value) {
                            next = ProfileOperations.documentUriFor(ctx, curDoc, choices[i]);
                        } else {
                            next = new StorageFile(ctx, curDoc, choices[i]);
                        }
                    }
                    curDoc = next;
                    String nextPath = curDoc.getStoragePath();
                    BreadcrumbBar.pushSegment(navigator, nextPath, DocumentUtils.getDisplayName(ctx, nextPath));
                }
            }
        }

        // The query argument goes in as targetPath, and resetSearch clears any earlier search text
        // for the new session.
        loadDirectory(restoredResolvedPath, query, false, true, false);
    }
}
