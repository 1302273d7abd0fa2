/*
 * Iterates an arithmetic int progression, boxing each value for Iterator.next and refusing
 * removal. nextInt stops by comparing the current value with end, so iteration ends when it lands
 * exactly on last.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class IntProgressionIterator implements Iterator, KMappedMarker {
    public final int end;
    public boolean hasNext;
    public int next;
    public final int step;

    /**
     * end is the last value returned. Iteration is empty when step <= 0 and first < last, or
     * step > 0 and first > last. For example, (0, 6, 3) yields 0, 3, 6.
     */
    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        boolean notEmpty = true;
        if (step <= 0 ? first < last : first > last) {
            notEmpty = false;
        }
        this.hasNext = notEmpty;
        // For an empty progression, next starts at last with hasNext false, so the first nextInt
        // reaches end and throws NoSuchElementException.
        this.next = !notEmpty ? last : first;
    }

    @Override
    public final boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public final Object next() {
        return Integer.valueOf(nextInt());
    }

    public final int nextInt() {
        int i = this.next;
        // The last value is returned once and clears hasNext; a further call finds end again and
        // throws. For (0, 6, 3), calls give 0 and 3, then 6 clears hasNext.
        if (i == this.end) {
            if (this.hasNext) {
                this.hasNext = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.next = this.step + i;
        }
        return i;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
