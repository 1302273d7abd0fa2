/*
 * Ties a chain widget's start run into the dependency graph of layout runs and resolves it from a
 * biased value. applyConstraints wires the links first: the start run depends on one edge of the
 * layout's horizontal or vertical runs, and it feeds the widget's own start and end runs. Once
 * that edge resolves, applyChain turns its value into this run's position. Every link is added to
 * both sides, so a run's dependencies and the matching run's dependents mirror each other.
 */
package unnamed;

public final class ChainConstraint extends RunPolicy {
    /**
     * Does nothing until the start run is ready and still unresolved, so a second notification
     * cannot resolve it again. The first dependency's value times biasFactor, plus 0.5 and
     * truncated, rounds half up for non-negative results: 201 × 0.5 = 100.5, then 101.0, gives
     * 101.
     */
    @Override
    public final void applyChain(DependencyNode node) {
        WidgetRun run = this.start;
        if (!run.ready || run.resolved) {
            return;
        }
        WidgetRun widgetRun = (WidgetRun) run.dependencies.get(0);
        ChainWidget chainWidget = (ChainWidget) this.widget;
        run.resolve((int) ((widgetRun.value * chainWidget.biasFactor) + 0.5f));
    }

    /**
     * Style 1 wires the horizontal runs and any other style the vertical ones. In both, -1 marks a
     * side as unset, and the left side is checked before the right.
     */
    @Override
    public final void applyConstraints() {
        ConstraintWidget constraintWidget = this.widget;
        ChainWidget chainWidget = (ChainWidget) constraintWidget;
        int left = chainWidget.leftTarget;
        int right = chainWidget.rightTarget;
        int style = chainWidget.style;
        WidgetRun run = this.start;
        if (style == 1) {
            if (left != -1) {
                run.dependencies.add(constraintWidget.layout.horizontal.start);
                constraintWidget.layout.horizontal.start.dependents.add(run);
                run.offset = left;
            } else if (right != -1) {
                run.dependencies.add(constraintWidget.layout.horizontal.end);
                constraintWidget.layout.horizontal.end.dependents.add(run);
                run.offset = -right;
            } else {
                run.matchParent = true;
                run.dependencies.add(constraintWidget.layout.horizontal.end);
                constraintWidget.layout.horizontal.end.dependents.add(run);
            }
            // After the edge link, the start run becomes a dependency of both the widget's start
            // and end runs, so they update when it resolves.
            addDependency(constraintWidget.horizontal.start);
            addDependency(constraintWidget.horizontal.end);
            return;
        }
        if (left != -1) {
            run.dependencies.add(constraintWidget.layout.vertical.start);
            constraintWidget.layout.vertical.start.dependents.add(run);
            run.offset = left;
        } else if (right != -1) {
            run.dependencies.add(constraintWidget.layout.vertical.end);
            constraintWidget.layout.vertical.end.dependents.add(run);
            run.offset = -right;
        } else {
            run.matchParent = true;
            run.dependencies.add(constraintWidget.layout.vertical.end);
            constraintWidget.layout.vertical.end.dependents.add(run);
        }
        addDependency(constraintWidget.vertical.start);
        addDependency(constraintWidget.vertical.end);
    }

    /**
     * Links in both directions: the start run lists widgetRun as a dependent, and widgetRun lists
     * the start run as a dependency.
     */
    public final void addDependency(WidgetRun widgetRun) {
        WidgetRun run = this.start;
        run.dependents.add(widgetRun);
        widgetRun.dependencies.add(run);
    }

    public ChainConstraint(ConstraintWidget constraintWidget) {
        super(constraintWidget);
    }
}
