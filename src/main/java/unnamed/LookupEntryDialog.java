package unnamed;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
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

public final class LookupEntryDialog extends BaseDialog implements LookupListener {
    public final Button mOkButton;
    public final EditText mTitleEntry;
    public boolean mIsbnMode;
    public final EditText mIsbnEntry;
    public final Button mResetButton;
    public FragmentHost mEditButtonListener;
    public final SettingsRowView mLookupProvider;
    public final TextView mTitleLabel;
    public final EditText mAuthorsEntry;
    public final Bundle mExtraValues;
    public int mProviderId;
    public final ArrayList mExtraRows;
    public final CheckBox mGetMore;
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
    public final WrapperHolder mProviderParser;

    public LookupEntryDialog(HostActivity hostActivity, int mode, String name) {
        super(hostActivity, mode, 500, true);
        this.mProviderParser = new WrapperHolder((byte) 5);
        this.mExtraValues = new Bundle();
        this.mExtraRows = new ArrayList();
        this.mDialogName = name;
        // -1 matches no provider id, so the first selectProvider call always loads a label.
        this.mProviderId = -1;
        // requestWindowFeature must precede setContentView. 3 is Window.FEATURE_LEFT_ICON, and its
        // drawable can be set only after the content view.
        this.requestWindowFeature(3);
        this.setContentView(R.layout.kpw_ebook_lookup_internal_launch_lookup_dialog);
        this.setFeatureDrawableResource(3, R.drawable.kpw_ebook_book);
        this.setTitle(R.string.kpw_ebook_lookup_view_label_lookupBookInfo);
        this.mToggleButton = (Button)this.findViewById(R.id.lookupToggle);
        this.mToggleButton.setOnClickListener(new DialogButtonListener(this, (byte)3));
        this.mTitleLabel = (TextView)this.findViewById(R.id.titleLabel);
        this.mTitleEntry = (EditText)this.findViewById(R.id.title);
        this.mTitleEntry.addTextChangedListener(new EntryWatcher(this, (byte)2));
        this.mAuthorsLabel = (TextView)this.findViewById(R.id.authorsLabel);
        this.mAuthorsEntry = (EditText)this.findViewById(R.id.authors);
        this.mAuthorsEntry.addTextChangedListener(new EntryWatcher(this, (byte)0));
        this.mIsbnLabel = (TextView)this.findViewById(R.id.isbnLabel);
        this.mIsbnEntry = (EditText)this.findViewById(R.id.isbn);
        this.mIsbnEntry.addTextChangedListener(new EntryWatcher(this, (byte)1));
        this.mLookupProvider = (SettingsRowView)this.findViewById(R.id.lookupProvider);
        this.getLookupProvider().setOnEditButtonClickListener(new ChangeListener(this, (byte)27));
        this.mGetMore = (CheckBox)this.findViewById(R.id.more);
        this.getMoreBox().setOnCheckedChangeListener(new CheckedChangeDispatcher(this, (byte)2));
        this.mOkButton = (Button)this.findViewById(R.id.okButton);
        this.mOkButton.setOnClickListener(new DialogButtonListener(this, (byte)2));
        this.mResetButton = (Button)this.findViewById(R.id.resetButton);
        this.mResetButton.setOnClickListener(new DialogButtonListener(this, (byte)1));
        ((Button)this.findViewById(R.id.cancelButton)).setOnClickListener(new DialogButtonListener(this, (byte)0));
    }

    public final ArrayList getAuthorList() {
        final EditText mAuthorsEntry = this.mAuthorsEntry;
        if (mAuthorsEntry == null) {
            Assertions.throwUninitialized("mAuthorsEntry");
            throw null;
        }
        // Pattern.compile treats SEPARATOR as a regex. Limit 0 drops trailing empty pieces, and
        // blank pieces are dropped below.
        final String[] parts = Pattern.compile(ListFormat.SEPARATOR).split(mAuthorsEntry.getText().toString(), 0);
        final ArrayList list = new ArrayList(parts.length);
        for (final String s : parts) {
            final String string = s.trim();
            if (string.length() > 0) {
                list.add(string);
            }
        }
        // An empty result is reported as null, never as an empty list.
        if (list != null && !list.isEmpty()) {
            return list;
        }
        return null;
    }

    public final void updateAuthorsVisibility() {
        final TextView mAuthorsLabel = this.mAuthorsLabel;
        if (mAuthorsLabel == null) {
            Assertions.throwUninitialized("mAuthorsLabel");
            throw null;
        }
        // 8 is View.GONE and 0 is View.VISIBLE. ISBN mode hides title and authors and shows the
        // ISBN row.
        mAuthorsLabel.setVisibility(this.mIsbnMode ? 8 : 0);
        final EditText mAuthorsEntry = this.mAuthorsEntry;
        if (mAuthorsEntry != null) {
            mAuthorsEntry.setVisibility(this.mIsbnMode ? 8 : 0);
            return;
        }
        Assertions.throwUninitialized("mAuthorsEntry");
        throw null;
    }

    public final void updateIsbnVisibility() {
        final TextView mIsbnLabel = this.mIsbnLabel;
        if (mIsbnLabel == null) {
            Assertions.throwUninitialized("mIsbnLabel");
            throw null;
        }
        int visibility;
        if (this.mIsbnMode) {
            visibility = 0;
        }
        else {
            visibility = 8;
        }
        mIsbnLabel.setVisibility(visibility);
        final EditText mIsbnEntry = this.mIsbnEntry;
        if (mIsbnEntry != null) {
            int visibility2;
            if (this.mIsbnMode) {
                visibility2 = 0;
            }
            else {
                visibility2 = 8;
            }
            mIsbnEntry.setVisibility(visibility2);
            return;
        }
        Assertions.throwUninitialized("mIsbnEntry");
        throw null;
    }

    public final void updateTitleVisibility() {
        final TextView mTitleLabel = this.mTitleLabel;
        if (mTitleLabel == null) {
            Assertions.throwUninitialized("mTitleLabel");
            throw null;
        }
        mTitleLabel.setVisibility(this.mIsbnMode ? 8 : 0);
        final EditText mTitleEntry = this.mTitleEntry;
        if (mTitleEntry != null) {
            mTitleEntry.setVisibility(this.mIsbnMode ? 8 : 0);
            return;
        }
        Assertions.throwUninitialized("mTitleEntry");
        throw null;
    }

    /**
     * The entry is always trimmed; b additionally normalizes it as an ISBN (null when it is none).
     */
    public final String getIsbn(final boolean b) {
        final EditText mIsbnEntry = this.mIsbnEntry;
        if (mIsbnEntry == null) {
            Assertions.throwUninitialized("mIsbnEntry");
            throw null;
        }
        final String string2 = mIsbnEntry.getText().toString().trim();
        if (b) {
            return TextUtil.normalizeIsbn(string2);
        }
        return string2;
    }

    public final String getTitle() {
        final EditText mTitleEntry = this.mTitleEntry;
        if (mTitleEntry != null) {
            final String string2 = mTitleEntry.getText().toString().trim();
            // A blank title is reported as null.
            if (string2 == null || string2.length() == 0) {
                return null;
            }
            return string2;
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
    public final void setAuthors(final ArrayList mAuthors) {
        final StringBuilder sb = new StringBuilder();
        if (mAuthors != null) {
            final Iterator iterator = mAuthors.iterator();
            while (iterator.hasNext()) {
                final String s = (String)iterator.next();
                if (s.trim().length() <= 0) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(ListFormat.SEPARATOR);
                }
                sb.append(s.trim());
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
    public final void setEnabledState(final boolean b, final boolean b2) {
        final boolean checked = this.getMoreBox().isChecked();
        final Button mToggleButton = this.mToggleButton;
        if (mToggleButton == null) {
            Assertions.throwUninitialized("mToggleButton");
            throw null;
        }
        // Both flags must be true. A checked get-more box also locks the toggle, the entry fields,
        // the provider and the extra rows.
        ViewUtils.setViewEnabled(mToggleButton, b && b2 && !checked);
        final EditText mTitleEntry = this.mTitleEntry;
        if (mTitleEntry == null) {
            Assertions.throwUninitialized("mTitleEntry");
            throw null;
        }
        ViewUtils.setEntryEnabled(mTitleEntry, b && b2 && !checked);
        final EditText mAuthorsEntry = this.mAuthorsEntry;
        if (mAuthorsEntry == null) {
            Assertions.throwUninitialized("mAuthorsEntry");
            throw null;
        }
        ViewUtils.setEntryEnabled(mAuthorsEntry, b && b2 && !checked);
        final EditText mIsbnEntry = this.mIsbnEntry;
        if (mIsbnEntry == null) {
            Assertions.throwUninitialized("mIsbnEntry");
            throw null;
        }
        ViewUtils.setEntryEnabled(mIsbnEntry, b && b2 && !checked);
        // The get-more box ignores its own checked state, so it stays usable for unchecking, but
        // it needs mEnableGetMore.
        ViewUtils.setViewEnabled(this.getMoreBox(), b && b2 && this.mEnableGetMore);
        final Iterator iterator = this.mExtraRows.iterator();
        while (iterator.hasNext()) {
            ((SettingsRowView)iterator.next()).setEnabled(b && b2 && !checked);
        }
        this.getLookupProvider().setEnabled(b && b2 && !checked);
        final Button mResetButton = this.mResetButton;
        if (mResetButton == null) {
            Assertions.throwUninitialized("mResetButton");
            throw null;
        }
        // Reset and OK do not depend on the get-more box.
        ViewUtils.setViewEnabled(mResetButton, b && b2);
        this.updateOkButton(b && b2);
    }

    /**
     * In ISBN mode OK needs a non-blank ISBN. Otherwise it needs a non-blank title or non-blank
     * authors.
     */
    public final void updateOkButton(final boolean b) {
        final Button mOkButton = this.mOkButton;
        if (mOkButton == null) {
            Assertions.throwUninitialized("mOkButton");
            throw null;
        }
        boolean enabled = false;
        if (b) {
            if (this.mIsbnMode) {
                final EditText mIsbnEntry = this.mIsbnEntry;
                if (mIsbnEntry == null) {
                    Assertions.throwUninitialized("mIsbnEntry");
                    throw null;
                }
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
        if (this.mEditButtonListener != null && this.isShowing()) {
            final FragmentHost mEditButtonListener = this.mEditButtonListener;
            mEditButtonListener.onDialogCancelled();
        }
        super.cancel();
    }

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

    public final String getPreference(final String s, final String s2) {
        // Preference file "LaunchLookupDialog", mode 0 (MODE_PRIVATE).
        final String string = this.getContext().getSharedPreferences("LaunchLookupDialog", 0).getString(s, s2);
        return string;
    }

    public final void savePreference(final String s, final String s2, final String s3) {
        // The write happens only when the value differs from what getPreference returns. So a
        // value equal to the default s3 is not stored when the key is absent. apply writes
        // asynchronously.
        if (!Assertions.areEqual(s2, this.getPreference(s, s3))) {
            final SharedPreferences sharedPreferences = this.getContext().getSharedPreferences("LaunchLookupDialog", 0);
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(s, s2);
            edit.apply();
        }
    }

    public final void selectProvider(final int mProviderId, final Bundle providerOptions) {
        final Bundle mExtraValues = this.mExtraValues;
        // Values from the previous provider are dropped on every call. Values in providerOptions
        // are put back first, so they override defaults and stored preferences in bindExtraRow.
        mExtraValues.clear();
        if (providerOptions != null) {
            mExtraValues.putAll(providerOptions);
        }
        // mProviderId starts at -1, so the first call always sets the label. Any id below 10 or
        // past the label array throws ArrayIndexOutOfBoundsException.
        if (mProviderId != this.mProviderId) {
            // provider ids start at 10 in the label array
            final String providerLabel = this.getContext().getResources().getStringArray(R.array.kpw_ebook_lookup_view_lookupProviderLabels)[mProviderId - 10];
            this.mProviderId = mProviderId;
            this.getLookupProvider().setStaticValue(providerLabel);
        }
        final int mProviderId2 = this.mProviderId;
        final WrapperHolder mProviderParser = this.mProviderParser;
        final Bundle target = (Bundle)mProviderParser.target;
        ArrayList s;
        if (target != null) {
            s = Assertions.getParcelableArrayList(String.valueOf(mProviderId2), target);
        }
        else {
            s = null;
        }
        // remove the rows of the previous provider's extras
        final ViewParent parent = this.getLookupProvider().getParent();
        // If the provider row has no ViewGroup parent, no rows are removed from the layout, but
        // the list below is still cleared.
        if (parent instanceof ViewGroup) {
            final Iterator iterator = this.mExtraRows.iterator();
            while (iterator.hasNext()) {
                ViewUtils.detach((ViewGroup)parent, (SettingsRowView)iterator.next());
            }
        }
        this.mExtraRows.clear();
        if (s != null) {
            final Iterator iterator2 = s.iterator();
            while (iterator2.hasNext()) {
                final Bundle bundle = (Bundle)iterator2.next();
                final ViewParent parent2 = this.getLookupProvider().getParent();
                if (!(parent2 instanceof ViewGroup)) {
                    continue;
                }
                final String extraId = bundle.getString("extraId");
                final View inflate = LayoutInflater.from(this.getContext()).inflate(R.layout.kpw_ebook_layout_template_provider_extra, null);
                final SettingsRowView extraRow = (SettingsRowView)inflate;
                extraRow.setTag(extraId);
                extraRow.setLabel(bundle.getInt("extraLabelId"));
                extraRow.setOnEditButtonClickListener(new ExtraEditListener(this, extraRow, extraId));
                final ViewGroup viewGroup = (ViewGroup)parent2;
                final int childCount = viewGroup.getChildCount();
                int index;
                // The provider row's index is looked up again for every extra, because each
                // insertion shifts the children. It becomes -1 if the row is not a child of this
                // group.
                for (index = 0; index < childCount && this.getLookupProvider() != viewGroup.getChildAt(index); ++index) {}
                int n;
                if (index < childCount) {
                    n = index;
                }
                else {
                    n = -1;
                }
                ViewUtils.insertView(n, extraRow, viewGroup);
                this.mExtraRows.add(extraRow);
                // The row is bound only after it is in mExtraRows and in the layout, and binding
                // records its value in mExtraValues.
                this.bindExtraRow(extraRow, bundle);
            }
        }
    }

    public final void bindExtraRow(final SettingsRowView settingsRowView, final Bundle bundle) {
        final String string = bundle.getString("extraId");
        final Bundle mExtraValues = this.mExtraValues;
        // The value comes from mExtraValues first, which holds caller options or a user choice.
        // Otherwise a persisted preference is used when extraPersist is set, then the entry marked
        // as default, then the first entry, then "".
        String value = mExtraValues.getString(string);
        if (value == null) {
            final String string2 = bundle.getString("extraId");
            final ArrayList m = Assertions.getParcelableArrayList("extraValues", bundle);
            // use the entry marked as default, else the first one
            Bundle default1;
            if (m != null) {
                final Iterator iterator = m.iterator();
                default1 = null;
                while (iterator.hasNext()) {
                    final Bundle bundle2 = (Bundle)iterator.next();
                    if (bundle2.getBoolean("extraValueDefault")) {
                        default1 = bundle2;
                        break;
                    }
                    // The first entry is kept only as a fallback while the scan continues, and the
                    // first entry marked default wins. Example: A, B(default), C gives B; A, C
                    // with no default gives A.
                    if (default1 != null) {
                        continue;
                    }
                    default1 = bundle2;
                }
            }
            else {
                default1 = null;
            }
            if (default1 != null) {
                value = default1.getString("extraValueId");
            }
            else {
                value = "";
            }
            if (bundle.getBoolean("extraPersist")) {
                // The key has the form "providerExtra:<providerId>:<extraId>", e.g.
                // "providerExtra:12:lang". The computed default is used only when nothing is
                // stored under it.
                value = this.getPreference("providerExtra:" + this.mProviderId + ":" + string2, value);
            }
        }
        // b is true here, so a language-code value is shown as its raw code, not as a language
        // name.
        final String resolveValueLabel = this.resolveValueLabel(bundle, value, true);
        if (bundle.getBoolean("extraDynamic")) {
            final int int1 = bundle.getInt("extraHintId");
            String string3;
            if (int1 > 0) {
                string3 = this.getContext().getString(int1);
            }
            else {
                string3 = null;
            }
            settingsRowView.setHint(string3);
            settingsRowView.setDynamicValue(resolveValueLabel);
        }
        else {
            settingsRowView.setStaticValue(resolveValueLabel);
        }
        // The resolved value is written back, so collectExtras and later binds see it even when it
        // came from a default.
        mExtraValues.putString(string, value);
    }

    /**
     * Returns the label resource's text when the matching entry has a positive label id. With b
     * false and id -1, it returns the display language of s. Otherwise it returns s unchanged,
     * including when no entry matches (id 0).
     */
    public final String resolveValueLabel(final Bundle bundle, final String s, final boolean b) {
        final ArrayList m = Assertions.getParcelableArrayList("extraValues", bundle);
        Bundle bundle2 = null;
        if (m != null) {
            final Iterator iterator = m.iterator();
            while (iterator.hasNext()) {
                final Bundle bundle3 = (Bundle)iterator.next();
                if (Assertions.areEqual(bundle3.getString("extraValueId"), s)) {
                    bundle2 = bundle3;
                    break;
                }
            }
        }
        int int1;
        if (bundle2 != null) {
            int1 = bundle2.getInt("extraValueLabelId");
        }
        else {
            int1 = 0;
        }
        if (int1 > 0) {
            final String string = this.getContext().getString(int1);
            return string;
        }
        // a label id of -1 marks a language code
        if (!b && int1 == -1) {
            String displayLanguage;
            // Locale.of (Java 19) would replace the deprecated constructor on SDK 36 and up; this
            // build targets Java 17, so both branches use the constructor (the same locale).
            if (Build.VERSION.SDK_INT >= 36) {
                displayLanguage = new Locale(s, "", "").getDisplayLanguage();
            }
            else {
                displayLanguage = new Locale(s, "", "").getDisplayLanguage();
            }
            return displayLanguage;
        }
        return s;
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
            final Object tag = settingsRowView.getTag();
            final String s = (String)tag;
            final Bundle extra = this.mProviderParser.getExtra(this.mProviderId, s);
            if (extra == null || !extra.getBoolean("extraDynamic")) {
                continue;
            }
            final String stringValue = settingsRowView.getStringValue();
            this.mExtraValues.putString(s, stringValue.trim());
        }
        Bundle mExtraValues;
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
        final FragmentHost mEditButtonListener = this.mEditButtonListener;
        if (mEditButtonListener != null) {
            mEditButtonListener.onDialogShown();
        }
    }

    public final void showProviderPicker(final SettingsRowView settingsRowView, final String s, final ArrayList list) {
        final HostActivity hostActivity = AppUtils.findActivity(this.getContext());
        if (hostActivity != null) {
            final String stringValue = settingsRowView.getStringValue();
            int selected = -1;
            // Each item is matched on its label before its value, and the first match wins.
            // selected stays -1 when none match.
            for (int i = 0; i < list.size(); ++i) {
                final LabeledValue labeledValue = (LabeledValue)list.get(i);
                if (labeledValue.getLabel().equals(stringValue)) {
                    selected = i;
                    break;
                }
                final String string = labeledValue.bundle.getString("value");
                if (string.equals(stringValue)) {
                    selected = i;
                    break;
                }
            }
            // Values and labels are built in the same order as list, so index i refers to the same
            // item in both.
            final ArrayList<String> list2 = new ArrayList<String>();
            for (final Object next : list) {
                final String string2 = ((LabeledValue)next).bundle.getString("value");
                list2.add(string2);
            }
            final ArrayList<String> list3 = new ArrayList<String>();
            for (final Object next : list) {
                list3.add(((LabeledValue)next).getLabel());
            }
            final ChoiceDialogFragment e = UiUtils.newChoiceDialog(list2, list3, selected);
            e.closeOnPause = true;
            e.nested = true;
            e.instanceId = s;
            e.showDialog(hostActivity);
        }
    }

    @Override
    public final void onSettingChanged(final String s, final int n, final String s2, final String s3) {
        final Bundle bundle = new Bundle();
        bundle.putString("value", s2);
        bundle.putString("label", s3);
        // The chosen value must parse as an int, or parseInt throws NumberFormatException. Passing
        // null options resets every extra to its default or stored value.
        if ("providerSelection".equals(s)) {
            final String string = bundle.getString("value");
            this.selectProvider(Integer.parseInt(string), null);
            return;
        }
        if (s == null || s.length() == 0) {
            return;
        }
        SettingsRowView row = null;
        final Iterator iterator = this.mExtraRows.iterator();
        while (iterator.hasNext()) {
            final SettingsRowView settingsRowView = (SettingsRowView)iterator.next();
            // Rows are matched by the extraId tag set in selectProvider.
            if (Assertions.areEqual(settingsRowView.getTag(), s)) {
                row = settingsRowView;
                break;
            }
        }
        if (row != null) {
            final Bundle extra = this.mProviderParser.getExtra(this.mProviderId, s);
            if (extra != null) {
                // The choice is stored before binding so bindExtraRow uses it instead of the
                // default or the stored preference.
                this.mExtraValues.putString(s, s2);
                this.bindExtraRow(row, extra);
            }
        }
    }
}
