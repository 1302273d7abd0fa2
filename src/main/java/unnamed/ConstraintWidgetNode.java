/*
 * A run node that records its first resolved value and passes it on to its dependents. Its
 * orientation is 2 when the policy is a HelperWidget and 3 otherwise.
 */
package unnamed;

import java.util.ArrayList;

public class ConstraintWidgetNode extends WidgetRun {
    public int pending;

    public ConstraintWidgetNode(RunPolicy policy) {
        super(policy);
        if (policy instanceof HelperWidget) {
            this.orientation = 2;
        } else {
            this.orientation = 3;
        }
    }

    /**
     * Only the first call takes effect. The value is stored before any dependent is notified, so a
     * dependent that reads this node during applyChain sees it.
     */
    @Override
    public final void resolve(int value) {
        if (!this.resolved) {
            this.resolved = true;
            this.value = value;
            ArrayList dependents = this.dependents;
            // The size is read once, so dependents added during notification are not visited in
            // this pass.
            int size = dependents.size();
            for (int i = 0; i < size; i++) {
                DependencyNode dependent = (DependencyNode) dependents.get(i);
                dependent.applyChain(dependent);
            }
        }
    }
}
