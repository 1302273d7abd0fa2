package unnamed;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import kpw.about.view.AboutBox;
import kpw.ebook.lookup.activity.BookInfoLookupFragment;
import kpw.ebook.lookup.activity.BookInfoLookupHomeFragment;
import kpw.util.view.ActionSpinner;
import kpw.util.view.BreadcrumbBar;
import kpw.util.view.MarqueeTextView;
import kpw.util.view.SettingsRowView;

import org.json.JSONObject;

/**
 * Each instance runs the one action chosen by type, and target must be of the class that action
 * casts to or the click throws ClassCastException.
 */
public final class ClickDispatcher implements View.OnClickListener {
   // Selects which click action runs for the target
   public final byte type;
   public final Object target;

   /**
    * Type 7, toggling marquee on the clicked view from textView's ellipsize.
    */
   public ClickDispatcher(MarqueeTextView marqueeView, TextView textView) {
      this.type = (byte)7;
      this.target = textView;
   }

   public ClickDispatcher(Object target, byte type) {
      this.type = type;
      this.target = target;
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
            AboutDetailsDialog aboutDialog = new AboutDetailsDialog();
            aboutDialog.info = info;
            aboutDialog.loaded = aboutBox.loaded;
            aboutDialog.showIn(aboutActivity);
         }
         break;
      case 1:
         ((SimpleDialog)this.target).cancel();
         break;
      case 2:
         ((AddFolderDialog)this.target).cancel();
         break;
      case 3:
         BookInfoLookupFragment lookupFragment = (BookInfoLookupFragment)this.target;
         // The flag is set before runLookup, so further clicks are ignored while it stays set.
         if(!lookupFragment.lookupInProgress) {
            lookupFragment.lookupInProgress = true;
            lookupFragment.runLookup(lookupFragment.lookupTitle, lookupFragment.lookupAuthors, lookupFragment.lookupIsbn, lookupFragment.providerExtras, lookupFragment.providerId, true, false, false, lookupFragment.lookupByIsbn);
         }
         break;
      case 4:
         BookInfoLookupHomeFragment homeFragment = (BookInfoLookupHomeFragment)this.target;
         int flags;
         // Both values share 268435456; below API 30 another 32768 is added.
         if(Build.VERSION.SDK_INT < 30) {
            flags = 268468224;
         } else {
            flags = 268435456;
         }

         Intent launchIntent = homeFragment.requireHostContext().getPackageManager().getLaunchIntentForPackage("kpw.ebook");
         // getLaunchIntentForPackage returns null when the package has no launch intent, so this
         // throws NullPointerException.
         launchIntent.getClass();
         launchIntent.setAction("android.intent.action.MAIN");
         launchIntent.addCategory("android.intent.category.LAUNCHER");
         launchIntent.setFlags(flags);
         homeFragment.startIntent(launchIntent);
         break;
      case 5:
         BreadcrumbBar breadcrumbBar = (BreadcrumbBar)this.target;
         // An empty bar ignores the click.
         if(!breadcrumbBar.segments.isEmpty()) {
            ActionSpinner spinner = breadcrumbBar.actionSpinner;
            if(spinner == null) {
               Checks.throwUninitialized("mActionSpinner");
               // Ends the branch whether or not throwUninitialized returns.
               throw null;
            }

            String actionKey = spinner.getMCurrentAction().key;
            // The field is read and checked again before its second use.
            ActionSpinner currentSpinner = breadcrumbBar.actionSpinner;
            if(currentSpinner == null) {
               Checks.throwUninitialized("mActionSpinner");
               throw null;
            }

            breadcrumbBar.resetToRoot(actionKey, currentSpinner.getMCurrentAction().data);
         }
         break;
      case 6:
         ((PopupDialog)this.target).dismiss();
         break;
      case 7:
         TextView ellipsizedView = (TextView)this.target;
         int marqueeUnset = MarqueeTextView.UNSET;
         view.getClass();
         // Marquee is enabled only when the target is not already ellipsized as MARQUEE.
         MarqueeTextView.setMarqueeEnabled((TextView)view, TextUtils.TruncateAt.MARQUEE != ellipsizedView.getEllipsize());
         break;
      case 8:
         EditableSettingsRowView editableRow = (EditableSettingsRowView)this.target;
         view.getClass();
         EditButtonClickListener editListener = editableRow.editButtonClickListener;
         // With no listener set the click does nothing.
         if(editListener != null) {
            editListener.onEditClick(view);
         }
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
            errorDialog.loaded = messageView.loaded;
            errorDialog.showIn(errorActivity);
         }
         break;
      // Covers every type above 10 and every negative type.
      default:
         SettingsRowView settingsRow = (SettingsRowView)this.target;
         int rowUnset = SettingsRowView.UNSET;
         view.getClass();
         RowEditClickListener rowListener = settingsRow.editButtonClickListener;
         if(rowListener != null) {
            rowListener.onEditClick(view);
         }
      }

   }
}
