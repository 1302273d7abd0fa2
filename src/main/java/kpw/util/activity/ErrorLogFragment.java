/*
 * Shows the error log in a fragment, with buttons to show or hide settings, restore the default
 * folder, clear and email, plus a folder row and a prompt-on-clear checkbox. Work goes through
 * services from the service registry. Id 100 is cast to ErrorLogService and runs ErrorLogRequest
 * or SetErrorLogPathRequest with an ErrorLogCallback tagged by a byte code. Id 101 is cast to
 * StorageService for a storage access request after a folder pick. The two path fields and
 * hasErrorLog are the shared state from which updateControls derives which controls are enabled.
 * onStart clears the paths and binds the services, and updateView sends a load while the paths are
 * unknown.
 */
package kpw.util.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.android.material.snackbar.Snackbar;

import kpw.ebook.lookup.activity.ErrorLog;
import kpw.util.service.ErrorLogService;
import kpw.util.service.StorageService;
import kpw.util.view.SettingsRowView;
import kpw.util.view.ViewDock;

import unnamed.AppUtils;
import unnamed.Assertions;
import unnamed.BookMetadata;
import unnamed.ChangeListener;
import unnamed.CheckedChangeDispatcher;
import unnamed.DialogListener;
import unnamed.DockState;
import unnamed.DocumentUtils;
import unnamed.ErrorLogCallback;
import unnamed.ErrorLogClickListener2;
import unnamed.ErrorLogRequest;
import unnamed.ErrorLogs;
import unnamed.EulaServiceFactory;
import unnamed.FilePickerDialog;
import unnamed.FileUtils;
import unnamed.FragmentBase;
import unnamed.FragmentCallback;
import unnamed.HostActivity;
import unnamed.JsBridge;
import unnamed.ServiceRegistry;
import unnamed.SetErrorLogPathRequest;
import unnamed.StorageAccessRequest;
import unnamed.StorageFile;
import unnamed.ValueListener;
import unnamed.ViewUtils;

public final class ErrorLogFragment extends FragmentBase implements JsBridge, DialogListener, ValueListener
{
    /**
     * True only after showErrorLog received non-empty text; the clear and email buttons need it.
     */
    public boolean hasErrorLog;
    /**
     * Both this and errorLogStoragePath must be non-empty for isStoragePathEmpty to return false;
     * the default button compares the two.
     */
    public String defaultErrorLogStoragePath;
    /**
     * The current folder as a string; applyStoragePath sends a request only when a new path
     * differs from this one.
     */
    public String errorLogStoragePath;
    /**
     * Controls whether the default button and the folder row's edit button are shown, and which
     * help text the row gets.
     */
    public boolean allowSetFolder;
    /**
     * Its target is cast to ErrorLog in validateFolder; while it is null, every folder is
     * accepted.
     */
    public ChangeListener activityHost;
    public ViewDock mViewDock;
    public TextView mErrorLogContent;
    public Button mShowHideSettings;
    public Button mDefaultButton;
    public Button mClearButton;
    public Button mEmailButton;
    public SettingsRowView mErrorLogDirPath;
    public CheckBox mPromptOnClear;

    @Override
    public final void onReady() {
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onCreated(Bundle savedState) {
        super.onCreated(savedState);
        // On recreation all three values come from the bundle and the intent is not read; onStart
        // clears the two paths again anyway.
        if (savedState != null) {
            this.allowSetFolder = savedState.getBoolean("allowSetFolder");
            this.defaultErrorLogStoragePath = savedState.getString("defaultErrorLogStoragePath");
            this.errorLogStoragePath = savedState.getString("errorLogStoragePath");
            return;
        }
        // On first creation the extra defaults to false, which hides the default button and the
        // edit button.
        this.allowSetFolder = requireHostActivity().getIntent().getBooleanExtra("allowSetFolder", false);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        // Null check on the inflater: throws NullPointerException before anything is inflated.
        inflater.getClass();
        View root = inflater.inflate(kpw.ebook.lookup.R.layout.kpw_util_internal_errorlog_fragment, container, false);
        ViewDock dock = (ViewDock) root.findViewById(kpw.ebook.lookup.R.id.kpw_util_activity_errorLog_fragment);
        this.mViewDock = dock;
        View showHideView = dock.findViewById(kpw.ebook.lookup.R.id.hideShowButton);
        this.mShowHideSettings = (Button) showHideView;
        // The four button listeners differ only by the byte code passed along with this fragment:
        // 0 show/hide, 1 default, 2 clear, 3 email.
        showHideView.setOnClickListener(new ErrorLogClickListener2(this, (byte) 0));
        ViewDock viewDock = this.mViewDock;
        // Re-reading the field guards the uninitialized case; if throwUninitialized returns, throw
        // null still raises NullPointerException. The same pattern guards every view field below.
        if (viewDock == null) {
            Assertions.throwUninitialized("mViewDock");
            throw null;
        }
        View defaultView = viewDock.findViewById(kpw.ebook.lookup.R.id.defaultButton);
        this.mDefaultButton = (Button) defaultView;
        defaultView.setOnClickListener(new ErrorLogClickListener2(this, (byte) 1));
        Button defaultButton = this.mDefaultButton;
        if (defaultButton == null) {
            Assertions.throwUninitialized("mDefaultButton");
            throw null;
        }
        // The button is removed from the layout when the folder cannot be changed.
        defaultButton.setVisibility(this.allowSetFolder ? View.VISIBLE : View.GONE);
        viewDock = this.mViewDock;
        if (viewDock == null) {
            Assertions.throwUninitialized("mViewDock");
            throw null;
        }
        View clearView = viewDock.findViewById(kpw.ebook.lookup.R.id.clearButton);
        this.mClearButton = (Button) clearView;
        clearView.setOnClickListener(new ErrorLogClickListener2(this, (byte) 2));
        viewDock = this.mViewDock;
        if (viewDock == null) {
            Assertions.throwUninitialized("mViewDock");
            throw null;
        }
        View emailView = viewDock.findViewById(kpw.ebook.lookup.R.id.emailButton);
        this.mEmailButton = (Button) emailView;
        emailView.setOnClickListener(new ErrorLogClickListener2(this, (byte) 3));
        viewDock = this.mViewDock;
        if (viewDock == null) {
            Assertions.throwUninitialized("mViewDock");
            throw null;
        }
        SettingsRowView dirPathRow = (SettingsRowView) viewDock.findViewById(kpw.ebook.lookup.R.id.errorLogDirPath);
        this.mErrorLogDirPath = dirPathRow;
        // Only an editable row gets an edit-button listener; both branches set a help text that
        // matches whether the folder can change.
        if (this.allowSetFolder) {
            dirPathRow.setEditButtonVisible(true);
            SettingsRowView editableRow = this.mErrorLogDirPath;
            if (editableRow == null) {
                Assertions.throwUninitialized("mErrorLogDirPath");
                throw null;
            }
            editableRow.setOnEditButtonClickListener(new ChangeListener(this, (byte) 19));
            SettingsRowView helpRow = this.mErrorLogDirPath;
            if (helpRow == null) {
                Assertions.throwUninitialized("mErrorLogDirPath");
                throw null;
            }
            helpRow.setHelp(kpw.ebook.lookup.R.string.kpw_util_setting_help_errorLogDirPath);
        } else {
            dirPathRow.setEditButtonVisible(false);
            SettingsRowView helpRow = this.mErrorLogDirPath;
            if (helpRow == null) {
                Assertions.throwUninitialized("mErrorLogDirPath");
                throw null;
            }
            helpRow.setHelp(kpw.ebook.lookup.R.string.kpw_util_setting_help_errorLogDirPathStatic);
        }
        viewDock = this.mViewDock;
        if (viewDock == null) {
            Assertions.throwUninitialized("mViewDock");
            throw null;
        }
        CheckBox promptOnClear = (CheckBox) viewDock.findViewById(kpw.ebook.lookup.R.id.promptOnClear);
        this.mPromptOnClear = promptOnClear;
        promptOnClear.setOnCheckedChangeListener(new CheckedChangeDispatcher(this, (byte) 1));
        viewDock = this.mViewDock;
        if (viewDock == null) {
            Assertions.throwUninitialized("mViewDock");
            throw null;
        }
        this.mErrorLogContent = (TextView) viewDock.findViewById(kpw.ebook.lookup.R.id.errorLogContent);
        // Every view field must be assigned before this call, because updateControls throws for
        // any unset button, row or checkbox.
        updateControls();
        return root;
    }

    @Override
    public final void putValue(String tag, String path) {
        // Throws NullPointerException for a null path. Otherwise it forwards to the file picker
        // dialog when findDialog finds one under that tag, and does nothing when none is found.
        path.getClass();
        FilePickerDialog picker = (FilePickerDialog) AppUtils.findDialog(getContext(), "kpw.util.view.FilePickerDialog");
        if (picker != null)
            picker.putValue(tag, path);
    }

    @Override
    public final void notifyEvent(String tag, String path, String label) {
        HostActivity activity = requireHostActivity();
        // The chosen path is normalized before it is applied: a file-system path becomes its
        // canonical path, and anything else becomes a document URI string.
        String storagePath = DocumentUtils.isFileSystemPath(activity, path) ? FileUtils.canonicalPathOf(activity, path) : DocumentUtils.toDocumentUri(activity, path);
        applyStoragePath(storagePath);
    }

    @Override
    public final void onResumed() {
        super.onResumed();
        updateView();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Keys match the ones read back in onCreated.
        outState.putBoolean("allowSetFolder", this.allowSetFolder);
        outState.putString("defaultErrorLogStoragePath", this.defaultErrorLogStoragePath);
        outState.putString("errorLogStoragePath", this.errorLogStoragePath);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Clearing before binding disables the controls and makes the paths count as unknown, so
        // updateView's empty-path check passes and a fresh load is sent.
        clearPaths();
        getServiceRegistry().bindServices();
    }

    @Override
    public final void onStopped() {
        // Services are unbound before the superclass stops, mirroring the bind after
        // super.onStart.
        getServiceRegistry().unbindServices();
        super.onStopped();
    }

    @Override
    public final int getIntValue(String tag, String path) {
        path.getClass();
        FilePickerDialog picker = (FilePickerDialog) AppUtils.findDialog(getContext(), "kpw.util.view.FilePickerDialog");
        // Returns 0 when no picker dialog is found.
        return picker != null ? picker.getIntValue(tag, path) : 0;
    }

    // Returns a message when the chosen folder lies in one of the reserved folders of the external files dirs.
    @Override
    public final String validateFolder(String tag, String path, String label) {
        ChangeListener host = this.activityHost;
        if (host != null) {
            Context context = (ErrorLog) host.target;
            String reservedFolder = null;
            // Only file-system paths are checked, so a document URI is never reported as reserved.
            if (DocumentUtils.isFileSystemPath(context, path)) {
                String filePath = FileUtils.canonicalPathOf(context, path);
                File[] externalFilesDirs = context.getExternalFilesDirs(null);
                for (File dir : externalFilesDirs) {
                    // getExternalFilesDirs may return null entries for storage that is not
                    // available, so those are skipped.
                    if (dir != null) {
                        for (String folder : (List<String>) BookMetadata.reservedFolders) {
                            String folderPath = new File(dir, folder).getPath();
                            // A match is the reserved folder itself or anything below it. With
                            // folderPath "/x/files/logs", "/x/files/logs/a" matches, but the
                            // trailing slash keeps "/x/files/logsOld" from matching.
                            if (!Assertions.areEqual(folderPath, filePath) && !filePath.startsWith(folderPath + "/")) {
                                continue;
                            }
                            reservedFolder = folder;
                            break;
                        }
                    }
                    // Stops at the first match, so the message names the first reserved folder
                    // found in directory order.
                    if (reservedFolder != null) {
                        break;
                    }
                }
            }
            if (reservedFolder != null) {
                return MessageFormat.format(context.getString(kpw.ebook.lookup.R.string.kpw_ebook_activity_message_reservedFolder),
                        reservedFolder);
            }
        }
        // Null means the folder is accepted.
        return null;
    }

    @Override
    public final void onResult(Bundle args, String tag, boolean dontAskAgain) {
        // Sends an ErrorLogRequest with code 0 each time a dialog result arrives; if the service
        // is not bound, the request is silently skipped.
        ErrorLogService service = (ErrorLogService) getServiceRegistry().getService(100);
        if (service != null) {
            ErrorLogCallback callback = new ErrorLogCallback(this, (byte) 0);
            ErrorLogRequest request = new ErrorLogRequest(service, callback, (byte) 0);
            service.execute(request);
        }
        CompoundButton promptOnClear = this.mPromptOnClear;
        if (promptOnClear == null) {
            Assertions.throwUninitialized("mPromptOnClear");
            throw null;
        }
        // The checkbox means prompt on clear, the inverse of dontAskAgain. For example,
        // dontAskAgain true with the box checked unchecks it. When the box already differs from
        // dontAskAgain, nothing changes.
        if (promptOnClear.isChecked() == dontAskAgain) {
            CompoundButton checkBox = this.mPromptOnClear;
            if (checkBox == null) {
                Assertions.throwUninitialized("mPromptOnClear");
                throw null;
            }
            checkBox.setChecked(!dontAskAgain);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        item.getClass();
        // Any other item returns false so it stays available to other handlers.
        if (item.getItemId() != kpw.ebook.lookup.R.id.refresh)
            return false;
        // Refresh is consumed even when nothing is sent, because the paths are unknown or the
        // service is not bound.
        if (!isStoragePathEmpty()) {
            ErrorLogService service = (ErrorLogService) getServiceRegistry().getService(100);
            if (service != null) {
                ErrorLogCallback callback = new ErrorLogCallback(this, (byte) 1);
                ErrorLogRequest request = new ErrorLogRequest(service, callback, (byte) 1);
                service.execute(request);
            }
        }
        return true;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(kpw.ebook.lookup.R.menu.kpw_util_errorlog_options, menu);
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final ServiceRegistry createServiceRegistry() {
        // The registry gets two factories that differ only in their byte code; lookups elsewhere
        // use ids 100 and 101.
        EulaServiceFactory first = new EulaServiceFactory(this, (byte) 11);
        EulaServiceFactory second = new EulaServiceFactory(this, (byte) 12);
        EulaServiceFactory[] factories = new EulaServiceFactory[2];
        factories[0] = first;
        factories[1] = second;
        return new ServiceRegistry(this, factories);
    }

    /**
     * Without extras, only the external storage directory is returned. With extras, every
     * externalFilesDirPaths entry comes first, followed by each accessibleRootPaths entry whose
     * StorageFile is not writable. For example, ["/a"] with roots "/b" writable and "/c" not gives
     * ["/a", "/c"]. A missing array throws NullPointerException.
     */
    public final String[] getAccessibleRoots(Bundle extras) {
        HostActivity activity = requireHostActivity();
        if (extras == null) {
            File storageDir = Environment.getExternalStorageDirectory();
            String storagePath = storageDir.getPath();
            return new String[] { storagePath };
        }
        ArrayList roots = new ArrayList<>();
        String[] externalFilesDirPaths = extras.getStringArray("externalFilesDirPaths");
        roots.addAll(Arrays.asList(Arrays.copyOf(externalFilesDirPaths, externalFilesDirPaths.length)));
        String[] accessibleRootPaths = extras.getStringArray("accessibleRootPaths");
        for (String rootPath : accessibleRootPaths) {
            StorageFile root = new StorageFile(activity, rootPath);
            if (!root.writable)
                roots.add(rootPath);
        }
        return (String[]) roots.toArray(new String[0]);
    }

    public final void applyStoragePath(String path) {
        // The field is left unchanged here; the request carries the new path, and callback code 3
        // handles its outcome.
        if (!Assertions.areEqual(errorLogStoragePath, path)) {
            ErrorLogService service = (ErrorLogService) getServiceRegistry().getService(100);
            if (service != null) {
                ErrorLogCallback callback = new ErrorLogCallback(this, (byte) 3);
                SetErrorLogPathRequest request = new SetErrorLogPathRequest(service, path, callback);
                service.execute(request);
            }
        }
    }

    public final void showErrorLog(String text) {
        TextView content = mErrorLogContent;
        if (content == null) {
            Assertions.throwUninitialized("mErrorLogContent");
            throw null;
        }
        // Null or empty text counts as no log: hasErrorLog becomes false and a placeholder message
        // is shown. Through updateControls, this disables clear and email.
        if (text != null && text.length() != 0) {
            hasErrorLog = true;
        } else {
            hasErrorLog = false;
            text = getString(kpw.ebook.lookup.R.string.kpw_util_view_msg_emptyErrorLog);
        }
        content.setText(text);
        updateControls();
    }

    public final void setStoragePath(String path) {
        // An unchanged path returns at once, so repeated calls send no extra reload.
        if (!Assertions.areEqual(errorLogStoragePath, path)) {
            errorLogStoragePath = path;
            SettingsRowView dirPathRow = mErrorLogDirPath;
            Uri uri = null;
            String displayPath = null;
            if (dirPathRow == null) {
                Assertions.throwUninitialized("mErrorLogDirPath");
                throw null;
            }
            // A null path leaves displayPath null for the row.
            if (path != null) {
                HostActivity activity = requireHostActivity();
                displayPath = errorLogStoragePath;
                if (!DocumentUtils.isFileSystemPath(activity, displayPath)) {
                    if (displayPath.startsWith("content://")) {
                        uri = Uri.parse(displayPath);
                    }
                    // Document URIs are shown by their document id
                    if (uri != null && DocumentsContract.isDocumentUri(activity, uri)) {
                        displayPath = DocumentsContract.getDocumentId(uri);
                    }
                }
            }
            dirPathRow.setStaticValue(displayPath);
            // Reloads with request code 1, the same as the refresh item; updateControls is not
            // called here.
            ErrorLogService service = (ErrorLogService) getServiceRegistry().getService(100);
            if (service != null) {
                ErrorLogCallback callback = new ErrorLogCallback(this, (byte) 1);
                ErrorLogRequest request = new ErrorLogRequest(service, callback, (byte) 1);
                service.execute(request);
            }
        }
    }

    @Override
    public final void invokeCallback(String tag, FilePickerDialog dialog, boolean cancelled) {
        HostActivity activity = requireHostActivity();
        // A cancelled pick, or a device where isSafSupported is false, does nothing.
        if (!cancelled && DocumentUtils.isSafSupported(activity)) {
            StorageService service = (StorageService) getServiceRegistry().getService(101);
            if (service != null) {
                // ORs 1 and 2 into 3; looping over the copy gives the same value as OR-ing the
                // literals.
                int[] flags = {1, 2};
                int[] flagsCopy = Arrays.copyOf(flags, flags.length);
                int combinedFlags = 0;
                for (int flag : flagsCopy) {
                    combinedFlags |= flag;
                }
                Integer mode = combinedFlags;
                FragmentCallback callback = new FragmentCallback(this, dialog);
                service.execute(new StorageAccessRequest(service, callback, mode));
                // Returning here skips the not-bound path below.
                return;
            }
            // Reached only when the storage service is not bound. The dialog is dismissed, the
            // message is written to the error log with a stack trace and shown in a snackbar.
            String message = getString(kpw.ebook.lookup.R.string.kpw_util_activity_message_serviceNotBound);
            dialog.dismiss();
            ErrorLogs.reportError(activity, new Exception("Log stack trace."), message, 0);
            ViewDock viewDock = mViewDock;
            if (viewDock == null) {
                Assertions.throwUninitialized("mViewDock");
                throw null;
            }
            Snackbar.make(viewDock, message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onSettingChanged(String tag, int action, String path, String label) {
        // Forwards to the picker dialog when one is found, like putValue.
        FilePickerDialog picker = (FilePickerDialog) AppUtils.findDialog(getContext(), "kpw.util.view.FilePickerDialog");
        if (picker != null)
            picker.onSettingChanged(tag, action, path, label);
    }

    /**
     * Resets both paths, which makes isStoragePathEmpty true, so updateControls disables all six
     * controls. Called on start and after a load error.
     */
    public final void clearPaths() {
        defaultErrorLogStoragePath = null;
        errorLogStoragePath = null;
        updateControls();
    }

    public final void updateControls() {
        boolean pathEmpty = isStoragePathEmpty();
        boolean enabled = !pathEmpty;
        Button defaultButton = mDefaultButton;
        if (defaultButton == null) {
            Assertions.throwUninitialized("mDefaultButton");
            throw null;
        }
        // Default needs known paths and a current path that differs from the default. For example,
        // "/x/logs" against "/y" enables it, while equal strings disable it.
        ViewUtils.setViewEnabled(defaultButton, !pathEmpty && !Assertions.areEqual(errorLogStoragePath, defaultErrorLogStoragePath));
        Button clearButton = mClearButton;
        if (clearButton == null) {
            Assertions.throwUninitialized("mClearButton");
            throw null;
        }
        // Clear and email also need a non-empty log to be loaded.
        ViewUtils.setViewEnabled(clearButton, !pathEmpty && hasErrorLog);
        Button emailButton = mEmailButton;
        if (emailButton == null) {
            Assertions.throwUninitialized("mEmailButton");
            throw null;
        }
        ViewUtils.setViewEnabled(emailButton, !pathEmpty && hasErrorLog);
        Button showHideButton = mShowHideSettings;
        if (showHideButton == null) {
            Assertions.throwUninitialized("mShowHideSettings");
            throw null;
        }
        // The show/hide button, folder row and checkbox need only known paths.
        ViewUtils.setViewEnabled(showHideButton, enabled);
        SettingsRowView dirPathRow = mErrorLogDirPath;
        if (dirPathRow == null) {
            Assertions.throwUninitialized("mErrorLogDirPath");
            throw null;
        }
        dirPathRow.setEnabled(enabled);
        CheckBox promptOnClear = mPromptOnClear;
        if (promptOnClear == null) {
            Assertions.throwUninitialized("mPromptOnClear");
            throw null;
        }
        ViewUtils.setViewEnabled(promptOnClear, enabled);
    }

    @Override
    public final void updateView() {
        // Loads only when the fragment is ready, the dock is not in its message state and a path
        // is still unknown. Once both paths are set, resuming does not load again.
        if (isReady()) {
            ViewDock viewDock = mViewDock;
            if (viewDock == null) {
                Assertions.throwUninitialized("mViewDock");
                throw null;
            }
            if (viewDock.getCurrentState() != DockState.MESSAGE && isStoragePathEmpty()) {
                ViewDock dock = mViewDock;
                if (dock == null) {
                    Assertions.throwUninitialized("mViewDock");
                    throw null;
                }
                // Shows progress and resets the registry state before sending request code 2.
                ViewDock.showInProgress(dock, null, 3);
                getServiceRegistry().resetState();
                ErrorLogService service = (ErrorLogService) getServiceRegistry().getService(100);
                if (service != null) {
                    ErrorLogCallback callback = new ErrorLogCallback(this, (byte) 2);
                    ErrorLogRequest request = new ErrorLogRequest(service, callback, (byte) 2);
                    service.execute(request);
                }
            }
        }
    }

    /**
     * True when either path is null or empty; for example, default "/d" with current "" is still
     * empty.
     */
    public final boolean isStoragePathEmpty() {
        CharSequence defaultPath = defaultErrorLogStoragePath;
        if (defaultPath != null && defaultPath.length() != 0) {
            CharSequence path = errorLogStoragePath;
            if (path != null && path.length() != 0) {
                return false;
            }
        }
        return true;
    }

    public final void showLoadError(Throwable error) {
        ViewDock viewDock = mViewDock;
        if (viewDock == null) {
            Assertions.throwUninitialized("mViewDock");
            throw null;
        }
        viewDock.showError(getString(kpw.ebook.lookup.R.string.kpw_util_activity_message_loadError), error);
        // Clearing after the error disables the controls and lets updateView's empty-path check
        // pass again.
        clearPaths();
    }

    public final void toggleSettings() {
        SettingsRowView dirPathRow = mErrorLogDirPath;
        if (dirPathRow == null) {
            Assertions.throwUninitialized("mErrorLogDirPath");
            throw null;
        }
        // The folder row's visibility acts as the toggle state. The checkbox follows it, and the
        // button text switches between the expand and collapse labels.
        if (dirPathRow.getVisibility() == View.VISIBLE) {
            dirPathRow.setVisibility(View.GONE);
            CheckBox promptOnClear = mPromptOnClear;
            if (promptOnClear == null) {
                Assertions.throwUninitialized("mPromptOnClear");
                throw null;
            }
            promptOnClear.setVisibility(View.GONE);
            Button showHideButton = mShowHideSettings;
            if (showHideButton == null) {
                Assertions.throwUninitialized("mShowHideSettings");
                throw null;
            }
            showHideButton.setText(getString(kpw.ebook.lookup.R.string.kpw_util_view_label_expandSettings));
            return;
        }
        dirPathRow.setVisibility(View.VISIBLE);
        CheckBox promptOnClear = mPromptOnClear;
        if (promptOnClear == null) {
            Assertions.throwUninitialized("mPromptOnClear");
            throw null;
        }
        promptOnClear.setVisibility(View.VISIBLE);
        Button showHideButton = mShowHideSettings;
        if (showHideButton == null) {
            Assertions.throwUninitialized("mShowHideSettings");
            throw null;
        }
        showHideButton.setText(getString(kpw.ebook.lookup.R.string.kpw_util_view_label_collapseSettings));
    }
}
