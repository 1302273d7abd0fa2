package unnamed;

/**
 * Switch indices start at 1, and a slot left at 0 means the constant is not mapped.
 */
public abstract class LifecycleEventSwitchMap {
  // Maps LifecycleEvent ordinals to switch case indices
  public static final int[] $SwitchMap$unnamed$LifecycleEvent;

  static {
    int[] indices = new int[LifecycleEvent.values().length];
    // Catching NoSuchFieldError lets the table still build if a constant is missing at runtime.
    try {
      indices[LifecycleEvent.ON_CREATE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      indices[LifecycleEvent.ON_START.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      indices[LifecycleEvent.ON_RESUME.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      indices[LifecycleEvent.ON_PAUSE.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      indices[LifecycleEvent.ON_STOP.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
    }
    try {
      indices[LifecycleEvent.ON_DESTROY.ordinal()] = 6;
    } catch (NoSuchFieldError e) {
    }
    try {
      indices[LifecycleEvent.ON_ANY.ordinal()] = 7;
    } catch (NoSuchFieldError e) {
    }
    $SwitchMap$unnamed$LifecycleEvent = indices;
  }
}
