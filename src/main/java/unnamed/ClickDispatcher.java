package unnamed;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import kpw.ebook.lookup.activity.BookInfoLookupFragment;
import kpw.ebook.lookup.activity.BookInfoLookupHomeFragment;
import kpw.util.view.ActionSpinner;
import kpw.util.view.BreadcrumbBar;
import kpw.util.view.SettingsRowView;

/**
 * Each instance runs the one action chosen by type, and target must be of the class that action
 * casts to or the click throws ClassCastException. Types 0, 1, 6, 7, 9 and 10 (and the marquee
 * constructor) act on classes of other versions that exist nowhere and that no code makes them for:
 * they are kept in ClickDispatcherOtherVersions, out of the build.
 */
public final class ClickDispatcher implements View.OnClickListener {
   // Selects which click action runs for the target
   public final byte type;
   public final Object target;

   public ClickDispatcher(Object target, byte type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch(this.type) {
      case 2:
         ((AddFolderDialog)this.target).cancel();
         break;
      case 3:
         BookInfoLookupFragment lookupFragment = (BookInfoLookupFragment)this.target;
         // The flag is set before runLookup, so further clicks are ignored while it stays set. The
         // extras go as a copy: runLookup clears the fragment's own before copying these in.
         if(!lookupFragment.mLookupDialogShown) {
            lookupFragment.mLookupDialogShown = true;
            lookupFragment.runLookup(lookupFragment.mLookupTitle, lookupFragment.mLookupAuthors, lookupFragment.mLookupIsbn, new android.os.Bundle(lookupFragment.mProviderExtras), lookupFragment.mLookupProviderId, true, false, false, lookupFragment.mLookupByIsbn);
         }
         break;
      case 4:
         BookInfoLookupHomeFragment homeFragment = (BookInfoLookupHomeFragment)this.target;
         int flags;
         // Both values have FLAG_ACTIVITY_NEW_TASK; below API 30 FLAG_ACTIVITY_CLEAR_TASK is added.
         if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
         } else {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK;
         }

         Intent launchIntent = homeFragment.requireContext().getPackageManager().getLaunchIntentForPackage("kpw.ebook");
         // getLaunchIntentForPackage returns null when the package has no launch intent, so this
         // throws NullPointerException.
         launchIntent.getClass();
         launchIntent.setAction("android.intent.action.MAIN");
         launchIntent.addCategory("android.intent.category.LAUNCHER");
         launchIntent.setFlags(flags);
         homeFragment.startActivity(launchIntent);
         break;
      case 5:
         BreadcrumbBar breadcrumbBar = (BreadcrumbBar)this.target;
         // An empty bar ignores the click.
         if(!breadcrumbBar.segments.isEmpty()) {
            ActionSpinner spinner = breadcrumbBar.actionSpinner;
            if(spinner == null) {
               Assertions.throwUninitialized("mActionSpinner");
               // Ends the branch whether or not throwUninitialized returns.
               throw null;
            }

            String actionKey = spinner.getCurrentAction().id;
            // The field is read and checked again before its second use.
            ActionSpinner currentSpinner = breadcrumbBar.actionSpinner;
            if(currentSpinner == null) {
               Assertions.throwUninitialized("mActionSpinner");
               throw null;
            }

            breadcrumbBar.resetToRoot(actionKey, currentSpinner.getCurrentAction().data);
         }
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
      // Covers every type above 10 and every negative type (and the parked ones, which nothing makes).
      default:
         SettingsRowView settingsRow = (SettingsRowView)this.target;
         int rowUnset = SettingsRowView.UNSET;
         view.getClass();
         EditButtonClickListener rowListener = settingsRow.mEditButtonClickListener;
         if(rowListener != null) {
            rowListener.onEditClick(view);
         }
      }

   }
}
