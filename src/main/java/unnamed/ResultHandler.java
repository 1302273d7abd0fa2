package unnamed;

/**
 * Abstract callback; each subclass decides how a LifecycleEvent is handled.
 */
public abstract class ResultHandler {
    public abstract void onResult(LifecycleEvent lifecycleEvent);
}
