/*
 * Row view that inflates a given layout into itself and binds its label, separator, current-value,
 * lookup-value and edit-button children. Edit-button clicks go through a ClickDispatcher of type
 * 8, which reads editButtonClickListener at click time. The label text survives state save and
 * restore in the state Bundle under "label". Subclasses can override setupCurrentValue and
 * setupLookupValue, which the constructor calls while the styled attributes are still open.
 * setEnabled switches the edit button, separator and lookup value together.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import kpw.ebook.lookup.R;

public abstract class EditableSettingsRowView extends BaseRowView {

    public final TextView label;

    public final View separator;

    public final ImageButton editButton;

    public View currentValue;

    public View lookupValue;

    public EditButtonClickListener editButtonClickListener;

    public EditableSettingsRowView(int layoutRes, Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mAttrs = attributeSet;
        // Styled attributes are read only when an AttributeSet was given. With none, typedArray
        // stays null and the label keeps its layout text.
        TypedArray typedArray = attributeSet != null ? getContext().obtainStyledAttributes(attributeSet, Styleables.mergeRowView) : null;
        // Inflating with attachToRoot true must come before the findViewById calls, which search
        // the children added here.
        LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
        int labelResId = 0;
        if (typedArray != null) {
            // Index 1 of Styleables.mergeRowView is read as a resource id. A value of 0 means
            // unset, so the check below leaves the inflated label text alone.
            labelResId = typedArray.getResourceId(1, 0);
        }
        View viewById = findViewById(R.id.label);
        // getClass() throws NullPointerException when the layout lacks this id, so a missing child
        // fails during construction rather than on later use.
        viewById.getClass();
        this.label = (TextView) viewById;
        if (labelResId > 0) {
            this.label.setText(labelResId);
        }
        View viewById2 = findViewById(R.id.separator);
        viewById2.getClass();
        this.separator = viewById2;
        // These hooks run inside this constructor, so in a subclass override its own field
        // initializers have not run yet. typedArray may be null here.
        setupCurrentValue(typedArray);
        setupLookupValue(typedArray);
        View viewById3 = findViewById(R.id.editButton);
        viewById3.getClass();
        ImageButton imageButton = (ImageButton) viewById3;
        this.editButton = imageButton;
        // The dispatcher looks up the listener on each click, so a listener set after construction
        // still takes effect.
        imageButton.setOnClickListener(new ClickDispatcher(this, (byte) 8));
        // Recycled only after both setup hooks have had their chance to read the attributes.
        BaseRowView.recycle(typedArray);
    }

    public final View getMCurrentValue() {
        View view = this.currentValue;
        if (view != null) {
            return view;
        }
        // If throwUninitialized ever returned, the following throw null would still end the call
        // with a NullPointerException.
        Assertions.throwUninitialized("mCurrentValue");
        throw null;
    }

    public final View getMLookupValue() {
        View view2 = this.lookupValue;
        if (view2 != null) {
            return view2;
        }
        Assertions.throwUninitialized("mLookupValue");
        throw null;
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        // A null state throws here. The cast requires the Bundle that onSaveInstanceState
        // produced.
        parcelable.getClass();
        Bundle bundle = (Bundle) parcelable;
        TextView textView = this.label;
        if (textView != null) {
            // The label text is set first, and then the same bundle goes to the superclass.
            textView.setText(bundle.getString("label"));
            super.onRestoreInstanceState(parcelable);
            return;
        }
        Assertions.throwUninitialized("mLabel");
        throw null;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The superclass state is assumed to be a Bundle. The label is added to it under the key
        // that onRestoreInstanceState reads.
        Bundle bundle = (Bundle) super.onSaveInstanceState();
        TextView textView = this.label;
        if (textView != null) {
            bundle.putString("label", textView.getText().toString());
            return bundle;
        }
        Assertions.throwUninitialized("mLabel");
        throw null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        ImageButton imageButton = this.editButton;
        if (imageButton != null) {
            ViewUtils.setViewEnabled(imageButton, enabled);
            View view = this.separator;
            if (view != null) {
                // Disabling hides the separator and lookup value with GONE, so they take no layout
                // space, while the edit button is only switched through ViewUtils.setViewEnabled.
                view.setVisibility(enabled ? View.VISIBLE : View.GONE);
                getMLookupValue().setVisibility(enabled ? View.VISIBLE : View.GONE);
                return;
            }
            Assertions.throwUninitialized("mSeparator");
            throw null;
        }
        Assertions.throwUninitialized("mEditButton");
        throw null;
    }

    public final void setLabel(int resId) {
        TextView textView = this.label;
        if (textView != null) {
            textView.setText(resId);
        } else {
            Assertions.throwUninitialized("mLabel");
            throw null;
        }
    }

    public final void setMCurrentValue(View view) {
        // Null views are rejected with NullPointerException, so the getters' uninitialized path is
        // reached only before setup.
        view.getClass();
        this.currentValue = view;
    }

    public final void setMLookupValue(View view) {
        view.getClass();
        this.lookupValue = view;
    }

    /**
     * A null listener is accepted, and clicks then do nothing.
     */
    public final void setOnEditButtonClickListener(EditButtonClickListener listener) {
        this.editButtonClickListener = listener;
    }

    /**
     * The default ignores the attributes and binds the child with id currentValue. Overrides may
     * bind a different view.
     */
    public void setupCurrentValue(TypedArray typedArray) {
        View findViewById = findViewById(R.id.currentValue);
        findViewById.getClass();
        setMCurrentValue(findViewById);
    }

    public void setupLookupValue(TypedArray typedArray) {
        View findViewById = findViewById(R.id.lookupValue);
        findViewById.getClass();
        setMLookupValue(findViewById);
    }

    public final void setLabel(String text) {
        TextView textView = this.label;
        if (textView != null) {
            textView.setText(text);
        } else {
            Assertions.throwUninitialized("mLabel");
            throw null;
        }
    }
}
