package kpw.ebook.lookup.activity;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import kpw.ebook.lookup.R;
import kpw.ebook.lookup.service.CoverService;

import unnamed.TaskRunnable;
import unnamed.ActivityCallbacks;
import unnamed.LookupDialog;
import unnamed.AppUtils;
import unnamed.BundleKeyProvider;
import unnamed.PermissionHandler;
import unnamed.ToolbarSetup;
import unnamed.BaseActivity;
import unnamed.BaseEbookActivity;
import unnamed.PermissionRequester;
import unnamed.CoverCallback2;
import unnamed.UnsavedChangesListener;
import unnamed.ButtonClickListener;
import unnamed.ServiceRegistry;
import unnamed.ViewUtils;
import unnamed.LayoutRunnable;
import unnamed.BundleStateProvider;
import unnamed.UnsavedChangesDialog;
import unnamed.ActivityTracker;
import unnamed.ActivityHolder;
import unnamed.FragmentHost;
import unnamed.LocaleController;
import unnamed.AttachStateListener;
import unnamed.RemoteServiceApi;
import unnamed.BackCallback;
import unnamed.ThreadUtils;
import unnamed.FragmentBase;

public final class BookInfoLookup extends BaseEbookActivity implements UnsavedChangesListener, FragmentHost, BundleStateProvider, RemoteServiceApi, ActivityCallbacks {
    public static final int NO_FLAGS = 0;
    public BookInfoMergeFragment mBookInfoMergeFragment;
    public BookInfoLookupFragment mBookInfoLookupFragment;
    public View mClientArea;
    public boolean mClientAttached;
    public long mLastInit;
    public Integer mDarkMode;
    public Boolean mWideLayout;
    public Button mSaveButton;
    public Button mResetButton;
    public Button mCancelButton;
    public boolean mStarted = true;
    public Bundle mPendingState;
    public boolean mFragmentsReady;
    public PermissionHandler mPermissionHandler;
    public BackCallback mBackCallback;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        final boolean hasSharedConfigProvider;
        ActivityTracker.beforeCreate(activityTracker, this);
        super.onCreate(savedInstanceState);
        // Locale choice: restored state or the shared-config provider wins, then the
        // "forceEnglish" extra, then the system locale.
        hasSharedConfigProvider = getPackageManager().resolveContentProvider("kpw.ebook.provider.sharedConfig", NO_FLAGS) != null;
        if (savedInstanceState != null || hasSharedConfigProvider)
            LocaleController.applyLocale(localeController, this, false);
        else if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("forceEnglish")) {
            LocaleController.applyEnglishLocale(localeController, this, false);
        } else {
            LocaleController.applySystemLocale(localeController, this, false);
        }
        mBackCallback = new BackCallback(this);
        ToolbarSetup.install(this, this, mBackCallback);
        // Captured before any restore so fresh launches and recreations can be told apart below.
        boolean readStateRestored = savedInstanceState != null;
        mPermissionHandler = new PermissionHandler(this, AppUtils.listOf("android.permission.WRITE_EXTERNAL_STORAGE"), AppUtils.listOf("android.permission.WRITE_EXTERNAL_STORAGE"));
        AppUtils.setContentLayout(this, R.layout.kpw_ebook_lookup_internal_lookup, getString(R.string.kpw_ebook_lookup_activity_name_bookInfoLookup));
        mClientArea = findViewById(R.id.bookInfoClient);
        mClientAttached = mClientArea.isAttachedToWindow();
        mClientArea.addOnAttachStateChangeListener(new AttachStateListener(this, (byte) 0));
        mBookInfoLookupFragment = (BookInfoLookupFragment) fragmentManager().findFragment(R.id.bookInfoLookup);
        mBookInfoLookupFragment.host = new ActivityHolder(this);
        fragmentRegistry().states.put(mBookInfoLookupFragment, Boolean.FALSE);
        mBookInfoMergeFragment = (BookInfoMergeFragment) fragmentManager().findFragment(R.id.bookInfoMerge);
        // Merge state is reset only on a fresh launch; after recreation the fragment keeps what it
        // restored.
        if (!readStateRestored) {
            mBookInfoMergeFragment.applyMergeState(null);
        }
        mBookInfoMergeFragment.host = new ActivityHolder(this);
        fragmentRegistry().states.put(mBookInfoMergeFragment, Boolean.FALSE);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.appBar);
        toolbar.setNavigationIcon(R.drawable.kpw_ebook_lookup_book_nav);
        // Each ButtonClickListener gets its own code (0 to 3) that selects which action the click
        // runs.
        toolbar.setNavigationOnClickListener(new ButtonClickListener(this, (byte) 3));

        final Toolbar toolbar2 = (Toolbar) findViewById(R.id.appBar);
        BaseActivity.setupToolbar(this, toolbar2, new FragmentBase[] { mBookInfoLookupFragment, mBookInfoMergeFragment });
        mSaveButton = (Button) findViewById(R.id.saveButton);
        mSaveButton.setOnClickListener(new ButtonClickListener(this, (byte) 0));
        mResetButton = (Button) findViewById(R.id.resetButton);
        mResetButton.setOnClickListener(new ButtonClickListener(this, (byte) 1));
        mCancelButton = (Button) findViewById(R.id.cancelButton);
        mCancelButton.setOnClickListener(new ButtonClickListener(this, (byte) 2));
        if (savedInstanceState != null) {
            mLastInit = savedInstanceState.getLong("lastInit");
            mPermissionHandler.requested = savedInstanceState.getBoolean("storagePermissionRequested");
            // The key is absent when some result was still pending at save time, so those results
            // stay unset here.
            if (savedInstanceState.containsKey("storagePermissionRequestHandled")) {
                Boolean requestHandled = savedInstanceState.getBoolean("storagePermissionRequestHandled");
                ArrayList permissions = mPermissionHandler.permissions;
                LinkedHashMap results = mPermissionHandler.results;
                // Without a requester no result is restored.
                if (mPermissionHandler.requester != null) {
                    int size = permissions.size();
                    for (int index = 0; index < size; index++) {
                        String permission = (String) permissions.get(index);
                        // Only permissions without a recorded result take the restored one
                        if (permissions.contains(permission) && results.get(permission) == null) {
                            results.put(permission, requestHandled);
                        }
                    }
                }
            }
            // With the shared-config provider installed, the dark mode is not taken from saved
            // state or extras.
            if (!hasSharedConfigProvider) {
                // "darkLightMode" takes precedence over the boolean "isDarkMode", which maps true
                // to 0 and false to 1.
                if (savedInstanceState.containsKey("darkLightMode")) {
                    mDarkMode = savedInstanceState.getInt("darkLightMode");
                } else if (savedInstanceState.containsKey("isDarkMode")) {
                    mDarkMode = savedInstanceState.getBoolean("isDarkMode") ? 0 : 1;
                }
            }
        } else if (!hasSharedConfigProvider) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("darkLightMode")) {
                    mDarkMode = extras.getInt("darkLightMode");
                } else if (extras.containsKey("isDarkMode")) {
                    mDarkMode = extras.getBoolean("isDarkMode") ? 0 : 1;
                }
                if (extras.containsKey("dynamicColour")) {
                    activityTracker.setDynamicColour(this, extras.getBoolean("dynamicColour"), false);
                }
            }
        }
    }

    @Override
    public final void onPostResume() {
        final boolean permissionsRequested;
        PermissionRequester requester = mPermissionHandler.requester;
        // Missing permissions are requested at most once per activity. The flag survives
        // recreation through saved state.
        if (requester != null && !mPermissionHandler.requested) {
            ArrayList<String> missingPermissions = new ArrayList<>();
            ArrayList permissions = mPermissionHandler.permissions;
            int size = permissions.size();
            for (int index = 0; index < size; index++) {
                String permission = (String) permissions.get(index);
                if (!mPermissionHandler.isGranted(this, AppUtils.listOf(permission))) {
                    missingPermissions.add(permission);
                }
            }
            if (!missingPermissions.isEmpty()) {
                requester.request(missingPermissions.toArray(new String[0]));
                permissionsRequested = true;
            } else {
                permissionsRequested = false;
            }
            // Set even when nothing was missing, so a later resume does not check again.
            mPermissionHandler.requested = true;
        } else {
            permissionsRequested = false;
        }
        // While a request is outstanding, the result check waits for a later resume.
        if (!permissionsRequested) {
            boolean allHandled = false;
            ArrayList permissions = mPermissionHandler.permissions;
            if (mPermissionHandler.requester != null) {
                int size = permissions.size();
                for (int index = 0; index < size; index++) {
                    String permission = (String) permissions.get(index);
                    if (permissions.contains(permission)) {
                        // Holds the state of the last permission checked; the loop stops at the
                        // first one with no result.
                        allHandled = mPermissionHandler.results.get(permission) != null;
                        if (!allHandled) {
                            break;
                        }
                    }
                }
            }
            // Unanswered permissions are recorded as denied before recreating, so the pass after
            // recreation finds every result set.
            if (!allHandled) {
                LinkedHashMap results = mPermissionHandler.results;
                int size = permissions.size();
                for (int index = 0; index < size; index++) {
                    String permission = (String) permissions.get(index);
                    if (mPermissionHandler.requester != null && permissions.contains(permission) && results.get(permission) == null) {
                        results.put(permission, Boolean.FALSE);
                    }
                }
                recreate();
            } else {
                // The layout is measured and the follow-up task posted only once every result is
                // known.
                updateWideLayout();
                ThreadUtils.mainHandler.post(new TaskRunnable(this, (byte) 3));
            }
        }
        // The superclass runs before the fragments are resumed.
        super.onPostResume();
        resumeFragments();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("lastInit", mLastInit);
        outState.putBoolean("storagePermissionRequested", mPermissionHandler.requested);
        ArrayList permissions = mPermissionHandler.permissions;
        LinkedHashMap results = mPermissionHandler.results;
        int size = permissions.size();
        // Null while any result is missing, false if any was denied, true otherwise
        Boolean storagePermissionRequestHandled = null;
        boolean resultPending = false;
        for (int index = 0; index < size; index++) {
            String permission = (String) permissions.get(index);
            if (permissions.contains(permission) && results.get(permission) == null) {
                resultPending = true;
                break;
            }
        }
        if (!resultPending) {
            for (int index = 0; index < size; index++) {
                String permission = (String) permissions.get(index);
                if (permissions.contains(permission) && Boolean.FALSE.equals(results.get(permission))) {
                    storagePermissionRequestHandled = Boolean.FALSE;
                    break;
                }
            }
            if (storagePermissionRequestHandled == null) {
                for (int index = 0; index < size; index++) {
                    String permission = (String) permissions.get(index);
                    if (permissions.contains(permission)) {
                        storagePermissionRequestHandled = Boolean.TRUE;
                        break;
                    }
                }
            }
        }
        if (storagePermissionRequestHandled != null) {
            outState.putBoolean("storagePermissionRequestHandled", storagePermissionRequestHandled);
        }
        // A pending mode not yet applied in onStart is carried across recreation.
        if (mDarkMode != null) {
            outState.putInt("darkLightMode", mDarkMode);
        }
    }

    @Override
    public final void onStart() {
        // A pending mode from the extras or saved state is applied once, then cleared so later
        // starts use the stored setting.
        if (mDarkMode != null) {
            themeController.setNightMode(this, mDarkMode);
            mDarkMode = null;
        } else {
            themeController.applyNightMode(this);
        }
        activityTracker.onActivityStart(this);
        LocaleController.applyLocale(localeController, this, true);
        // Set to false until updateWideLayout measures the window; setPaneVisibility does nothing
        // while this is null.
        mWideLayout = Boolean.FALSE;
        mStarted = true;
        super.onStart();
        setButtonsEnabled(true);
        // "lastInit" guards against two live instances. Each fresh start stamps its creation time
        // in the preferences.
        SharedPreferences sharedPreferences = getSharedPreferences("BookInfoLookup", 0);
        long log;
        // A recreated instance keeps its own stamp. If the stored stamp differs, a newer instance
        // has started since, so this one finishes.
        if (mLastInit > 0L) {
            log = sharedPreferences.getLong("lastInit", 0L);
        } else {
            Date date = new Date();
            mLastInit = date.getTime();
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putLong("lastInit", mLastInit);
            edit.apply();
            return;
        }
        if (log != mLastInit) {
            Toast.makeText(this, R.string.kpw_ebook_lookup_activity_message_multipleInit, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public final void onStop() {
        // Null while stopped, so pane changes are ignored until the next measurement.
        mWideLayout = null;
        mStarted = false;
        super.onStop();
    }

    @Override
    public final void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        // Window changes can alter the visible frame, so the same task posted after resume runs
        // again.
        ThreadUtils.mainHandler.post(new TaskRunnable(this, (byte) 3));
    }

    public final void setButtonsEnabled(boolean enabled) {
        ViewUtils.setEnabled(mSaveButton, enabled);
        ViewUtils.setEnabled(mResetButton, enabled);
        ViewUtils.setEnabled(mCancelButton, enabled);
    }

    @Override
    public final ArrayList getMergeItems() {
        return mBookInfoMergeFragment.getMergeItems();
    }

    @Override
    public final void clearLookupFlag() {
        mBookInfoLookupFragment.lookupInProgress = false;
    }

    @Override
    public final void onStartLookup(String lookup, String hint, ArrayList authors, String isbn, Bundle mergeItem, int responseFlags, boolean allowExternal, boolean simpleLayout, boolean parentIsPopup) {
        mBookInfoLookupFragment.startLookup(lookup, hint, authors, isbn, mergeItem, responseFlags, allowExternal, simpleLayout, parentIsPopup);
    }

    @Override
    public final void onApplyLookupResult(String column, int responseFlags, String newValue, String oldValue) {
        mBookInfoLookupFragment.forwardDialogResult(column, responseFlags, newValue, oldValue);
    }

    @Override
    public final ServiceRegistry getMergeOptions() {
        FragmentBase mergeFragment = mBookInfoMergeFragment;
        return mergeFragment.getMergeOptions();
    }

    /**
     * mergeFirst true shows the merge pane and hides the lookup pane. force also hides lookup
     * results when switching back to a hidden lookup pane.
     */
    public final void setPaneVisibility(boolean mergeFirst, boolean force) {
        if (mWideLayout != null) {
            // On narrow screens only one of the two panes is shown
            if (!mWideLayout) {
                if (force) {
                    // Runs only when forced, the lookup pane is not yet visible, and it is about
                    // to be shown.
                    if (mBookInfoLookupFragment.getPaneView().getVisibility() != View.VISIBLE && !mergeFirst) {
                        mBookInfoLookupFragment.setResultsShown(false);
                    }
                }
                View lookupView = mBookInfoLookupFragment.rootView;
                if (lookupView != null) {
                    lookupView.setVisibility(mergeFirst ? View.GONE : View.VISIBLE);
                }
                View mergeView = mBookInfoMergeFragment.rootView;
                if (mergeView != null) {
                    mergeView.setVisibility(!mergeFirst ? View.GONE : View.VISIBLE);
                }
            }
            // Fragments are re-registered and the layout task posted in both wide and narrow
            // modes.
            registerFragments();
            ThreadUtils.mainHandler.post(new LayoutRunnable(this, mergeFirst));
        }
    }

    @Override
    public void resumeFragments() {
        // Each fragment's content is loaded at most once per activity; mFragmentsReady blocks
        // repeats on later resumes.
        if (canResumeFragments() && !mFragmentsReady) {
            if (resumed) {
                if (!mBookInfoLookupFragment.readyToShow) {
                    mBookInfoLookupFragment.readyToShow = true;
                    mBookInfoLookupFragment.loadContent();
                }
                if (mBookInfoMergeFragment.readyToShow) ;
                else {
                    mBookInfoMergeFragment.readyToShow = true;
                    mBookInfoMergeFragment.loadContent();
                }
                mFragmentsReady = true;
            } else {
                // Before the activity is resumed, loading is postponed rather than skipped.
                deferResumeFragments();
            }
        }
    }

    /**
     * Needs both a started activity and an attached client view, because the window frame cannot
     * be measured otherwise.
     */
    public final void updateWideLayout() {
        if (mStarted && mClientAttached) {
            final Rect clientRect = new Rect();
            mClientArea.getWindowVisibleDisplayFrame(clientRect);
            // The width is converted from pixels to dp: a 1600 px frame at density 2.0 gives 800
            // dp, which counts as wide.
            final float screenDensity = getResources().getDisplayMetrics().density;
            final float coordWidth = clientRect.right - clientRect.left;
            mWideLayout = coordWidth / screenDensity >= 800;
            // The merge pane is shown first whenever a merge is in progress.
            setPaneVisibility(mBookInfoMergeFragment.currentMerge != null, false);
        }
    }

    @Override
    public final String openLookup(String column, LookupDialog dialog, String value, boolean force) {
        return mBookInfoMergeFragment.openLookup(column, dialog, value, force);
    }

    @Override
    public final String getValue(String column) {
        return mBookInfoMergeFragment.getValue(column);
    }

    @Override
    public final void loadCover(String column, CoverService service, int index, String url, CoverCallback2 callback) {
        mBookInfoMergeFragment.loadCover(column, service, index, url, callback);
    }

    @Override
    public final void putItem(String key, Bundle item) {
        mBookInfoMergeFragment.putItem(key, item);
    }

    @Override
    public final ArrayList getValues(Bundle item, String column, boolean all) {
        return mBookInfoMergeFragment.collectValues(item, column, all);
    }

    @Override
    public final Bundle getItem(String key) {
        return mBookInfoMergeFragment.getItem(key);
    }

    @Override
    public final ArrayList findItems(String key, Bundle item) {
        return mBookInfoMergeFragment.findItems(key, item);
    }

    @Override
    public final void setLookupChanged() {
        mBookInfoLookupFragment.lookupChanged = true;
    }

    @Override
    public final String getItemKey(String column, Bundle item) {
        return mBookInfoMergeFragment.getItemKey(column, item);
    }

    @Override
    public final void registerFragments() {
        attachFragments(new FragmentBase[] { mBookInfoLookupFragment, mBookInfoMergeFragment });
    }

    /**
     * Tags other than the two unsaved-changes dialogs are ignored.
     */
    @Override
    public final void onDialogPositive(String tag) {
        if ("unsavedChangesLookup".equals(tag)) {
            mBookInfoLookupFragment.onPositiveChoice();
            return;
        }
        if ("unsavedChangesMerge".equals(tag)) {
            mBookInfoMergeFragment.onPositiveChoice();
        }
    }

    @Override
    public final void onDialogShown(String tag, UnsavedChangesDialog dialog) {
        // No action needed for either dialog
    }

    @Override
    public final void onDialogNegative(String tag) {
        if ("unsavedChangesLookup".equals(tag)) {
            mBookInfoLookupFragment.onNegativeChoice();
            return;
        }
        if ("unsavedChangesMerge".equals(tag)) {
            mBookInfoMergeFragment.onNegativeChoice();
        }
    }

    /**
     * Clears any pending state so a later restore cannot override the new merge, then forces the
     * merge pane to the front.
     */
    public final void startMerge(Bundle mergeItem) {
        mBookInfoMergeFragment.applyMergeState(mergeItem);
        mPendingState = null;
        setPaneVisibility(true, true);
    }

    @Override
    public final String getItemText(Bundle item, BundleKeyProvider keyProvider) {
        return mBookInfoMergeFragment.buildItemText(item, keyProvider);
    }

    @Override
    public final void onDialogDismissed(String tag) {
        // No action needed for either dialog
    }
}
