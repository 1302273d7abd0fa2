package kpw.ebook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kpw.ebook.lookup.R;
import kpw.util.view.NumberPicker;

import unnamed.TlsSpec;

/**A NumberPicker that displays a rating image for each value from 1 to 10, and "unrated" for 0.
 * @see #refresh
 * @see R.layout#kpw_ebook_internal_rating_picker*/
public final class RatingPicker extends NumberPicker {
	/**Displays the current rating.*/
	public ImageView mRating;

	/**Displays "unrated" if a rating has not been assigned.*/
	public TextView mUnrated;

	/**The layout inflated for this picker.*/
	public final int mLayoutId;

	/**Sets up the view using attributes (if any) found from XML.*/
	public RatingPicker(Context context, AttributeSet attrs) {
		// mLayoutId is assigned only after the superclass constructor has returned.
		super(context, attrs);
		mLayoutId = R.layout.kpw_ebook_internal_rating_picker;
	}

	/**
	 * Looks up both child views and fixes the range; refresh() depends on the views found here.
	 */
	@Override public final void readAttributes(AttributeSet attrs) {
		super.readAttributes(attrs);

		mUnrated = (TextView) findViewById(R.id.unrated);
		mRating  = (ImageView) findViewById(R.id.ratingImage);

		//Ratings range from 0 (unrated) to 10.
		super.setMMax(10);
	}

	@Override public int getMLayoutId() {return mLayoutId;}

	/**Ignored, as the range of ratings is fixed.*/
	@Override public void setMMin(int value) {}

	/**Ignored, as the range of ratings is fixed.*/
	@Override public void setMMax(Integer value) {}

	@Override public int getMMin() {return super.getMMin();}

	@Override public Integer getMMax() {return super.getMMax();}

	/**Uses the matching image resource for the current rating value, showing the view of unassigned ratings instead if the value is below 1.*/
	@Override public final void refresh() {
		// Does nothing until initialization has finished, so that refresh() never runs with the
		// views unset.
		if (getMIsInitialized()) {
			super.refresh();

			final int value = getMNumValue();

			//Show an image only if a rating was actually assigned.
			if (value < 1) {
				mRating.setVisibility(View.GONE);
				mRating.setImageDrawable(null);//Remove the image from the ImageView.
				mUnrated.setVisibility(View.VISIBLE);//Show the view that's hidden when an image is being displayed.
			} else {
				mUnrated.setVisibility(View.GONE);//Hide the view that is shown when no value is assigned.
				// The value is at most 10 here, because the maximum is fixed at 10.
				mRating.setImageDrawable(getContext().getDrawable(TlsSpec.STAR_IMAGES[value-1]));//The `value` is 1-10, but the array is 0-9.
				mRating.setVisibility(View.VISIBLE);
			}
		}
	}
}
