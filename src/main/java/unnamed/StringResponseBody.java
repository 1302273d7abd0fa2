/*
 * Wraps a BufferedByteSource as a response body with a fixed content length and a content type
 * parsed on each request from a stored string.
 */
package unnamed;

public final class StringResponseBody extends ResponseBodyBase {
    public final String contentTypeString;
    public final long contentLength;
    public final BufferedByteSource source;

    public StringResponseBody(String contentTypeString, long contentLength, BufferedByteSource source) {
        this.contentTypeString = contentTypeString;
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override
    public final long contentLength() {
        return contentLength;
    }

    @Override
    public final ContentType contentType() {
        String contentTypeString = this.contentTypeString;
        // A null string, or one that parseMimeType rejects with IllegalArgumentException, yields a
        // null content type rather than an exception.
        if (contentTypeString != null) {
            ContentTypeCompanion companion = ContentType.COMPANION;
            try {
                return DocumentUtils.parseMimeType(contentTypeString);
            } catch (IllegalArgumentException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public final ByteSource source() {
        return source;
    }
}
