/*
 * Mutable holder of dialog settings: title, icon, custom title view, list adapter with its click
 * listener and choice state, and callbacks. It also keeps the themed context and a layout inflater
 * taken from that context when it is built.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

public final class DialogParams {

    public final ContextThemeWrapper context;

    public final LayoutInflater inflater;

    public CharSequence title;

    public Drawable icon;

    public View customTitleView;

    public ListAdapter adapter;

    public DialogInterface.OnClickListener onClickListener;

    /**
     * Starts at -1, which no list position can have.
     */
    public int checkedItem = -1;

    public boolean singleChoice;

    public DialogCallbacks callbacks;

    public DialogParams(ContextThemeWrapper contextThemeWrapper) {
        this.context = contextThemeWrapper;
        // The string key is the platform's layout inflater service, so the cast holds for an
        // ordinary context.
        this.inflater = (LayoutInflater) contextThemeWrapper.getSystemService("layout_inflater");
    }
}
