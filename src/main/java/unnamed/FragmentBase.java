/*
 * Fragment base that forwards framework lifecycle callbacks to overridable hooks and owns a lazily
 * made ServiceRegistry. onCreate and onResume call their hooks after super, while onStop calls
 * onStopped before super, so that hook still sees the fragment in its started state. The registry
 * is built on the first getServiceRegistry call and destroyed in onDestroy.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The app's Fragment: lifecycle hooks under the app's names (onCreated, createView, onResumed,
 * onStopped), its own service registry (bound by the fragment itself), and updateView, which
 * brings the fragment's content up to date.
 */
public class FragmentBase extends Fragment {
    private ServiceRegistry mServiceRegistry;

    /** Makes the registry; subclasses give their bindings. */
    public ServiceRegistry createServiceRegistry() {
        // The default registry has no factories; subclasses override this to supply theirs.
        return new ServiceRegistry(this, new EulaServiceFactory[0]);
    }

    public final ServiceRegistry getServiceRegistry() {
        // createServiceRegistry runs at most once per fragment, on first access, so subclasses
        // override it rather than setting the field.
        if (mServiceRegistry == null) {
            mServiceRegistry = createServiceRegistry();
        }
        return mServiceRegistry;
    }

    /** The hosting activity. */
    public final HostActivity requireHostActivity() {
        // requireActivity throws when the fragment is not attached, and the cast throws when the
        // host is not a HostActivity.
        return (HostActivity) requireActivity();
    }

    /** Whether the fragment is added and has its view. */
    public boolean isReady() {
        return isAdded() && getView() != null;
    }

    /** Brings the fragment's content up to date. */
    public void updateView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreated(savedInstanceState);
    }

    public void onCreated(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The default createView returns null, so the fragment has no view unless a subclass
        // builds one.
        return createView(inflater, container);
    }

    public View createView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumed();
    }

    public void onResumed() {
    }

    @Override
    public void onStop() {
        onStopped();
        super.onStop();
    }

    public void onStopped() {
    }

    @Override
    public void onDestroy() {
        // getServiceRegistry makes a registry here if none existed yet, so destroy always has one
        // to act on.
        getServiceRegistry().destroy();
        super.onDestroy();
    }
}
