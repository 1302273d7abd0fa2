/*
 * Parses the text of a SAX element as an int and stores it in the target's value field when the
 * element ends.
 */
package unnamed;

import android.sax.EndTextElementListener;

public final class IntTextListener implements EndTextElementListener {
    public final byte mode;
    public final BundleKeyProvider target;

    public IntTextListener(BundleKeyProvider target, byte mode) {
        this.mode = mode;
        this.target = target;
    }

    // unparsable text leaves the previous value in place
    public final void end(String body) {

        // Every mode runs the same steps, so mode does not change the result.
        switch (this.mode) {
            case 0:
                // A null body throws NullPointerException here, before the try. Only parse
                // failures are swallowed.
                body.getClass();
                try {
                    this.target.value = Integer.parseInt(body);
                } catch (Throwable ignored) {
                }
                break;
            case 1:
                body.getClass();
                try {
                    this.target.value = Integer.parseInt(body);
                } catch (Throwable ignored) {
                }
                break;
            default:
                body.getClass();
                try {
                    this.target.value = Integer.parseInt(body);
                } catch (Throwable ignored) {
                }
                break;
        }
    }
}
