/*
 * Stream helpers. skipFully discards bytes by reading them into a shared 8192-byte buffer until
 * the count is used up or the stream ends, and returns how many bytes it really skipped. The
 * static block also builds NONE_SINK.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public abstract class IoUtils {

	public static final NullSink NONE_SINK;

	public static final byte[] skipBuffer;

	static {
		char separatorChar = File.separatorChar;
		System.lineSeparator();
		String lineFeed = Newline.LF.value;
		String crlf = Newline.CRLF.value;
		NONE_SINK = new NullSink(new SinkFactory((byte) 14), (byte) 0);
		skipBuffer = new byte[8192];
		new NullSink(new SinkFactory((byte) 15), (byte) 1);
	}

	public static long skipFully(InputStream input, long skip) throws IOException {
		if (skip < 0) {
			throw new IllegalArgumentException("Skip count must be non-negative, actual: " + skip);
		}

		long requested = skip;
		while (skip > 0L) {
			Arrays.fill(skipBuffer, (byte) 0);
			// The int cast cannot overflow, because min caps the request at 8192.
			long read = input.read(IoUtils.skipBuffer, 0, (int) Math.min(skip, IoUtils.skipBuffer.length));
			if (read < 0L) {
				// End of stream stops early; for example, skipping 10000 bytes of a 3000-byte
				// stream returns 3000.
				break;
			} else {
				skip -= read;
			}
		}

		return requested - skip;
	}
}
