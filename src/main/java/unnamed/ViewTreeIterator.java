/*
 * Provides two read-only iterators in one class. Mode 0 maps each element of the sequence's
 * underlying iterable through the sequence's mapper, one call to next at a time. Mode 1 walks
 * views depth-first: it returns a view, then makes the view's GroupIterator current when that
 * iterator has items. The suspended outer iterators are kept on a stack in source, and the walk
 * pops back to them when the current iterator runs out.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ViewTreeIterator implements Iterator, MutableEntry {
    public final byte mode;
    public final Object source;
    public Iterator current;

    public ViewTreeIterator(MappedSequence sequence) {
        mode = 0;
        source = sequence;
        // The underlying iterator is created once here, so one instance gives a single pass.
        current = ((Iterable) ((IterableSequence) sequence.source).iterable).iterator();
    }

    public ViewTreeIterator(Iterator iterator) {
        mode = 1;
        // This list is the stack of suspended outer iterators, with the innermost pushed last.
        this.source = new ArrayList();
        iterator.getClass();
        this.current = iterator;
    }


    public final boolean hasNext() {
        switch (mode) {
            case 0:
                return current.hasNext();
            default:
                return current.hasNext();
        }
    }

    public final Object next() {
        switch (mode) {
            case 0:
                // The mapper runs lazily, once per element, when that element is requested.
                return ((Mapper) ((MappedSequence) source).mapper).map(current.next());
            default:
                // depth-first walk: descend into child views, then resume the parents' iterators
                Object next = current.next();
                ArrayList arrayList = (ArrayList) source;
                GroupIterator childIterator = null;
                View view = (View) next;
                view.getClass();

                ViewGroup viewGroup = view instanceof ViewGroup ? (ViewGroup) view : null;

                if (viewGroup != null) {
                    childIterator = new GroupIterator(viewGroup, (byte) 3);
                }

                // A view with a non-empty GroupIterator pushes the current iterator and descends
                // into it. For example, with the stack [outer] and current over [A, B], returning
                // A when A has items pushes the current iterator, giving the stack [outer,
                // iterator over B].
                if (childIterator != null && childIterator.hasNext()) {
                    arrayList.add(current);
                    current = childIterator;
                } else {
                    // The walk pops until it finds an iterator with items left or the stack is
                    // empty. This keeps hasNext on current accurate for the whole walk.
                    while (!current.hasNext() && !arrayList.isEmpty()) {
                        current = (Iterator) ListUtil.last(arrayList);
                        if (arrayList.isEmpty()) {
                            throw new NoSuchElementException("List is empty.");
                        }
                        // The popped iterator is removed from the stack after it becomes current,
                        // so it is not resumed twice.
                        arrayList.remove(arrayList.size() - 1);
                    }
                }

                return next;
        }
    }

    public final void remove() {
        switch (mode) {
            case 0:
                // Both modes are read-only, so remove always throws.
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
