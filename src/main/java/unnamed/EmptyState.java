/*
 * A State that carries only an active flag and never a snapshot. It prints as Empty{Active} or
 * Empty{New}.
 */
package unnamed;

public final class EmptyState implements State {
    public final boolean active;

    public EmptyState(boolean active) {
        this.active = active;
    }

    @Override
    public final boolean isActive() {
        return active;
    }

    @Override
    public final AlwaysTrueSentinel getSnapshot() {
        return null;
    }

    @Override
    public final String toString() {
        return "Empty{" + (active ? "Active" : "New") + '}';
    }
}
