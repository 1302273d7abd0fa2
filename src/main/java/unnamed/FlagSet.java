/*
 * Holds an int of bit flags and tests masks against it.
 */
package unnamed;

/** A set of bit flags. */
public final class FlagSet {
    public final int flags;

    public FlagSet(int flags) {
        this.flags = flags;
    }

    /** Whether every bit of mask is set. */
    public boolean hasAll(int mask) {
        // With flags 5 (binary 101), hasAll(1) is true, hasAll(3) is false and hasAny(3) is true.
        return (flags & mask) == mask;
    }

    /** Whether any bit of mask is set. */
    public boolean hasAny(int mask) {
        return (flags & mask) != 0;
    }
}
