package unnamed;

/**
 * Adds no members of its own to Function.
 */
public interface PickerCallback extends Function {}
