/*
 * Exposes the field m of a FocusRingDrawable as an animatable float property. setValue writes m
 * and invalidates the drawable so it redraws with the new value.
 */
package unnamed;

import android.util.FloatProperty;

import com.google.android.material.focus.FocusRingDrawable;

public final class FocusRingProperty extends FloatProperty {
    public final Object get(Object object) {
        return ((FocusRingDrawable) object).m;
    }

    public final void setValue(Object drawableObj, float value) {
        FocusRingDrawable drawable = (FocusRingDrawable) drawableObj;
        drawable.m = value;
        drawable.invalidateSelf();
    }

    public FocusRingProperty(String name) {
        super(name);
    }
}
