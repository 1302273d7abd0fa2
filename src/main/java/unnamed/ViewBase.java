package unnamed;

/**
 * Abstract type that adds nothing beyond what Checks provides.
 */
public abstract class ViewBase extends Checks {}
