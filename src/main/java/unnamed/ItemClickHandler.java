/*
 * Dispatches a drop-down click by type code 0, 1 or anything else, casting object to match; the
 * first two branches also dismiss their popup after forwarding the click.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

/** Item click listener shared by a spinner popup, an auto-complete field and a SearchView, chosen by type. */
public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    /**
     * Selects the branch in onItemClick and has to match the runtime class of object, or the cast
     * throws ClassCastException.
     */
    public final byte type;

    // SpinnerPopup, AutoCompleteField or SearchView, depending on type
    public final Object object;

    public ItemClickHandler(Object object, byte type) {
        this.type = type;
        this.object = object;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        switch (type) {
            case 0: {
                SpinnerPopup popup = (SpinnerPopup) object;
                AdapterView listView = popup.spinner;
                listView.setSelection(i);
                // The click is forwarded with the adapter's id for that position only when the
                // spinner has its own listener; the selection is set either way.
                if (listView.getOnItemClickListener() != null) {
                    listView.performItemClick(view, i, popup.adapter.getItemId(i));
                }
                popup.dismiss();
                break;
            }
            case 1: {
                AutoCompleteField field = (AutoCompleteField) object;
                ListPopup listPopup = field.popup;
                // A negative position means no concrete row was clicked, so the text comes from
                // the drop-down's selected item while the popup shows, or from null when it is
                // hidden.
                CharSequence text = AutoCompleteField.convertSelection(field, i < 0 ? !listPopup.popupWindow.isShowing() ? null : listPopup.dropDownList.getSelectedItem() : field.getAdapter().getItem(i));
                field.setText(text, false);
                AdapterView.OnItemClickListener onItemClickListener = field.getOnItemClickListener();
                if (onItemClickListener != null) {
                    // The same fallback fills in view, position and id, using null, -1 and
                    // Long.MIN_VALUE when the popup is hidden.
                    if (view == null || i < 0) {
                        view = !listPopup.popupWindow.isShowing() ? null : listPopup.dropDownList.getSelectedView();
                        i = !listPopup.popupWindow.isShowing() ? -1 : listPopup.dropDownList.getSelectedItemPosition();
                        j = !listPopup.popupWindow.isShowing() ? Long.MIN_VALUE : listPopup.dropDownList.getSelectedItemId();
                    }
                    onItemClickListener.onItemClick(listPopup.dropDownList, view, i, j);
                }
                listPopup.dismiss();
                break;
            }
            // Any type other than 0 and 1 treats object as a SearchView and hands it the clicked
            // position.
            default:
                ((SearchView) object).m(i);
                break;
        }
    }
}
