package kpw.util.view;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.BaseButton;
import unnamed.LongPressChecker;
import unnamed.LongPressKeyListener;
import unnamed.PressHandler;
import unnamed.TouchCallback;
import unnamed.TouchHandler;
import unnamed.TouchListener;

public final class LongPressButton extends BaseButton {
	/**Whether the button responds to touches while enabled.*/
	public boolean mPressable = true;

	/**Whether the button is pressed; it only appears pressed while enabled.*/
	public boolean mPressed;

	public final LongPressChecker mLongPressChecker = new LongPressChecker(this);

	/**Turns touch events into press events.*/
	public final TouchHandler mTouchHandler;

	/**Stores a reference to the object that should be notified when the button is pressed.*/
	public PressHandler mPressHandler;

	public LongPressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TouchHandler handler = new TouchHandler();
		handler.enabled = true;
		handler.delay = 250;
		handler.density = 1.0F;
		handler.density = context.getResources().getDisplayMetrics().density;
		mTouchHandler = handler;
		mTouchHandler.delay = 0;
		mTouchHandler.onDown = new TouchCallback(this);
		mTouchHandler.onUp = new TouchCallback(this);
		mTouchHandler.onLongPress = new TouchCallback(this);
		mTouchHandler.onRepeat = new TouchCallback(this);
		mTouchHandler.onCancel = new TouchCallback(this);
		mTouchHandler.onMove = new TouchCallback(this);

		setOnTouchListener(new TouchListener(1, this));
		setOnKeyListener(new LongPressKeyListener(this, 0));
	}

	/**Returns whether the button responds to touches while enabled.*/
	public final boolean getMIsPressable() {return mPressable;}

	/**Clears the pressed state when disabled and shows it again when enabled.*/
	@Override public void setEnabled(boolean enabled) {
		// The stored press is cleared on disabling, so re-enabling does not show a stale press.
		if (!enabled && mPressed) mPressed = false;

		// Touches are handled only while the button is both enabled and pressable.
		mTouchHandler.enabled = (enabled && mPressable);
		super.setEnabled(enabled);

		// Runs after super.setEnabled(), because setPressed() shows the press only while
		// isEnabled() is true.
		if (enabled && mPressed) setPressed(true);
	}

	/**Sets whether the button responds to touches while enabled.*/
	public final void setMIsPressable(boolean pressable) {
		mPressable       = pressable;
		mTouchHandler.enabled = (isEnabled() && mPressable);
	}

	/**Sets an object to call whenever a press event occurs at this button.*/
	public final void setOnPressHandler(PressHandler handler) {mPressHandler=handler;}

	/**Stores the pressed state, but only shows it while the button is enabled.*/
	@Override public void setPressed(boolean pressed) {
		mPressed = pressed;
		// mPressed keeps the request even while disabled, and the look follows only when enabled.
		super.setPressed(pressed && isEnabled());
	}
}
