/*
 * Reads the state attributes of one XML element. It keeps the element's resource id and, when a
 * layout is given, loads that layout's constraints. Only attributes present in the XML are
 * visited.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import java.util.ArrayList;

/**
 * ResourceHolder's constructor from XML, moved out of it: ConstraintLayout's state reading (its
 * State styleable and ConstraintSet loading), a library copy that nothing in the app calls. This
 * file stays out of the build (see README, "Out of the build").
 */
final class ResourceHolderInternals {
    public int layoutResId;
    public int resId;
    public final Object payload;

    ResourceHolderInternals(Context context, XmlResourceParser xmlResourceParser) {
        this.payload = new ArrayList();
        // -1 stands for no layout attribute seen.
        this.layoutResId = -1;
        // The styleable lists the attributes to read; index 0 and 1 in the loop are positions in
        // that list, not resource ids.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(Xml.asAttributeSet(xmlResourceParser), StyleableIds.state);
        int indexCount = obtainStyledAttributes.getIndexCount();
        // getIndexCount and getIndex cover only the attributes that the XML actually sets, so an
        // attribute left out keeps its field's starting value (resId 0, layoutResId -1).
        for (int i = 0; i < indexCount; i++) {
            int index = obtainStyledAttributes.getIndex(i);
            if (index == 0) {
                this.resId = obtainStyledAttributes.getResourceId(index, this.resId);
            } else if (index == 1) {
                // The fallback is the current layoutResId, so a value that cannot be resolved
                // leaves it as it was.
                int resourceId = obtainStyledAttributes.getResourceId(index, this.layoutResId);
                this.layoutResId = resourceId;
                String resourceTypeName = context.getResources().getResourceTypeName(resourceId);
                context.getResources().getResourceName(this.layoutResId);
                // Only a layout resource is loaded as constraints; an id of any other type is
                // recorded but not loaded.
                if ("layout".equals(resourceTypeName)) {
                    new LayoutConstraints().load(context, this.layoutResId);
                }
            }
        }
        // The TypedArray must not be used after recycle.
        obtainStyledAttributes.recycle();
    }
}
