/*
 * Starts a back stack pop. When the back stack has entries, its top record becomes the manager's
 * transitioning record and the fragments of its ops are flagged as transitioning.
 * popBackStackState then fills records and isPops, and its answer is returned. With an empty back
 * stack nothing is popped and false is returned. When listeners are registered and records were
 * produced, the fragments of all records are gathered before the listeners are visited.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class BackStackPopAction implements OnPopListener {
    public final FragmentManagerImpl manager;

    public BackStackPopAction(FragmentManagerImpl fragmentManager) {
        this.manager = fragmentManager;
    }

    @Override
    public final boolean prepareBackStackState(ArrayList records, ArrayList isPops) {
        FragmentManagerImpl fragmentTransactor = this.manager;
        ArrayList listeners = fragmentTransactor.backStackListeners;

        if (FragmentManagerImpl.isLoggable(2)) {
            Log.v("FragmentManager", "FragmentManager has the following pending actions inside of prepareBackStackState: " + fragmentTransactor.pendingActions);
        }
        boolean handled;
        // An empty back stack only logs and reports false, leaving transitioningRecord as it was.
        if (fragmentTransactor.backStack.isEmpty()) {
            Log.i("FragmentManager", "Ignoring call to start back stack pop because the back stack is empty.");
            handled = false;
        } else {
            ArrayList backStack = fragmentTransactor.backStack;
            // The last element is the top of the stack; it is stored as the manager's
            // transitioningRecord before its ops are marked.
            ArrayList ops = (fragmentTransactor.transitioningRecord = (BackStackRecord) backStack.get(backStack.size() - 1)).ops;
            int size = ops.size();
            for (int i = 0; i < size; i++) {
                BaseFragment2 fragment = ((BackStackOp) ops.get(i)).fragment;
                // Ops that carry no fragment are skipped.
                if (fragment != null) {
                    fragment.transitioning = true;
                }
            }
            handled = fragmentTransactor.popBackStackState(records, isPops, -1, 0);
        }
        if (!listeners.isEmpty()) {
            if (records.size() > 0) {
                // LinkedHashSet keeps each fragment once, in the order the records list them, even
                // when several records share it.
                Set set = new LinkedHashSet();
                int recordCount = records.size();
                for (int i = 0; i < recordCount; i++) {
                    BackStackRecord record = (BackStackRecord) records.get(i);
                    set.addAll(FragmentManagerImpl.fragmentsFromRecord(record));
                }
                int listenerCount = listeners.size();
                for (int i = 0; i < listenerCount; i++) {
                    Object listener = listeners.get(i);
                    if (listener == null) {
                        // a null listener cannot be notified about any fragment
                        Iterator iterator = set.iterator();
                        if (iterator.hasNext()) {
                            BaseFragment2 fragment = (BaseFragment2) iterator.next();
                            throw null;
                        }
                        continue;
                    }
                    FragmentErrors.fail();
                    return false;
                }
            }
        }
        return handled;
    }
}
