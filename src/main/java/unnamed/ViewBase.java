package unnamed;

/**
 * Abstract type that adds nothing beyond what Assertions provides.
 */
public abstract class ViewBase extends Assertions {}
