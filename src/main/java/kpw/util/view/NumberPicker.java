/*
 * A compound integer input made of previous and next long-press buttons, a text entry and an
 * optional seek bar, holding a value kept between a minimum and an optional maximum. The children
 * are inflated by readAttributes at the first attach, and until then mIsInitialized is false and
 * refresh does nothing. Most value changes go through setValueClamped, which clamps mValue and
 * calls refresh to push it into the button states, the text and the slider. Typed text becomes
 * mValue only when committed: on the editor's done or next action, in getMValue, or before a step.
 * The value, range and slider flag are stored in the superclass's Bundle and restored from it.
 */
package kpw.util.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import kpw.ebook.lookup.R;

import unnamed.AttrLinearLayout;
import unnamed.DispatchingClickListener;
import unnamed.DispatchingFocusListener;
import unnamed.StepPressHandler;
import unnamed.Styleables;
import unnamed.ThreadUtils;
import unnamed.ViewUtils;

public class NumberPicker extends AttrLinearLayout {

    /**
     * Minimum used when none is set and none is read from attributes.
     */
    public static final int ZERO = 0;

    public LongPressButton mPrevButton;
    public LongPressButton mNextButton;
    public EditText mNumEntry;
    public SeekBar mSeekBar;

    /**
     * repeating gates the self-rescheduling loop in repeatPress; clearing it makes the next
     * scheduled call stop.
     */
    public boolean mEnabled, repeating;
    public final int layoutId;

    /**
     * Stays false until readAttributes has bound the child views, so refresh and getNumEntryValue
     * never touch unset views.
     */
    public boolean mIsInitialized;

    /**
     * Clamped only when set through setValueClamped; setMNumValue and state restore assign it raw.
     */
    public int mValue;

    /**
     * Null means not yet set; readAttributes fills only the fields still null, so values set in
     * code before the first attach take priority over XML attributes.
     */
    public Boolean mShowSlider;
    public Integer mMin, mMax;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAttrs = attrs;
        layoutId = R.layout.kpw_util_internal_number_picker;
        mEnabled = true;
    }

    public final void setMValue(int value) {
        setValueClamped(value, true);
    }

    /**
     * With min 0 and max 10, 15 becomes 10 and -3 becomes 0; with no max only the lower bound
     * applies.
     */
    public final void setValueClamped(int value, boolean refresh) {
        if(value < getMMin()) value = getMMin();
        else if(getMMax() != null && value > getMMax()) value = getMMax();

        mValue = value;
        if(refresh) refresh();
    }

    public final void commitNumEntry() {
        setMValue(getNumEntryValue());
    }

    private void setSliderEnabled(final boolean sliderEnabled) {
        if(sliderEnabled) {
            mSeekBar.setEnabled(true);
            mSeekBar.setFocusable(true);
            mSeekBar.setFocusableInTouchMode(true);
            // Progress is offset by the minimum: with min 5 and value 8 the progress is 3, and the
            // listener adds 5 back.
            mSeekBar.setProgress(mValue - getMMin());
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags write back, so setProgress calls made from refresh do not
                    // feed into setMValue.
                    if(fromUser) setMValue(progress + getMMin());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) { }
            });
        }
        else {
            mSeekBar.setOnSeekBarChangeListener(null);
            mSeekBar.setProgress(0);
            mSeekBar.setEnabled(false);
            mSeekBar.setFocusable(false);
            mSeekBar.setFocusableInTouchMode(false);
        }
    }

    /**
     * Parses the entry text and keeps mValue if parsing fails, e.g. for empty, non-numeric or
     * out-of-int-range text; the result is written back so rejected text is replaced. Before
     * initialization it returns mValue untouched.
     */
    private int getNumEntryValue() {
        int newValue = mValue;
        if(mIsInitialized) {
            try {
                String newText = mNumEntry.getText().toString();
                newValue = Integer.parseInt(newText);
            }
            catch(Throwable ignored) { }
            setNumEntryValue(newValue);
        }
        return newValue;
    }

    /**
     * Keeps the old selection but trims it to the new length: a caret at 4 in "1234" moves to 2
     * when the text becomes "99".
     */
    private void setNumEntryValue(int value) {
        int oldSelectionStart = mNumEntry.getSelectionStart(),
            oldSelectionEnd = mNumEntry.getSelectionEnd();

        mNumEntry.setText(String.valueOf(value));
        int length = mNumEntry.length();
        mNumEntry.setSelection(oldSelectionStart > length ? length : oldSelectionStart, oldSelectionEnd > length ? length : oldSelectionEnd);
    }

    /**
     * Commits the typed text first, clamped without a refresh, so with "7" typed over a value of
     * 3, a step up gives 8.
     */
    public final void stepValue(boolean down) {
        setValueClamped(getNumEntryValue(), false);
        setMValue(mValue + (down ? -1 : 1));
    }

    /**
     * Ends the loop once the value sits at the bound in the step direction; otherwise it steps and
     * reposts itself on the main handler every 50 ms. repeating must already be true for the first
     * call to do anything.
     */
    public final void repeatPress(final boolean down) {
        if(repeating && (down && mValue <= getMMin() || !down && getMMax() != null && mValue >= getMMax()))
            repeating = false;

        if(repeating) {
            stepValue(down);

            ThreadUtils.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    repeatPress(down);
                }
            }, 50L);
        }
    }

    public void readAttributes(AttributeSet attrs) {
        TypedArray a = obtainAttrs(attrs, Styleables.numberPicker);

        // A null TypedArray falls back to the defaults: slider shown, minimum ZERO, no maximum.
        if(mShowSlider == null) setMShowSlider(a == null || a.getBoolean(R.styleable.numberPicker_showSlider, true));

        if(mMin == null) setMMin(a == null ? ZERO : a.getInt(R.styleable.numberPicker_minValue, ZERO));
        if(mMax == null) {
            // Integer.MIN_VALUE as the default marks the attribute as absent, so an explicit
            // maxValue of Integer.MIN_VALUE also means no maximum.
            int max = a == null ? Integer.MIN_VALUE : a.getInt(R.styleable.numberPicker_maxValue, Integer.MIN_VALUE);
            setMMax(max != Integer.MIN_VALUE ? Integer.valueOf(max) : null);
        }

        AttrLinearLayout.recycle(a);

        LayoutInflater.from(getContext()).inflate(getMLayoutId(), this, true);

        mPrevButton = (LongPressButton)findViewById(R.id.prevButton);
        // Child state saving is off; the value and range travel in this view's own Bundle, and
        // refresh rewrites the children.
        mPrevButton.setSaveEnabled(false);
        mPrevButton.setOnPressHandler(new StepPressHandler(this, true));

        mNextButton = (LongPressButton)findViewById(R.id.nextButton);
        mNextButton.setSaveEnabled(false);
        mNextButton.setOnPressHandler(new StepPressHandler(this, false));

        mNumEntry = (EditText)findViewById(R.id.numEntry);
        mNumEntry.setSaveEnabled(false);
        mNumEntry.setOnClickListener(new DispatchingClickListener(14, this));

        mNumEntry.setOnFocusChangeListener(new DispatchingFocusListener(2, this));
        mNumEntry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    commitNumEntry();
                    return true;
                } return false;
            }
        });

        mSeekBar = (SeekBar)findViewById(R.id.seekBar);
        mSeekBar.setSaveEnabled(false);

        // Set last, so the refresh calls from the setters above return early; onAttachedToWindow
        // then fills the views.
        mIsInitialized = true;
    }

    public int getMLayoutId() { return layoutId; }

    @Override
    public final void onAttachedToWindow() {
        // The children are inflated once, at the first attach.
        if(!mIsInitialized) readAttributes(mAttrs);
        // Runs on every attach to bring the children in line with the current fields.
        refresh();
        super.onAttachedToWindow();
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        Bundle savedState = (Bundle)state;
        setMShowSlider(savedState.getBoolean("showSlider"));
        // Assigned raw before the range setters, which then clamp it.
        mValue = savedState.getInt("value");
        setMMin(savedState.getInt("min"));
        // A missing "max" key means no maximum, matching onSaveInstanceState, which writes the key
        // only when a maximum exists.
        setMMax(savedState.containsKey("max") ? Integer.valueOf(savedState.getInt("max")) : null);

        refresh();

        super.onRestoreInstanceState(state);
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        // The cast relies on the superclass returning a Bundle.
        Bundle savedState = (Bundle)super.onSaveInstanceState();

        savedState.putInt("value", mValue);
        savedState.putInt("min", getMMin());
        savedState.putBoolean("showSlider", getMShowSlider());
        if(getMMax() != null) savedState.putInt("max", getMMax());

        return savedState;
    }

    public void refresh() {
        if(!mIsInitialized) return;

        // Previous is disabled at the minimum and next at the maximum; without a maximum, next
        // stays enabled while mEnabled holds.
        ViewUtils.setViewEnabled(mPrevButton, mEnabled && mValue > getMMin());
        ViewUtils.setViewEnabled(mNextButton, mEnabled && (getMMax() == null || mValue < getMMax()));

        ViewUtils.setViewEnabled(mNumEntry, mEnabled);

        // The text is always rewritten from mValue, which discards any uncommitted typing.
        setNumEntryValue(mValue);

        if(!getMShowSlider()) {
            ViewUtils.hideChild(this, mSeekBar);
            return;
        }
        else ViewUtils.showChild(this, mSeekBar);

        // Without a maximum the slider has no finite range, so it stays visible but disabled at
        // progress 0.
        if(getMMax() == null) {
            if(mSeekBar.isEnabled()) setSliderEnabled(false);
        }
        else {
            // The seek bar's max is the span: min 5 and max 20 give 15.
            if(mSeekBar.getMax() != getMMax() - getMMin()) mSeekBar.setMax(getMMax() - getMMin());
            setSliderEnabled(mEnabled);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        refresh();
    }

    public final int getMNumValue() {
        return mValue;
    }

    public final void setMNumValue(int newValue) {
        // Skips both clamping and refresh.
        mValue = newValue;
    }

    public final boolean getMShowSlider() {
        return mShowSlider != null ? mShowSlider : true;
    }

    public final void setMShowSlider(boolean showSlider) {
        // Comparing against the possibly-null field means the first call always assigns and
        // refreshes.
        if (!Boolean.valueOf(showSlider).equals(this.mShowSlider)) {
            mShowSlider = showSlider;
            refresh();
        }
    }

    public final int getMValue() {
        // Reading commits pending text, so this getter can change the value and refresh the views.
        commitNumEntry();
        return mValue;
    }

    public int getMMin() {
        return mMin != null ? mMin : ZERO;
    }

    /**
     * A minimum above the current maximum is ignored. mValue is clamped to the new range.
     */
    public void setMMin(int min) {
        if(getMMax() != null && min > getMMax()) return;

        mMin = min;
        setValueClamped(mValue, true);
    }

    public Integer getMMax() {
        // The Integer.MIN_VALUE sentinel is reported as null, meaning no maximum.
        return (mMax != null ? (mMax == Integer.MIN_VALUE ? null : mMax) : null);
    }

    public void setMMax(Integer max) {
        // Integer.MIN_VALUE is stored to mark an unset maximum
        if(max == null) {
            // Already unset, so there is nothing to clamp or refresh.
            if(mMax != null && mMax == Integer.MIN_VALUE) return;
            mMax = Integer.MIN_VALUE;
        }
        else {
            // A maximum below the minimum, or equal to the current one, is ignored. mValue is
            // clamped to the new range.
            if((mMax != null && mMax.intValue() == max.intValue()) || max < getMMin()) return;
            mMax = max;
        }
        setValueClamped(mValue, true);
    }

    public final boolean getMIsInitialized() {
        return mIsInitialized;
    }

}
