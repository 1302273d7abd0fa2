/*
 * Mutable, serializable int holder whose text form is the bare number.
 */
package unnamed;

import java.io.Serializable;

public final class IntValue implements Serializable {
    public int value;

    public IntValue() {}

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
}
