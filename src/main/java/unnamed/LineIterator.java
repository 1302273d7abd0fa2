/*
 * Splits a character sequence lazily into lines, treating "\n", "\r" and "\r\n" as delimiters and
 * returning each line as a String without its delimiter. hasNext scans once from position to the
 * next delimiter and caches the line end and delimiter length until next consumes them, so
 * repeated hasNext calls do not rescan. Removal is unsupported.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class LineIterator implements Iterator, KMappedMarker {
    public final CharSequence text;
    /**
     * Start index of the next line to return.
     */
    public int position;
    /**
     * Exclusive end of the cached line.
     */
    public int lineEnd;
    // 0 = not computed, 1 = line ready, 2 = done
    public byte state;
    // Length of the line delimiter after the current line, -1 after the last line
    public int nextStart;

    public LineIterator(CharSequence text) {
        this.text = text;
    }

    @Override
    public final boolean hasNext() {
        byte state = this.state;
        if (state != 0) {
            // A cached result: 1 means a line is waiting and 2 means iteration has finished.
            return state == 1;
        }
        int nextStart = this.nextStart;
        // Stays 2 only when '\r' is followed by '\n'.
        int delimiterLength = 2;
        // A negative value was stored when the previous scan hit the end with no delimiter, so no
        // line is left. Tracing "a\n": the first call gives "a", the second gives "", and the
        // third stops here. Empty text gives one empty line.
        if (nextStart < 0) {
            this.state = (byte) 2;
            return false;
        }

        CharSequence text = this.text;
        int end = text.length();
        int pos = this.position;
        int len = text.length();
        while (true) {
            if (pos >= len) {
                delimiterLength = -1;
                break;
            }
            char ch = text.charAt(pos);
            if (ch != '\n' && ch != '\r') {
                ++pos;
                continue;
            }
            int following;
            // A lone '\r' or '\n' is one character, "\r\n" is two
            if (ch != '\r' || (following = pos + 1) >= text.length() || text.charAt(following) != '\n') {
                delimiterLength = 1;
            }
            end = pos;
            break;
        }
        this.state = (byte) 1;
        this.nextStart = delimiterLength;
        this.lineEnd = end;
        return true;
    }

    @Override
    public final Object next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        } else {
            this.state = (byte) 0;
            int end = this.lineEnd;
            int start = this.position;
            // The next line starts after the delimiter. After the last line this value is unused,
            // because hasNext stops on the negative nextStart first.
            this.position = this.nextStart + end;
            return this.text.subSequence(start, end).toString();
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
