/*
 * A dialog that gathers a book lookup request: title and authors, or an ISBN alone in ISBN mode,
 * plus a lookup provider and that provider's extra settings. selectProvider rebuilds one settings
 * row per extra the provider has in the Bundle held by mProviderParser. bindExtraRow then settles
 * each row's value in mExtraValues, the map from extraId to value that collectExtras returns.
 * Picker results come back through onSettingChanged, which either switches provider or rebinds one
 * row. setEnabledState and updateOkButton gate the controls on host readiness, the get-more box
 * and the entered text.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Pattern;

import kpw.ebook.lookup.R;
import kpw.util.view.SettingsRowView;

/**
 * All views are found once in the constructor. Each getter or use site checks its field and
 * reports a missing one through Assertions.throwUninitialized.
 */
public final class LookupEntryDialog extends BaseDialog implements LookupListener {
    public final Button mOkButton;
    public final EditText mTitleEntry;
    /**
     * True for ISBN lookup. The three update*Visibility methods and updateOkButton read it, so
     * each must run again after it changes.
     */
    public boolean mIsbnMode;
    public final EditText mIsbnEntry;
    public final Button mResetButton;
    /**
     * Told when the dialog is shown and when a showing dialog is cancelled; while it is null, no
     * one is told.
     */
    public FragmentHost mHost;
    public final SettingsRowView mLookupProvider;
    public final TextView mTitleLabel;
    public final EditText mAuthorsEntry;
    /**
     * Holds the current value per extraId for the selected provider. It is cleared on each
     * selectProvider and refilled by bindExtraRow, onSettingChanged and collectExtras.
     */
    public final Bundle mExtraValues;
    /**
     * Id of the provider whose label and extra rows are shown. It is also part of the keys of
     * persisted extra preferences.
     */
    public int mProviderId;
    /**
     * Rows inserted for the current provider's extras, each tagged with its extraId. These same
     * rows are removed from the layout on the next selectProvider.
     */
    public final ArrayList mExtraRows;
    public final CheckBox mGetMore;
    /**
     * Needed, together with both setEnabledState flags, for the get-more box to be enabled.
     */
    public boolean mEnableGetMore;
    public String bookTitle;
    public String bookIsbn;
    public String lookupIsbn;
    public ArrayList lookupAuthors;
    public String lookupTitle;
    public final Button mToggleButton;
    public final String mDialogName;
    public ArrayList bookAuthors;
    public final TextView mAuthorsLabel;
    public boolean lastPage;
    public final TextView mIsbnLabel;
    /**
     * When set, its target is a Bundle mapping provider ids, as strings, to lists of extra
     * Bundles. getExtra is asked for one extra by provider id and extraId, and null means none.
     */
    public final WrapperHolder mProviderParser;

    /**
     * Builds the views from the layout and wires each control to a shared listener class whose
     * kind byte names the control.
     */
    public LookupEntryDialog(HostActivity hostActivity, int themeResId, String name) {
        // mHost is not set by this constructor, so the callbacks in cancel and show stay silent
        // until it is assigned.
        super(hostActivity, themeResId, 500, true);
        this.mProviderParser = new WrapperHolder((byte) 5);
        this.mExtraValues = new Bundle();
        this.mExtraRows = new ArrayList();
        this.mDialogName = name;
        // -1 matches no provider id, so the first selectProvider call always loads a label.
        this.mProviderId = -1;
        // requestWindowFeature must precede setContentView, and the left icon's drawable can be set
        // only after the content view.
        this.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        this.setContentView(R.layout.kpw_ebook_lookup_internal_launch_lookup_dialog);
        this.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.kpw_ebook_book);
        this.setTitle(R.string.kpw_ebook_lookup_view_label_lookupBookInfo);
        this.mToggleButton = (Button)this.findViewById(R.id.lookupToggle);
        this.mToggleButton.setOnClickListener(new DialogButtonListener(this, (byte)3));
        this.mTitleLabel = (TextView)this.findViewById(R.id.titleLabel);
        this.mTitleEntry = (EditText)this.findViewById(R.id.title);
        // Each entry field's watcher has its own kind: 2 for the title, 0 for the authors, 1 for
        // the ISBN.
        this.mTitleEntry.addTextChangedListener(new EntryWatcher(this, (byte)2));
        this.mAuthorsLabel = (TextView)this.findViewById(R.id.authorsLabel);
        this.mAuthorsEntry = (EditText)this.findViewById(R.id.authors);
        this.mAuthorsEntry.addTextChangedListener(new EntryWatcher(this, (byte)0));
        this.mIsbnLabel = (TextView)this.findViewById(R.id.isbnLabel);
        this.mIsbnEntry = (EditText)this.findViewById(R.id.isbn);
        this.mIsbnEntry.addTextChangedListener(new EntryWatcher(this, (byte)1));
        this.mLookupProvider = (SettingsRowView)this.findViewById(R.id.lookupProvider);
        // getLookupProvider throws if the layout has no provider row, so construction stops here
        // instead of failing later.
        this.getLookupProvider().setOnEditButtonClickListener(new ChangeListener(this, (byte)27));
        this.mGetMore = (CheckBox)this.findViewById(R.id.more);
        this.getMoreBox().setOnCheckedChangeListener(new CheckedChangeDispatcher(this, (byte)2));
        this.mOkButton = (Button)this.findViewById(R.id.okButton);
        this.mOkButton.setOnClickListener(new DialogButtonListener(this, (byte)2));
        this.mResetButton = (Button)this.findViewById(R.id.resetButton);
        this.mResetButton.setOnClickListener(new DialogButtonListener(this, (byte)1));
        ((Button)this.findViewById(R.id.cancelButton)).setOnClickListener(new DialogButtonListener(this, (byte)0));
    }

    /**
     * Splits the authors field into trimmed, non-blank names. For example, " Ann ; ;Bob;" gives
     * ["Ann", "Bob"], and a field of only separators or spaces gives null.
     */
    public final ArrayList getAuthorList() {
        final EditText mAuthorsEntry = this.mAuthorsEntry;
        if (mAuthorsEntry == null) {
            // throw null throws NullPointerException, so the method never goes on with a null
            // field even if throwUninitialized returns.
            Assertions.throwUninitialized("mAuthorsEntry");
            throw null;
        }
        // Pattern.compile treats SEPARATOR as a regex. Limit 0 drops trailing empty pieces, and
        // blank pieces are dropped below.
        final String[] parts = Pattern.compile(ListFormat.SEPARATOR).split(mAuthorsEntry.getText().toString(), 0);
        final ArrayList list = new ArrayList(parts.length);
        for (final String part : parts) {
            final String name = part.trim();
            if (name.length() > 0) {
                list.add(name);
            }
        }
        // An empty result is reported as null, never as an empty list.
        if (list != null && !list.isEmpty()) {
            return list;
        }
        return null;
    }

    /**
     * Shows or hides both the authors label and the authors field from mIsbnMode. setAuthors calls
     * it after filling the field.
     */
    public final void updateAuthorsVisibility() {
        final TextView mAuthorsLabel = this.mAuthorsLabel;
        if (mAuthorsLabel == null) {
            Assertions.throwUninitialized("mAuthorsLabel");
            throw null;
        }
        // ISBN mode hides title and authors and shows the ISBN row.
        mAuthorsLabel.setVisibility(this.mIsbnMode ? View.GONE : View.VISIBLE);
        final EditText mAuthorsEntry = this.mAuthorsEntry;
        if (mAuthorsEntry != null) {
            mAuthorsEntry.setVisibility(this.mIsbnMode ? View.GONE : View.VISIBLE);
            return;
        }
        Assertions.throwUninitialized("mAuthorsEntry");
        throw null;
    }

    /**
     * The inverse of the title and authors rows: the ISBN label and field are visible only in ISBN
     * mode.
     */
    public final void updateIsbnVisibility() {
        final TextView mIsbnLabel = this.mIsbnLabel;
        if (mIsbnLabel == null) {
            Assertions.throwUninitialized("mIsbnLabel");
            throw null;
        }
        int visibility;
        if (this.mIsbnMode) {
            visibility = View.VISIBLE;
        }
        else {
            visibility = View.GONE;
        }
        mIsbnLabel.setVisibility(visibility);
        final EditText mIsbnEntry = this.mIsbnEntry;
        if (mIsbnEntry != null) {
            int entryVisibility;
            if (this.mIsbnMode) {
                entryVisibility = View.VISIBLE;
            }
            else {
                entryVisibility = View.GONE;
            }
            mIsbnEntry.setVisibility(entryVisibility);
            return;
        }
        Assertions.throwUninitialized("mIsbnEntry");
        throw null;
    }

    /**
     * Hides the title label and field in ISBN mode and shows them otherwise.
     */
    public final void updateTitleVisibility() {
        final TextView mTitleLabel = this.mTitleLabel;
        if (mTitleLabel == null) {
            Assertions.throwUninitialized("mTitleLabel");
            throw null;
        }
        mTitleLabel.setVisibility(this.mIsbnMode ? View.GONE : View.VISIBLE);
        final EditText mTitleEntry = this.mTitleEntry;
        if (mTitleEntry != null) {
            mTitleEntry.setVisibility(this.mIsbnMode ? View.GONE : View.VISIBLE);
            return;
        }
        Assertions.throwUninitialized("mTitleEntry");
        throw null;
    }

    /**
     * The entry is always trimmed; normalize additionally normalizes it as an ISBN (null when it
     * is none).
     */
    public final String getIsbn(final boolean normalize) {
        final EditText mIsbnEntry = this.mIsbnEntry;
        if (mIsbnEntry == null) {
            Assertions.throwUninitialized("mIsbnEntry");
            throw null;
        }
        // For example, " 978 " becomes "978" when not normalizing, and a blank entry gives ""
        // rather than null.
        final String isbn = mIsbnEntry.getText().toString().trim();
        // normalizeIsbn receives the trimmed text, so surrounding spaces never reach it.
        if (normalize) {
            return TextUtil.normalizeIsbn(isbn);
        }
        return isbn;
    }

    /**
     * Unlike getIsbn, a blank entry gives null rather than an empty string.
     */
    public final String getTitle() {
        final EditText mTitleEntry = this.mTitleEntry;
        if (mTitleEntry != null) {
            final String title = mTitleEntry.getText().toString().trim();
            // A blank title is reported as null.
            if (title == null || title.length() == 0) {
                return null;
            }
            return title;
        }
        else {
            Assertions.throwUninitialized("mTitleEntry");
            throw null;
        }
    }

    /**
     * Blank names are skipped and the rest are trimmed and joined with SEPARATOR, the separator
     * getAuthorList splits on. A null list clears the field.
     */
    public final void setAuthors(final ArrayList authors) {
        final StringBuilder sb = new StringBuilder();
        if (authors != null) {
            final Iterator iterator = authors.iterator();
            while (iterator.hasNext()) {
                final String author = (String)iterator.next();
                // Blank names are skipped before any separator is added, so no empty piece ever
                // sits between separators.
                if (author.trim().length() <= 0) {
                    continue;
                }
                // The separator goes only between kept names, never at the start or end.
                if (sb.length() > 0) {
                    sb.append(ListFormat.SEPARATOR);
                }
                sb.append(author.trim());
            }
        }
        final EditText mAuthorsEntry = this.mAuthorsEntry;
        if (mAuthorsEntry != null) {
            mAuthorsEntry.setText(sb.toString());
            this.updateAuthorsVisibility();
            return;
        }
        Assertions.throwUninitialized("mAuthorsEntry");
        throw null;
    }

    @Override
    public final void setEnabledState(final boolean hostRunning, final boolean ready) {
        // The checked state is read once, so these states reflect the box only as of this call.
        final boolean checked = this.getMoreBox().isChecked();
        final Button mToggleButton = this.mToggleButton;
        if (mToggleButton == null) {
            Assertions.throwUninitialized("mToggleButton");
            throw null;
        }
        // Both flags must be true. A checked get-more box also locks the toggle, the entry fields,
        // the provider and the extra rows.
        ViewUtils.setViewEnabled(mToggleButton, hostRunning && ready && !checked);
        final EditText mTitleEntry = this.mTitleEntry;
        if (mTitleEntry == null) {
            Assertions.throwUninitialized("mTitleEntry");
            throw null;
        }
        ViewUtils.setEntryEnabled(mTitleEntry, hostRunning && ready && !checked);
        final EditText mAuthorsEntry = this.mAuthorsEntry;
        if (mAuthorsEntry == null) {
            Assertions.throwUninitialized("mAuthorsEntry");
            throw null;
        }
        ViewUtils.setEntryEnabled(mAuthorsEntry, hostRunning && ready && !checked);
        final EditText mIsbnEntry = this.mIsbnEntry;
        if (mIsbnEntry == null) {
            Assertions.throwUninitialized("mIsbnEntry");
            throw null;
        }
        ViewUtils.setEntryEnabled(mIsbnEntry, hostRunning && ready && !checked);
        // The get-more box ignores its own checked state, so it stays usable for unchecking, but
        // it needs mEnableGetMore.
        ViewUtils.setViewEnabled(this.getMoreBox(), hostRunning && ready && this.mEnableGetMore);
        // Extra rows follow the same rule as the entries, so a checked box freezes the provider's
        // settings too.
        final Iterator iterator = this.mExtraRows.iterator();
        while (iterator.hasNext()) {
            ((SettingsRowView)iterator.next()).setEnabled(hostRunning && ready && !checked);
        }
        this.getLookupProvider().setEnabled(hostRunning && ready && !checked);
        final Button mResetButton = this.mResetButton;
        if (mResetButton == null) {
            Assertions.throwUninitialized("mResetButton");
            throw null;
        }
        // Reset and OK do not depend on the get-more box.
        ViewUtils.setViewEnabled(mResetButton, hostRunning && ready);
        // OK gets the combined flag, and it then also needs entered text.
        this.updateOkButton(hostRunning && ready);
    }

    /**
     * In ISBN mode OK needs a non-blank ISBN. Otherwise it needs a non-blank title or non-blank
     * authors.
     */
    public final void updateOkButton(final boolean controlsEnabled) {
        final Button mOkButton = this.mOkButton;
        if (mOkButton == null) {
            Assertions.throwUninitialized("mOkButton");
            throw null;
        }
        // Starts disabled, so a false controlsEnabled always disables OK. Outside ISBN mode, title
        // "  " with authors "Ann" enables it; text in the hidden ISBN field does not count.
        boolean enabled = false;
        if (controlsEnabled) {
            if (this.mIsbnMode) {
                final EditText mIsbnEntry = this.mIsbnEntry;
                if (mIsbnEntry == null) {
                    Assertions.throwUninitialized("mIsbnEntry");
                    throw null;
                }
                // Whitespace alone does not count as an entry.
                if (mIsbnEntry.getText().toString().trim().length() > 0) {
                    enabled = true;
                }
            }
            else {
                final EditText mTitleEntry = this.mTitleEntry;
                if (mTitleEntry == null) {
                    Assertions.throwUninitialized("mTitleEntry");
                    throw null;
                }
                if (mTitleEntry.getText().toString().trim().length() > 0) {
                    enabled = true;
                }
                else {
                    final EditText mAuthorsEntry = this.mAuthorsEntry;
                    if (mAuthorsEntry == null) {
                        Assertions.throwUninitialized("mAuthorsEntry");
                        throw null;
                    }
                    if (mAuthorsEntry.getText().toString().trim().length() > 0) {
                        enabled = true;
                    }
                }
            }
        }
        ViewUtils.setViewEnabled(mOkButton, enabled);
    }

    @Override
    public final void cancel() {
        // This runs before super.cancel, while isShowing is still true. A cancel on a hidden
        // dialog does not notify the listener.
        if (this.mHost != null && this.isShowing()) {
            this.mHost.onDialogCancelled();
        }
        // super.cancel runs whether or not the host was told.
        super.cancel();
    }

    /**
     * Returns the checkbox, or throws through Assertions when the layout lacked it. The
     * constructor and setEnabledState rely on this.
     */
    public final CheckBox getMoreBox() {
        final CheckBox mGetMore = this.mGetMore;
        if (mGetMore != null) {
            return mGetMore;
        }
        Assertions.throwUninitialized("mGetMore");
        throw null;
    }

    public final SettingsRowView getLookupProvider() {
        final SettingsRowView mLookupProvider = this.mLookupProvider;
        if (mLookupProvider != null) {
            return mLookupProvider;
        }
        Assertions.throwUninitialized("mLookupProvider");
        throw null;
    }

    /**
     * Reads a string from the same file that savePreference writes and that bindExtraRow reads
     * persisted extras from.
     */
    public final String getPreference(final String key, final String defaultValue) {
        // Preference file "LaunchLookupDialog".
        return this.getContext().getSharedPreferences("LaunchLookupDialog", Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * Example: with the key absent and the value equal to defaultValue, nothing is written, so a
     * later read with another default returns that other default.
     */
    public final void savePreference(final String key, final String value, final String defaultValue) {
        // The write happens only when the value differs from what getPreference returns. So a
        // value equal to defaultValue is not stored when the key is absent. apply writes
        // asynchronously.
        if (!Assertions.areEqual(value, this.getPreference(key, defaultValue))) {
            // Only this key is written; the other keys in the file stay as they are.
            final SharedPreferences sharedPreferences = this.getContext().getSharedPreferences("LaunchLookupDialog", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    /**
     * Clears mExtraValues and loads providerOptions, relabels the provider row when the id
     * changes, then replaces the extra rows with fresh ones for the provider's extras and binds
     * each.
     */
    public final void selectProvider(final int providerId, final Bundle providerOptions) {
        final Bundle mExtraValues = this.mExtraValues;
        // Values from the previous provider are dropped on every call. Values in providerOptions
        // are put back first, so they override defaults and stored preferences in bindExtraRow.
        mExtraValues.clear();
        if (providerOptions != null) {
            mExtraValues.putAll(providerOptions);
        }
        // mProviderId starts at -1, so the first call always sets the label. Any id below 10 or
        // past the label array throws ArrayIndexOutOfBoundsException.
        if (providerId != this.mProviderId) {
            // provider ids start at 10 in the label array
            final String providerLabel = this.getContext().getResources().getStringArray(R.array.kpw_ebook_lookup_view_lookupProviderLabels)[providerId - 10];
            this.mProviderId = providerId;
            // Sets the label only. The extras below are rebuilt whether or not the id changed.
            this.getLookupProvider().setStaticValue(providerLabel);
        }
        // Equals providerId after the block, whether or not the label changed.
        final int selectedId = this.mProviderId;
        final WrapperHolder mProviderParser = this.mProviderParser;
        final Bundle target = (Bundle)mProviderParser.target;
        ArrayList extras;
        // With no parsed target there are no extras: the old rows are still removed, and none are
        // added.
        if (target != null) {
            // For example, provider 12 reads its extras under the key "12".
            extras = Assertions.getParcelableArrayList(String.valueOf(selectedId), target);
        }
        else {
            extras = null;
        }
        // remove the rows of the previous provider's extras
        final ViewParent parent = this.getLookupProvider().getParent();
        // If the provider row has no ViewGroup parent, no rows are removed from the layout, but
        // the list below is still cleared.
        if (parent instanceof ViewGroup) {
            // Detaching before the list is cleared keeps the layout and mExtraRows in step.
            // Clearing first would leave the old rows on screen.
            final Iterator iterator = this.mExtraRows.iterator();
            while (iterator.hasNext()) {
                ViewUtils.detach((ViewGroup)parent, (SettingsRowView)iterator.next());
            }
        }
        this.mExtraRows.clear();
        if (extras != null) {
            final Iterator extraIterator = extras.iterator();
            while (extraIterator.hasNext()) {
                final Bundle bundle = (Bundle)extraIterator.next();
                // Rechecked for each extra. Without a ViewGroup parent, the extra gets no row and
                // no value in mExtraValues.
                final ViewParent rowParent = this.getLookupProvider().getParent();
                if (!(rowParent instanceof ViewGroup)) {
                    continue;
                }
                // extraId comes from the extra's Bundle. It serves as the row tag, the listener's
                // key and the mExtraValues key.
                final String extraId = bundle.getString("extraId");
                // With a null root, the template's own layout_ attributes are not applied at
                // inflation; the row takes whatever parameters it gets when inserted.
                final SettingsRowView extraRow = (SettingsRowView)LayoutInflater.from(this.getContext()).inflate(R.layout.kpw_ebook_layout_template_provider_extra, null);
                // The tag is how onSettingChanged and collectExtras find this row's extra.
                extraRow.setTag(extraId);
                extraRow.setLabel(bundle.getInt("extraLabelId"));
                // Each row gets its own edit listener, bound to this row and its extraId.
                extraRow.setOnEditButtonClickListener(new ExtraEditListener(this, extraRow, extraId));
                final ViewGroup viewGroup = (ViewGroup)rowParent;
                final int childCount = viewGroup.getChildCount();
                int index;
                // The provider row's index is looked up again for every extra, because each
                // insertion shifts the children. It becomes -1 if the row is not a child of this
                // group.
                for (index = 0; index < childCount && this.getLookupProvider() != viewGroup.getChildAt(index); ++index) {}
                int providerIndex;
                if (index < childCount) {
                    providerIndex = index;
                }
                else {
                    providerIndex = -1;
                }
                ViewUtils.insertView(providerIndex, extraRow, viewGroup);
                this.mExtraRows.add(extraRow);
                // The row is bound only after it is in mExtraRows and in the layout, and binding
                // records its value in mExtraValues.
                this.bindExtraRow(extraRow, bundle);
            }
        }
    }

    /**
     * Settles the row's value and label from the extra's Bundle and records the value under its
     * extraId.
     */
    public final void bindExtraRow(final SettingsRowView settingsRowView, final Bundle bundle) {
        final String extraId = bundle.getString("extraId");
        final Bundle mExtraValues = this.mExtraValues;
        // The value comes from mExtraValues first, which holds caller options or a user choice.
        // Otherwise a persisted preference is used when extraPersist is set, then the entry marked
        // as default, then the first entry, then "".
        String value = mExtraValues.getString(extraId);
        if (value == null) {
            final String prefExtraId = bundle.getString("extraId");
            final ArrayList values = Assertions.getParcelableArrayList("extraValues", bundle);
            // use the entry marked as default, else the first one
            Bundle defaultEntry;
            // A null or empty values list leaves no default entry, so the value becomes "".
            if (values != null) {
                final Iterator iterator = values.iterator();
                defaultEntry = null;
                while (iterator.hasNext()) {
                    final Bundle entry = (Bundle)iterator.next();
                    if (entry.getBoolean("extraValueDefault")) {
                        defaultEntry = entry;
                        break;
                    }
                    // The first entry is kept only as a fallback while the scan continues, and the
                    // first entry marked default wins. Example: A, B(default), C gives B; A, C
                    // with no default gives A.
                    if (defaultEntry != null) {
                        continue;
                    }
                    defaultEntry = entry;
                }
            }
            else {
                defaultEntry = null;
            }
            if (defaultEntry != null) {
                value = defaultEntry.getString("extraValueId");
            }
            else {
                value = "";
            }
            if (bundle.getBoolean("extraPersist")) {
                // The key has the form "providerExtra:<providerId>:<extraId>", e.g.
                // "providerExtra:12:lang". The computed default is used only when nothing is
                // stored under it.
                value = this.getPreference("providerExtra:" + this.mProviderId + ":" + prefExtraId, value);
            }
        }
        // rawCode is true here, so a language-code value is shown as its raw code, not as a
        // language name.
        final String label = this.resolveValueLabel(bundle, value, true);
        // Dynamic rows show the label with an optional hint (a hint id of 0 or less gives none),
        // and collectExtras reads them back from their text. Static rows only display the label.
        if (bundle.getBoolean("extraDynamic")) {
            final int hintId = bundle.getInt("extraHintId");
            String hint;
            if (hintId > 0) {
                hint = this.getContext().getString(hintId);
            }
            else {
                hint = null;
            }
            settingsRowView.setHint(hint);
            settingsRowView.setDynamicValue(label);
        }
        else {
            settingsRowView.setStaticValue(label);
        }
        // The resolved value is written back, so collectExtras and later binds see it even when it
        // came from a default.
        mExtraValues.putString(extraId, value);
    }

    /**
     * Returns the label resource's text when the matching entry has a positive label id. With
     * rawCode false and id -1, it returns the display language of value. Otherwise it returns
     * value unchanged, including when no entry matches (id 0).
     */
    public final String resolveValueLabel(final Bundle bundle, final String value, final boolean rawCode) {
        final ArrayList values = Assertions.getParcelableArrayList("extraValues", bundle);
        Bundle match = null;
        if (values != null) {
            final Iterator iterator = values.iterator();
            while (iterator.hasNext()) {
                final Bundle entry = (Bundle)iterator.next();
                // The first entry whose extraValueId equals value supplies the label id.
                if (Assertions.areEqual(entry.getString("extraValueId"), value)) {
                    match = entry;
                    break;
                }
            }
        }
        int labelId;
        if (match != null) {
            labelId = match.getInt("extraValueLabelId");
        }
        else {
            labelId = 0;
        }
        // Example: value "fr" whose entry has label id -1 gives "fr" when rawCode is true. When
        // rawCode is false it gives "French" in an English default locale.
        if (labelId > 0) {
            return this.getContext().getString(labelId);
        }
        // a label id of -1 marks a language code
        if (!rawCode && labelId == -1) {
            String displayLanguage;
            // Locale.of (Java 19) would replace the deprecated constructor on SDK 36 and up; this
            // build targets Java 17, so both branches use the constructor (the same locale).
            if (Build.VERSION.SDK_INT >= 36) {
                displayLanguage = new Locale(value, "", "").getDisplayLanguage();
            }
            else {
                displayLanguage = new Locale(value, "", "").getDisplayLanguage();
            }
            return displayLanguage;
        }
        return value;
    }

    /**
     * Only dynamic rows are read back from their text, trimmed. Static rows already have their
     * values in mExtraValues from bindExtraRow. Returns the live mExtraValues bundle, which the
     * next selectProvider clears, or null when it is empty.
     */
    public final Bundle collectExtras() {
        final Iterator iterator = this.mExtraRows.iterator();
        while (iterator.hasNext()) {
            final SettingsRowView settingsRowView = (SettingsRowView)iterator.next();
            final String extraId = (String)settingsRowView.getTag();
            // The extra's Bundle is looked up by the current provider id and the row's tag.
            final Bundle extra = this.mProviderParser.getExtra(this.mProviderId, extraId);
            // Static rows, and rows whose extra the current provider lacks, keep what bindExtraRow
            // or onSettingChanged stored.
            if (extra == null || !extra.getBoolean("extraDynamic")) {
                continue;
            }
            final String stringValue = settingsRowView.getStringValue();
            // For example, a dynamic row whose text reads " 25 " stores "25".
            this.mExtraValues.putString(extraId, stringValue.trim());
        }
        Bundle mExtraValues;
        // Returns null rather than an empty bundle, so callers can test for no extras with a null
        // check.
        if (!(mExtraValues = this.mExtraValues).isEmpty()) {
            return mExtraValues;
        }
        mExtraValues = null;
        return mExtraValues;
    }

    @Override
    public final void show() {
        super.show();
        // The listener is told only after super.show has run.
        final FragmentHost host = this.mHost;
        if (host != null) {
            host.onDialogShown();
        }
    }

    /**
     * Opens a choice dialog over list's LabeledValue items, preselecting the one the row currently
     * shows. When no host activity is found for the context, nothing opens.
     */
    public final void showProviderPicker(final SettingsRowView settingsRowView, final String dialogId, final ArrayList list) {
        final HostActivity hostActivity = AppUtils.findActivity(this.getContext());
        if (hostActivity != null) {
            final String stringValue = settingsRowView.getStringValue();
            int selected = -1;
            // Each item is matched on its label before its value, and the first match wins.
            // selected stays -1 when none match.
            for (int i = 0; i < list.size(); ++i) {
                final LabeledValue labeledValue = (LabeledValue)list.get(i);
                // Example: with items (label "English", value "en") and ("French", "fr"), row text
                // "fr" selects index 1; text matching neither leaves -1.
                if (labeledValue.getLabel().equals(stringValue)) {
                    selected = i;
                    break;
                }
                final String value = labeledValue.bundle.getString("value");
                if (value.equals(stringValue)) {
                    selected = i;
                    break;
                }
            }
            // Values and labels are built in the same order as list, so index i refers to the same
            // item in both.
            final ArrayList<String> values = new ArrayList<String>();
            for (final Object next : list) {
                values.add(((LabeledValue)next).bundle.getString("value"));
            }
            final ArrayList<String> labels = new ArrayList<String>();
            for (final Object next : list) {
                labels.add(((LabeledValue)next).getLabel());
            }
            final ChoiceDialogFragment dialog = UiUtils.newChoiceDialog(values, labels, selected);
            dialog.closeOnPause = true;
            dialog.nested = true;
            dialog.instanceId = dialogId;
            dialog.showDialog(hostActivity);
        }
    }

    @Override
    public final void onSettingChanged(final String key, final int index, final String value, final String label) {
        final Bundle bundle = new Bundle();
        bundle.putString("value", value);
        bundle.putString("label", label);
        // The chosen value must parse as an int, or parseInt throws NumberFormatException. Passing
        // null options resets every extra to its default or stored value.
        if ("providerSelection".equals(key)) {
            this.selectProvider(Integer.parseInt(bundle.getString("value")), null);
            return;
        }
        if (key == null || key.length() == 0) {
            return;
        }
        // A key with no matching row, or whose extra the current provider lacks, changes nothing.
        SettingsRowView row = null;
        final Iterator iterator = this.mExtraRows.iterator();
        while (iterator.hasNext()) {
            final SettingsRowView settingsRowView = (SettingsRowView)iterator.next();
            // Rows are matched by the extraId tag set in selectProvider.
            if (Assertions.areEqual(settingsRowView.getTag(), key)) {
                row = settingsRowView;
                break;
            }
        }
        if (row != null) {
            final Bundle extra = this.mProviderParser.getExtra(this.mProviderId, key);
            if (extra != null) {
                // The choice is stored before binding so bindExtraRow uses it instead of the
                // default or the stored preference.
                this.mExtraValues.putString(key, value);
                // Example: key "lang" with value "de" stores lang=de. The row then shows the
                // matching entry's label text when its label id is positive, and "de" otherwise.
                this.bindExtraRow(row, extra);
            }
        }
    }
}
