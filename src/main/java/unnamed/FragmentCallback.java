/*
 * Handles results of service requests for two fragments, with behavior picked by the mode its
 * constructor sets: mode 0 records a cover value and clears the busy state, mode 1 displays a
 * received cover bitmap, and mode 2 fills a file picker dialog with accessible roots and a start
 * directory. Results that arrive after the fragment's service registry is destroyed are dropped.
 * The pending field carries the per-request payload. An unsuccessful mode 0 result is routed
 * through onError, the same path used for request failures.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import kpw.ebook.lookup.activity.BookInfoMergeFragment;
import kpw.ebook.lookup.view.MergeCoverRowView;
import kpw.util.activity.ErrorLogFragment;
import kpw.util.view.SettingsRowView;

/**
 * Result callback for the cover requests of {@link BookInfoMergeFragment} and the root
 * directory request of {@link ErrorLogFragment}.
 */
public final class FragmentCallback extends ProgressListener {

    /**
     * The fragment the request was made for; each mode casts it back to the fragment type its
     * constructor accepted.
     */
    public final FragmentBase host;

    /** 0: store a cover value, 1: show a loaded cover bitmap, 2: configure the error log directory picker. */
    public final byte mode;

    /**
     * Payload for the result: the cover string in mode 0, a Boolean preview flag in mode 1 when
     * one has been assigned, and the FilePickerDialog in mode 2.
     */
    public Object pending;

    /**
     * Both cover constructors pass the registry's request id for argument 2 and its handler to
     * ProgressListener; this one keeps the value to store on success.
     */
    public FragmentCallback(BookInfoMergeFragment context, String value) {
        super(context.getServiceRegistry().requestId(2), context.getServiceRegistry().handler);
        mode = 0;
        host = context;
        pending = value;
    }

    /**
     * Leaves pending null, so unless a Boolean is assigned later the received bitmap becomes the
     * row's current value.
     */
    public FragmentCallback(BookInfoMergeFragment context) {
        super(context.getServiceRegistry().requestId(2), context.getServiceRegistry().handler);
        mode = 1;
        host = context;
    }

    /**
     * Uses the request id for argument 101 and keeps the dialog so it can be configured once the
     * roots arrive.
     */
    public FragmentCallback(ErrorLogFragment context, FilePickerDialog dialog) {
        super(context.getServiceRegistry().requestId(101), context.getServiceRegistry().handler);
        mode = 2;
        host = context;
        pending = dialog;
    }

    private final void ignoreError(Throwable error) {

    }

    @Override
    public final void onReceiveResult(Bundle result) {
        byte mode = this.mode;
        FragmentBase host = this.host;
        switch (mode) {
            case 0:
                BookInfoMergeFragment owner = (BookInfoMergeFragment) host;
                if (!owner.getServiceRegistry().destroyed) {

                    // A null bundle or a missing or false success flag counts as failure and goes
                    // through onError, which removes the cover entry instead of storing the value.
                    if (result != null && result.getBoolean("success")) {

                        putCoverValue((String) pending);
                        owner.setBusy(false);

                    } else {
                        onError(null);
                    }
                }
                break;
            case 1:
                owner = (BookInfoMergeFragment) host;
                if (!owner.getServiceRegistry().destroyed) {

                    Bitmap cover = null;
                    if (result != null) {
                        // From API 33 the bitmap is read through ParcelCompat; older releases read
                        // the "cover" parcelable from the bundle.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            cover = (Bitmap) ParcelCompat.getCover(result);
                        } else {
                            cover = result.getParcelable("cover");
                        }
                    }

                    if (cover != null) {
                        Boolean showPreview = (Boolean) pending;
                        MergeCoverRowView coverRow = owner.mCoverRow;
                        // A Boolean in pending selects the lookup preview path with that flag;
                        // without one the bitmap replaces the row's current value.
                        if (showPreview != null) {
                            boolean preview = showPreview;
                            if (coverRow == null) {
                                Assertions.throwUninitialized("mCoverRow");
                                throw null;
                            }
                            coverRow.setLookupBitmap(cover, preview);
                        } else {
                            if (coverRow == null) {
                                Assertions.throwUninitialized("mCoverRow");
                                throw null;
                            }
                            coverRow.setCurrentValue(cover);
                        }
                    }

                }
                break;
            default:
                FilePickerDialog pickerDialog = (FilePickerDialog) pending;
                ErrorLogFragment logFragment = (ErrorLogFragment) host;
                HostActivity activity = logFragment.requireHostActivity();

                if (!logFragment.getServiceRegistry().destroyed) {
                    if (result != null) {
                        // The directory is configured only while the picker is still shown.
                        boolean shown;
                        // The active flag is read under the dialog's own monitor, so the check
                        // sees values written by any thread that also holds that lock.
                        synchronized (pickerDialog) {
                            shown = pickerDialog.active;
                        }
                        if (shown) {
                            // Start the picker at the current directory setting, trimmed of surrounding whitespace.
                            SettingsRowView dirRowView = logFragment.mErrorLogDirPath;
                            if (dirRowView == null) {
                                Assertions.throwUninitialized("mErrorLogDirPath");
                                throw null;
                            }
                            String currentPath = dirRowView.getStringValue();
                            if (currentPath == null) {
                                currentPath = "";
                            }
                            // Manual trim: st advances past leading characters at or below U+0020,
                            // then len moves back over trailing ones; for "  ab " st ends at 2 and
                            // len at 3, giving "ab", while an empty or all-blank value gives "".
                            int len = currentPath.length() - 1;

                            int st = 0;
                            int blank;
                            boolean endOfTrim = false;

                            while (st <= len) {
                                char ch = endOfTrim ? currentPath.charAt(len) : currentPath.charAt(st);
                                blank = 0;
                                if (ch <= '\u0020') {
                                    blank = 1;
                                }

                                if (!endOfTrim) {
                                    if (blank == 0) {
                                        endOfTrim = true;
                                    } else {
                                        st++;
                                    }
                                } else {
                                    if (blank == 0) {
                                        break;
                                    }
                                    len--;
                                }
                            }
                            currentPath = currentPath.subSequence(st, len + 1).toString();
                            String defaultPath = currentPath;
                            // A value that is not a plain file system path is turned into a
                            // document URI string before it is used as the start location.
                            if (!DocumentUtils.isFileSystemPath(activity, currentPath)) {
                                defaultPath = DocumentUtils.resolveDocumentUri(activity, currentPath).toString();
                            }

                            // Only the roots come from the result bundle; the remaining picker
                            // arguments are fixed.
                            String[] accessibleRoots = logFragment.getAccessibleRoots(result);
                            pickerDialog.configure(accessibleRoots, null, defaultPath, false, null, 0, null, null, true);
                        }
                    }
                }
        }
    }

    /**
     * Mode 0 clears the cover entry and the busy state even when the fragment is already
     * destroyed; mode 1 ignores failures; mode 2 shows the error only while the registry is alive.
     */
    @Override
    public final void onError(Throwable error) {
        byte mode = this.mode;
        FragmentBase host = this.host;
        switch (mode) {
            case 0:
                putCoverValue(null);

                BookInfoMergeFragment owner = (BookInfoMergeFragment) host;
                owner.setBusy(false);
                break;
            case 1:
                break;
            default:
                ErrorLogFragment logFragment = (ErrorLogFragment) host;
                if (!logFragment.getServiceRegistry().destroyed) {
                    logFragment.showLoadError(error);
                }
                break;
        }
    }

    /** Stores the value in the first "cover" entry, or removes the "cover" entry when there is none. */
    public void putCoverValue(String value) {

        String key = "cover";
        BookInfoMergeFragment owner = (BookInfoMergeFragment) host;

        // The walk goes from mOverrides to its "cover" bundle, that bundle's "values" array, then
        // the first element cast to Bundle, whose "value" string is overwritten. A null value, a
        // missing cover bundle, or a null or empty array all fall through to the removal below;
        // for example an empty values array drops the whole "cover" entry.
        if (value != null) {
            Bundle rootBundle = owner.mOverrides;

            Bundle coverBundle = rootBundle.getBundle(key);
            if (coverBundle != null) {

                Parcelable[] items = coverBundle.getParcelableArray("values");
                if (items != null) {
                    if (items.length != 0) {
                        Parcelable element = items[0];

                        Bundle bundle = (Bundle) element;
                        bundle.putString("value", value);

                        return;
                    }
                }
            }
        }

        Bundle rootBundle = owner.mOverrides;

        rootBundle.remove(key);

    }
}
