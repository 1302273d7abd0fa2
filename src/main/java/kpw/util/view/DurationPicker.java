package kpw.util.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import kpw.ebook.lookup.R;

import unnamed.AttrLinearLayout;
import unnamed.DurationSegment;
import unnamed.SegmentClickListener;
import unnamed.SegmentEditorListener;
import unnamed.SegmentFocusListener;
import unnamed.SegmentPressHandler;
import unnamed.Styleables;
import unnamed.ThreadUtils;
import unnamed.RepeatRunnable;

public final class DurationPicker extends AttrLinearLayout {
	/**List of segments: days, hours, minutes and seconds.*/
	public final ArrayList<DurationSegment> mSegments;

	public DurationPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAttrs = attrs;
		mSegments = new ArrayList<>();
		final long  maxDays;
		final boolean showDays, showHours, showMinutes, showSeconds;

		final TypedArray a = obtainAttrs(attrs, Styleables.durationPicker);

		if (a != null) {
			// Attribute indices 0–4 are max days, then show days, hours, minutes and seconds. The
			// default maximum is 3650 days.
			maxDays     = a.getInt(R.styleable.durationPicker_maxDays, 365*10);
			showDays    = a.getBoolean(R.styleable.durationPicker_showDays, true);
			showHours   = a.getBoolean(R.styleable.durationPicker_showHours, true);
			showMinutes = a.getBoolean(R.styleable.durationPicker_showMinutes, true);
			showSeconds = a.getBoolean(R.styleable.durationPicker_showSeconds, true);
		} else {
			maxDays     = 365*10;
			showDays    = true;
			showHours   = true;
			showMinutes = true;
			showSeconds = true;
		}
		recycle(a);

		LayoutInflater.from(getContext()).inflate(R.layout.kpw_util_internal_duration_picker, this, true);
		// Each add() inserts at its index, so segments must be added in index order; adding out of
		// order throws. Multipliers are ms per unit, for example 86,400,000 for a day.
		mSegments.add(SEGMENT.INDEX_DAYS,    new DurationSegment(this, R.id.daysSegment,    R.id.upButtonDays,    R.id.downButtonDays,    R.id.numEntryDays,    maxDays, 1000L*60*60*24, showDays));
		mSegments.add(SEGMENT.INDEX_HOURS,   new DurationSegment(this, R.id.hoursSegment,   R.id.upButtonHours,   R.id.downButtonHours,   R.id.numEntryHours,   23,      1000*60*60,        showHours));
		mSegments.add(SEGMENT.INDEX_MINUTES, new DurationSegment(this, R.id.minutesSegment, R.id.upButtonMinutes, R.id.downButtonMinutes, R.id.numEntryMinutes, 59,      1000*60,           showMinutes));
		mSegments.add(SEGMENT.INDEX_SECONDS, new DurationSegment(this, R.id.secondsSegment, R.id.upButtonSeconds, R.id.downButtonSeconds, R.id.numEntrySeconds, 59,      1000,              showSeconds));

		//Provide interactivity for all 8 buttons after the different time segments have been configured.
		setupPressButton(SEGMENT.INDEX_DAYS,    true);
		setupPressButton(SEGMENT.INDEX_DAYS,    false);
		setupPressButton(SEGMENT.INDEX_HOURS,   true);
		setupPressButton(SEGMENT.INDEX_HOURS,   false);
		setupPressButton(SEGMENT.INDEX_MINUTES, true);
		setupPressButton(SEGMENT.INDEX_MINUTES, false);
		setupPressButton(SEGMENT.INDEX_SECONDS, true);
		setupPressButton(SEGMENT.INDEX_SECONDS, false);

		//Do the same for the 4 user-editable text entry fields.
		setupEditor(SEGMENT.INDEX_DAYS);
		setupEditor(SEGMENT.INDEX_HOURS);
		setupEditor(SEGMENT.INDEX_MINUTES);
		setupEditor(SEGMENT.INDEX_SECONDS);
		// Runs only after every segment and listener exists, because refreshing touches all four
		// segments.
		refreshAll();
	}

	/**Returns the currently typed value of a segment, or its stored value if the text cannot be parsed, and writes that value back to the text field while keeping the selection.
	 * @param segment the index of the segment to read*/
	public final long readSegmentValue(int segment) {
		final long value;
		{
			DurationSegment s = mSegments.get(segment);
			long v = s.value;

			// Empty, non-numeric or overflowing text keeps the stored value.
			try {v = Long.parseLong(s.numEntry.getText().toString());}
			catch (Throwable e) {}
			value = v;
		}

		DurationSegment s = mSegments.get(segment);
		// The selection is saved before setText(), because setText() does not keep it.
		int start = s.numEntry.getSelectionStart(),
				end   = s.numEntry.getSelectionEnd();
		EditText et  = s.numEntry;

		et.setText(String.valueOf(value));
		int      max = et.length();

		// The rewritten text can be shorter than before. Typing "007" leaves "7", so a selection
		// at 3 becomes 1.
		if (start > max) start = max;
		if (end   > max) end   = max;

		et.setSelection(start, end);
		s.refresh();
		return value;
	}

	/**Steps a segment while it is repeating and queues the next step, stopping once 0 or the segment's maximum is reached.
	 * @param  segment which segment to modify
	 * @param  isUp whether to increment instead of decrement the segment value*/
	public final void repeatStep(int segment, boolean isUp) {
		DurationSegment s = mSegments.get(segment);
		// The bound is checked before stepping. The step that reaches 0 or the maximum still runs,
		// and the next call ends the repeat.
		if (s.repeating && (!isUp && s.value <= 0 || isUp && s.value >= s.maxValue)) s.repeating = false;

		if (s.repeating) {
			stepSegment(segment, isUp);
			// At 50 ms per step, a held button steps about 20 times a second.
			ThreadUtils.mainHandler.postDelayed(new RepeatRunnable(this, segment, isUp), 50L);//Queue the next step.
		}
	}

	/**Increments or decrements a time segment by 1 unit and refreshes it if its value changed.
	 * @param  segment which segment to modify
	 * @param  isUp whether to increment instead of decrement the segment value*/
	public final void stepSegment(int segment, boolean isUp) {
		// Steps from the typed text rather than only the stored value, so unsaved typing is
		// included.
		if (mSegments.get(segment).updateValue(readSegmentValue(segment)+(isUp?1:-1))) mSegments.get(segment).refresh();
	}

	/**Stores the typed value of a time segment and refreshes it if its value changed.
	 * @param segment which time segment changed
	 * @see #readSegmentValue(int)*/
	public final void commitSegment(int segment) {
		if (mSegments.get(segment).updateValue(readSegmentValue(segment))) mSegments.get(segment).refresh();
	}

	public final long getMMaxDays() {return mSegments.get(SEGMENT.INDEX_DAYS).maxValue;}

	public final boolean getMShowDays() {return mSegments.get(SEGMENT.INDEX_DAYS).show;}

	public final boolean getMShowHours() {return mSegments.get(SEGMENT.INDEX_HOURS).show;}

	public final boolean getMShowMinutes() {return mSegments.get(SEGMENT.INDEX_MINUTES).show;}

	public final boolean getMShowSeconds() {return mSegments.get(SEGMENT.INDEX_SECONDS).show;}

	/**@return the current time duration in milliseconds, summing the shown days, hours, minutes and seconds*/
	public final long getMValue() {
		final List<DurationSegment> s = mSegments;

		//Refresh all segments.
		s.get(SEGMENT.INDEX_DAYS)   .updateValue(readSegmentValue(SEGMENT.INDEX_DAYS));
		s.get(SEGMENT.INDEX_HOURS)  .updateValue(readSegmentValue(SEGMENT.INDEX_HOURS));
		s.get(SEGMENT.INDEX_MINUTES).updateValue(readSegmentValue(SEGMENT.INDEX_MINUTES));
		s.get(SEGMENT.INDEX_SECONDS).updateValue(readSegmentValue(SEGMENT.INDEX_SECONDS));

		// Hidden segments count too, so a value set with setMValue() comes back whole. For example,
		// 1 d 2 h 3 min 4 s gives 86,400,000 + 7,200,000 + 180,000 + 4,000 = 93,784,000 ms. The sum
		// is a long, so 3650 days does not overflow.
		return s.get(SEGMENT.INDEX_DAYS).value    * s.get(SEGMENT.INDEX_DAYS)   .multiplier +
				s.get(SEGMENT.INDEX_HOURS).value   * s.get(SEGMENT.INDEX_HOURS)  .multiplier +
				s.get(SEGMENT.INDEX_MINUTES).value * s.get(SEGMENT.INDEX_MINUTES).multiplier +
				s.get(SEGMENT.INDEX_SECONDS).value * s.get(SEGMENT.INDEX_SECONDS).multiplier;
	}

	/**Sets up the up or down button of a segment to step its value when pressed.*/
	public final void setupPressButton(int index, boolean isUp) {
		DurationSegment s = mSegments.get(index);
		LongPressButton button = isUp? s.upButton : s.downButton;
		// The picker saves the segment values itself, so the buttons keep no view state of their
		// own.
		button.setSaveEnabled(false);
		button.setOnPressHandler(new SegmentPressHandler(this, index, isUp));
	}

	/**Sets up the text field of a segment to listen for edits.
	 * @param index the time segment to listen for changes to*/
	public final void setupEditor(int index) {
		final EditText et = mSegments.get(index).numEntry;
		// The field's own saved text is not restored. Otherwise, because children are restored
		// after the picker, it could overwrite the text refreshAll() writes from the restored
		// values.
		et.setSaveEnabled(false);
		et.setOnClickListener(new SegmentClickListener(this, index));
		et.setOnFocusChangeListener(new SegmentFocusListener(this, index));
		et.setOnEditorActionListener(new SegmentEditorListener(this, index));
	}

	/**Calls {@link DurationSegment#refresh()} on all segments.*/
	public final void refreshAll() {
		final List<DurationSegment> s = mSegments;
		s.get(SEGMENT.INDEX_DAYS)   .refresh();
		s.get(SEGMENT.INDEX_HOURS)  .refresh();
		s.get(SEGMENT.INDEX_MINUTES).refresh();
		s.get(SEGMENT.INDEX_SECONDS).refresh();
	}

	@Override public final void onRestoreInstanceState(Parcelable state) {
		final Bundle savedState = (Bundle) state;
		final List<DurationSegment> s = mSegments;
		// A missing key restores as false or 0. The keys must match those written in
		// onSaveInstanceState().
		s.get(SEGMENT.INDEX_SECONDS).show = savedState.getBoolean(SEGMENT.SHOW_SECONDS);
		s.get(SEGMENT.INDEX_MINUTES).show = savedState.getBoolean(SEGMENT.SHOW_MINUTES);
		s.get(SEGMENT.INDEX_HOURS)  .show = savedState.getBoolean(SEGMENT.SHOW_HOURS);
		s.get(SEGMENT.INDEX_DAYS)   .show = savedState.getBoolean(SEGMENT.SHOW_DAYS);
		s.get(SEGMENT.INDEX_SECONDS).value = savedState.getLong(SEGMENT.VALUE_SECONDS);
		s.get(SEGMENT.INDEX_MINUTES).value = savedState.getLong(SEGMENT.VALUE_MINUTES);
		s.get(SEGMENT.INDEX_HOURS)  .value = savedState.getLong(SEGMENT.VALUE_HOURS);
		s.get(SEGMENT.INDEX_DAYS)   .value = savedState.getLong(SEGMENT.VALUE_DAYS);
		refreshAll();
		super.onRestoreInstanceState(state);
	}

	@Override public final Parcelable onSaveInstanceState() {
		final Bundle savedState = (Bundle) super.onSaveInstanceState();
		final List<DurationSegment> s = mSegments;
		savedState.putLong(SEGMENT.VALUE_DAYS,    s.get(SEGMENT.INDEX_DAYS)   .value);
		savedState.putLong(SEGMENT.VALUE_HOURS,   s.get(SEGMENT.INDEX_HOURS)  .value);
		savedState.putLong(SEGMENT.VALUE_MINUTES, s.get(SEGMENT.INDEX_MINUTES).value);
		savedState.putLong(SEGMENT.VALUE_SECONDS, s.get(SEGMENT.INDEX_SECONDS).value);
		savedState.putBoolean(SEGMENT.SHOW_DAYS,    s.get(SEGMENT.INDEX_DAYS)   .show);
		savedState.putBoolean(SEGMENT.SHOW_HOURS,   s.get(SEGMENT.INDEX_HOURS)  .show);
		savedState.putBoolean(SEGMENT.SHOW_MINUTES, s.get(SEGMENT.INDEX_MINUTES).show);
		savedState.putBoolean(SEGMENT.SHOW_SECONDS, s.get(SEGMENT.INDEX_SECONDS).show);
		return savedState;
	}

	/**Splits a duration in milliseconds into the segments and refreshes them if any of them changed.*/
	public final void setMValue(long value) {
		final List<DurationSegment> s = mSegments;
		// Each segment gets the total and the multiplier of the next larger unit. Days have no
		// larger unit, so they get 0. 93,784,000 ms splits into 1 d, 2 h, 3 min, 4 s.
		boolean refresh = s.get(SEGMENT.INDEX_DAYS).updateFromTotal(value, 0L);
		//Each segment is updated before checking `refresh`, so all segments are updated.
		refresh = (s.get(SEGMENT.INDEX_HOURS).updateFromTotal(value, s.get(SEGMENT.INDEX_DAYS).multiplier) || refresh);
		refresh = (s.get(SEGMENT.INDEX_MINUTES).updateFromTotal(value, s.get(SEGMENT.INDEX_HOURS).multiplier) || refresh);
		refresh = (s.get(SEGMENT.INDEX_SECONDS).updateFromTotal(value, s.get(SEGMENT.INDEX_MINUTES).multiplier) || refresh);
		if (refresh) refreshAll();
	}

	/**Sets the maximum number of days, which is at least 1.*/
	public final void setMMaxDays(long maxDays) {
		final List<DurationSegment> s = mSegments;
		final DurationSegment days = s.get(SEGMENT.INDEX_DAYS);
		// Zero or negative maximums become 1.
		if (maxDays < 1L) maxDays = 1L;
		if (days.maxValue != maxDays) {
			days.maxValue = maxDays;
			// Re-applies the current value under the new maximum.
			days.updateValue(days.value);
			s.get(SEGMENT.INDEX_DAYS).refresh();
		}
	}

	/**Sets whether the days segment is shown.*/
	public final void setMShowDays(boolean showDays) {
		final List<DurationSegment> s = mSegments;
		if (s.get(SEGMENT.INDEX_DAYS).setShowValue(showDays)) s.get(SEGMENT.INDEX_DAYS).refresh();
	}

	/**Sets whether the hours segment is shown.*/
	public final void setMShowHours(boolean showHours) {
		final List<DurationSegment> s = mSegments;
		if (s.get(SEGMENT.INDEX_HOURS).setShowValue(showHours)) s.get(SEGMENT.INDEX_HOURS).refresh();
	}

	/**Sets whether the minutes segment is shown.*/
	public final void setMShowMinutes(boolean showMinutes) {
		final List<DurationSegment> s = mSegments;
		if (s.get(SEGMENT.INDEX_MINUTES).setShowValue(showMinutes)) s.get(SEGMENT.INDEX_MINUTES).refresh();
	}

	/**Sets whether the seconds segment is shown.*/
	public final void setMShowSeconds(boolean showSeconds) {
		final List<DurationSegment> s = mSegments;
		if (s.get(SEGMENT.INDEX_SECONDS).setShowValue(showSeconds)) s.get(SEGMENT.INDEX_SECONDS).refresh();
	}

	/**Enables or disables all time segments.*/
	@Override public void setEnabled(boolean enable) {for (DurationSegment s: mSegments) s.setEnabledState(enable);}

	/**Indices of the segments in {@link #mSegments} and keys of the saved state.*/
	private interface SEGMENT {
		/**
		 * These indices must match the order in which the constructor adds the segments.
		 */
		int INDEX_DAYS    = 0;
		int INDEX_HOURS   = 1;
		int INDEX_MINUTES = 2;
		int INDEX_SECONDS = 3;

		/**
		 * Saved-state keys. Renaming one loses that value on the next restore.
		 */
		String SHOW_DAYS    = "showDays";
		String SHOW_HOURS   = "showHours";
		String SHOW_MINUTES = "showMinutes";
		String SHOW_SECONDS = "showSeconds";

		String VALUE_DAYS    = "daysValue";
		String VALUE_HOURS   = "hoursValue";
		String VALUE_MINUTES = "minutesValue";
		String VALUE_SECONDS = "secondsValue";
	}
}
