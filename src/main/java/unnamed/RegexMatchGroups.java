/*
 * Read-only collection view over the groups of the matcher held in a RegexMatch. Its size is
 * groupCount()+1, so group 0, the whole match, is always counted. getGroup returns a GroupMatch
 * holding the text and index range, or null for a group that did not take part in the match.
 */
package unnamed;

import java.util.Iterator;
import java.util.Objects;
import java.util.regex.Matcher;

public final class RegexMatchGroups extends ReadOnlyCollection {
    public final RegexMatch matchHolder;
    
    public RegexMatchGroups(RegexMatch matchHolder) {
        this.matchHolder = matchHolder;
    }

    public final GroupMatch getGroup(int index) {
        Matcher match = (Matcher) this.matchHolder.matcher;
        IndexRange range = DocumentUtils.rangeOf(match.start(index), match.end(index));
        // Matcher.start returns -1 for a group that took no part in the match, which gives null
        // here instead of a GroupMatch.
        if (range.first >= 0) {
            String group = match.group(index);
            // A group that took part always has text, so this check does not throw.
            Objects.requireNonNull(group);
            return new GroupMatch(group, range);
        }
        return null;
    }

    @Override
    public int getSize() {
        return ((Matcher) this.matchHolder.matcher).groupCount() + 1;
    }

    @Override
    public boolean contains(Object value) {
        // Only null or GroupMatch values can be members. Any other type returns false without a
        // scan.
        if (value == null || value instanceof GroupMatch) {
            return super.contains((GroupMatch) value);
        }
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Never empty, since group 0 is always counted.
        return false;
    }


    @Override
    public Iterator iterator() {
        // Indices run from 0 to size()-1. For a pattern with two groups that is 0, 1 and 2.
        IterableWrapper indices = new IterableWrapper(new IndexRange(0, this.size() - 1, 1), (byte) 0);
        IndexedFunction getGroup = new IndexedFunction(this, (byte) 1);
        TransformingSequence sequence = new TransformingSequence(indices, getGroup, (byte) 1);
        return new ViewTreeIterator(sequence);
    }
}
