package unnamed;

/**
 * Types that hand out their StateStore through getState.
 */
public interface Stateful {
    StateStore getState();
}
