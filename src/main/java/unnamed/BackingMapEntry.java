/*
 * Exposes one slot of an ArrayMap as a Map.Entry, reading the key and value at a fixed index of
 * the map's parallel keysArray and valuesArray. The map's modCount is captured when the entry is
 * created, and each key, value or setValue access first compares it with the current count, so a
 * stale entry throws ConcurrentModificationException instead of reading a shifted slot.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Map;

public final class BackingMapEntry implements Map.Entry, MutableEntry {
    public final int expectedModCount;
    public final int index;

    public final ArrayMap map; // backing map

    public BackingMapEntry(ArrayMap map, int index) {
        this.map = map;
        this.index = index;
        // Snapshot checked by checkForComodification; it is final, so an entry cannot be
        // revalidated once the map's count moves on.
        this.expectedModCount = map.modCount;
    }


    public final void checkForComodification() {
        if (this.map.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException("The backing map has been modified after this entry was obtained.");
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) o;
        return Assertions.areEqual(entry.getKey(), this.getKey()) && Assertions.areEqual(entry.getValue(), this.getValue());
    }

    @Override
    public final Object getKey() {
        this.checkForComodification();
        return this.map.keysArray[this.index];
    }

    @Override
    public final Object getValue() {
        this.checkForComodification();
        Object[] objectArray = this.map.valuesArray;
        return objectArray[this.index];
    }

    @Override
    public final int hashCode() {
        // Key hash XOR value hash, with null counted as 0, matching equals, which compares key and
        // value with any Map.Entry.
        Object object = this.getKey();
        int n = object != null ? object.hashCode() : 0;
        Object object2 = this.getValue();
        int n2 = object2 != null ? object2.hashCode() : 0;
        return n ^ n2;
    }

    @Override
    public final Object setValue(Object newValue) {
        this.checkForComodification();
        this.map.checkIsMutable();
        Object[] objectArray = this.map.valuesArray;
        Object[] objectArray2 = objectArray;
        // The values array is created lazily, sized to keysArray so any index valid for a key also
        // fits a value.
        if (objectArray == null) {
            int length = this.map.keysArray.length;
            if (length < 0) {
                FragmentErrors.throwIllegalArgument("capacity must be non-negative.");
                return null;
            }
            objectArray = new Object[length];
            this.map.valuesArray = objectArray2 = objectArray;
        }
        Object object = objectArray2[this.index];
        objectArray2[this.index] = newValue;
        return object;
    }

    @Override
    public final String toString() {
        return this.getKey() + "=" + this.getValue();
    }
}
