/*
 * Sends a view click to an action on its target, chosen by a type byte. Types 0 and 10 show
 * details dialogs built from an AboutBox or from a MessageView's error. Types 1, 6 and 9 close a
 * dialog or popup, and type 7 switches marquee on a text view. The details cases find the host
 * activity from the target's context and copy the target's loaded flag into the dialog.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import kpw.about.view.AboutBox;
import kpw.util.view.MarqueeTextView;

import org.json.JSONObject;

/**
 * The cases of ClickDispatcher whose targets are classes of other versions of the program
 * (AboutDetailsDialog, SimpleDialog, PopupDialog, MarqueeTextView, InfoPopup, MessageView,
 * ErrorDetailsDialog): they exist nowhere and no code makes a ClickDispatcher of these types.
 * This file stays out of the build.
 */
public final class ClickDispatcherOtherVersions implements View.OnClickListener {
   public final byte type;
   public final Object target;

   /**
    * Type 7, toggling marquee on the clicked view from textView's ellipsize.
    */
   public ClickDispatcherOtherVersions(MarqueeTextView marqueeView, TextView textView) {
      // marqueeView is not stored; only textView is kept, and its ellipsize decides the toggle.
      this.type = (byte)7;
      this.target = textView;
   }

   @Override
   public final void onClick(View view) {
      switch(this.type) {
      case 0:
         AboutBox aboutBox = (AboutBox)this.target;
         int aboutUnset = AboutBox.UNSET;
         HostActivity aboutActivity = ContextUtils.findHostActivity(aboutBox.getContext());
         // With no host activity found the click does nothing.
         if(aboutActivity != null) {
            JSONObject info = aboutBox.info;
            // The dialog gets the box's info JSON and its loaded flag before showIn attaches it to
            // the activity.
            AboutDetailsDialog aboutDialog = new AboutDetailsDialog();
            aboutDialog.info = info;
            aboutDialog.loaded = aboutBox.loaded;
            aboutDialog.showIn(aboutActivity);
         }
         break;
      case 1:
         ((SimpleDialog)this.target).cancel();
         break;
      case 6:
         ((PopupDialog)this.target).dismiss();
         break;
      case 7:
         // A target ellipsized as END, or with no ellipsize, passes true; a target already at
         // MARQUEE passes false.
         TextView ellipsizedView = (TextView)this.target;
         int marqueeUnset = MarqueeTextView.UNSET;
         // Throws NullPointerException at once if view is null, before the cast.
         view.getClass();
         // Marquee is enabled only when the target is not already ellipsized as MARQUEE.
         MarqueeTextView.setMarqueeEnabled((TextView)view, TextUtils.TruncateAt.MARQUEE != ellipsizedView.getEllipsize());
         break;
      case 9:
         ((InfoPopup)this.target).dismiss();
         break;
      case 10:
         MessageView messageView = (MessageView)this.target;
         HostActivity errorActivity = ContextUtils.findHostActivity(messageView.getContext());
         if(errorActivity != null) {
            Throwable error = messageView.error;
            // The error must be non-null; it is always shown as non-fatal.
            error.getClass();
            ErrorDetailsDialog errorDialog = new ErrorDetailsDialog();
            errorDialog.error = error;
            errorDialog.fatal = false;
            // loaded is copied from the view at click time, not earlier.
            errorDialog.loaded = messageView.loaded;
            errorDialog.showIn(errorActivity);
         }
         break;
      default:
      }
   }
}
