/*
 * Holds an item list, a last value and a sum, starting empty.
 */
package unnamed;

import java.util.ArrayList;

public final class ListCounter {
    public final ArrayList items = new ArrayList();
    public long lastValue = 0;
    public long sum = 0;
}
