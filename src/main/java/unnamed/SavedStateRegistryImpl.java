/*
 * Gathers saved state for a lazily built map of handles. restoreState runs once until the next
 * save, merging any earlier restored bundle with the owner's entry under the provider key;
 * saveState starts from that restored bundle, adds each handle's non-empty bundle under its key,
 * and re-arms restoring.
 */
package unnamed;

import android.os.Bundle;

import java.util.Iterator;
import java.util.Map;

public final class SavedStateRegistryImpl implements StateProvider {
   public boolean restored;
   public Bundle restoredState;
   public final LazyValue provider;
   public final CrashConfig owner;

   public SavedStateRegistryImpl(CrashConfig owner, Stateful stateful) {
      owner.getClass();
      this.owner = owner;
      this.provider = new LazyValue(new ServerCallbacks(stateful, (byte)6));
   }

   @Override
   public final Bundle saveState() {
      Bundle state = FileUtils.bundleOf(new KeyValuePair[0]);
      Bundle pending = this.restoredState;
      if (pending != null) {
         state.putAll(pending);
      }

      // Handle bundles go in after the restored entries, so fresh state replaces a restored bundle
      // under the same key.
      Iterator iterator = ((HandlesHolder)this.provider.getValue()).handles.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         String key = (String)entry.getKey();
         Bundle saved = ((StateSaver)((BundleState)entry.getValue()).handle.savedStateProvider).saveState();
         if (!saved.isEmpty()) {
            key.getClass();
            state.putBundle(key, saved);
         }
      }

      // Clearing the flag lets the next restoreState consume from the owner again.
      this.restored = false;
      return state;
   }

   public final void restoreState() {
      if (!this.restored) {
         Bundle consumed = this.owner.consumeRestoredState("androidx.lifecycle.internal.SavedStateHandlesProvider");
         Bundle state = FileUtils.bundleOf(new KeyValuePair[0]);
         Bundle pending = this.restoredState;
         if (pending != null) {
            state.putAll(pending);
         }

         if (consumed != null) {
            // Entries consumed from the owner are put last and override same-key entries kept from
            // before.
            state.putAll(consumed);
         }

         this.restoredState = state;
         this.restored = true;
         // Forces the lazy holder to be created
         HandlesHolder holder = (HandlesHolder)this.provider.getValue();
      }

   }
}
