package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Message;
import android.os.Messenger;
import android.util.Xml;

import java.util.ArrayList;

/**
 * The payload type depends on the constructor: a 256-slot array, null, the reply Messenger, or a
 * list.
 */
public final class ResourceHolder {
    public int layoutResId;
    public int resId;
    public final Object payload;

    public ResourceHolder() {
        this.payload = new ResourceHolder[256];
        this.resId = 0;
        this.layoutResId = 0;
    }

    public ResourceHolder(int i, int i2) {
        this.payload = null;
        this.resId = i;
        // Only the low three bits are kept and 0 becomes 8, giving 1..8; for example 10 gives 2
        // and 16 gives 8.
        i2 &= 7;
        this.layoutResId = i2 == 0 ? 8 : i2;
    }

    public ResourceHolder(Message message) {
        this.layoutResId = message.what;
        Messenger messenger = message.replyTo;
        // A message without replyTo throws NullPointerException here.
        messenger.getClass();
        this.payload = messenger;
        this.resId = message.getData().getInt("reqId");
    }

    public ResourceHolder(Context context, XmlResourceParser xmlResourceParser) {
        this.payload = new ArrayList();
        // -1 stands for no layout attribute seen.
        this.layoutResId = -1;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(Xml.asAttributeSet(xmlResourceParser), StyleableIds.state);
        int indexCount = obtainStyledAttributes.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = obtainStyledAttributes.getIndex(i);
            if (index == 0) {
                this.resId = obtainStyledAttributes.getResourceId(index, this.resId);
            } else if (index == 1) {
                int resourceId = obtainStyledAttributes.getResourceId(index, this.layoutResId);
                this.layoutResId = resourceId;
                String resourceTypeName = context.getResources().getResourceTypeName(resourceId);
                context.getResources().getResourceName(this.layoutResId);
                if ("layout".equals(resourceTypeName)) {
                    new LayoutConstraints().load(context, this.layoutResId);
                }
            }
        }
        // The TypedArray must not be used after recycle.
        obtainStyledAttributes.recycle();
    }
}
