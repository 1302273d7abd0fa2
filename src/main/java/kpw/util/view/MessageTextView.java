package kpw.util.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import kpw.ebook.lookup.R;

import unnamed.AttrLinearLayout;
import unnamed.ParcelCompat;
import unnamed.ViewClickListener;
import unnamed.ViewUtils;

/**Displays a message with an info or warning icon, and a link to more details if an exception is given.
 * @see R.layout#kpw_util_template_message_text
 * @see R.drawable#kpw_util_info
 * @see R.drawable#kpw_util_warning*/
public final class MessageTextView extends AttrLinearLayout {
	/**Shown only if {@link #mException} is not {@code null}.*/
	public LinkableTextView mDetailsLink;

	/**The view that displays the message.*/
	public TextView mMessageText;

	/**The exception behind the message, if any.*/
	public Throwable mException;

	/**The type of the displayed message: 0 for information, 1 for a warning and 2 for an error.*/
	public int mMessageType;

	/**Whether this view is shown inside a dialog.*/
	public boolean isDialogNested;

	public MessageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAttrs = attrs;

		initViews(attrs);
	}

	/**Inflates the message text and the details link from the layouts given in the attributes, or the default ones.*/
	public final void initViews(AttributeSet attrs) {

		// Vertical, so the details link sits below the message.
		this.setOrientation(LinearLayout.VERTICAL);

		final TypedArray a = obtainAttrs(attrs, R.styleable.messageTextView);

		// Attribute 1 is the message layout and attribute 0 is the link layout; each falls back to
		// its default template.
		final int messageTextLayout  = a != null ? a.getResourceId(R.styleable.messageTextView_messageTextLayout, R.layout.kpw_util_template_message_text) : R.layout.kpw_util_template_message_text;
		// With a null root, layout parameters on the layout's root element are not applied here.
		mMessageText = (TextView) LayoutInflater.from(getContext()).inflate(messageTextLayout, null);
		ViewUtils.attach(this, mMessageText);

		final int detailsLinkLayout = a != null ? a.getResourceId(R.styleable.messageTextView_detailsLinkLayout, R.layout.kpw_util_template_details_link) : R.layout.kpw_util_template_details_link;
		mDetailsLink = (LinkableTextView) LayoutInflater.from(getContext()).inflate(detailsLinkLayout, null);
		mDetailsLink.setText(R.string.kpw_util_view_label_moreDetails);
		mDetailsLink.setOnClickListener(new ViewClickListener(this, (byte) 13));
		recycle(a);
	}

	/**Shows a message with the icon for its type, and the details link only if an exception is given.
	 * @param type 0 for information, 1 for a warning and 2 for an error*/
	public final void showMessage(int type, String message, Throwable exception) {
		mMessageType = type;
		mException = exception;
		// The link is attached only when there is an exception, and is detached again for a later
		// message without one.
		if (exception != null) ViewUtils.attach(this, mDetailsLink);
		else                   ViewUtils.detach(this, mDetailsLink);
		mMessageText.setText(message);

		final Drawable drawable;
		if (type == 0)      drawable = getDrawable(getContext(), R.drawable.kpw_util_info);
		else if (type == 1) drawable = getDrawable(getContext(), R.drawable.kpw_util_warning);
		else                drawable = null;

		if (drawable != null) {
			// The setError() icon needs bounds. At density 2.0 this is 48 px.
			final int size = (int) (24.0F * getContext().getResources().getDisplayMetrics().density);//24dp square.
			drawable.setBounds(0, 0, size, size);
		}
		// Type 2, any other type, or an icon that failed to load falls through to setError(""),
		// which shows the platform's default error icon with empty text.
		if (drawable != null) mMessageText.setError("", drawable);
		else                  mMessageText.setError("");
	}

	public final void setErrorMessage(String message) {showMessage(2, message, null);}

	public final void setInfoMessage(String message) {showMessage(0, message, null);}

	public final void setIsDialogNested(boolean isDialogNested) {this.isDialogNested = isDialogNested;}

	public final void setWarningMessage(String message) {showMessage(1, message, null);}

	/**@return the drawable, or {@code null} if it could not be loaded*/
	private static Drawable getDrawable(Context context, int id) {
		// Any load failure gives null, so the default error icon is used instead.
		try {return context.getDrawable(id);}
		catch (Throwable e) {return null;}
	}

	@Override public final void onRestoreInstanceState(Parcelable state) {
		final Bundle savedState = (Bundle) state;
		// API 33 and up reads the exception through ParcelCompat. Older versions cast the result of
		// getSerializable().
		final Throwable exception = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ? (Throwable) ParcelCompat.getThrowable(savedState) : (Throwable)savedState.getSerializable("exception");
		final String    message   = savedState.getString("messageText");
		// Missing keys restore as type 0, information, with a null message and no link.
		showMessage(savedState.getInt("messageType"), message, exception);
		isDialogNested = savedState.getBoolean("isDialogNested");
		super.onRestoreInstanceState(state);
	}

	@Override public final Parcelable onSaveInstanceState() {
		final Bundle savedState = (Bundle) super.onSaveInstanceState();
		savedState.putString("messageText", mMessageText.getText().toString());
		// The exception is stored with putSerializable(), so it is written together with
		// everything it references.
		savedState.putSerializable("exception", mException);
		savedState.putInt("messageType", mMessageType);
		savedState.putBoolean("isDialogNested", isDialogNested);

		return savedState;
	}

	/**Creates the view without inflating its children.*/
	public MessageTextView(Context context, AttributeSet attrs, int unused) {
		super(context, attrs);
	}
}
