/*
 * A dialog that lets the user choose between two candidate values for one metadata field: the book
 * value at index 0 and the lookup value at index 1 of a list that the source callbacks return.
 * populate stores the value type and extra bundle, picks a radio button, and shows both values as
 * plain text, a formatted date or rendered HTML. loadValues re-runs populate with the stored type,
 * buildResult re-queries the list and wraps the checked candidate in a field descriptor bundle,
 * and dismiss clears what populate showed. The four view fields must be assigned first, since any
 * null one makes Assertions.throwUninitialized throw.
 */
package unnamed;

import android.os.Bundle;
import android.text.Html;
import android.widget.RadioButton;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import kpw.ebook.lookup.R;

public final class LookupDialog extends BaseDialog2 {
   public RadioButton mBookChoice;
   public TextView mBookValue;
   public ActivityCallbacks source;
   public Bundle mExtra;
   public RadioButton mLookupChoice;
   public TextView mLookupValue;
   public String mValueType;
   
   public LookupDialog(HostActivity activity, int layoutId, int titleId, int styleId, boolean editable, Bundle extras, String fieldKey) {
      super(activity, layoutId, titleId, styleId, editable, extras, fieldKey);
   }

   @Override
   public final void setEnabledState(boolean enabled, boolean editable) {
      super.setEnabledState(enabled, editable);
      RadioButton bookChoice = this.mBookChoice;
      if(bookChoice == null) {
         Assertions.throwUninitialized("mBookChoice");
         throw null;
      } else {
         // Both radios and both text views accept input only when both flags are true, so
         // enabled=true with editable=false disables all four.
         boolean active = enabled && editable;
         ViewUtils.setViewEnabled(bookChoice, active);
         ViewUtils.setViewEnabled(this.getLookupChoice(), active);
         TextView valueView = this.mBookValue;
         if(valueView == null) {
            Assertions.throwUninitialized("mBookValue");
            throw null;
         } else {
            valueView.setEnabled(active);
            valueView = this.mLookupValue;
            if(valueView == null) {
               Assertions.throwUninitialized("mLookupValue");
               throw null;
            } else {
               valueView.setEnabled(active);
            }
         }
      }
   }

   @Override
   public final void dismiss() {
      // Clearing happens only while shown; the null mValueType makes a later loadValues take the
      // plain-text path.
      if(this.isShowing()) {
         this.mValueType = null;
         TextView valueView = this.mBookValue;
         if(valueView == null) {
            Assertions.throwUninitialized("mBookValue");
            throw null;
         }

         valueView.setText(null);
         valueView = this.mLookupValue;
         if(valueView == null) {
            Assertions.throwUninitialized("mLookupValue");
            throw null;
         }

         valueView.setText(null);
      }

      super.dismiss();
   }

   @Override
   public final void loadValues() {
      // The FALSE preference always checks the book choice, and the null extra replaces mExtra,
      // which buildResult later queries with.
      this.populate(this.mValueType, null, Boolean.FALSE);
   }

   public final RadioButton getLookupChoice() {
      RadioButton lookupChoice = this.mLookupChoice;
      if(lookupChoice == null) {
         Assertions.throwUninitialized("mLookupChoice");
         throw null;
      } else {
         return lookupChoice;
      }
   }

   /**
    * preferLookup TRUE checks the lookup choice and FALSE checks the book choice, while null
    * decides by comparing the current value with the first candidate.
    */
   public final void populate(String valueType, Bundle extra, Boolean preferLookup) {
      this.mValueType = valueType;
      this.mExtra = extra;
      ActivityCallbacks callbacks = this.source;
      String key = this.fieldKey;
      String currentValue;
      if(callbacks != null) {
         currentValue = callbacks.resolveMerge(key, extra);
      } else {
         currentValue = null;
      }

      callbacks = this.source;
      List values;
      if(callbacks != null) {
         values = callbacks.queryList(this.mExtra, key, true);
      } else {
         values = null;
      }

      String firstValue;
      if(values != null) {
         // A non-null list is assumed to hold at least one entry here.
         firstValue = (String)(values.get(0));
      } else {
         firstValue = null;
      }

      // Without an explicit preference, the book value is selected when it matches the current value
      RadioButton choice;
      // With no preference: current "A" and first "A" pick the book choice, current null and first
      // "B" pick lookup, and both null pick the book choice.
      if(preferLookup != null ? !preferLookup.booleanValue() : currentValue == null && firstValue == null || currentValue != null && currentValue.equals(firstValue)) {
         choice = this.mBookChoice;
         if(choice == null) {
            Assertions.throwUninitialized("mBookChoice");
            throw null;
         }
      } else {
         choice = this.getLookupChoice();
      }

      choice.setChecked(true);
      // With fewer than two entries only the radio changes, and both views keep their earlier
      // text.
      if(values != null && values.size() >= 2) {
         String bookValue = (String)(values.get(0));
         String lookupValue = (String)(values.get(1));
         TextView valueView;
         // The unset label stays only on the HTML path or when the value is null, because the date
         // and plain paths overwrite it when the book value is an empty string.
         if(bookValue == null || bookValue.length() == 0) {
            valueView = this.mBookValue;
            if(valueView == null) {
               Assertions.throwUninitialized("mBookValue");
               throw null;
            }

            valueView.setText(R.string.kpw_ebook_lookup_activity_label_unset);
         }

         // Each non-empty value is passed through formatMergeValue, flagged true for the book and
         // false for the lookup, and a null result leaves that view untouched.
         if("html".equals(this.mValueType)) {
            if(bookValue != null && bookValue.length() != 0) {
               callbacks = this.source;
               String html = bookValue;
               if(callbacks != null) {
                  html = callbacks.formatMergeValue(key, this, bookValue, true);
               }

               if(html != null) {
                  this.setHtmlValue(html, true);
               }
            }

            if(lookupValue != null && lookupValue.length() != 0) {
               callbacks = this.source;
               String html = lookupValue;
               if(callbacks != null) {
                  html = callbacks.formatMergeValue(key, this, lookupValue, false);
               }

               if(html != null) {
                  this.setHtmlValue(html, false);
               }
            }

         } else {
            if("date".equals(this.mValueType)) {
               Date date;
               if(bookValue != null) {
                  valueView = this.mBookValue;
                  if(valueView == null) {
                     Assertions.throwUninitialized("mBookValue");
                     throw null;
                  }

                  date = BookMetadata.parseDate(bookValue);
                  String text;
                  if(date != null) {
                     // The default locale's date style is used, and unparseable text is shown as
                     // it is.
                     text = DateFormat.getDateInstance().format(date);
                  } else {
                     text = bookValue;
                  }

                  valueView.setText(text);
               }

               // The lookup view is always written, so a null lookup value clears it.
               valueView = this.mLookupValue;
               if(valueView == null) {
                  Assertions.throwUninitialized("mLookupValue");
                  throw null;
               }

               date = BookMetadata.parseDate(lookupValue);
               String text;
               if(date != null) {
                  text = DateFormat.getDateInstance().format(date);
               } else {
                  text = lookupValue;
               }

               valueView.setText(text);
            } else {
               if(bookValue != null) {
                  valueView = this.mBookValue;
                  if(valueView == null) {
                     Assertions.throwUninitialized("mBookValue");
                     throw null;
                  }

                  valueView.setText(bookValue);
               }

               valueView = this.mLookupValue;
               if(valueView == null) {
                  Assertions.throwUninitialized("mLookupValue");
                  throw null;
               }

               valueView.setText(lookupValue);
            }
         }
      }

      // Ready is set whether or not any values were shown.
      this.setReady(true);
   }

   public final void setHtmlValue(String html, boolean isBookValue) {
      // Fails with NullPointerException on null html before any view is touched.
      html.getClass();
      // When the inherited initialized flag is false, nothing is rendered.
      if(initialized) {
         TextView valueView;
         if(isBookValue) {
            valueView = this.mBookValue;
            if(valueView == null) {
               Assertions.throwUninitialized("mBookValue");
               throw null;
            }
         } else {
            valueView = this.mLookupValue;
            if(valueView == null) {
               Assertions.throwUninitialized("mLookupValue");
               throw null;
            }
         }

         // A SPANNABLE buffer keeps the spans produced by the legacy-mode HTML parse.
         valueView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
      }
   }

   @Override
   public final Bundle buildResult() {
      // Queries with the mExtra from the last populate, so the candidates match those it
      // displayed.
      ActivityCallbacks callbacks = this.source;
      String key = this.fieldKey;
      List values;
      if(callbacks != null) {
         values = callbacks.queryList(this.mExtra, key, true);
      } else {
         values = null;
      }

      // A null fieldKey or a null descriptor fails here with NullPointerException.
      key.getClass();
      Bundle result = BookMetadata.getFieldDescriptor(key);
      result.getClass();
      if(values != null) {
         RadioButton bookChoice = this.mBookChoice;
         if(bookChoice == null) {
            Assertions.throwUninitialized("mBookChoice");
            throw null;
         }

         String chosen;
         // The lookup choice needs no check, because the radios are treated as exclusive and an
         // unchecked book choice means index 1.
         if(bookChoice.isChecked()) {
            chosen = (String)values.get(0);
         } else {
            chosen = (String)values.get(1);
         }

         // The result carries one entry under "values", holding the chosen string under "value".
         Bundle[] entries = new Bundle[1];
         result.putParcelableArray("values", entries);
         Bundle entry = new Bundle();
         entry.putString("value", chosen);
         entries[0] = entry;
      }

      callbacks = this.source;
      // Null signals no change: the built descriptor equals what the source already reports for
      // this key, which includes the case of an empty descriptor when no list was available.
      if(callbacks != null && BookMetadata.valuesEqual(result, callbacks.queryBundle(key))) {
         return null;
      } else {
         return result;
      }
   }
}
