/*
 * Keeps ViewModels in insertion-ordered map. clear empties the map and then calls clear on every
 * model taken from a snapshot. toString prints the class name, the hash code in hex, and the keys.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ViewModelStore {
    public final LinkedHashMap map;

    public ViewModelStore() {
        this.map = new LinkedHashMap();
    }

    public final void clear() {
        Map snapshot = MapUtil.copyOf(this.map);
        // The store's map is already empty when each model's clear runs. The models come from
        // snapshot.
        this.map.clear();

        ViewModel viewModel;
        // The loop's update clause calls clear on the model fetched in the body, so each model is
        // cleared right after it is taken.
        for (Iterator iterator = snapshot.values().iterator(); iterator.hasNext(); viewModel.clear()) {
            viewModel = (ViewModel) iterator.next();
        }

    }

    public final String toString() {
        String simpleName = Reflection.classOf(ViewModelStore.class).getSimpleName();
        Set keys;
        // If the simple name is null, the literal "ViewModelStore" is used.
        String tag = simpleName == null ? "ViewModelStore" : simpleName;
        CharsKt.checkRadix(16);
        // The hash is printed in hex. For example, hashCode 255 gives "ff", so the result reads
        // like ViewModelStore@ff(keys=[...]).
        String hashString = Integer.toString(this.hashCode(), 16);
        hashString.getClass();
        keys = this.map.keySet();
        keys = ListUtil.copyToSet(keys);

        return tag + "@" + hashString + "(keys=" + keys + ")";
    }
}
