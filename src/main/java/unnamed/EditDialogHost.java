package unnamed;

/**
 * The merge source under the name the single-value edit dialog's host goes by.
 */
public interface EditDialogHost extends RemoteServiceApi {
}
