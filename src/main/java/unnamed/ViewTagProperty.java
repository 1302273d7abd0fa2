/*
 * Describes one accessibility attribute of a View, chosen by type: 0 screen-reader focusable, 1
 * pane title, 2 state description, and any other value heading. setValue calls the platform setter
 * when the SDK is at least minSdk. Below that, the value is kept as a view tag under tagKey. Only
 * when the value changes does it make sure an accessibility delegate wrapper is installed, store
 * the tag, and send an accessibility state change with flags.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

public final class ViewTagProperty {
    public final byte type;
    public final int tagKey;
    public final Class valueType;
    public final byte flags;
    public final byte minSdk;

    public ViewTagProperty(int tagKey, Class valueType, int flags, int minSdk, byte type) {
        this.type = type;
        this.tagKey = tagKey;
        this.valueType = valueType;
        // flags and minSdk are narrowed to byte, so they must fit in -128..127. For example, 130
        // would become -126.
        this.flags = (byte) flags;
        this.minSdk = (byte) minSdk;
    }

    public final void setValue(View view, Object value) {
        // On supported SDKs the platform API holds the value and the method returns without
        // touching the tag.
        if (Build.VERSION.SDK_INT >= minSdk) {
            switch (type) {
                case 0:
                    ViewAccessibilityApi28.setScreenReaderFocusable(view, (Boolean) value);
                    break;
                case 1:
                    ViewAccessibilityApi28.setPaneTitle(view, (CharSequence) value);
                    break;
                case 2:
                    ViewAccessibilityApi30.setStateDescription(view, (CharSequence) value);
                    break;
                default:
                    ViewAccessibilityApi28.setHeading(view, (Boolean) value);
            }
            return;
        }

        // below the minimum SDK the value is kept as a view tag
        Object oldValue;
        if (Build.VERSION.SDK_INT >= minSdk) {
            switch (type) {
                case 0:
                    oldValue = ViewAccessibilityApi28.isScreenReaderFocusable(view);
                    break;
                case 1:
                    oldValue = ViewAccessibilityApi28.getPaneTitle(view);
                    break;
                case 2:
                    oldValue = ViewAccessibilityApi30.getStateDescription(view);
                    break;
                default:
                    oldValue = ViewAccessibilityApi28.isHeading(view);
            }
        } else {
            int key = this.tagKey;
            oldValue = view.getTag(key);
            // A tag of the wrong class, or no tag at all, counts as no previous value (null).
            if (!this.valueType.isInstance(oldValue)) {
                oldValue = null;
            }
        }

        boolean notEqual;
        switch (type) {
            case 0: {
                Boolean oldFlag = (Boolean) oldValue;
                Boolean newFlag = (Boolean) value;
                // Null counts as false. An old null and a new FALSE give no change, while an old
                // null and a new TRUE give a change.
                notEqual = (oldFlag != null && oldFlag) != (newFlag != null && newFlag);
                break;
            }
            case 1:
                // TextUtils.equals treats two nulls as equal and otherwise compares the
                // characters, not identity.
                notEqual = !TextUtils.equals((CharSequence) oldValue, (CharSequence) value);
                break;
            case 2:
                notEqual = !TextUtils.equals((CharSequence) oldValue, (CharSequence) value);
                break;
            default: {
                Boolean oldFlag = (Boolean) oldValue;
                Boolean newFlag = (Boolean) value;
                notEqual = (oldFlag != null && oldFlag) != (newFlag != null && newFlag);
            }
        }

        if (notEqual) {
            View.AccessibilityDelegate delegate = ViewAccessibility.getAccessibilityDelegate(view);

            AccessibilityDelegateWrapper wrapper = null;
            // An existing DelegateBridge gives back its own wrapper. Any other delegate is
            // wrapped, and a view with no delegate gets a fresh wrapper.
            if (delegate != null) {
                if (delegate instanceof DelegateBridge) {
                    wrapper = ((DelegateBridge) delegate).wrapper;
                } else {
                    wrapper = new AccessibilityDelegateWrapper(delegate);
                }
            }

            ViewAccessibility.setAccessibilityDelegate(view, wrapper == null ? new AccessibilityDelegateWrapper() : wrapper);
            // The tag is written only when the value changed, so an unchanged value sends no
            // accessibility event.
            view.setTag(this.tagKey, value);
            ViewAccessibility.notifyAccessibilityStateChanged(view, this.flags);
        }
    }
}
