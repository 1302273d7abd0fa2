/*
 * English templates for failed-request messages, looked up by key, with {0} and {1} marking the
 * arguments.
 */
package unnamed;

/**
 * Messages of failed requests, with labels for the common HTTP status codes.
 */
public final class LookupStrings {
    /**
     * Arguments alternate key and template. Status labels are keyed by RESPONSE_STATUS_CODE_ plus
     * the number, and only the codes listed here have one.
     */
    public static final StringTable table = new StringTable(
        "REQUEST_FAILED", "The request failed with status {0}.",
        "STATUS_CODE_LABEL", "{0} {1}",
        "RESPONSE_STATUS_CODE_400", "Bad Request",
        "RESPONSE_STATUS_CODE_401", "Unauthorized",
        "RESPONSE_STATUS_CODE_403", "Forbidden",
        "RESPONSE_STATUS_CODE_404", "Not Found",
        "RESPONSE_STATUS_CODE_408", "Request Timeout",
        "RESPONSE_STATUS_CODE_429", "Too Many Requests",
        "RESPONSE_STATUS_CODE_500", "Internal Server Error",
        "RESPONSE_STATUS_CODE_502", "Bad Gateway",
        "RESPONSE_STATUS_CODE_503", "Service Unavailable",
        "RESPONSE_STATUS_CODE_504", "Gateway Timeout");
}
