/*
 * Static table from Lifecycle.Event ordinals to case numbers 1 to 7; for example, ON_START's
 * ordinal maps to 2.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;

public abstract class LifecycleEventSwitchMap {
  // Maps LifecycleEvent ordinals to switch case indices
  public static final int[] EVENT_INDICES;

  static {
    // Sized from values(), so every ordinal is a valid index; slots not set below read 0.
    int[] indices = new int[Lifecycle.Event.values().length];
    try {
      // Each assignment is guarded separately, so a constant absent at run time leaves only its
      // own slot at 0.
      indices[Lifecycle.Event.ON_CREATE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      indices[Lifecycle.Event.ON_START.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      indices[Lifecycle.Event.ON_RESUME.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      indices[Lifecycle.Event.ON_PAUSE.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      indices[Lifecycle.Event.ON_STOP.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
    }
    try {
      indices[Lifecycle.Event.ON_DESTROY.ordinal()] = 6;
    } catch (NoSuchFieldError e) {
    }
    try {
      indices[Lifecycle.Event.ON_ANY.ordinal()] = 7;
    } catch (NoSuchFieldError e) {
    }
    EVENT_INDICES = indices;
  }
}
