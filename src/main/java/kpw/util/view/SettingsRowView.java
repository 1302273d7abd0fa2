/*
 * Implements one settings row: a label plus a value shown as static text, an image resource, a
 * bitmap or editable text, with an optional edit button, check box and three-way radio group. Each
 * value setter records the kind in mValueType, clears the fields of the other kinds and shows only
 * the views for its own kind. getStringValue and setValue convert between that state and a string,
 * so onSaveInstanceState and onRestoreInstanceState can store it in a Bundle. The Bundle also
 * carries the framework's own view state under "baseSaveState". setEnabled also controls whether
 * the radio buttons respond and whether long-pressing the label offers help.
 */
package kpw.util.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Objects;

import kpw.ebook.lookup.R;

import unnamed.CheckBoxToggleListener;
import unnamed.EditButtonClickListener;
import unnamed.ValueChangedListener;
import unnamed.EditEntryTextWatcher;
import unnamed.ClickDispatcher;
import unnamed.ServerCallbacks;
import unnamed.CheckedChangeDispatcher;
import unnamed.ParcelCompat;
import unnamed.ViewUtils;
import unnamed.ThreadUtils;
import unnamed.Assertions;
import unnamed.LongClickDispatcher;
import unnamed.KeyLongPressListener;
import unnamed.Styleables;
import unnamed.ResourceTextRunnable;

public final class SettingsRowView extends TableRow {

    public final TextView mLabel;
    /**
     * Help string resource for the label; 0 means none. Only read by setHelp(boolean), so a new id
     * takes effect on the next setEnabled call.
     */
    public int mHelpTextId;

    public final TextView mStaticValue;

    public final ImageView mImageValue;
    public final TextView mFiller;

    @SuppressWarnings("FieldCanBeLocal")
    public final EditText mEditEntry;
    public final ImageButton mEditButton;

    public final CheckBox mCheckBox;

    public final RadioGroup mRadioGroup;
    /**
     * Looked up inside the radio group, so they stay null when the inflated layout has no radio
     * group.
     */
    public RadioButton mReplaceButton;
    public RadioButton mAddButton;
    public RadioButton mRemoveButton;

    /**
     * Stored here only; this class never calls it.
     */
    public EditButtonClickListener mEditButtonClickListener;
    public ValueChangedListener mValueChangedListener;

    /** A resource id of 0: not set. */
    public static final int UNSET = 0;
    /** The value type a row starts with (static text). */
    public static final int defaultValueType = 0;

    // 0 = static text, 1 = image resource, 2 = bitmap, 3 = editable text
    public int mValueType;
    /**
     * Set only while mValueType is 1; every other setter resets it to 0.
     */
    public int mImageResourceId;
    public Bitmap mBitmapValue;
    /**
     * Enum constant name of the TextView.BufferType passed to applyStaticValue, or null. It is
     * kept as a string so it fits in the saved Bundle; setValue turns it back with valueOf.
     */
    public String mBufferType;

    @SuppressWarnings("UnnecessaryThis")
    public SettingsRowView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = attrs != null ? getContext().obtainStyledAttributes(attrs, Styleables.settingsRowView) : null;

        // The rowLayout attribute picks the layout: 1, also the default when there are no
        // attributes, gives the full row, and any other value gives the concise one.
        final int labelStyle = a != null ? a.getInt(R.styleable.settingsRowView_rowLayout, 1) : 1;

        // Inflated with attachToRoot true, so the children are added to this row and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(labelStyle == 1 ? R.layout.kpw_util_internal_settings_row : R.layout.kpw_util_internal_settings_row_concise, this, true);

        mLabel = findViewById(R.id.label);

        final int labelRes = a != null ? a.getResourceId(R.styleable.settingsRowView_labelText, 0) : 0;
        // Label text is posted to the main thread rather than set here; a resource id of 0 means
        // the attribute was absent.
        if (labelRes > 0) {
            ThreadUtils.mainHandler.post(new ResourceTextRunnable(this, labelRes, (byte) 0));
        }

        mHelpTextId = a != null ? a.getResourceId(R.styleable.settingsRowView_helpText, 0) : 0;

        mStaticValue = findViewById(R.id.staticValue);
        final int staticMaxLines = a != null ? a.getInt(R.styleable.settingsRowView_staticMaxLines, 0) : 0;
        if (staticMaxLines > 0) {
            mStaticValue.setMaxLines(staticMaxLines);
        }

        mImageValue = findViewById(R.id.imageValue);
        mFiller = findViewById(R.id.filler);

        mEditEntry = findViewById(R.id.editEntry);
        final int editHintRes = a != null ? a.getResourceId(R.styleable.settingsRowView_hintText, 0) : 0;
        // Input type defaults to plain text when the attribute or the whole attribute set is
        // missing.
        final int inputType = a != null ? a.getInt(R.styleable.settingsRowView_valueInputType, InputType.TYPE_CLASS_TEXT) : InputType.TYPE_CLASS_TEXT;
        if (editHintRes > 0) {
            ThreadUtils.mainHandler.post(new ResourceTextRunnable(this, editHintRes, (byte) 1));
        }
        mEditEntry.setInputType(inputType);
        mEditEntry.addTextChangedListener(new EditEntryTextWatcher(this));

        // The edit button is shown unless the attribute explicitly turns it off.
        final boolean showEditButton = a != null ? a.getBoolean(R.styleable.settingsRowView_showEditButton, true) : true;

        mEditButton = findViewById(R.id.editButton);
        mEditButton.setOnClickListener(new ClickDispatcher(this, (byte) 11));
        setEditButtonVisible(showEditButton);

        mCheckBox = findViewById(R.id.settingSelect);
        // The check box and radio group may be absent from the inflated layout, so each use of
        // them in this class checks for null.
        if (null != mCheckBox) {
            mCheckBox.setOnCheckedChangeListener(new CheckedChangeDispatcher(this, (byte) 4));
        }

        mRadioGroup = findViewById(R.id.radioGroup);
        if (null != mRadioGroup) {
            mReplaceButton = mRadioGroup.findViewById(R.id.updateReplace);
            mAddButton     = mRadioGroup.findViewById(R.id.updateAdd);
            mRemoveButton  = mRadioGroup.findViewById(R.id.updateRemove);
            // With both controls present the row starts with its radio buttons disabled and "add"
            // selected, until the check box is checked.
            if (null != mCheckBox) {
                setMultiValueEnabled(false);
            }
        }

        // Recycled only after every attribute read above; the TypedArray must not be used after
        // this.
        if (a != null) {
            a.recycle();
        }

        // Puts the row into the static-text state with empty text, which hides the image, filler
        // and edit field.
        setStaticValue(null);
    }

    @SuppressWarnings("unused")
    public SettingsRowView(final Context context) {
        this(context, null);
    }

    /**
     * Forwards the enabled flag to the edit field, edit button and check box. The radio buttons
     * respond only when the check box is also checked, and label long-press help is attached only
     * when enabled and a help id is set.
     */
    @Override
    public void setEnabled(final boolean enabled) {
        ViewUtils.setViewEnabled(mEditEntry, enabled);
        ViewUtils.setViewEnabled(mEditButton, enabled);
        if (null != mCheckBox) {
            ViewUtils.setViewEnabled(mCheckBox, enabled);
        }

        setRadioGroupEnabled(enabled);
        setHelp(enabled);
    }

    /**
     * Bitmap values (type 2) have no string form and give the empty string. Image resources give
     * their id in decimal, for example "2131230720", which setValue parses back.
     */
    public String getStringValue() {
        switch (mValueType) {
            case 0:
                return mStaticValue.getText().toString();
            case 1:
                return String.valueOf(mImageResourceId);
            case 3:
                return mEditEntry.getText().toString();
        }
        return "";
    }

    public CheckBox getMCheckBox() {
        return mCheckBox;
    }

    /**
     * Maps the checked button to a code: replace gives 2, add 0, remove 1, and no checked button
     * or no radio group gives null. setMultiValueUpdateOption accepts the same codes.
     */
    public Integer getMultiValueUpdateOption() {
        return mReplaceButton != null && mReplaceButton.isChecked()
                ? Integer.valueOf(2)
                : mAddButton != null && mAddButton.isChecked()
                ? Integer.valueOf(0)
                : mRemoveButton != null && mRemoveButton.isChecked()
                ? Integer.valueOf(1)
                : null;
    }

    public Bitmap getBitmapValue() {
        // Null unless the current value is a bitmap, so a stale bitmap never leaks into the saved
        // state.
        return mValueType == 2 ? mBitmapValue : null;
    }

    /**
     * Switches to editable text (type 3): clears the image, bitmap and buffer-type fields and
     * hides every other value view.
     */
    public void setDynamicValue(final String text) {
        mValueType = 3;
        mImageResourceId = 0;
        mBitmapValue = null;
        mBufferType = null;

        // The filler is shown only together with an image value; every non-image state hides it.
        mImageValue.setVisibility(GONE);
        mFiller.setVisibility(GONE);
        mImageValue.setImageDrawable(null);

        mStaticValue.setVisibility(GONE);
        mStaticValue.setText(null);

        mEditEntry.setText(text);
        mEditEntry.setVisibility(VISIBLE);
    }

    /**
     * Shows the image view even when no drawable results, so a non-positive id yields a visible
     * empty image.
     */
    public void setImageValue(final int imageResourceId) {
        mValueType = 1;
        mImageResourceId = imageResourceId;
        mBitmapValue = null;
        mBufferType = null;

        mStaticValue.setVisibility(GONE);
        mStaticValue.setText(null);

        mEditEntry.setVisibility(GONE);
        mEditEntry.setText(null);

        Drawable drawable;
        if (imageResourceId > 0) {
            // A failed lookup, such as an id that is not a drawable, leaves the image empty
            // instead of throwing.
            try {
                drawable = getContext().getDrawable(imageResourceId);
            } catch (Throwable ignored) {
                drawable = null;
            }
        } else {
            drawable = null;
        }
        mImageValue.setImageDrawable(drawable);
        mImageValue.setVisibility(VISIBLE);

        mFiller.setVisibility(VISIBLE);
    }

    /**
     * The bitmap is kept in mBitmapValue so getBitmapValue and onSaveInstanceState can return it.
     */
    public void setImageValue(final Bitmap value) {
        mValueType = 2;
        mImageResourceId = 0;
        mBitmapValue = value;
        mBufferType = null;

        mStaticValue.setVisibility(GONE);
        mStaticValue.setText(null);

        mEditEntry.setVisibility(GONE);
        mEditEntry.setText(null);

        mImageValue.setImageBitmap(mBitmapValue);
        mImageValue.setVisibility(VISIBLE);

        mFiller.setVisibility(VISIBLE);
    }

    /**
     * Sets the static-text state (type 0). A null type uses the TextView's default buffer type and
     * is stored as null.
     */
    public void applyStaticValue(final CharSequence value, final TextView.BufferType type) {
        mValueType = 0;
        mImageResourceId = 0;
        mBitmapValue = null;
        mBufferType = null != type ? type.name() : null;

        mImageValue.setVisibility(GONE);
        mFiller.setVisibility(GONE);
        mImageValue.setImageDrawable(null);

        mEditEntry.setVisibility(GONE);
        mEditEntry.setText(null);

        final CharSequence staticText = mStaticValue.getText();
        final boolean restyling = !(staticText instanceof Spanned) && !(value instanceof Spanned);
        // The two-argument setText is used only when a buffer type was given.
        if (null != type) {
            mStaticValue.setText(value, type);
        } else {
            mStaticValue.setText(value);
        }
        mStaticValue.setVisibility(VISIBLE);
    }

    public void setStaticValue(final CharSequence value) {
        applyStaticValue(value, null);
    }

    public void setError(final String error) {
        mEditEntry.setError(error);
        mStaticValue.setError(error);
    }

    public void setHint(final String hint) {
        mEditEntry.setHint(hint);
    }

    /**
     * Only stores the id; the label's long-press behaviour changes on the next setEnabled call.
     */
    public void setHelp(final int customHelpTextId) {
        mHelpTextId = customHelpTextId;
    }

    /**
     * Each call installs fresh listener objects or removes them all; the label is focusable only
     * while help is available.
     */
    private void setHelp(final boolean enabled) {
        final TextView label = this.mLabel;

        if (enabled && mHelpTextId > 0) {
            label.setFocusable(true);
            label.setOnLongClickListener(new LongClickDispatcher(this, (byte) 2));
            label.setOnKeyListener(new KeyLongPressListener(Objects.requireNonNull(getContext()), new ServerCallbacks(this, (byte) 8)));
        } else {
            label.setFocusable(false);
            label.setOnLongClickListener(null);
            label.setOnKeyListener(null);
        }
    }

    public void setLabel(final String label) {
        mLabel.setText(label);
    }

    public void setLabel(final int resId) {
        mLabel.setText(resId);
    }

    public void setOnEditButtonClickListener(final EditButtonClickListener listener) {
        mEditButtonClickListener = listener;
    }

    public void setEditButtonVisible(final boolean editVisible) {
        mEditButton.setVisibility(editVisible ? VISIBLE : GONE);
    }

    // 2 = replace, 1 = remove, anything else = add
    public void setMultiValueUpdateOption(final Integer updateOption) {
        // Rows without a radio group ignore the option. A null option, or any code other than 1 or
        // 2, selects "add".
        if (null != mRadioGroup) {
            if (null != updateOption && updateOption == 2) {
                mReplaceButton.setChecked(true);
            } else if (null != updateOption && updateOption == 1) {
                mRemoveButton.setChecked(true);
            } else {
                mAddButton.setChecked(true);
            }
        }
    }

    /**
     * Re-applies a string in the row's current value kind. Bitmap rows (type 2) ignore it, and a
     * string that does not parse as an int leaves an image row unchanged.
     */
    private void setValue(final String value) {
        switch (mValueType) {
            case 0:
                applyStaticValue(
                        value,
                        mBufferType != null ? TextView.BufferType.valueOf(mBufferType) : null);
                break;
            case 1:
                try {
                    setImageValue(Integer.parseInt(value));
                } catch (Throwable ignored) {
                }
                break;
            case 3:
                setDynamicValue(value);
                break;
        }
    }

    /**
     * Applies the bitmap only when the row is already a bitmap row.
     */
    private void setValue(final Bitmap value) {
        if (mValueType == 2) {
            setImageValue(value);
        }
    }

    public void setOnValueChangedListener(final ValueChangedListener listener) {
        // Told of each change to the editable value (type 3); null removes it.
        mValueChangedListener = listener;
    }

    /**
     * Radio buttons respond only when enabled is true and the check box exists and is checked. A
     * row with a radio group but no check box always has them disabled.
     */
    private void setRadioGroupEnabled(final boolean enabled) {
        if (mRadioGroup != null) {
            boolean buttonsEnabled = enabled && null != mCheckBox && mCheckBox.isChecked();
            ViewUtils.setViewEnabled(mReplaceButton, buttonsEnabled);
            ViewUtils.setViewEnabled(mAddButton, buttonsEnabled);
            ViewUtils.setViewEnabled(mRemoveButton, buttonsEnabled);
        }
    }

    /**
     * Disabling also resets the selection to "add", so a disabled group reports update code 0.
     */
    public void setMultiValueEnabled(final boolean enabled) {
        setRadioGroupEnabled(enabled);
        if (!enabled && mRadioGroup != null) {
            mAddButton.setChecked(true);
        }
    }

    // The listener is not stored; the check box is hidden instead.
    public void setOnCheckBoxToggleListener(final CheckBoxToggleListener listener) {
        if (null != mCheckBox) {
            mCheckBox.setVisibility(GONE);
        }
    }

    /**
     * Expects a Bundle built by saveBaseState and hands the framework state stored under
     * "baseSaveState" to the superclass.
     */
    public void restoreBaseState(final Parcelable state) {
        super.onRestoreInstanceState(Assertions.readParcelable("baseSaveState", (Bundle) state));
    }

    /**
     * The returned Bundle is the container onSaveInstanceState adds this row's own keys to.
     */
    public Parcelable saveBaseState() {
        final Bundle baseSaveState = new Bundle();
        baseSaveState.putParcelable("baseSaveState", super.onSaveInstanceState());
        return baseSaveState;
    }

    /**
     * Expects the Bundle written by onSaveInstanceState; the cast fails for any other Parcelable.
     */
    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        final Bundle bundle = (Bundle) state;
        // mValueType and mBufferType are read before setValue, because setValue dispatches on the
        // type and rebuilds the buffer type from the name.
        mValueType = bundle.getInt("valueType");
        mBufferType = bundle.getString("bufferType");
        mLabel.setText(bundle.getString("label"));
        if (mValueType == 2) {
            // From API 33 the bitmap is read through ParcelCompat. Older levels use the untyped
            // getParcelable.
            setValue((Bitmap) (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? (Parcelable) ParcelCompat.getBitmapValue(bundle)
                    : bundle.getParcelable("bitmapValue")));
        } else {
            setValue(bundle.getString("stringValue"));
        }
        // Restored after the value, so the edit button's visibility comes from the Bundle
        // regardless of the value kind.
        setEditButtonVisible(bundle.getBoolean("showEditButton"));
        if (null != mRadioGroup) {
            // The saved value is the id of the button that was checked when the state was saved.
            final RadioButton radioButton = mRadioGroup.findViewById(bundle.getInt("radioGroup"));
            radioButton.setChecked(true);
        }
        if (null != mCheckBox) {
            mCheckBox.setChecked(bundle.getBoolean("checkBox"));
        }
        // Runs last, handing the same Bundle on so the superclass gets its state from the
        // "baseSaveState" entry.
        restoreBaseState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Starts from the Bundle that already holds the superclass state, then adds the row's keys
        // next to it.
        final Bundle bundle = (Bundle) saveBaseState();
        bundle.putInt("valueType", mValueType);
        bundle.putString("stringValue", this.getStringValue());
        bundle.putParcelable("bitmapValue", this.getBitmapValue());
        bundle.putString("bufferType", mBufferType);
        bundle.putString("label", mLabel.getText().toString());
        // Saved as a boolean, so both hidden states restore as GONE through setEditButtonVisible.
        bundle.putBoolean("showEditButton", mEditButton.getVisibility() == VISIBLE);
        if (null != mCheckBox) {
            bundle.putBoolean("checkBox", mCheckBox.isChecked());
        }
        if (null != mRadioGroup) {
            bundle.putInt("radioGroup", mRadioGroup.getCheckedRadioButtonId());
        }
        return bundle;
    }
}
