/*
 * Builds a request-failed message from a status code via LookupStrings, naming the status with its
 * label when the table holds one.
 */
package unnamed;

public final class ResponseStatusException extends LookupException {
    private static String requestFailedMessage(int statusCode) {
        StringTable res = LookupStrings.table;
        String status = String.valueOf(statusCode);
        String key = "RESPONSE_STATUS_CODE_" + statusCode;
        String label = res.get(key);
        // A lookup that returns the key itself counts as no label, so for 404 without a
        // RESPONSE_STATUS_CODE_404 entry the message gets just "404".
        if (!label.equals(key)) {
            status = res.format("STATUS_CODE_LABEL", status, label);
        }

        return res.format("REQUEST_FAILED", status);
    }

    public ResponseStatusException(int statusCode) {
        super(requestFailedMessage(statusCode), null);
    }

    public ResponseStatusException(String message, Throwable cause) {
        super(message, cause);
    }
}
