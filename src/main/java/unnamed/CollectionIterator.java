/*
 * Walks an ArrayMap slot by slot, and each next() yields a BackingMapEntry, the key or the value
 * depending on kind. The constructor snapshots the map's modCount and calls advanceToNext before
 * the first next(). Each next() calls checkModCount and throws NoSuchElementException for an index
 * at or past the map's length. Otherwise it records the slot in lastIndex and advances again.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class CollectionIterator extends IndexedIterator implements Iterator, MutableEntry {
    /**
     * 0 selects entries, 1 selects keys, and every other value selects values.
     */
    public final byte kind;

    public CollectionIterator(ArrayMap map, byte kind) {
        super(0);

        this.kind = kind;
        this.owner = map;
        // -1 marks that next() has not yet returned a slot.
        this.lastIndex = -1;
        this.expectedModCount = map.modCount;
        advanceToNext();
    }

    @Override
    public final Object next() {
        Object value;
        switch (kind) {
            case 0: {
                checkModCount();
                int i = this.index;
                if (i >= ((ArrayMap) this.owner).length) {
                    throw new NoSuchElementException();
                }

                this.index = i + 1;
                // lastIndex keeps the slot just returned while index moves past it.
                this.lastIndex = i;
                value = new BackingMapEntry((ArrayMap) this.owner, this.lastIndex);

                advanceToNext();
                break;
            }
            case 1: {
                checkModCount();
                int i = this.index;
                if (i >= ((ArrayMap) this.owner).length) {
                    throw new NoSuchElementException();
                }

                this.index = i + 1;
                this.lastIndex = i;
                value = ((ArrayMap) this.owner).keysArray[this.lastIndex];

                advanceToNext();

                break;
            }
            default: {
                checkModCount();
                int i = this.index;
                if (i >= ((ArrayMap) this.owner).length) {
                    throw new NoSuchElementException();
                }

                this.index = i + 1;
                this.lastIndex = i;
                value = ((ArrayMap) this.owner).valuesArray[this.lastIndex];

                advanceToNext();

                break;
            }
        }

        return value;
    }
}
