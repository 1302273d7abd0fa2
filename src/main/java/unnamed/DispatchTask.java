/*
 * Runnable that, when run, delivers one stored kind code and payload to the owning channel's
 * receiver, so a dispatch can be posted to run later.
 */
package unnamed;

public final class DispatchTask implements Runnable {
    public final byte kind;

    public final Object payload;
    public final EventChannel owner;

    public DispatchTask(EventChannel owner, int kind, Object obj) {
        this.owner = owner;
        // The kind is narrowed to a byte, so values outside -128 to 127 wrap.
        this.kind = (byte) kind;
        this.payload = obj;
    }

    @Override
    public final void run() {
        this.owner.receiver.dispatch(this.kind, this.payload);
    }
}
