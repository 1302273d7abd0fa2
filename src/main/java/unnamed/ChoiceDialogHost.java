package unnamed;

/**
 * The merge source as host of the choice dialogs, with the answers to the unsaved-changes choice.
 */
public interface ChoiceDialogHost extends RemoteServiceApi {
    /** Hands the overrides on; false when no merge is shown. */
    boolean applyOverrides();

    /** Drops the merge; false when no merge is shown. */
    boolean resetOverrides();
}
