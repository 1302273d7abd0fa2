/*
 * Plain holder for a count and three state flags, with no behaviour.
 */
package unnamed;

public final class LookupFlags {
    public int count;
    public boolean visible;
    public boolean enabled;
    public boolean pending;
}
