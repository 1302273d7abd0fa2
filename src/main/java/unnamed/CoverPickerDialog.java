/*
 * Shows cover options as radio buttons built at run time, with a covers list whose positions match
 * the buttons. loadCovers rebuilds both from the source and checks an option, then asks
 * CoverService for each image. OptionCallback places each loaded bitmap on its button by index.
 * buildResult turns the checked option into a field descriptor Bundle, or gives null for the
 * book's own cover or a value equal to the source's.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

import kpw.ebook.lookup.R;
import kpw.ebook.lookup.service.CoverService;

/**
 * The cover choice: option 0 is the book's own cover (loaded as the merge pane loads it, through
 * CoverService and CoverLoader), then one option per found cover. OK gives the chosen found cover
 * as the "cover" override, or null for the book's own.
 */
public final class CoverPickerDialog extends BaseDialog2 {
    /**
     * Must be set before loadCovers reads it; while it is null, no found covers or images are
     * loaded.
     */
    public RemoteServiceApi source;
    public final RadioGroup choices;
    /** The cover of each option; null for the book's own. */
    public final ArrayList<String> covers = new ArrayList<>();

    public CoverPickerDialog(HostActivity host, int themeResId, int layoutResId, int delay, boolean cancelable, Bundle args, String fieldKey) {
        super(host, themeResId, layoutResId, delay, cancelable, args, fieldKey);
        // The layout must contain a RadioGroup with id coverChoices.
        choices = (RadioGroup) findViewById(R.id.coverChoices);
    }

    /**
     * Adds the options and starts loading their images. checked is the option to check, -1 for
     * none, -2 for the current choice: the book's own cover unless an override cover exists.
     */
    public void loadCovers(int checked) {
        // Both lists are cleared together so their positions stay aligned when covers are loaded
        // again.
        choices.removeAllViews();
        covers.clear();
        addOption(null, getContext().getString(R.string.kpw_ebook_lookup_activity_label_bookValue));
        ArrayList found = source != null ? source.getMergeItems() : null;
        if (found != null) {
            // Each merge item is cast to String and becomes one option, all with the same label.
            for (Object cover : found) {
                addOption((String) cover, getContext().getString(R.string.kpw_ebook_lookup_activity_label_lookupValue));
            }
        }
        // getChosenCover reports through current whether an override cover exists. TRUE leaves
        // nothing checked, so an untouched OK keeps the existing override through buildResult's
        // nothing-checked path.
        if (checked == -2) {
            BundleKeyProvider current = new BundleKeyProvider(null);
            if (source != null) {
                source.getChosenCover(args, current);
            }
            checked = Boolean.TRUE.equals(current.value) ? -1 : 0;
        }
        // Indexes out of range, such as one saved from a longer list, check nothing.
        if (checked >= 0 && checked < choices.getChildCount()) {
            ((RadioButton) choices.getChildAt(checked)).setChecked(true);
        }
        ServiceRegistry registry = source != null ? source.getMergeOptions() : null;
        // Service 2 here must match registry.requestId(2) in OptionCallback.
        CoverService coverService = registry != null ? (CoverService) registry.getService(2) : null;
        if (coverService != null) {
            // size is 1 on large screens and 0 otherwise, and every fetch in this dialog uses it.
            int size = BookMetadata.isLargeScreen(getContext()) ? 1 : 0;
            // The book's own cover, from its original metadata (no overrides).
            String bookCover = source.getChosenCover(null, new BundleKeyProvider(null));
            source.loadBookCover(fieldKey, coverService, size, bookCover, new OptionCallback(registry, this, 0));
            // The loop starts at 1 because option 0's image comes from loadBookCover above; each
            // callback carries its option's index.
            for (int i = 1; i < covers.size(); i++) {
                coverService.fetchCover(size, covers.get(i), new OptionCallback(registry, this, i));
            }
        }
        // Called once the options exist, whether or not any images were requested.
        setReady(true);
    }

    private void addOption(String cover, String label) {
        RadioButton option = new RadioButton(getContext());
        // Unique generated ids let the RadioGroup treat the buttons as one exclusive set.
        option.setId(android.view.View.generateViewId());
        option.setText(label);
        choices.addView(option);
        covers.add(cover);
    }

    /**
     * Returns the position of the first checked button, or -1 when none is checked.
     */
    public int getCheckedIndex() {
        for (int i = 0; i < choices.getChildCount(); i++) {
            if (((RadioButton) choices.getChildAt(i)).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Bundle buildResult() {
        int index = getCheckedIndex();
        if (index < 0) {
            // Nothing checked: the current choice stays.
            return args != null && args.containsKey(fieldKey) ? args.getBundle(fieldKey) : null;
        }
        String cover = covers.get(index);
        if (cover == null) {
            return null;
        }
        // The chosen cover is wrapped in the field's descriptor as a one-entry values array,
        // values=[{value: cover}].
        Bundle result = BookMetadata.getFieldDescriptor(fieldKey);
        Bundle value = new Bundle();
        value.putString("value", cover);
        result.putParcelableArray("values", new Parcelable[]{value});
        // A choice equal to what the source already reports for the field also gives null, so
        // picking it again sets no override.
        if (source != null && BookMetadata.valuesEqual(result, source.queryBundle(fieldKey))) {
            return null;
        }
        return result;
    }

    @Override
    public void loadValues() {
        ((RadioButton) choices.getChildAt(0)).setChecked(true);
    }

    @Override
    public void setEnabledState(boolean hostRunning, boolean ready) {
        super.setEnabledState(hostRunning, ready);
        // Options are enabled only while the host runs and the dialog is ready.
        for (int i = 0; i < choices.getChildCount(); i++) {
            choices.getChildAt(i).setEnabled(hostRunning && ready);
        }
    }

    /** Shows a loaded cover on its option. */
    public static final class OptionCallback extends ProgressListener {
        public final CoverPickerDialog dialog;
        public final int index;

        public OptionCallback(ServiceRegistry registry, CoverPickerDialog dialog, int index) {
            // The request id is the one the registry gives service 2, matching the CoverService
            // used in loadCovers.
            super(registry.requestId(2), registry.handler);
            this.dialog = dialog;
            this.index = index;
        }

        @Override
        public void onReceiveResult(Bundle result) {
            Bitmap cover = null;
            if (result != null) {
                // From API 33 the bitmap is read through ParcelCompat.getCover; before that it is
                // read from "cover" directly.
                cover = (Bitmap) (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? ParcelCompat.getCover(result) : result.getParcelable("cover"));
            }
            // A result that arrives after the options were rebuilt with fewer entries is dropped.
            // A loaded bitmap becomes the button's top drawable.
            if (cover != null && index < dialog.choices.getChildCount()) {
                RadioButton option = (RadioButton) dialog.choices.getChildAt(index);
                option.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(dialog.getContext().getResources(), cover), null, null);
            }
        }
    }
}
