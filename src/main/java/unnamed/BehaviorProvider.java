package unnamed;

/**
 * Lets an object supply the ViewBehavior to use for it.
 */
public interface BehaviorProvider {
    public ViewBehavior getBehavior();
}
