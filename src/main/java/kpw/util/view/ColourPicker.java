package kpw.util.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.SeekBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kpw.ebook.lookup.R;

import unnamed.AttrLinearLayout;
import unnamed.ColourChoiceAdapter;
import unnamed.SeekBarListener;

public final class ColourPicker extends AttrLinearLayout {
	/**Displays and sets the hue in 10 degree increments.*/
	public final RecyclerView mColourChoices;

	/**Current hue value.*/
	public float mHue;

	/**List of bundles used to display all possible hues in 10 degree increments.*/
	public final ArrayList<Bundle> mHueBundles;

	/**Controls the saturation of the selected colour.*/
	public final SeekBar mSaturationBar;

	/**Saturation value from 0 to 1.*/
	public float mSaturation;

	/**Controls the value (brightness) of the selected colour.*/
	public final SeekBar mValueBar;

	/**Value (brightness) from 0 to 1.*/
	public float mValue;

	public ColourPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAttrs = attrs;

		final int           size   = 36;//How many different hues to display.
		final ArrayList<Bundle> hues = new ArrayList<>(size);

		for (int i = 0; i < size; ++i) {
			final Bundle hueBundle = new Bundle();
			// Hues run 0, 10, ..., 350; 36 steps stop short of 360, which would repeat 0.
			hueBundle.putFloat("hue", i*10);
			hues.add(hueBundle);
		}
		mHueBundles = hues;

		// Saturation and value start at 1, so the first colour shown is fully saturated at full
		// brightness.
		mSaturation = 1.0F;
		mValue = 1.0F;
		LayoutInflater.from(getContext()).inflate(R.layout.kpw_util_internal_colour_picker, this, true);
		mColourChoices = (RecyclerView) findViewById(R.id.colourChoices);
		// With 36 hues and 6 columns, the grid has 6 rows.
		mColourChoices.setLayoutManager(new GridLayoutManager(getContext(), 6));//6 columns.
		mColourChoices.setAdapter(new ColourChoiceAdapter(this));

		mSaturationBar = (SeekBar) findViewById(R.id.saturation);
		mSaturationBar.setOnSeekBarChangeListener(new SeekBarListener(this, 0));

		mValueBar = (SeekBar) findViewById(R.id.value);
		mValueBar.setOnSeekBarChangeListener(new SeekBarListener(this, 1));
		refresh(true);
	}

	/**Updates the controls from the current hue, saturation and value.
	 * @param scrollHues whether to scroll the colour choices to the current hue*/
	public final void refresh(boolean scrollHues) {
		// Maps 0–1 onto a progress of 0–100 and truncates, so 0.505 becomes 50.
		mSaturationBar.setProgress((int) (mSaturation*100));
		mValueBar.setProgress((int) (mValue*100));

		final RecyclerView.Adapter<?> adapter = mColourChoices.getAdapter();
		adapter.notifyDataSetChanged();

		if (scrollHues) {
			// Converts the hue to its list position, so 125 degrees becomes 12.
			mColourChoices.scrollToPosition((int) (mHue/10));
		}
	}

	/**@return the current colour as hue, saturation and value*/
	public final float[] getHSVColour() {return new float[] {mHue, mSaturation, mValue};}

	/**@return the current colour as an RGB value*/
	public final int getRGBColour() {
		// Hue is in degrees and saturation and value are 0–1. The result always has full alpha.
		return Color.HSVToColor(getHSVColour());
	}

	@Override public final void onRestoreInstanceState(Parcelable state) {
		final Bundle savedState = (Bundle) state;
		mHue        = savedState.getFloat("hue");
		mSaturation = savedState.getFloat("saturation");
		mValue = savedState.getFloat("value");
		refresh(true);
		// The fields are set and the controls refreshed before the superclass restores its own
		// state.
		super.onRestoreInstanceState(state);
	}

	@Override public final Parcelable onSaveInstanceState() {
		// The superclass state must be a Bundle. The three keys are added to that same Bundle and
		// must match the ones read in onRestoreInstanceState().
		final Bundle savedState = (Bundle) super.onSaveInstanceState();

		savedState.putFloat("hue", mHue);
		savedState.putFloat("saturation", mSaturation);
		savedState.putFloat("value", mValue);

		return savedState;
	}
}
