/*
 * A picker view with two lists of Bundles, an available list (choices) and a chosen list, plus an
 * optional entry bar for typing new items. Each item is keyed by its "name" string and shown by
 * its label. Each list has an ArrayList, a BundleAdapter on a RecyclerView, and a name map and a
 * label map; addItem and removeItem keep all of these in step. Edits switch list notification off,
 * change the lists, then call refreshAvailablePane and refreshValuesLabel, which re-sort the
 * choices, notify the lists and post a later refresh on the main handler. Button enablement
 * follows mEnabled and the current selection, and the lists, flags and entry text round-trip
 * through a Bundle in onSaveInstanceState and onRestoreInstanceState.
 */
package kpw.util.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Objects;

import kpw.ebook.lookup.R;

import unnamed.Assertions;
import unnamed.BundleAdapter;
import unnamed.ButtonClickListener;
import unnamed.RestoreEntryRunnable;
import unnamed.ScheduledRunnable;
import unnamed.SelectionCallback;
import unnamed.SetItemsRunnable;
import unnamed.BaseRowView;
import unnamed.SlushBucketItemSearch;
import unnamed.Styleables;
import unnamed.ThreadUtils;
import unnamed.AddEntryTextWatcher;
import unnamed.IntValue;
import unnamed.ItemVisitor;
import unnamed.ListRefreshRunnable;
import unnamed.ViewUtils;

public final class SlushBucket extends BaseRowView {
    public static final int DEFAULT_VALUE = 0x00;

    /**
     * Backing list handed to the choices adapter in the constructor, so the adapter shows the same
     * list instance.
     */
    public final ArrayList<Bundle> mChoices;
    /**
     * Returns the live list, not a copy, or null when it is empty, so callers must handle null
     * rather than an empty list.
     */
    public final ArrayList<Bundle> getChoices() {
        return !mChoices.isEmpty() ? mChoices : null;
    }

    /**
     * Backing list of the chosen adapter; getChosen below follows the same null-on-empty rule as
     * getChoices.
     */
    public final ArrayList<Bundle> mChosen;
    public final ArrayList<Bundle> getChosen() {
        return !mChosen.isEmpty() ? mChosen : null;
    }

    /**
     * Raw maps from a "name" string to the item Bundle for each list, used to detect whether a
     * name is already present.
     */
    public final LinkedHashMap mChoicesByName;
    public final LinkedHashMap mChosenByName;
    /**
     * Label maps are keyed by getDisplayName, lowercased when mCaseSensitive is false; when labels
     * collide, the first item added keeps the key.
     */
    public final LinkedHashMap mChoicesByLabel;
    public final LinkedHashMap mChosenByLabel;

    public int mCaseOverride;
    public final int getMCaseOverride() {
        return mCaseOverride;
    }
    /**
     * Values outside 0..2 fall back to 0, so 5 and -1 both store 0.
     */
    public final void setMCaseOverride(int caseOverride) {
        mCaseOverride = caseOverride >= 0 && caseOverride <= 2 ? caseOverride : 0;
    }

    public boolean mCaseSensitive;
    public final boolean getMCaseSensitive() {
        return mCaseSensitive;
    }
    public final void setMCaseSensitive(boolean caseSensitive) {
        mCaseSensitive = caseSensitive;
    }

    public boolean mMatchAddToName;
    public final boolean getMMatchAddToName() {
        return mMatchAddToName;
    }
    public final void setMMatchAddToName(boolean matchAddToName) {
        mMatchAddToName = matchAddToName;
    }

    public boolean mShowAdd;
    public final boolean getMShowAdd() {
        return mShowAdd;
    }
    /**
     * The bar is refreshed only when the value actually changes, so repeated calls with the same
     * value do no view work.
     */
    public final void setMShowAdd(boolean showAdd) {
        if (showAdd != mShowAdd) {
            mShowAdd = showAdd;
            refreshAddItemsBar();
        }
    }

    public boolean mShowChoices = true;
    public final boolean getMShowChoices() {
        return mShowChoices;
    }
    public final void setMShowChoices(boolean showChoices) {
        if (showChoices != mShowChoices) {
            mShowChoices = showChoices;
            refreshAvailablePane();
        }
    }

    /**
     * Starts false, so every button stays disabled until setEnabled(true) runs.
     */
    public boolean mEnabled;
    public final RecyclerView mChoicesListView;
    public final BundleAdapter mChoicesAdapter;
    public final ImageButton mChooseButton;
    public final TextView mValuesLabel;
    public final RecyclerView mChosenListView;
    public final BundleAdapter mChosenAdapter;
    public final ImageButton mUpButton;
    public final ImageButton mDownButton;
    public final ImageButton mRemoveButton;
    public final View mAddItemsBar;
    public final EditText mAddItemEntry;
    public final ImageButton mAddButton;
    public final View mAvailablePane;

    public SlushBucket(final Context context, final AttributeSet attributes) {
        super(context, attributes);

        this.mAttrs = attributes;

        mChoicesByName = new LinkedHashMap();
        mChosenByName = new LinkedHashMap();
        mChoicesByLabel = new LinkedHashMap();
        mChosenByLabel = new LinkedHashMap();

        mChoices = new ArrayList<>();
        mChosen = new ArrayList<>();

        // With no attributes there is no TypedArray, and every flag takes the default shown.
        // Indices refer to positions in Styleables.SlushBucket.
        TypedArray typedArray = attributes != null ? getContext().obtainStyledAttributes(attributes, Styleables.SlushBucket) : null;

        // The views are not inflated yet; the panes are refreshed at the end of the constructor.
        mShowChoices = typedArray != null ? typedArray.getBoolean(R.styleable.slushBucket_showChoices, true) : true;
        // Assigned directly rather than through setMShowAdd, whose refresh would touch
        // mAddItemsBar before it is found.
        mShowAdd = typedArray != null ? typedArray.getBoolean(R.styleable.slushBucket_showAdd, false) : false;
        // These three setters go through their methods because they update no views and are safe
        // before inflation.
        setMMatchAddToName(typedArray != null ? typedArray.getBoolean(R.styleable.slushBucket_matchAddToName, false) : false);
        setMCaseSensitive(typedArray != null ? typedArray.getBoolean(R.styleable.slushBucket_caseSensitive, false) : false);
        setMCaseOverride(typedArray != null ? typedArray.getInt(R.styleable.slushBucket_caseOverride, 0) : 0);

        // Recycles the TypedArray, or does nothing when it is null because no attributes were
        // given.
        BaseRowView.recycle(typedArray);

        // Inflates with this as the attached parent, so every findViewById below searches the
        // inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.kpw_util_internal_slush_bucket, this, true);

        mAvailablePane = findViewById(R.id.availablePane);

        mChoicesListView = (RecyclerView)findViewById(R.id.choices);
        mChoicesListView.setLayoutManager(new LinearLayoutManager(Objects.requireNonNull(getContext())));
        mChoicesListView.setMEmptyView(findViewById(R.id.noChoices));
        mChoicesListView.setResolveListPositionHandler(new SlushBucketItemSearch(this, (byte) 0));
        // The choices adapter wraps mChoices directly, which is why getChoices and the saved state
        // read the same list.
        mChoicesAdapter = new BundleAdapter(this, mChoicesListView, mChoices, new SelectionCallback(this, (byte) 0));
        mChoicesListView.setAdapter(mChoicesAdapter);

        mChooseButton = (ImageButton)findViewById(R.id.chooseButton);
        mChooseButton.setOnClickListener(new ButtonClickListener(this, (byte) 1));

        mValuesLabel = (TextView)findViewById(R.id.valuesLabel);

        mChosenListView = (RecyclerView)findViewById(R.id.chosen);
        mChosenListView.setLayoutManager(new LinearLayoutManager(Objects.requireNonNull(getContext())));
        mChosenListView.setMEmptyView(findViewById(R.id.noChosen));
        mChosenListView.setResolveListPositionHandler(new SlushBucketItemSearch(this, (byte) 1));
        mChosenAdapter = new BundleAdapter(this, mChosenListView, mChosen, new SelectionCallback(this, (byte) 1));
        mChosenListView.setAdapter(mChosenAdapter);

        mUpButton = (ImageButton)findViewById(R.id.upButton);
        mUpButton.setOnClickListener(new ButtonClickListener(this, (byte) 3));

        mDownButton = (ImageButton)findViewById(R.id.downButton);
        mDownButton.setOnClickListener(new ButtonClickListener(this, (byte) 4));

        mRemoveButton = (ImageButton)findViewById(R.id.removeButton);
        mRemoveButton.setOnClickListener(new ButtonClickListener(this, (byte) 0));

        mAddItemsBar = findViewById(R.id.addItemsBar);
        mAddItemEntry = (EditText)mAddItemsBar.findViewById(R.id.addItemEntry);
        mAddItemEntry.addTextChangedListener(new AddEntryTextWatcher(this, (byte) 2));
        mAddButton = (ImageButton)mAddItemsBar.findViewById(R.id.addButton);
        mAddButton.setOnClickListener(new ButtonClickListener(this, (byte) 2));

        // Applies the flags read above now that the pane, label and bar views exist.
        refreshAvailablePane();
        refreshValuesLabel();
        refreshAddItemsBar();
    }

    public SlushBucket(Context context) {
        this(context, null);
    }

    /**
     * Clamps only against the top: with 3 items, position 5 selects index 2; with an empty adapter
     * nothing is selected.
     */
    public static void selectPositionClamped(int position, BundleAdapter listAdapter, RecyclerView listView) {
        int count = listAdapter.getItemCount();
        if (count > 0) {
            position = Math.min(position, count - 1);
            listAdapter.setSelected(position, true, listView);
        }
    }

    /**
     * Each Bundle's mappings are copied into a new Bundle, so adding or removing keys on a copy
     * leaves the source alone, while nested values stay shared.
     */
    public static ArrayList<Bundle> copyBundles(ArrayList<Bundle> bundles) {
        ArrayList<Bundle> copy = new ArrayList<>(bundles.size());
        for (Bundle bundle : bundles) {
            copy.add(new Bundle(bundle));
        }
        return copy;
    }

    /**
     * A non-empty "label" wins; otherwise "name"; otherwise "". For example {label:"", name:"x"}
     * gives "x".
     */
    public static String getDisplayName(Bundle bundle) {
        String label = bundle.getString("label");
        if (label != null && label.length() != 0) {
            return label;
        }
        String name = bundle.getString("name");
        return name != null ? name : "";
    }

    /**
     * Static forms of the private enable helpers, taking the selected position directly instead of
     * reading it from an adapter.
     */
    public static final void updateChooseButton(SlushBucket bucket, int position) {
        bucket.setChooseButtonEnabled(position);
    }

    public static final void updateChosenButtons(SlushBucket bucket, int position) {
        bucket.setUpButtonEnabled(position);
        bucket.setDownButtonEnabled(position);
        bucket.setRemoveButtonEnabled(position);
    }

    /**
     * Used in pairs: false before a batch of edits, true afterwards to notify the list once.
     */
    private final void setChoicesRefresh(boolean enabled) {
        if (enabled) {
            mChoicesListView.notifyChanged();
        } else {
            mChoicesListView.setNotifyOnChange(false);
        }
    }

    private final void setChosenRefresh(boolean enabled) {
        if (enabled) {
            mChosenListView.notifyChanged();
        } else {
            mChosenListView.setNotifyOnChange(false);
        }
    }

    public final void refreshAddItemsBar() {
        mAddItemsBar.setVisibility(mShowAdd ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the whole available pane when choices are not shown, and skips sorting and selection
     * in that case.
     */
    public final void refreshAvailablePane() {
        mAvailablePane.setVisibility(mShowChoices ? View.VISIBLE : View.GONE);

        if (mShowChoices) {
            Bundle selectedChoice = null;

            // The selected Bundle is captured before sorting because the sort moves items, and the
            // old index would then point at another item.
            int position = mChoicesAdapter.getSelectedPosition();
            if (position >= 0) {
                selectedChoice = mChoicesAdapter.getItem(position);
            }

            if (mChoicesAdapter.getItemCount() > 0) {
                ArrayList items = mChoicesAdapter.items;
                if (items != null) {
                    // Sorts the adapter's items in place with ItemVisitor as the comparator.
                    Collections.sort(items, new ItemVisitor(this));
                }
            }

            // Keep the previously selected choice selected
            if (selectedChoice != null) {
                // Looks up the same Bundle's new index after the sort; for example, a selection at
                // index 0 that sorts to index 2 is reselected at 2.
                selectChoice(mChoicesAdapter.indexOf(selectedChoice));
            }

            setChoicesRefresh(true);

            // Posts a further refresh to run after the current main-thread message.
            ThreadUtils.mainHandler.post(new ListRefreshRunnable(this, (byte) 0));
        }
    }

    public final void refreshValuesLabel() {
        // The heading text depends on whether the choices pane is visible.
        mValuesLabel.setText(mShowChoices ? R.string.kpw_util_view_label_selected : R.string.kpw_util_view_label_values);
        setChosenRefresh(true);

        ThreadUtils.mainHandler.post(new ListRefreshRunnable(this, (byte) 1));
    }

    /**
     * With clear false the incoming choices are merged into the existing ones and appended at the
     * end.
     */
    public final void loadChoices(ArrayList<Bundle> choices, boolean clear) {
        LinkedHashMap choicesByLabel = mChoicesByLabel;
        LinkedHashMap choicesByName = mChoicesByName;

        if (clear) {
            choicesByName.clear();
            choicesByLabel.clear();
            mChoicesAdapter.clear();
        }

        if (choices != null) {
            for (Bundle choice : choices) {
                // Skips any name already present, including a duplicate earlier in the same input
                // list, because addItem records each name as it goes.
                if (!choicesByName.containsKey(choice.getString("name"))) {
                    addItem(choice, -1, mChoicesAdapter, choicesByName, choicesByLabel);
                }
            }
        }
    }

    public final void selectChoice(int position) {
        selectPositionClamped(position, mChoicesAdapter, mChoicesListView);
    }

    /**
     * Chosen items are always appended; with clear false they follow the existing chosen items.
     */
    public final void loadChosen(ArrayList<Bundle> chosen, boolean clear) {
        LinkedHashMap chosenByName = mChosenByName;
        LinkedHashMap chosenByLabel = mChosenByLabel;

        if (clear) {
            chosenByName.clear();
            chosenByLabel.clear();
            mChosenAdapter.clear();
        }

        if (chosen != null) {
            for (Bundle choice : chosen) {
                String name = choice.getString("name");

                // A chosen item that is also a choice is moved out of the choices
                if (mChoicesByName.containsKey(name)) {
                    // The choices' own Bundle replaces the incoming one, so the same instance
                    // moves across, and removeItem can find it in the choices list.
                    choice = (Bundle)mChoicesByName.get(name);
                    removeItem(choice, mChoicesAdapter, mChoicesByName, mChoicesByLabel);
                }

                addItem(choice, -1, mChosenAdapter, chosenByName, chosenByLabel);
            }
        }
    }

    public final void selectChosen(int position) {
        selectPositionClamped(position, mChosenAdapter, mChosenListView);
    }

    /**
     * Moves the selected chosen item by offset; the up and down buttons enable only where offsets
     * of -1 and +1 stay in range.
     */
    public final void moveChosenItem(int offset) {
        int index = mChosenAdapter.getSelectedPosition();
        // The target index must stay within 0..count-1: with 4 items, index 3 with offset +1 gives
        // 4 and nothing happens.
        if (index >= 0 && (index + offset) <= mChosenAdapter.getItemCount() - 1 && (index + offset) >= 0) {
            Bundle choice = mChosenAdapter.getItem(index);

            // Selection is cleared first so no selected index refers to a position while the list
            // is being rearranged.
            clearChosenSelection();
            setChosenRefresh(false);

            removeItem(choice, mChosenAdapter, mChosenByName, mChosenByLabel);
            // Inserting at index+offset after the removal lands the item there: for [A,B,C] with B
            // at 1 and offset +1, removal gives [A,C], and insertion at 2 gives [A,C,B].
            addItem(choice, index + offset, mChosenAdapter, mChosenByName, mChosenByLabel);

            selectChosen(index + offset);

            // Also re-enables chosen-list notification that was switched off above.
            refreshValuesLabel();
        }
    }

    public final void clearChosenSelection() {
        int position = mChosenAdapter.getSelectedPosition();
        if (position >= 0) {
            mChosenAdapter.setSelected(position, false, null);
        }
    }

    /**
     * Reads the chosen selection and updates up, down and remove together, since all three depend
     * on it.
     */
    public final void refreshMoveButtons() {
        int selected = mChosenAdapter.getSelectedPosition();

        setUpButtonEnabled(selected);
        setDownButtonEnabled(selected);
        setRemoveButtonEnabled(selected);
    }

    private final void setChooseButtonEnabled(int position) {
        ViewUtils.setViewEnabled(mChooseButton, mEnabled && position >= 0);
    }

    public final void refreshChooseButton() {
        setChooseButtonEnabled(mChoicesAdapter.getSelectedPosition());
    }

    /**
     * Up needs an item above, so index 0 keeps it disabled.
     */
    private final void setUpButtonEnabled(int position) {
        ViewUtils.setViewEnabled(mUpButton, mEnabled && position > 0);
    }

    private final void setDownButtonEnabled(int position) {
        // Parsed as (mEnabled && position >= 0) ? position < count-1 : false, so the last item or
        // no selection disables down.
        ViewUtils.setViewEnabled(mDownButton, mEnabled && position >= 0 ? position < mChosenAdapter.getItemCount() - 1 : false);
    }

    private final void setRemoveButtonEnabled(int position) {
        ViewUtils.setViewEnabled(mRemoveButton, mEnabled && position >= 0);
    }

    /**
     * A negative position appends; otherwise the item is inserted at that index. Both maps are
     * updated after the list.
     */
    public final void addItem(Bundle item, int position, BundleAdapter adapter, LinkedHashMap itemsByName, LinkedHashMap itemsByLabel) {
        String name = item.getString("name");

        String label = getDisplayName(item);
        // Folding to lower case with Locale.ROOT makes "Apple" and "apple" share one label key
        // regardless of device language.
        if (!mCaseSensitive) {
            label = label.toLowerCase(Locale.ROOT);
        }

        if (position >= 0) {
            ArrayList items = adapter.items;
            if (items != null) {
                items.add(position, item);
            }
        } else {
            ArrayList items = adapter.items;
            if (items != null) {
                items.add(item);
            }
        }

        // put replaces any earlier item with the same name, so the name map holds the latest one.
        itemsByName.put(name, item);
        // Keeps the first item for a label, matching the two-argument remove in removeItem.
        if (!itemsByLabel.containsKey(label)) {
            itemsByLabel.put(label, item);
        }
    }

    /**
     * The label key is computed the same way as in addItem, so removal finds the key that was
     * stored.
     */
    public final void removeItem(Bundle choice, BundleAdapter adapter, LinkedHashMap itemsByName, LinkedHashMap itemsByLabel) {
        String name = choice.getString("name");
        String label = getDisplayName(choice);

        if (!mCaseSensitive) {
            label = label.toLowerCase(Locale.ROOT);
        }

        itemsByName.remove(name);
        // The label key goes only with the item it maps to, the first one added with that label.
        itemsByLabel.remove(label, choice);
        ArrayList items = adapter.items;
        if (items != null) {
            // Removes the first element equal to the given Bundle, using the list's own equals
            // comparison.
            items.remove(choice);
        }
    }

    /**
     * Rewrites an item's text in place. It writes to "label" when that key exists, otherwise to
     * "name", and does not rekey the maps.
     */
    public final void setItemLabel(String label, Bundle item) {
        // caseOverride 2 applies to every item, 0 only to items whose "isAdded" flag is true, and
        // 1 to none.
        if (mCaseOverride == 2 || (mCaseOverride == 0 && item.getBoolean("isAdded"))) {
            if (item.containsKey("label")) {
                item.putString("label", label);
            } else {
                item.putString("name", label);
            }
        }
    }

    /**
     * Moves the selected choice to the end of the chosen list and selects it there.
     */
    public final void chooseSelected() {
        int position = mChoicesAdapter.getSelectedPosition();

        if (position >= 0) {
            Bundle choice = mChoicesAdapter.getItem(position);

            int selectedPosition = mChoicesAdapter.getSelectedPosition();
            if (selectedPosition >= 0) {
                mChoicesAdapter.setSelected(selectedPosition, false, null);
            }

            // Both selections are dropped before the lists change, so no stale index survives the
            // removal and the append.
            clearChosenSelection();
            setChoicesRefresh(false);
            setChosenRefresh(false);

            removeItem(choice, mChoicesAdapter, mChoicesByName, mChoicesByLabel);
            // Selects whatever now sits at the old index. For choices [A,B,C] with C at 2 moved,
            // [A,B] remains and the clamp selects B at 1; if the list becomes empty, nothing is
            // selected.
            selectChoice(position);

            addItem(choice, -1, mChosenAdapter, mChosenByName, mChosenByLabel);
            // The moved item is now last in the chosen list, so its index is count-1.
            selectChosen(mChosenAdapter.getItemCount() - 1);

            // Re-sorts the choices and re-enables both lists' notification that was switched off
            // above.
            refreshAvailablePane();
            refreshValuesLabel();
        }
    }

    /**
     * Mirror of chooseSelected: moves the selected chosen item back to the choices.
     */
    public final void unchooseSelected() {
        int position = mChosenAdapter.getSelectedPosition();

        if (position >= 0) {
            Bundle choice = mChosenAdapter.getItem(position);

            clearChosenSelection();

            int selectedPosition = mChoicesAdapter.getSelectedPosition();
            if (selectedPosition >= 0) {
                mChoicesAdapter.setSelected(selectedPosition, false, null);
            }

            setChoicesRefresh(false);
            setChosenRefresh(false);

            removeItem(choice, mChosenAdapter, mChosenByName, mChosenByLabel);
            // Selects the neighbour that slid into the vacated slot, clamped as in chooseSelected.
            selectChosen(position);

            addItem(choice, -1, mChoicesAdapter, mChoicesByName, mChoicesByLabel);
            // The item is appended last, and then refreshAvailablePane sorts and reselects that
            // same Bundle at its sorted index.
            selectChoice(mChoicesAdapter.getItemCount() - 1);

            refreshAvailablePane();
            refreshValuesLabel();
        }
    }

    /**
     * Empties both lists, their maps and the entry text. refresh false lets a caller load new
     * items first and refresh only once.
     */
    public final void clearItems(boolean refresh) {
        int choicesSelected = mChoicesAdapter.getSelectedPosition();

        if (choicesSelected >= 0) {
            mChoicesAdapter.setSelected(choicesSelected, false, null);
        }

        clearChosenSelection();
        setChoicesRefresh(false);
        setChosenRefresh(false);

        mChoicesByName.clear();
        mChoicesByLabel.clear();
        mChoicesAdapter.clear();

        mChosenByName.clear();
        mChosenByLabel.clear();
        mChosenAdapter.clear();

        // Clears the typed entry too, so clearItems resets the whole view's content.
        mAddItemEntry.setText(null);

        if (refresh) {
            refreshAvailablePane();
            refreshValuesLabel();
        }
    }

    public final void refreshAddButton() {
        ImageButton addButton = mAddButton;
        boolean enabled = false;

        // Whitespace-only text counts as empty, so "  " keeps add disabled.
        if (mEnabled && mAddItemEntry.getText().toString().trim().length() > 0) {
            enabled = true;
        }

        ViewUtils.setViewEnabled(addButton, enabled);
    }

    // Posts itself again until the retries run out, then applies the items
    public final void setItemsWhenReady(ArrayList<Bundle> choices, ArrayList<Bundle> chosen, int retries) {
        // retries counts this call. With retries 1 or less the items are applied at once; with 3,
        // the value 2 is handed on in a posted SetItemsRunnable.
        IntValue retriesIv = new IntValue();
        retriesIv.value = retries - 1;

        if (retriesIv.value > 0) {
            ThreadUtils.mainHandler.post(new SetItemsRunnable(this, choices, chosen, retriesIv, (byte) 1));
        } else {
            // Items are cleared without a refresh, loaded, then refreshed once at the end.
            clearItems(false);
            loadChoices(choices, false);
            loadChosen(chosen, false);
            refreshAvailablePane();
            refreshValuesLabel();
        }
    }

    /**
     * Same countdown as setItemsWhenReady: retries 1 or less clears immediately with a refresh.
     */
    public final void clearItemsWhenReady(int retries) {
        IntValue retriesIv = new IntValue();
        retriesIv.value = retries - 1;

        if (retriesIv.value > 0) {
            ThreadUtils.mainHandler.post(new ScheduledRunnable(this, retriesIv, (byte) 6));
        } else {
            clearItems(true);
        }
    }

    /**
     * Replaces only the choices, wrapping the load in one notification pause.
     */
    public final void setChoices(ArrayList<Bundle> choices) {
        setChoicesRefresh(false);
        loadChoices(choices, true);
        setChoicesRefresh(true);
    }

    public final void setChosen(ArrayList<Bundle> chosen) {
        // Both lists change: chosen items that are also choices leave the choices.
        setChoicesRefresh(false);
        setChosenRefresh(false);
        loadChosen(chosen, true);
        setChoicesRefresh(true);
        setChosenRefresh(true);
    }

    /**
     * Uses the same countdown as setItemsWhenReady. At 1 or less it writes the saved "addEntry"
     * text into the entry.
     */
    public final void restoreAddEntry(int retries, Bundle savedState) {
        IntValue retriesIv = new IntValue();
        retriesIv.value = retries - 1;
        
        if (retriesIv.value <= 0) {
            mAddItemEntry.setText(savedState.getString("addEntry"));
        } else {
            ThreadUtils.mainHandler.post(new RestoreEntryRunnable(this, savedState, retriesIv, (byte) 6));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Stored first because every refresh below reads mEnabled.
        mEnabled = enabled;
        refreshChooseButton();
        refreshMoveButtons();
        // Both lists take the enabled flag and lose focusability when disabled.
        mChoicesListView.setEnabled(mEnabled);
        mChoicesListView.setFocusable(mEnabled);
        mChoicesListView.setFocusableInTouchMode(mEnabled);
        mChosenListView.setEnabled(mEnabled);
        mChosenListView.setFocusable(mEnabled);
        mChosenListView.setFocusableInTouchMode(mEnabled);
        ViewUtils.setEntryEnabled(mAddItemEntry, mEnabled);
        refreshAddButton();
    }

    @Override
    public final void onRestoreInstanceState(Parcelable parcelable) {
        // Relies on the state being the Bundle that onSaveInstanceState builds.
        Bundle state = (Bundle)parcelable;

        ArrayList<Bundle> choices = Assertions.getParcelableArrayList("choices", state);
        ArrayList<Bundle> chosen = Assertions.getParcelableArrayList("chosen", state);

        mEnabled = state.getBoolean("enabled");
        // These setters only refresh views when a value changes from its current one.
        setMShowChoices(state.getBoolean("showChoices"));
        setMShowAdd(state.getBoolean("showAdd"));
        setMMatchAddToName(state.getBoolean("matchAddToName"));
        setMCaseSensitive(state.getBoolean("caseSensitive"));
        setMCaseOverride(state.getInt("caseOverride"));
        mAddItemEntry.setText(state.getString("addEntry"));

        // Restored lists are loaded into emptied lists and maps, so loadChosen can again pull
        // matching names out of the choices.
        clearItems(false);
        loadChoices(choices, false);
        loadChosen(chosen, false);

        int choicePosition = mChoicesAdapter.getSelectedPosition();
        int chosenPosition = mChosenAdapter.getSelectedPosition();
        if (choicePosition >= 0) {
            selectChoice(choicePosition);
        }
        if (chosenPosition >= 0) {
            selectChosen(chosenPosition);
        }

        refreshAvailablePane();
        refreshValuesLabel();
        refreshAddItemsBar();

        // The same Bundle goes on to BaseRowView's restore.
        super.onRestoreInstanceState(parcelable);
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        // The cast requires BaseRowView to return a Bundle, which onRestoreInstanceState casts
        // back.
        Bundle state = (Bundle)super.onSaveInstanceState();
        // Puts the live lists, not copies, under the keys that onRestoreInstanceState reads back.
        state.putParcelableArrayList("choices", mChoices);
        state.putParcelableArrayList("chosen", mChosen);
        state.putBoolean("showAdd", mShowAdd);
        state.putBoolean("matchAddToName", mMatchAddToName);
        state.putBoolean("caseSensitive", mCaseSensitive);
        state.putBoolean("showChoices", mShowChoices);
        state.putInt("caseOverride", mCaseOverride);
        state.putString("addEntry", mAddItemEntry.getText().toString());
        // Saves the flag directly, matching the direct assignment of mEnabled on restore.
        state.putBoolean("enabled", mEnabled);
        return state;
    }
}
