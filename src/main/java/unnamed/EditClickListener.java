/*
 * Turns a click on a merge row's edit button into the dialog that fits the row's field. The code
 * fixed at construction selects the field, and the fragment opens the choice, edit or cover dialog
 * for it.
 */
package unnamed;

import android.view.View;

import kpw.ebook.lookup.activity.BookInfoMergeFragment;

/**
 * A merge row's edit button, by code: several values (0 creator, 1 subject, 5 identifier,
 * 6 publisher) go to the choice dialog, one value (3 date, 4 description, 7 title) to the edit
 * dialog with the field's format, and 2 opens the cover choice.
 */
public final class EditClickListener implements EditButtonClickListener {
    public final BookInfoMergeFragment fragment;
    /**
     * Set once per row; the switch in onEditClick reads it on every click.
     */
    public final byte code;

    public EditClickListener(BookInfoMergeFragment fragment, byte code) {
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    public void onEditClick(View view) {
        switch (code) {
            case 0:
                fragment.showChoiceDialog("creator");
                break;
            case 1:
                fragment.showChoiceDialog("subject");
                break;
            case 2:
                CoverChoiceDialog.show(fragment);
                break;
            case 3:
                // The second argument names the format the edit dialog uses for the field: "date"
                // here, "html" for the description, and none for the title.
                fragment.showEditDialog("date", "date");
                break;
            case 4:
                fragment.showEditDialog("description", "html");
                break;
            case 5:
                fragment.showChoiceDialog("identifier");
                break;
            case 6:
                fragment.showChoiceDialog("publisher");
                break;
            // Reached by code 7 and by every code the cases above do not list, so any unexpected
            // code opens the title editor.
            default:
                fragment.showEditDialog("title", null);
                break;
        }
    }
}
