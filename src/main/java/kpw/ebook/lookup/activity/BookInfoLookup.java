/*
 * Hosts a screen with a lookup pane and a merge pane and coordinates them, forwarding dialog and
 * lookup callbacks to the fragment that owns the data, most of them to the merge fragment. On
 * creation it picks a locale and wires the toolbar and the save, reset and cancel buttons. It also
 * restores the last-init time, the storage-permission request state and a dark/light mode value,
 * from the saved state or else from the launch extras. Each resume first settles the storage
 * permission, then measures the window to choose a wide layout (both panes) or a narrow one (one
 * pane), and finally loads each fragment's content once. While stopped, mWideLayout is null, so
 * pane switching does nothing.
 */
package kpw.ebook.lookup.activity;

import android.content.Context;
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
import unnamed.BaseActivity;
import unnamed.BaseEbookActivity;
import unnamed.PermissionRequester;
import unnamed.ProgressListener;
import unnamed.UnsavedChangesListener;
import unnamed.ButtonClickListener;
import unnamed.ServiceRegistry;
import unnamed.ViewUtils;
import unnamed.LayoutRunnable;
import unnamed.UnsavedChangesDialog;
import unnamed.ActivityTracker;
import unnamed.ActivityHolder;
import unnamed.FragmentHost;
import unnamed.FragmentRegistry;
import unnamed.LocaleController;
import unnamed.AttachStateListener;
import unnamed.BackCallback;
import unnamed.ThreadUtils;
import unnamed.FragmentBase;

public final class BookInfoLookup extends BaseEbookActivity implements UnsavedChangesListener, FragmentHost, ActivityCallbacks {
    /**
     * Passed as the flags argument to resolveContentProvider, so no extra resolution options are
     * asked for.
     */
    public static final int NO_FLAGS = 0;
    public BookInfoMergeFragment mBookInfoMergeFragment;
    public BookInfoLookupFragment mBookInfoLookupFragment;
    public View mClientArea;
    public boolean mClientAttached;
    /**
     * Time of this instance's first start, in epoch milliseconds; 0 until onStart stamps it, then
     * carried across recreation in the saved state and compared with the value in preferences.
     */
    public long mLastInit;
    /**
     * Mode value read from saved state or extras, consumed and cleared by the next onStart; an
     * isDarkMode flag of true maps to 0 and false to 1.
     */
    public Integer mDarkMode;
    /**
     * Null while stopped, FALSE from onStart until updateWideLayout measures the window, then
     * whether the visible width is at least 800 dp.
     */
    public Boolean mWideLayout;
    public Button mSaveButton;
    public Button mResetButton;
    public Button mCancelButton;
    /**
     * Starts true so a layout update before the first onStart is not blocked; onStop clears it and
     * onStart sets it again.
     */
    public boolean mStarted = true;
    public Bundle mPendingState;
    /**
     * Set once both fragments have been asked to show their content, so updateState does it only
     * once per activity instance.
     */
    public boolean mFragmentsReady;
    public PermissionHandler mPermissionHandler;
    public BackCallback mBackCallback;
    public final FragmentRegistry mFragmentRegistry = new FragmentRegistry();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        final boolean hasSharedConfigProvider;
        // The tracker is called before super.onCreate, so whatever it sets up is in place before
        // the base activity is created.
        ActivityTracker.beforeCreate(mActivityTracker, this);
        super.onCreate(savedInstanceState);
        // When the shared-config provider is installed, locale and dark mode come from it, so the
        // launch extras for those are ignored below.
        hasSharedConfigProvider = getPackageManager().resolveContentProvider("kpw.ebook.provider.sharedConfig", NO_FLAGS) != null;
        // A recreated activity or one with shared config keeps the locale rule already in force;
        // only a fresh launch without the provider looks at the forceEnglish extra, and otherwise
        // follows the system locale.
        if (savedInstanceState != null || hasSharedConfigProvider)
            LocaleController.applyLocale(mLocaleController, this, false);
        else if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("forceEnglish")) {
            LocaleController.applyEnglishLocale(mLocaleController, this, false);
        } else {
            LocaleController.applySystemLocale(mLocaleController, this, false);
        }
        mBackCallback = new BackCallback(this);
        getOnBackPressedDispatcher().addCallback(this, mBackCallback);
        boolean readStateRestored = savedInstanceState != null;
        // The same single storage permission is passed as both lists the handler takes.
        mPermissionHandler = new PermissionHandler(this, AppUtils.listOf("android.permission.WRITE_EXTERNAL_STORAGE"), AppUtils.listOf("android.permission.WRITE_EXTERNAL_STORAGE"));
        AppUtils.setContentLayout(this, R.layout.kpw_ebook_lookup_internal_lookup, getString(R.string.kpw_ebook_lookup_activity_name_bookInfoLookup));
        mClientArea = findViewById(R.id.bookInfoClient);
        // The attached flag is seeded here because the view may already be attached before the
        // listener is added; updateWideLayout measures only while it is true.
        mClientAttached = mClientArea.isAttachedToWindow();
        mClientArea.addOnAttachStateChangeListener(new AttachStateListener(this, (byte) 0));
        mBookInfoLookupFragment = (BookInfoLookupFragment) getFragmentHost().findFragment(R.id.bookInfoLookup);
        mBookInfoLookupFragment.mActivityHolder = new ActivityHolder(this);
        // Each fragment is entered in the registry as FALSE, not yet shown, before any content is
        // loaded.
        fragmentRegistry().states.put(mBookInfoLookupFragment, Boolean.FALSE);
        mBookInfoMergeFragment = (BookInfoMergeFragment) getFragmentHost().findFragment(R.id.bookInfoMerge);
        // On a fresh start the merge fragment is cleared with a null copy; after recreation it
        // keeps the state it restored itself.
        if (!readStateRestored) {
            mBookInfoMergeFragment.applyCopy(null);
        }
        mBookInfoMergeFragment.mHolder = new ActivityHolder(this);
        fragmentRegistry().states.put(mBookInfoMergeFragment, Boolean.FALSE);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.appBar);
        toolbar.setNavigationIcon(R.drawable.kpw_ebook_lookup_book_nav);
        // The navigation icon and the three buttons share one listener class, told apart by the
        // byte tag: 3 here, then 0, 1 and 2 for save, reset and cancel.
        toolbar.setNavigationOnClickListener(new ButtonClickListener(this, (byte) 3));

        final Toolbar appBar = (Toolbar) findViewById(R.id.appBar);
        BaseActivity.setupAppBar(this, appBar, new FragmentBase[] { mBookInfoLookupFragment, mBookInfoMergeFragment });
        mSaveButton = (Button) findViewById(R.id.saveButton);
        mSaveButton.setOnClickListener(new ButtonClickListener(this, (byte) 0));
        mResetButton = (Button) findViewById(R.id.resetButton);
        mResetButton.setOnClickListener(new ButtonClickListener(this, (byte) 1));
        mCancelButton = (Button) findViewById(R.id.cancelButton);
        mCancelButton.setOnClickListener(new ButtonClickListener(this, (byte) 2));
        if (savedInstanceState != null) {
            mLastInit = savedInstanceState.getLong("lastInit");
            // Restoring the requested flag stops onPostResume from asking for the permission again
            // after recreation.
            mPermissionHandler.requested = savedInstanceState.getBoolean("storagePermissionRequested");
            if (savedInstanceState.containsKey("storagePermissionRequestHandled")) {
                // The one saved answer (true or false) is written to every permission that has no
                // result yet, but only when a requester exists; results already present are kept.
                Boolean requestHandled = savedInstanceState.getBoolean("storagePermissionRequestHandled");
                ArrayList permissions = mPermissionHandler.permissions;
                LinkedHashMap results = mPermissionHandler.results;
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
            // A saved darkLightMode int takes precedence over the older isDarkMode boolean; with
            // the shared-config provider neither is read.
            if (!hasSharedConfigProvider) {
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
                // The dynamic colour extra is read only on a fresh launch, not on recreation.
                if (extras.containsKey("dynamicColour")) {
                    mActivityTracker.setDynamicColour(this, extras.getBoolean("dynamicColour"), false);
                }
            }
        }
    }

    @Override
    public final void onPostResume() {
        final boolean permissionsRequested;
        // First resume with a requester: permissions already granted are recorded as TRUE and only
        // the missing ones are requested; requested is set even if nothing was requested, so this
        // runs once.
        PermissionRequester requester = mPermissionHandler.requester;
        if (requester != null && !mPermissionHandler.requested) {
            ArrayList<String> missingPermissions = new ArrayList<>();
            ArrayList permissions = mPermissionHandler.permissions;
            int size = permissions.size();
            for (int index = 0; index < size; index++) {
                String permission = (String) permissions.get(index);
                if (!mPermissionHandler.isGranted(this, AppUtils.listOf(permission))) {
                    missingPermissions.add(permission);
                } else {
                    // A permission already held needs no request: its answer is that it is granted.
                    mPermissionHandler.results.put(permission, Boolean.TRUE);
                }
            }
            if (!missingPermissions.isEmpty()) {
                requester.request(missingPermissions.toArray(new String[0]));
                permissionsRequested = true;
            } else {
                permissionsRequested = false;
            }
            mPermissionHandler.requested = true;
        } else {
            permissionsRequested = false;
        }
        // While a request is outstanding nothing else happens on this resume; the next resume
        // after the answer comes back goes through the checks below.
        if (!permissionsRequested) {
            boolean allHandled = false;
            ArrayList permissions = mPermissionHandler.permissions;
            if (mPermissionHandler.requester != null) {
                int size = permissions.size();
                for (int index = 0; index < size; index++) {
                    String permission = (String) permissions.get(index);
                    if (permissions.contains(permission)) {
                        // allHandled ends true only if every permission has a result, because the
                        // loop stops at the first missing one.
                        allHandled = mPermissionHandler.results.get(permission) != null;
                        if (!allHandled) {
                            break;
                        }
                    }
                }
            }
            // Any permission still without a result is marked FALSE (denied) and the activity is
            // recreated, so the next pass sees every result set.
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
                // With all results in, the pane layout is measured and the posted task runs after
                // the current frame's work on the main thread.
                updateWideLayout();
                ThreadUtils.mainHandler.post(new TaskRunnable(this, (byte) 3));
            }
        }
        super.onPostResume();
        // updateState is called after super.onPostResume, so the base class has finished its own
        // resume before the fragments load.
        updateState();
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
        // mDarkMode is non-null here only if no onStart has consumed it yet, so a pending mode
        // survives recreation.
        if (mDarkMode != null) {
            outState.putInt("darkLightMode", mDarkMode);
        }
    }

    @Override
    public final void onStart() {
        // A pending mode is applied once and then cleared; later starts use the controller's own
        // rule.
        if (mDarkMode != null) {
            themeController.setNightMode(this, mDarkMode);
            mDarkMode = null;
        } else {
            themeController.applyNightMode(this);
        }
        mActivityTracker.onActivityStart(this);
        LocaleController.applyLocale(mLocaleController, this, true);
        // The layout starts as narrow until updateWideLayout measures the window after resume.
        mWideLayout = Boolean.FALSE;
        mStarted = true;
        super.onStart();
        // Buttons are re-enabled on every start.
        setButtonsEnabled(true);
        SharedPreferences sharedPreferences = getSharedPreferences("BookInfoLookup", Context.MODE_PRIVATE);
        long storedLastInit;
        // Detects a second instance. A fresh instance stamps the current time into preferences and
        // returns. A later start compares its own stamp with the stored one: if A stored 1000 and
        // a newer instance B then stored 2000, A reads 2000, which differs from its 1000, so A
        // shows a message and finishes.
        if (mLastInit > 0L) {
            storedLastInit = sharedPreferences.getLong("lastInit", 0L);
        } else {
            mLastInit = new Date().getTime();
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putLong("lastInit", mLastInit);
            edit.apply();
            return;
        }
        if (storedLastInit != mLastInit) {
            Toast.makeText(this, R.string.kpw_ebook_lookup_activity_message_multipleInit, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public final void onStop() {
        // A null wide flag makes setPaneVisibility do nothing until the next start.
        mWideLayout = null;
        mStarted = false;
        super.onStop();
    }

    @Override
    public final void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        // Window changes post the same main-thread task that onPostResume posts after measuring.
        ThreadUtils.mainHandler.post(new TaskRunnable(this, (byte) 3));
    }

    public final void setButtonsEnabled(boolean enabled) {
        ViewUtils.setViewEnabled(mSaveButton, enabled);
        ViewUtils.setViewEnabled(mResetButton, enabled);
        ViewUtils.setViewEnabled(mCancelButton, enabled);
    }

    @Override
    public final ArrayList getMergeItems() {
        return mBookInfoMergeFragment.getMergeItems();
    }

    @Override
    public final void onDialogCancelled() {
        // Clearing this flag lets the lookup fragment show its dialog again after a cancel.
        mBookInfoLookupFragment.mLookupDialogShown = false;
    }

    @Override
    public final void onStartLookup(String lookup, String hint, ArrayList authors, String isbn, Bundle mergeItem, int responseFlags, boolean allowExternal, boolean simpleLayout, boolean parentIsPopup) {
        mBookInfoLookupFragment.onLookupRequested(lookup, hint, authors, isbn, mergeItem, responseFlags, allowExternal, simpleLayout, parentIsPopup);
    }

    @Override
    public final void onSettingChanged(String key, int index, String value, String label) {
        mBookInfoLookupFragment.onDialogResult(key, index, value, label);
    }

    @Override
    public final ServiceRegistry getMergeOptions() {
        return mBookInfoMergeFragment.getMergeOptions();
    }

    /**
     * In the narrow layout mergeFirst true shows the merge pane and hides the lookup pane, false
     * does the reverse; the wide layout leaves visibility alone. With force, a hidden lookup pane
     * about to be shown first gets showResults(false).
     */
    public final void setPaneVisibility(boolean mergeFirst, boolean force) {
        if (mWideLayout != null) {
            // On narrow screens only one of the two panes is shown
            if (!mWideLayout) {
                if (force) {
                    if (mBookInfoLookupFragment.getView().getVisibility() != View.VISIBLE && !mergeFirst) {
                        mBookInfoLookupFragment.showResults(false);
                    }
                }
                View lookupView = mBookInfoLookupFragment.getView();
                if (lookupView != null) {
                    lookupView.setVisibility(mergeFirst ? View.GONE : View.VISIBLE);
                }
                View mergeView = mBookInfoMergeFragment.getView();
                if (mergeView != null) {
                    mergeView.setVisibility(!mergeFirst ? View.GONE : View.VISIBLE);
                }
            }
            // Menus are refreshed and the layout task posted in both wide and narrow
            // modes.
            refreshMenus();
            // The layout task is told which pane is wanted.
            ThreadUtils.mainHandler.post(new LayoutRunnable(this, mergeFirst));
        }
    }

    @Override
    public void updateState() {
        // Each fragment's content is loaded at most once per activity; mFragmentsReady blocks
        // repeats on later resumes. It runs from onPostResume and again once the lookup
        // configuration is applied (BaseEbookActivity), whichever comes last.
        if (isRunning() && !mFragmentsReady) {
            // If the activity is running but not yet resumed, the flag stays false and a later
            // call tries again.
            if (resumed) {
                // readyToShow marks a fragment whose content has been loaded, so each updateView
                // here runs once per fragment.
                if (!mBookInfoLookupFragment.readyToShow) {
                    mBookInfoLookupFragment.readyToShow = true;
                    mBookInfoLookupFragment.updateView();
                }
                if (mBookInfoMergeFragment.readyToShow) ;
                else {
                    mBookInfoMergeFragment.readyToShow = true;
                    mBookInfoMergeFragment.updateView();
                }
                mFragmentsReady = true;
            }
        }
    }

    public final void updateWideLayout() {
        // Measures only while started and while the client view is attached to a window, because
        // the visible frame depends on the window.
        if (mStarted && mClientAttached) {
            final Rect clientRect = new Rect();
            mClientArea.getWindowVisibleDisplayFrame(clientRect);
            final float screenDensity = getResources().getDisplayMetrics().density;
            final float coordWidth = clientRect.right - clientRect.left;
            // Pixel width over density gives dp: 1600 px at density 2.0 is 800 dp, which is wide;
            // 1080 px at 2.625 is about 411 dp, which is narrow.
            mWideLayout = coordWidth / screenDensity >= 800;
            // The merge pane is preferred when the merge fragment already holds lookup metadata.
            setPaneVisibility(mBookInfoMergeFragment.mLookupMetadata != null, false);
        }
    }

    @Override
    public final String formatMergeValue(String column, LookupDialog dialog, String value, boolean force) {
        return mBookInfoMergeFragment.formatMergeValue(column, dialog, value, force);
    }

    @Override
    public final String getMergeField(String column) {
        return mBookInfoMergeFragment.getMergeField(column);
    }

    @Override
    public final void loadBookCover(String column, CoverService service, int index, String url, ProgressListener callback) {
        mBookInfoMergeFragment.loadBookCover(column, service, index, url, callback);
    }

    @Override
    public final void writeMergeValue(String key, Bundle item) {
        mBookInfoMergeFragment.writeMergeValue(key, item);
    }

    @Override
    public final ArrayList queryList(Bundle item, String column, boolean all) {
        return mBookInfoMergeFragment.queryList(item, column, all);
    }

    @Override
    public final Bundle queryBundle(String key) {
        return mBookInfoMergeFragment.queryBundle(key);
    }

    @Override
    public final ArrayList queryByArgs(String key, Bundle item) {
        return mBookInfoMergeFragment.queryByArgs(key, item);
    }

    @Override
    public final void onDialogShown() {
        mBookInfoLookupFragment.mAutoLaunched = true;
    }

    @Override
    public final String resolveMerge(String column, Bundle item) {
        return mBookInfoMergeFragment.resolveMerge(column, item);
    }

    public final void refreshMenus() {
        // The fragments' menus follow the panes shown (HostActivity.showFragments would also make
        // a hidden pane visible again).
        invalidateOptionsMenu();
    }

    @Override
    public final void onDialogPositive(String tag) {
        // Each unsaved-changes dialog tag is routed to its own fragment; any other tag is ignored.
        // Positive saves the lookup changes or applies the merge overrides.
        if ("unsavedChangesLookup".equals(tag)) {
            mBookInfoLookupFragment.saveChanges();
            return;
        }
        if ("unsavedChangesMerge".equals(tag)) {
            mBookInfoMergeFragment.applyOverrides();
        }
    }

    @Override
    public final void onDialogShown(String tag, UnsavedChangesDialog dialog) {
        // No action needed for either dialog
    }

    @Override
    public final void onDialogNegative(String tag) {
        // Negative discards the lookup changes or resets the merge overrides.
        if ("unsavedChangesLookup".equals(tag)) {
            mBookInfoLookupFragment.discardChanges();
            return;
        }
        if ("unsavedChangesMerge".equals(tag)) {
            mBookInfoMergeFragment.resetOverrides();
        }
    }

    public final void startMerge(Bundle mergeItem) {
        // A new merge item drops any pending state and forces the merge pane into view on narrow
        // screens.
        mBookInfoMergeFragment.applyCopy(mergeItem);
        mPendingState = null;
        setPaneVisibility(true, true);
    }

    @Override
    public final String getChosenCover(Bundle item, BundleKeyProvider keyProvider) {
        return mBookInfoMergeFragment.getChosenCover(item, keyProvider);
    }

    @Override
    public final void onDialogDismissed(String tag) {
        // No action needed for either dialog
    }

    /** Which of the two fragments have shown their content. */
    public final FragmentRegistry fragmentRegistry() {
        // The two fragments are entered here in onCreate with the value FALSE.
        return mFragmentRegistry;
    }

    /** Both fragments have shown their content: their panes and menus come up. */
    public final void onFragmentsReady() {
        // Refreshing the menus brings the options menu in line with the fragments that are now
        // ready.
        refreshMenus();
    }
}
