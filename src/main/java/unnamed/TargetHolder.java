package unnamed;

/**
 * Holds one FragmentManagerImpl, set at construction and never reassigned.
 */
public final class TargetHolder {
    public final FragmentManagerImpl target;

    public TargetHolder(FragmentManagerImpl fragmentManagerImpl) {
        this.target = fragmentManagerImpl;
    }
}
