package unnamed;

import java.util.Iterator;

public final class ItemIterable implements Iterable, MutableEntry {

    public final ItemList items;

    /**
     * Initializes a new instance of the {@code ItemIterable} class.
     *
     * @param builder The items to iterate over.
     */
    public ItemIterable(final ItemList builder) {
        items = builder;
    }

    /**
     * Returns an iterator over the items.
     *
     * @return An {@code Iterator}.
     */
    @Override
    public final Iterator iterator() {
        // Each call builds a new ItemIterator over the same items rather than sharing one.
        return new ItemIterator(items);
    }
}
