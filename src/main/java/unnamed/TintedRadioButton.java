/*
 * A RadioButton that adds support tinting for its button drawable, background and compound
 * drawables, plus emoji handling for its text. The constructor builds three tint helpers and loads
 * each from the same attributes and default style, then loads the emoji helper. Overrides call the
 * superclass first and then the matching helper, so tints are applied again whenever a drawable or
 * the drawable state changes. Most overrides check the helper for null because the superclass
 * constructor can call them before this constructor assigns the fields.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.RadioButton;

import kpw.ebook.lookup.R;

public class TintedRadioButton extends RadioButton implements SupportButtonTintable {
    public final BackgroundTintHelper backgroundTintHelper;
    public final TextTintHelper compoundDrawablesTintHelper;
    /**
     * Created lazily by getEmojiTextViewHelper, so overrides that need it work even before the
     * constructor body has assigned any field.
     */
    public EmojiTextHelper emojiTextHelper;
    public final CompoundButtonTintHelper buttonTintHelper;

    public TintedRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.radioButtonStyle);
        ContextCheck.check(context);
        ThemeChecker.checkTheme(this, getContext());
        CompoundButtonTintHelper compoundButtonHelper = new CompoundButtonTintHelper(this);
        this.buttonTintHelper = compoundButtonHelper;
        // Each helper reads the same attrs with radioButtonStyle as the default style attribute,
        // so theme defaults apply to all of them alike.
        compoundButtonHelper.loadFromAttributes(attrs, R.attr.radioButtonStyle);
        BackgroundTintHelper backgroundHelper = new BackgroundTintHelper(this);
        this.backgroundTintHelper = backgroundHelper;
        backgroundHelper.loadFromAttributes(attrs, R.attr.radioButtonStyle);
        TextTintHelper textHelper = new TextTintHelper(this);
        this.compoundDrawablesTintHelper = textHelper;
        textHelper.loadFromAttributes(attrs, R.attr.radioButtonStyle);
        // Goes through the getter because the field may still be null at this point.
        getEmojiTextViewHelper().loadFromAttributes(attrs, R.attr.radioButtonStyle);
    }

    private EmojiTextHelper getEmojiTextViewHelper() {
        if (this.emojiTextHelper == null) {
            this.emojiTextHelper = new EmojiTextHelper(this);
        }
        return this.emojiTextHelper;
    }

    @Override
    public final void drawableStateChanged() {
        // Tints are applied after the superclass updates the drawable state, so state-dependent
        // colors follow the new checked or pressed state.
        super.drawableStateChanged();
        BackgroundTintHelper backgroundHelper = this.backgroundTintHelper;
        if (backgroundHelper != null) {
            backgroundHelper.applySupportBackgroundTint();
        }
        TextTintHelper textHelper = this.compoundDrawablesTintHelper;
        if (textHelper != null) {
            textHelper.applyCompoundDrawablesTints();
        }
    }

    public ColorStateList getSupportBackgroundTintList() {
        BackgroundTintHelper backgroundHelper = this.backgroundTintHelper;
        if (backgroundHelper != null) {
            return backgroundHelper.getSupportBackgroundTintList();
        }
        return null;
    }


    public PorterDuff.Mode getSupportBackgroundTintMode() {
        BackgroundTintHelper backgroundHelper = this.backgroundTintHelper;
        if (backgroundHelper != null) {
            return backgroundHelper.getSupportBackgroundTintMode();
        }
        return null;
    }

    @Override
    public ColorStateList getSupportButtonTintList() {
        CompoundButtonTintHelper compoundButtonHelper = this.buttonTintHelper;
        if (compoundButtonHelper != null) {
            // Returns the helper's stored field as it is, with no fallback; it stays null unless a
            // list has been set on the helper.
            return compoundButtonHelper.buttonTintList;
        }
        return null;
    }

    public PorterDuff.Mode getSupportButtonTintMode() {
        CompoundButtonTintHelper compoundButtonHelper = this.buttonTintHelper;
        if (compoundButtonHelper != null) {
            return compoundButtonHelper.buttonTintMode;
        }
        return null;
    }

    public ColorStateList getSupportCompoundDrawablesTintList() {
        // No null check: this method is not an override, so callers reach it only after the
        // constructor has assigned the helper.
        return this.compoundDrawablesTintHelper.getCompoundDrawablesTintList();
    }

    public PorterDuff.Mode getSupportCompoundDrawablesTintMode() {
        return this.compoundDrawablesTintHelper.getCompoundDrawablesTintMode();
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        // Keeps the emoji helper's caps handling in step with the text's all-caps setting.
        getEmojiTextViewHelper().setAllCaps(allCaps);
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        BackgroundTintHelper backgroundHelper = this.backgroundTintHelper;
        if (backgroundHelper != null) {
            // Lets the background helper respond after the background drawable is replaced
            // directly.
            backgroundHelper.onSetBackgroundDrawable();
        }
    }

    @Override 
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        BackgroundTintHelper backgroundHelper = this.backgroundTintHelper;
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundResource(resid);
        }
    }

    @Override 
    public void setButtonDrawable(int resid) {
        // Resolves the id to a Drawable and routes it through the Drawable overload, so both
        // overloads share one tint path.
        setButtonDrawable(ResourceUtils.getDrawable(getContext(), resid));
    }

    @Override
    public void setButtonDrawable(Drawable drawable) {
        super.setButtonDrawable(drawable);
        CompoundButtonTintHelper compoundButtonHelper = this.buttonTintHelper;
        if (compoundButtonHelper != null) {
            // The flag toggles: when false, the tint is applied and the flag set; the next call
            // only clears it, so every other call applies the tint.
            if (compoundButtonHelper.skipNextApply) {
                compoundButtonHelper.skipNextApply = false;
            } else {
                compoundButtonHelper.skipNextApply = true;
                compoundButtonHelper.applyButtonTint();
            }
        }
    }

    @Override
    public final void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        TextTintHelper textHelper = this.compoundDrawablesTintHelper;
        if (textHelper != null) {
            // Applies the current compound-drawable tints to the drawables just set.
            textHelper.applyCompoundDrawablesTints();
        }
    }

    @Override
    public final void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        super.setCompoundDrawablesRelative(start, top, end, bottom);
        TextTintHelper textHelper = this.compoundDrawablesTintHelper;
        if (textHelper != null) {
            // Same as the absolute variant, for start and end drawables that follow layout
            // direction.
            textHelper.applyCompoundDrawablesTints();
        }
    }

    public void setEmojiCompatEnabled(boolean enabled) {
        getEmojiTextViewHelper().setEnabled(enabled);
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        // The emoji helper wraps the given filters before the superclass stores them, so the emoji
        // handling stays in the filter chain.
        super.setFilters(getEmojiTextViewHelper().wrapFilters(filters));
    }

    public void setSupportBackgroundTintList(ColorStateList tint) {
        BackgroundTintHelper backgroundHelper = this.backgroundTintHelper;
        if (backgroundHelper != null) {
            backgroundHelper.setSupportBackgroundTintList(tint);
        }
    }

    public void setSupportBackgroundTintMode(PorterDuff.Mode mode) {
        BackgroundTintHelper backgroundHelper = this.backgroundTintHelper;
        if (backgroundHelper != null) {
            backgroundHelper.setSupportBackgroundTintMode(mode);
        }
    }

    @Override
    public void setSupportButtonTintList(ColorStateList tint) {
        CompoundButtonTintHelper compoundButtonHelper = this.buttonTintHelper;
        if (compoundButtonHelper != null) {
            compoundButtonHelper.buttonTintList = tint;
            // Marks the tint as set explicitly, then applies it to the current button drawable at
            // once.
            compoundButtonHelper.hasButtonTint = true;
            compoundButtonHelper.applyButtonTint();
        }
    }

    @Override
    public void setSupportButtonTintMode(PorterDuff.Mode tintMode) {
        CompoundButtonTintHelper compoundButtonHelper = this.buttonTintHelper;
        if (compoundButtonHelper != null) {
            compoundButtonHelper.buttonTintMode = tintMode;
            // Same pattern as the tint list: store the mode, mark it as set, apply at once.
            compoundButtonHelper.hasButtonTintMode = true;
            compoundButtonHelper.applyButtonTint();
        }
    }

    public void setSupportCompoundDrawablesTintList(ColorStateList tint) {
        TextTintHelper textHelper = this.compoundDrawablesTintHelper;
        // The helper stores the tint, and the next call applies it to the drawables already in
        // place.
        textHelper.setCompoundDrawablesTintList(tint);
        textHelper.applyCompoundDrawablesTints();
    }

    public void setSupportCompoundDrawablesTintMode(PorterDuff.Mode mode) {
        TextTintHelper textHelper = this.compoundDrawablesTintHelper;
        textHelper.setCompoundDrawablesTintMode(mode);
        textHelper.applyCompoundDrawablesTints();
    }

}
