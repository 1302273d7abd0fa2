/*
 * Holds the texts of network errors reported by lookups, as key and message pairs in a
 * StringTable.
 */
package unnamed;

/**
 * Messages of the network errors a lookup reports.
 */
public final class ErrorMessages {
    public static final StringTable messages = new StringTable(
        "NO_NETWORK", "No network connection is available.",
        "CONNECTION_FAILED", "Could not connect to {0}.");
}
