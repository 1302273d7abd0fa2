/*
 * Text version of the merge row, with one TextView for the current value and one for the lookup
 * value. The views are found by id in the setup hooks, which can also limit their lines through
 * the rowMaxLines attribute. Only the current view gets a RowTextWatcher. Saving writes both texts
 * as plain strings plus mBufferType, and restoring puts them back with that buffer type when one
 * was saved before calling the superclass.
 */
package kpw.ebook.lookup.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.TextView;

import kpw.ebook.lookup.R;

import unnamed.EditableSettingsRowView;
import unnamed.RowTextWatcher;

public final class MergeTextRowView extends EditableSettingsRowView {
	public String mBufferType;

	public MergeTextRowView(final Context context) {
		this(context, null);
	}

	public MergeTextRowView(final Context context, final AttributeSet attrs) {
		super(R.layout.kpw_ebook_lookup_internal_merge_text_row, context, attrs);
	}

	public void setCurrentValue(final CharSequence newValue) {
		final TextView textView = (TextView) getMCurrentValue();
		// Any direct set clears mBufferType, so the next save stores null and a later restore uses
		// the plain setText.
		mBufferType = null;
		textView.setText(newValue);
	}

	public void setLookupValue(final CharSequence newValue) {
		final TextView textView = (TextView) getMLookupValue();
		mBufferType = null;
		textView.setText(newValue);
	}

	@Override public void setupCurrentValue(final TypedArray typedArray) {
		setMCurrentValue(findViewById(R.id.currentValue));
		final TextView textView = (TextView) getMCurrentValue();

		// typedArray may be null, and a missing or zero attribute keeps the TextView's default
		// line limit.
		final int maxLines = typedArray != null ? typedArray.getInt(R.styleable.mergeRowView_rowMaxLines, 0) : 0;
		if (maxLines > 0) {
			textView.setMaxLines(maxLines);
		}

		// The watcher is attached to the current view only; the lookup view gets none in
		// setupLookupValue.
		textView.addTextChangedListener(new RowTextWatcher(textView, this));
	}

	@Override public void setupLookupValue(final TypedArray typedArray) {
		setMLookupValue(findViewById(R.id.lookupValue));
		final TextView textView = (TextView) getMLookupValue();

		final int maxLines = typedArray != null ? typedArray.getInt(R.styleable.mergeRowView_rowMaxLines, 0) : 0;
		if (maxLines > 0) {
			textView.setMaxLines(maxLines);
		}
	}

	@Override public void onRestoreInstanceState(final Parcelable state) {
		final Bundle bundle = (Bundle) state;

		final String bufferTypeName = bundle.getString("bufferType");
		mBufferType = bufferTypeName;
		// valueOf throws IllegalArgumentException if the saved name is not a BufferType constant.
		final TextView.BufferType bufferType = bufferTypeName != null ? TextView.BufferType.valueOf(bufferTypeName) : null;
		final String currentValue = bundle.getString("currentValue");
		final TextView currentValueView = (TextView) getMCurrentValue();

		mBufferType = bufferType != null ? bufferType.name() : null;
		if (bufferType != null) {
			currentValueView.setText(currentValue, bufferType);
		} else {
			currentValueView.setText(currentValue);
		}

		final String lookupValue = bundle.getString("lookupValue");
		final TextView lookupValueView = (TextView) getMLookupValue();

		mBufferType = bufferType != null ? bufferType.name() : null;
		if (bufferType != null) {
			lookupValueView.setText(lookupValue, bufferType);
		} else {
			lookupValueView.setText(lookupValue);
		}

		super.onRestoreInstanceState(state);
	}

	@Override public Parcelable onSaveInstanceState() {
		final Bundle state = (Bundle) super.onSaveInstanceState();

		final TextView lookupValueView = (TextView) getMLookupValue();
		// toString drops any spans, so only plain text survives a save and restore.
		state.putString("lookupValue", lookupValueView.getText().toString());

		final TextView currentValueView = (TextView) getMCurrentValue();
		state.putString("currentValue", currentValueView.getText().toString());
		state.putString("bufferType", mBufferType);

		return (state);
	}
}
