package unnamed;

import java.io.Closeable;

/**
 * The minimal interface required to read a response body from its data
 * source.
 */
public abstract class BufferedResponseSource
	implements Closeable
{
	public abstract BufferedSource source();

	/**
	 * Null means the content type is unknown.
	 */
	public MediaType contentType() { return null; }

	public abstract long contentLength();

	public static final SharedBuffer sharedBuffer;

	static {
		final ByteString empty = ByteString.EMPTY;
		final BufferSink buffer = new BufferSink();
		buffer.write(empty);
		// The shared buffer holds the empty byte string, so the length passed is 0.
		sharedBuffer = new SharedBuffer(empty.data.length, buffer);
	}

  /**
   * Calls source() again, so it must return the same source that was read.
   */
  @Override
  public void close() { Strings.closeQuietly(source()); }
}
