/*
 * Shows a book's current metadata next to looked-up metadata, field by field, and lets the user
 * choose per field which values to keep. The choices build up in mOverrides, a Bundle keyed by
 * field name that takes precedence over the book's own metadata. applyBundle loads the lookup
 * metadata, the overrides and the unsaved flag from a saved state or the intent extras.
 * refreshDock and refreshMetadata then redraw the cover row and the seven text rows, each text row
 * through updateTextRow. Edits come back through writeMergeValue, which updates mOverrides,
 * redraws that row and sets mUnsavedChanges; applyOverrides hands mOverrides to the host's lookup
 * fragment, and resetOverrides and handleBack drop them.
 */
package kpw.ebook.lookup.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

import kpw.ebook.lookup.service.CoverService;
import kpw.ebook.lookup.view.MergeCoverRowView;
import kpw.ebook.lookup.view.MergeTextRowView;
import kpw.ebook.service.EBookUtilService;
import kpw.util.view.ViewDock;

import unnamed.ActivityCallbacks;
import unnamed.Assertions;
import unnamed.ActivityHolder;
import unnamed.BackCallback;
import unnamed.BaseFragment;
import unnamed.BookMetadata;
import unnamed.BundleKeyProvider;
import unnamed.ChoiceDialogHost;
import unnamed.CoverCacheTask;
import unnamed.DockState;
import unnamed.EditClickListener;
import unnamed.EditDialogHost;
import unnamed.EulaServiceFactory;
import unnamed.FieldValueCallback;
import unnamed.FragmentCallback;
import unnamed.FragmentRegistry;
import unnamed.HostActivity;
import unnamed.LookupDialog;
import unnamed.MultiChoiceDialogFragment;
import unnamed.NameFormat;
import unnamed.PermissionHandler;
import unnamed.ProgressListener;
import unnamed.ServiceRegistry;
import unnamed.TaggedHtmlLoader;
import unnamed.TaskRunnable;
import unnamed.TlsSpec;
import unnamed.UnsavedChangesDialog;
import unnamed.ValueEditDialog;

public final class BookInfoMergeFragment extends BaseFragment implements ActivityCallbacks, ChoiceDialogHost, EditDialogHost {
    public ViewDock mViewDock;
    public NestedScrollView mClientArea;
    public MergeCoverRowView mCoverRow;
    public MergeTextRowView mTitleRow;
    public MergeTextRowView mAuthorsRow;
    public MergeTextRowView mCategoriesRow;
    public MergeTextRowView mDescriptionRow;
    public MergeTextRowView mPublisherRow;
    public MergeTextRowView mDateRow;
    public MergeTextRowView mIdentifierRow;
    /**
     * Per-field choices keyed by field name; a key holding null means the field was cleared rather
     * than left alone. applyBundle makes sure this is never null, so getMergedFields and
     * writeMergeValue use it without a check.
     */
    public Bundle mOverrides;
    /**
     * Candidate metadata from the lookup; null means no book is selected, and then resetOverrides,
     * applyOverrides and handleBack all return false.
     */
    public Bundle mLookupMetadata;
    public boolean mUnsavedChanges;
    public boolean mStarted;
    /**
     * Stays true after updateView has refreshed, so later resumes don't reload; it is cleared only
     * when the host's permission check fails, so the next resume tries again.
     */
    public boolean mPendingLoad;
    /**
     * Link to the hosting lookup activity; when null, the fragment runs alone and skips all host
     * coordination and permission checks.
     */
    public ActivityHolder mHolder;

    /**
     * Keeps first-seen order. For example, adding "a" and then null gives [null, "a"]; adding "a"
     * or null again leaves the list unchanged.
     */
    public static void addUnique(ArrayList<String> list, String value) {
        if (value == null) {
            // a single null entry is kept at the front of the list
            if (list.isEmpty() || list.get(0) != null) {
                list.add(0, null);
                return;
            }
        } else if (!list.contains(value)) {
            list.add(value);
        }
    }

    /**
     * A null list of values is a no-op; each value goes through addUnique, so duplicates and extra
     * nulls are dropped.
     */
    public static void addAllUnique(ArrayList<String> list, ArrayList<String> values) {
        if (values != null) {
            for (String value : values) {
                BookInfoMergeFragment.addUnique(list, value);
            }
        }
    }

    /**
     * readValues never returns an empty list, so get(0) is safe here; the result is the field's
     * first non-blank value, or null.
     */
    public static String firstValue(String name, Bundle metadata) {
        ArrayList<String> values = BookInfoMergeFragment.readValues(name, metadata);
        if (values != null) {
            return values.get(0);
        }
        return null;
    }

    /**
     * Reads the field's sub-bundle, whose "values" array holds Bundles that each carry a "value"
     * string; each entry is cast to Bundle. The result is null rather than empty when no usable
     * value remains.
     */
    public static ArrayList<String> readValues(String field, Bundle source) {
        ArrayList<String> values = new ArrayList<>();
        Bundle fieldBundle = source != null ? source.getBundle(field) : null;
        if (fieldBundle != null) {
            Parcelable[] parcelables = Assertions.getParcelableArray("values", fieldBundle);
            if (parcelables != null) {
                for (Parcelable parcelable : parcelables) {
                    String value = ((Bundle) parcelable).getString("value");
                    if (value != null) {
                        // skip values that are blank after trimming
                        int end = value.length() - 1;
                        int start = 0;
                        boolean startFound = false;
                        // Like String.trim, this treats any char up to a space as blank. For "  x
                        // " (length 4), start moves to 2, end moves from 3 to 2, and after end++
                        // the slice (2,3) is "x", so the value is kept. For "   ", start passes
                        // end and the slice is empty.
                        while (start <= end) {
                            boolean blank = value.charAt(!startFound ? start : end) <= ' ';
                            if (!startFound) {
                                if (!blank) {
                                    startFound = true;
                                    continue;
                                }
                                start++;
                                continue;
                            }
                            if (!blank) {
                                break;
                            }
                            end--;
                        }
                        end++;
                        if (value.subSequence(start, end).toString().length() > 0) {
                            // The original untrimmed string is stored; trimming is used only to
                            // test for blankness.
                            values.add(value);
                        }
                    }
                }
            }
        }
        if (values.isEmpty()) {
            return null;
        }
        return values;
    }

    /**
     * A non-empty text with a buffer type is parsed as HTML in legacy mode; without a buffer type
     * it is set as plain text, and a null text clears the side. current selects the current-value
     * TextView, otherwise the lookup one, and row.mBufferType records the type's name, or null.
     */
    public static void setRowText(MergeTextRowView row, String text, boolean current, TextView.BufferType bufferType) {
        CharSequence displayText = text;
        if (text != null && text.length() != 0 && bufferType != null) {
            displayText = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        }
        if (current) {
            TextView textView = (TextView) row.getMCurrentValue();
            row.mBufferType = bufferType != null ? bufferType.name() : null;
            if (bufferType != null) {
                textView.setText(displayText, bufferType);
                return;
            }
            textView.setText(displayText);
            return;
        }
        TextView textView = (TextView) row.getMLookupValue();
        row.mBufferType = bufferType != null ? bufferType.name() : null;
        if (bufferType != null) {
            textView.setText(displayText, bufferType);
            return;
        }
        textView.setText(displayText);
    }

    @Override
    public final boolean resetOverrides() {
        // Returns true to tell the caller the back step was consumed.
        if (mLookupMetadata != null) {
            boolean reset = false;
            if (mHolder != null) {
                BookInfoLookup lookup = mHolder.activity;
                Bundle pendingMergeState = lookup.mPendingState;
                // With a pending merge state the host restarts the merge from it and this
                // fragment's state is not cleared here; otherwise the pane is hidden and the state
                // is wiped.
                if (pendingMergeState != null) {
                    lookup.startMerge(pendingMergeState);
                } else {
                    lookup.setPaneVisibility(false, true);
                    reset = true;
                }
                lookup.setButtonsEnabled(true);
            } else {
                reset = true;
            }
            if (reset) {
                // applyBundle(null, true) clears the lookup metadata, overrides and unsaved flag,
                // so refreshMetadata then shows the select-a-book message.
                applyBundle(null, true);
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean applyOverrides() {
        if (mLookupMetadata != null) {
            boolean reset;
            if (mHolder != null) {
                Bundle overrideMetadata = mOverrides;
                BookInfoLookup lookup = mHolder.activity;
                Bundle pendingMergeState = lookup.mPendingState;
                if (pendingMergeState != null) {
                    // Storing the overrides in the pending state makes the restarted merge begin
                    // with the user's choices.
                    pendingMergeState.putBundle("overrideMetadata", overrideMetadata);
                    lookup.startMerge(lookup.mPendingState);
                    reset = false;
                } else {
                    reset = true;
                }
                BookInfoLookupFragment lookupFragment = lookup.mBookInfoLookupFragment;
                // The lookup fragment gets this Bundle object itself; a later applyBundle gives
                // this fragment a new Bundle, so the lookup fragment keeps the one handed here.
                lookupFragment.mOverrides = overrideMetadata;
                lookupFragment.updateBackCallback();
                lookupFragment.mAutoLaunched = true;
                lookupFragment.updateView();
                if (reset) {
                    lookup.setPaneVisibility(false, true);
                }
                lookup.setButtonsEnabled(true);
            } else {
                reset = true;
            }
            if (reset) {
                applyBundle(null, true);
            }
            return true;
        }
        return false;
    }

    @Override
    public final String formatMergeValue(String fieldName, LookupDialog dialog, String value, boolean current) {
        // When service 0 is bound, the result arrives later through FieldValueCallback and null is
        // returned now; unbound, the raw value is returned at once.
        EBookUtilService service = (EBookUtilService) getServiceRegistry().getService(0);
        if (service != null) {
            int hostId = this.sessionId;
            FieldValueCallback callback = new FieldValueCallback(this, dialog, value, current, null);
            service.execute(new TaggedHtmlLoader(service, hostId, value, callback));
            return null;
        }
        return value;
    }

    /**
     * Also records in overrideFound whether an existing override cover was found. If none was, the
     * original cover from args is returned.
     */
    public final String getCoverSource(Bundle overrides, BundleKeyProvider overrideFound) {
        String cover;
        boolean found;
        if (overrides != null && overrides.containsKey("cover")) {
            cover = firstValue("cover", overrides);
            // A path whose file no longer exists counts as not found, so a removed cover copy
            // falls back to the book's own cover.
            found = cover != null && new File(cover).exists();
        } else {
            found = false;
            cover = null;
        }
        // Set on every call, before either return, so the caller can always read it.
        overrideFound.value = found;
        if (found) {
            return cover;
        }
        return firstValue("cover", metadata);
    }

    /**
     * Per field, an override takes precedence over args. If a key is present with a null bundle,
     * args are skipped and BookMetadata supplies a default. Fields with no bundle from any source
     * are left out.
     */
    public final Bundle getMergedFields(String[] fields) {
        Bundle merged = new Bundle();
        for (String field : fields) {
            Bundle bundle;
            // A key present in mOverrides wins even when its bundle is null; that null then falls
            // through to the BookMetadata default below.
            if (mOverrides.containsKey(field)) {
                bundle = mOverrides.getBundle(field);
            } else {
                bundle = metadata.getBundle(field);
            }
            if (bundle == null) {
                bundle = BookMetadata.getFieldDescriptor(field);
            }
            // Fields with nothing from any source are left out, and updateTextRow then shows no
            // current value for them.
            if (bundle != null) {
                merged.putBundle(field, bundle);
            }
        }
        return merged;
    }

    /**
     * Lists the lookup cover paths whose files exist, or null if none do.
     */
    public final ArrayList<String> existingCovers() {
        ArrayList<String> covers = readValues("cover", mLookupMetadata);
        if (covers != null) {
            // Runs backward so that removing an entry doesn't shift the indices still to be
            // visited; for example, [a, b] with b missing becomes [a].
            for (int i = covers.size() - 1; i >= 0; i--) {
                if (!new File(covers.get(i)).exists()) {
                    covers.remove(i);
                }
            }
        }
        if (covers != null && !covers.isEmpty()) {
            return covers;
        }
        return null;
    }

    @Override
    public final String getMergeField(String field) {
        // Expects the field to have a sub-bundle in mLookupMetadata; the display name wins, and
        // otherwise the raw "name" is formatted.
        Bundle fieldData = mLookupMetadata.getBundle(field);
        String name = fieldData.getString("displayName");
        if (name == null) {
            return NameFormat.INSTANCE.format(fieldData.getString("name"));
        }
        return name;
    }

    @Override
    public final void loadBookCover(String item, CoverService client, int size, String cover, ProgressListener callback) {
        // Ignores item and the given size and picks its own size from the screen class.
        loadCover(client, BookMetadata.isLargeScreen(requireHostActivity()) ? 4 : 3, cover, callback);
    }

    @Override
    public final void writeMergeValue(String field, Bundle backing) {
        // A null backing removes the override, so the field falls back to the book's own value;
        // unsaved changes are still flagged.
        if (backing == null) {
            mOverrides.remove(field);
        } else {
            mOverrides.putBundle(field, backing);
        }
        if ("cover".equals(field)) {
            // A cover change redraws through refreshMetadata(false), which updates only the cover
            // row and leaves the text rows alone.
            refreshMetadata(false);
        } else {
            HostActivity activity = requireHostActivity();
            String[] fields = {field};
            Bundle lookupData = BookMetadata.buildDisplayBundle(activity, mLookupMetadata, fields);
            // Display bundles are built for this one field only, from the lookup side and from the
            // merged side.
            Bundle mergedData = BookMetadata.buildDisplayBundle(activity, getMergedFields(fields), fields);
            TextView.BufferType bufferType = null;
            MergeTextRowView row;
            if ("title".equals(field)) {
                row = mTitleRow;
            } else if ("creator".equals(field)) {
                row = mAuthorsRow;
            } else if ("subject".equals(field)) {
                row = mCategoriesRow;
            } else if ("description".equals(field)) {
                row = mDescriptionRow;
                // Only the description is rendered as HTML, via the SPANNABLE buffer type.
                bufferType = TextView.BufferType.SPANNABLE;
            } else if ("publisher".equals(field)) {
                row = mPublisherRow;
            } else if ("date".equals(field)) {
                row = mDateRow;
            } else if ("identifier".equals(field)) {
                row = mIdentifierRow;
            } else {
                row = null;
            }
            // A field with no row here still updates mOverrides, but nothing is redrawn.
            if (row != null) {
                updateTextRow(row, field, mergedData, lookupData, bufferType);
            }
        }
        mUnsavedChanges = true;
    }

    /**
     * Builds the candidate list for a choice. It puts override values first, or a null placeholder
     * for a cleared single value, then the original values if nothing was taken, then the
     * deduplicated lookup values. For example, with single value, no override, original "A" and
     * lookup ["B"], the result is ["A","B"].
     */
    public final ArrayList<String> mergeValues(Bundle overrides, String field, boolean singleValue) {
        ArrayList<String> values = new ArrayList<>();
        ArrayList<String> overrideValues = BookInfoMergeFragment.readValues(field, overrides);
        boolean overridden = overrides != null && overrides.containsKey(field);
        if (overrideValues != null) {
            if (singleValue) {
                BookInfoMergeFragment.addUnique(values, overrideValues.get(0));
            } else {
                BookInfoMergeFragment.addAllUnique(values, overrideValues);
            }
        } else if (singleValue && overridden) {
            // A field overridden to nothing shows as a null candidate, meaning empty.
            BookInfoMergeFragment.addUnique(values, null);
        }
        ArrayList<String> originalValues = BookInfoMergeFragment.readValues(field, metadata);
        if (values.isEmpty()) {
            if (singleValue && originalValues == null) {
                BookInfoMergeFragment.addUnique(values, null);
            } else if (!overridden && originalValues != null) {
                if (singleValue) {
                    BookInfoMergeFragment.addUnique(values, originalValues.get(0));
                } else {
                    BookInfoMergeFragment.addAllUnique(values, originalValues);
                }
            }
        }
        BookInfoMergeFragment.addAllUnique(values, BookInfoMergeFragment.readValues(field, mLookupMetadata));
        // A lone candidate is paired with the original so the user can still revert. For example,
        // with override "C", original "A" and lookup ["C"], the list is ["C"]; it then becomes
        // ["A","C"].
        if (singleValue && values.size() == 1) {
            String original = null;
            if (originalValues != null) {
                original = originalValues.get(0);
            }
            if (!Objects.equals(values.get(0), original)) {
                values.add(0, original);
            }
        }
        return values;
    }

    /**
     * Returns true when the back press is consumed. With unsaved changes, a cancelable confirm
     * dialog tagged "unsavedChangesMerge" is shown instead of leaving.
     */
    public final boolean handleBack() {
        if (mLookupMetadata != null) {
            if (mUnsavedChanges) {
                UnsavedChangesDialog dialog = new UnsavedChangesDialog();
                dialog.listener = null;
                dialog.cancelable = true;
                dialog.outsideCancel = true;
                dialog.tag = "unsavedChangesMerge";
                dialog.show(requireHostActivity());
                return true;
            }
            // Without unsaved changes, the overrides are dropped at once.
            resetOverrides();
            return true;
        }
        return false;
    }

    /**
     * The dialog gets the field name as its instance id and the live mOverrides Bundle as its
     * arguments, not a copy; any saved choices are cleared.
     */
    public final void showChoiceDialog(String fieldName) {
        Bundle overrides = mOverrides;
        MultiChoiceDialogFragment dialog = new MultiChoiceDialogFragment();
        dialog.mSavedChoices = null;
        dialog.mSavedChosen = null;
        dialog.instanceId = fieldName;
        dialog.dialogArgs = overrides;
        dialog.showDialog(requireHostActivity());
    }

    /**
     * Opens a single-line editor for one field, seeded with initialValue, with no hint, and again
     * passes the live mOverrides Bundle.
     */
    public final void showEditDialog(String fieldName, String initialValue) {
        Bundle overrides = mOverrides;
        ValueEditDialog dialog = new ValueEditDialog();
        dialog.value = initialValue;
        dialog.hint = null;
        dialog.multiLine = false;
        dialog.instanceId = fieldName;
        dialog.dialogArgs = overrides;
        dialog.showDialog(requireHostActivity());
    }

    /**
     * Acts only when refreshMetadata reports a shown dock, meaning a book is selected and the
     * cover service is bound. The no-book path registers itself inside refreshMetadata.
     */
    public final void refreshDock(boolean fully) {
        if (refreshMetadata(fully)) {
            ViewDock dock = mViewDock;
            dock.clientAreaReady = true;
            dock.setState(DockState.NORMAL, true, false);
            registerWithLookup();
        }
    }

    /**
     * Called when a cover copy has ended: the progress goes, and the cover row is drawn again from
     * the overrides as the copy left them.
     */
    public final void setBusy(boolean busy) {
        // busy=true does nothing here; refreshMetadata shows the progress itself before it starts
        // a cover copy.
        if (!busy) {
            mViewDock.setState(DockState.NORMAL, true, false);
            refreshMetadata(false);
        }
    }

    /**
     * Returns true only when lookup metadata is present and service 2 is bound. force also redraws
     * every text row; without it, only the cover row is updated.
     */
    public final boolean refreshMetadata(boolean force) {
        getServiceRegistry().resetState();
        boolean backEnabled = false;
        boolean showDock;
        // With no lookup book, the dock shows a message and the fragment still registers as ready,
        // so the host isn't left waiting.
        if (mLookupMetadata == null) {
            ViewDock dock = mViewDock;
            String message = getString(kpw.ebook.lookup.R.string.kpw_ebook_lookup_activity_message_selectLookupBook);
            dock.clientAreaReady = false;
            dock.mMessage.showMessage(0, message, null);
            dock.setState(DockState.MESSAGE, dock.clientAreaReady, false);
            registerWithLookup();
            showDock = false;
        } else {
            CoverService coverService = (CoverService) getServiceRegistry().getService(2);
            if (coverService != null) {
                // Screen-size index, used both for fetchCover and to pick the placeholder image
                // from COVER_IMAGES.
                int size = BookMetadata.isLargeScreen(requireHostActivity()) ? 1 : 0;
                ArrayList<String> covers = existingCovers();
                boolean multipleCovers;
                if (covers != null) {
                    BundleKeyProvider overrideFound = new BundleKeyProvider(null);
                    String cover = getCoverSource(mOverrides, overrideFound);
                    if ((Boolean) overrideFound.value) {
                        String tempPath = getNewCoverPath();
                        // An override cover outside the fragment's temp path is first copied
                        // there, with progress shown; the callback then receives tempPath. A cover
                        // already at tempPath is fetched directly.
                        if (!tempPath.equals(cover)) {
                            ViewDock.showInProgress(mViewDock, null, 3);
                            FragmentCallback callback = new FragmentCallback(this, tempPath);
                            // A file-to-file copy: the folder given is the temp file's own (file id 0 deletes nothing).
                            coverService.execute(new CoverCacheTask(coverService, sessionId, new File(tempPath).getParent(), 0L, cover, tempPath, 0, callback));
                        } else {
                            coverService.fetchCover(size, cover, new FragmentCallback(this));
                        }
                    } else {
                        // With no usable override, the book's own cover is loaded; it may be null.
                        loadCover(coverService, size, cover, new FragmentCallback(this));
                    }
                    // The first existing lookup cover fills the lookup side, and the callback is
                    // marked pending when more than one cover is available.
                    multipleCovers = covers.size() > 1;
                    String firstCover = covers.get(0);
                    FragmentCallback callback = new FragmentCallback(this);
                    callback.pending = multipleCovers;
                    coverService.fetchCover(size, firstCover, callback);
                } else {
                    multipleCovers = false;
                }
                HostActivity activity = requireHostActivity();
                Collection<String> keys = mLookupMetadata.keySet();
                // Every field of the lookup metadata is used, so the display bundle covers all
                // rows at once.
                String[] fields = keys.toArray(new String[0]);
                Bundle lookupData = BookMetadata.buildDisplayBundle(activity, mLookupMetadata, fields);
                MergeCoverRowView coverRow = mCoverRow;
                if (covers != null) {
                    Bundle coverField = lookupData.getBundle("cover");
                    coverRow.setLabel(coverField.getString("displayName"));
                    int[] coverImages = TlsSpec.COVER_IMAGES;
                    coverRow.setCurrentValue(coverImages[size]);
                    coverRow.setLookupImage(coverImages[size], multipleCovers);
                }
                // The cover row shows only when at least one lookup cover file exists.
                coverRow.setVisibility(covers != null ? View.VISIBLE : View.GONE);
                if (force) {
                    Bundle mergedData = BookMetadata.buildDisplayBundle(activity, getMergedFields(fields), fields);
                    updateTextRow(mTitleRow, "title", mergedData, lookupData, null);
                    updateTextRow(mAuthorsRow, "creator", mergedData, lookupData, null);
                    updateTextRow(mCategoriesRow, "subject", mergedData, lookupData, null);
                    updateTextRow(mDescriptionRow, "description", mergedData, lookupData, TextView.BufferType.SPANNABLE);
                    updateTextRow(mPublisherRow, "publisher", mergedData, lookupData, null);
                    updateTextRow(mDateRow, "date", mergedData, lookupData, null);
                    updateTextRow(mIdentifierRow, "identifier", mergedData, lookupData, null);
                    // Posted to the client area's queue, so it runs after this method has returned
                    // and the rows above are set.
                    mClientArea.post(new TaskRunnable(this, (byte) 4));
                }
                showDock = true;
            } else {
                showDock = false;
            }
        }
        // Back handling in the host is enabled exactly when a lookup book is loaded, even if the
        // cover service isn't bound.
        if (mLookupMetadata != null) {
            backEnabled = true;
        }
        ActivityHolder holder = mHolder;
        if (holder != null) {
            BackCallback backCallback = holder.activity.mBackCallback;
            backCallback.setFlag(1, backEnabled);
            return showDock;
        }
        return showDock;
    }

    /**
     * Marks this fragment ready in the host's registry, under the host's own reference to it, and
     * calls onFragmentsReady once the registry reports every fragment ready.
     */
    public final void registerWithLookup() {
        ActivityHolder holder = mHolder;
        if (holder != null) {
            BookInfoLookup lookup = holder.activity;
            FragmentRegistry fragmentRegistry = lookup.fragmentRegistry();
            BookInfoMergeFragment mergeFragment = lookup.mBookInfoMergeFragment;
            fragmentRegistry.states.put(mergeFragment, Boolean.TRUE);
            if (lookup.fragmentRegistry().allReady()) {
                lookup.onFragmentsReady();
            }
        }
    }

    /**
     * Fills one text row: the label comes from the lookup display name, the current side from the
     * merged data, and the lookup side only when the row is enabled. When there is a buffer type
     * and service 0 is bound, each side is filled later by FieldValueCallback; otherwise
     * setRowText fills it at once.
     */
    public final void updateTextRow(MergeTextRowView row, String key, Bundle mergedData, Bundle lookupData, TextView.BufferType bufferType) {
        Bundle lookupField = lookupData.getBundle(key);
        boolean enabled = false;
        if (lookupField != null) {
            row.setLabel(lookupField.getString("displayName"));
            Bundle lookupMetadataField = mLookupMetadata.getBundle(key);
            // A row is editable only for a multi-valued field or when there is more than one
            // candidate. A disabled row shows no lookup value, because lookupValue stays null.
            if (!lookupMetadataField.getBoolean("multiValued") && mergeValues(mOverrides, key, true).size() <= 1) {
                enabled = false;
            } else {
                enabled = true;
            }
            Bundle currentField = mergedData.getBundle(key);
            String currentValue;
            if (currentField != null) {
                currentValue = currentField.getString("value");
            } else {
                currentValue = null;
            }
            // Plain-text fields skip the service and are set at once.
            if (currentValue != null && bufferType != null) {
                EBookUtilService service = (EBookUtilService) getServiceRegistry().getService(0);
                if (service != null) {
                    int hostId = this.sessionId;
                    FieldValueCallback callback = new FieldValueCallback(this, row, currentValue, true, bufferType);
                    service.execute(new TaggedHtmlLoader(service, hostId, currentValue, callback));
                } else {
                    BookInfoMergeFragment.setRowText(row, currentValue, true, bufferType);
                }
            } else {
                BookInfoMergeFragment.setRowText(row, currentValue, true, bufferType);
            }
            String lookupValue = enabled ? lookupField.getString("value") : null;
            if (lookupValue != null && bufferType != null) {
                EBookUtilService service = (EBookUtilService) getServiceRegistry().getService(0);
                if (service != null) {
                    int hostId = this.sessionId;
                    FieldValueCallback callback = new FieldValueCallback(this, row, lookupValue, false, bufferType);
                    service.execute(new TaggedHtmlLoader(service, hostId, lookupValue, callback));
                } else {
                    BookInfoMergeFragment.setRowText(row, lookupValue, false, bufferType);
                }
            } else {
                BookInfoMergeFragment.setRowText(row, lookupValue, false, bufferType);
            }
        }
        // The row is hidden when the lookup data has no entry for this field.
        row.setVisibility(lookupField != null ? View.VISIBLE : View.GONE);
        row.setEnabled(enabled);
    }

    /**
     * Loads another state without sharing the caller's Bundle. The overrides are copied one level
     * deep, so the per-field bundles inside are still shared.
     */
    public final void applyCopy(Bundle savedState) {
        Bundle copy;
        if (savedState != null) {
            copy = new Bundle();
        } else {
            copy = null;
        }
        if (copy != null) {
            copy.putAll(savedState);
            // With the flag removed, getBoolean in applyBundle reads false, so the copied state
            // starts with no unsaved changes.
            copy.remove("unsavedChanges");
            Bundle overrides = copy.getBundle("overrideMetadata");
            if (overrides != null) {
                Bundle overridesCopy = new Bundle();
                overridesCopy.putAll(overrides);
                copy.putBundle("overrideMetadata", overridesCopy);
            }
        }
        applyBundle(copy, true);
    }

    public final void applyBundle(Bundle savedState, boolean refresh) {
        // A null state becomes empty, which resets the lookup metadata to null, the overrides to
        // empty and the unsaved flag to false.
        if (savedState == null) {
            savedState = new Bundle();
        }
        readArguments(savedState);
        mOverrides = savedState.getBundle("overrideMetadata");
        mLookupMetadata = savedState.getBundle("lookupMetadata");
        mUnsavedChanges = savedState.getBoolean("unsavedChanges");
        if (mOverrides == null) {
            mOverrides = new Bundle();
        }
        // Callers pass false when the views may not exist yet, and drawing is then left to
        // updateView.
        if (refresh) {
            refreshDock(true);
        }
    }

    @Override
    public final ArrayList<String> queryList(Bundle overrides, String fieldName, boolean singleValue) {
        return mergeValues(overrides, fieldName, singleValue);
    }

    @Override
    public final Bundle queryBundle(String fieldName) {
        // Returns the book's own sub-bundle for the field directly, not a copy.
        return metadata.getBundle(fieldName);
    }

    @Override
    public final void onCreated(Bundle bundle) {
        super.onCreated(bundle);
        // A first creation reads the activity's intent extras; a re-creation restores from the
        // saved bundle instead.
        applyBundle(bundle == null ? requireHostActivity().getIntent().getExtras() : bundle, false);
    }

    /**
     * A key present in overrides takes precedence over args, even when it holds no usable values.
     */
    @Override
    public final ArrayList<String> queryByArgs(String fieldName, Bundle overrides) {
        if (overrides != null && overrides.containsKey(fieldName)) {
            // The result may be null even though the key exists, which means the field was
            // cleared.
            return readValues(fieldName, overrides);
        }
        return readValues(fieldName, metadata);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        // Each row's edit button gets an EditClickListener with its own code, and the dock and
        // client area are kept for later state changes.
        View view = inflater.inflate(kpw.ebook.lookup.R.layout.kpw_ebook_lookup_internal_merge_fragment, container, false);
        mViewDock = (ViewDock) view.findViewById(kpw.ebook.lookup.R.id.kpw_ebook_lookup_activity_BookInfoMergeFragment);
        mClientArea = (NestedScrollView) mViewDock.findViewById(kpw.ebook.lookup.R.id.clientArea);
        mCoverRow = (MergeCoverRowView) mViewDock.findViewById(kpw.ebook.lookup.R.id.coverRow);
        mCoverRow.setOnEditButtonClickListener(new EditClickListener(this, (byte) 2));
        mTitleRow = (MergeTextRowView) mViewDock.findViewById(kpw.ebook.lookup.R.id.titleRow);
        mTitleRow.setOnEditButtonClickListener(new EditClickListener(this, (byte) 7));
        mAuthorsRow = (MergeTextRowView) mViewDock.findViewById(kpw.ebook.lookup.R.id.authorsRow);
        mAuthorsRow.setOnEditButtonClickListener(new EditClickListener(this, (byte) 0));
        mCategoriesRow = (MergeTextRowView) mViewDock.findViewById(kpw.ebook.lookup.R.id.categoriesRow);
        mCategoriesRow.setOnEditButtonClickListener(new EditClickListener(this, (byte) 1));
        mDescriptionRow = (MergeTextRowView) mViewDock.findViewById(kpw.ebook.lookup.R.id.descriptionRow);
        mDescriptionRow.setOnEditButtonClickListener(new EditClickListener(this, (byte) 4));
        mPublisherRow = (MergeTextRowView) mViewDock.findViewById(kpw.ebook.lookup.R.id.publisherRow);
        mPublisherRow.setOnEditButtonClickListener(new EditClickListener(this, (byte) 6));
        mDateRow = (MergeTextRowView) mViewDock.findViewById(kpw.ebook.lookup.R.id.dateRow);
        mDateRow.setOnEditButtonClickListener(new EditClickListener(this, (byte) 3));
        mIdentifierRow = (MergeTextRowView) mViewDock.findViewById(kpw.ebook.lookup.R.id.idRow);
        mIdentifierRow.setOnEditButtonClickListener(new EditClickListener(this, (byte) 5));
        return view;
    }

    @Override
    public final void onResumed() {
        super.onResumed();
        // Starts a load only if none has completed; see mPendingLoad.
        if (!mPendingLoad) {
            mPendingLoad = true;
            updateView();
        }
    }

    @Override
    public final String resolveMerge(String key, Bundle overrides) {
        // Uses the same precedence as queryByArgs, but returns only the first value.
        if (overrides != null && overrides.containsKey(key)) {
            return firstValue(key, overrides);
        }
        return firstValue(key, metadata);
    }

    @Override
    public final void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        // These three keys match the ones applyBundle reads back.
        savedState.putBundle("lookupMetadata", mLookupMetadata);
        savedState.putBundle("overrideMetadata", mOverrides);
        savedState.putBoolean("unsavedChanges", mUnsavedChanges);
    }

    @Override
    public final void onStopped() {
        // Cleared before unbinding so updateView doesn't refresh while services are down; the dock
        // shows progress until the next load.
        mStarted = false;
        ViewDock.showInProgress(mViewDock, null, 3);
        getServiceRegistry().unbindServices();
    }

    @Override
    public final void onStart() {
        // Services are bound before the base start, and mStarted is set last, so updateView runs
        // only once binding has begun.
        getServiceRegistry().bindServices();
        super.onStart();
        mStarted = true;
    }

    @Override
    public final String getChosenCover(Bundle overrides, BundleKeyProvider overrideFound) {
        // Kept separate from getCoverSource so the host interface gets the same cover-choice rule.
        return getCoverSource(overrides, overrideFound);
    }

    @Override
    public final ArrayList<String> getMergeItems() {
        // Only lookup covers whose files exist are offered for merging.
        return existingCovers();
    }

    @Override
    public final ServiceRegistry getMergeOptions() {
        return getServiceRegistry();
    }

    @Override
    public final ServiceRegistry createServiceRegistry() {
        // Registers two service factories, each with its own code.
        return new ServiceRegistry(this, new EulaServiceFactory[]{new EulaServiceFactory(this, (byte) 9), new EulaServiceFactory(this, (byte) 10)});
    }

    @Override
    public final void updateView() {
        // Does nothing until the fragment is attached and started.
        if (isAdded() && mStarted) {
            if (mPendingLoad) {
                ActivityHolder holder = mHolder;
                if (holder == null) {
                    refreshDock(true);
                    return;
                }
                BookInfoLookup lookup = holder.activity;
                PermissionHandler permissionHandler = lookup.mPermissionHandler;
                // With a host, loading waits for the host's permissions; if the check fails,
                // mPendingLoad is cleared so the next resume tries again.
                if (permissionHandler.check(lookup, permissionHandler.permissions)) {
                    refreshDock(true);
                    return;
                }
            }
            mPendingLoad = false;
        }
    }
}
