/*
 * A list head serving as its own list state: always active, never removed, and returning itself as
 * its list.
 */
package unnamed;

public final class AlwaysTrueSentinel extends ListHead implements ListState {

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public AlwaysTrueSentinel getList() {
        return this;
    }

    @Override
    public boolean isRemoved() {
        return false;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
