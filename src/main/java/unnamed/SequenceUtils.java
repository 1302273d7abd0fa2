/*
 * Copies a sequence into a list in one pass and picks the list by size: the shared empty instance
 * for none, a one-element list for one, otherwise a new ArrayList.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class SequenceUtils extends SequenceUtilsBase {
    public static List toList(ItemSequence sequence) {
        Iterator iterator = sequence.iterator();
        if (!iterator.hasNext()) {
            return EmptyCollection.instance;
        } else {
            // Reading one element ahead picks the case without counting the sequence first.
            Object first = iterator.next();
            if (!iterator.hasNext()) {
                return CollectionHelpers.listOf(first);
            } else {
                ArrayList list = new ArrayList();
                list.add(first);

                while(iterator.hasNext()) {
                    list.add(iterator.next());
                }

                return list;
            }
        }
    }
}
