/*
 * LinearLayout.LayoutParams subtype whose four constructors only forward to the superclass:
 * explicit width and height, copies of generic or margin params, and inflation from XML
 * attributes.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LinearLayoutParams extends LinearLayout.LayoutParams {

    public LinearLayoutParams(int width, int height) {
        super(width, height);
    }

    public LinearLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public LinearLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }

    public LinearLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }
}
