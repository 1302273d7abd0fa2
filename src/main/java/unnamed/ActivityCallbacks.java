package unnamed;

/**
 * The merge source under the name LookupDialog and BookInfoLookup use for it.
 */
public interface ActivityCallbacks extends RemoteServiceApi {
}
