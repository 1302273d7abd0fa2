/*
 * Presents a BuilderMap as a set of its entries (kind 0) or of its keys (any other kind), reading
 * and removing through the map itself. Adding always throws UnsupportedOperationException. clear,
 * isEmpty and size act on the whole map for both kinds. Removals call checkIsMutable before
 * changing anything, and iteration is handed to CollectionIterator with the matching kind.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class MapView extends AbstractSet<Object> implements MutableCollectionMarker {
    public final BuilderMap map;
    /**
     * 0 selects the entry view; any other value selects the key view.
     */
    public final byte kind;

    public MapView(BuilderMap map, byte b) {
        this.kind = b;
        this.map = map;
    }

    public final boolean add(Object obj) {
        switch (kind) {
            case 0:
                ((Map.Entry)obj).getClass();
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    public final boolean addAll(Collection collection) {
        switch (kind) {
            case 0:
                collection.getClass();
                throw new UnsupportedOperationException();
            default:
                collection.getClass();
                throw new UnsupportedOperationException();
        }
    }

    public final void clear() {
        switch (kind) {
            case 0:
                map.clear();
                break;
            default:
                map.clear();
                break;
        }
    }

    public final boolean contains(Object obj) {
        switch (kind) {
            case 0:
                if (!(obj instanceof Map.Entry)) {
                    return false;
                }
                Map.Entry entry = (Map.Entry) obj;
                // An entry is contained only when its key is found and the stored value matches by
                // Checks.areEqual. With the map {a=1}, a=1 is contained but a=2 and b=1 are not.
                int index = map.findKey(entry.getKey());
                if (index < 0) {
                    return false;
                }
                Object[] values = map.valuesArray;
                values.getClass();
                return Checks.areEqual(values[index], entry.getValue());
            default:
                // In the key view, membership is map.containsKey.
                return map.containsKey(obj);
        }
    }

    public boolean containsAll(Collection collection) {
        switch (kind) {
            case 0:
                collection.getClass();
                return map.containsAllEntries(collection);
            default:
                // For keys, AbstractCollection.containsAll calls contains once per element.
                return super.containsAll(collection);
        }
    }

    public final boolean isEmpty() {
        switch (kind) {
            case 0:
                return map.isEmpty();
            default:
                return map.isEmpty();
        }
    }

    public final Iterator iterator() {
        switch (kind) {
            case 0:
                return new CollectionIterator(map, (byte) 0);
            default:
                return new CollectionIterator(map, (byte) 1);
        }
    }

    public final boolean remove(Object obj) {
        switch (kind) {
            case 0:
                if (obj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) obj;
                    // Mutability is checked before the lookup, so a read-only map throws even for
                    // an entry it does not hold.
                    map.checkIsMutable();
                    int index = map.findKey(entry.getKey());
                    if (index >= 0) {
                        Object[] values = map.valuesArray;
                        values.getClass();
                        // The entry is removed only when the value also matches; break leads to
                        // return true.
                        if (Checks.areEqual(values[index], entry.getValue())) {
                            map.removeEntryAt(index);
                            break;
                        }
                    }
                    // The key exists but its value differs, so nothing is removed.
                    return false;
                }
                return false;
            default:
                map.checkIsMutable();
                int keyIndex = map.findKey(obj);
                if (keyIndex < 0) {
                    return false;
                }
                map.removeEntryAt(keyIndex);
                break;
        }
        return true;
    }

    public final boolean removeAll(Collection collection) {
        collection.getClass();
        switch (kind) {
            case 0:
                map.checkIsMutable();
                // After the mutability check, AbstractSet.removeAll removes through this set's
                // remove or its iterator.
                return super.removeAll(collection);
            default:
                map.checkIsMutable();
                return super.removeAll(collection);
        }
    }

    public final boolean retainAll(Collection collection) {
        collection.getClass();
        switch (kind) {
            case 0:
                map.checkIsMutable();
                return super.retainAll(collection);
            default:
                map.checkIsMutable();
                return super.retainAll(collection);
        }
    }

    public final int size() {
        switch (kind) {
            case 0:
                // Both views report entryCount, since each entry has exactly one key.
                return map.entryCount;
            default:
                return map.entryCount;
        }
    }
}
