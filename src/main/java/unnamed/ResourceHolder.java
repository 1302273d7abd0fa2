package unnamed;

import android.os.Message;
import android.os.Messenger;

/**
 * The payload type depends on the constructor: a 256-slot array, null, or the reply Messenger (a
 * request to EulaServiceServer). The constructor that reads a ConstraintLayout state from XML (a
 * library copy nothing calls) is in ResourceHolderInternals, out of the build.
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
}
