/*
 * Activity base that binds its ServiceRegistry between onStart and onStop, tracks whether it is
 * resumed, and routes the options-menu callbacks to inflateMenu, updateMenu and onMenuItem. The
 * registry is made lazily by createServiceRegistry and destroyed in onDestroy. handlePendingResult
 * sets mReady and calls updateState. showFragments reveals the given fragments and invalidates the
 * menu so it is prepared again. registerForResult wraps an ActivityResultLauncher in a
 * PermissionRequester.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * The app's AppCompatActivity: its service registry (bound while started), its fragments, its
 * options menu hooks and its ready state.
 */
public class HostActivity extends AppCompatActivity {
    /** Set once the activity may show its content (e.g. the agreement was accepted). */
    public boolean mReady;
    /** The last result of an activity launched for one (see ResultCallback), or null. */
    public ActivityResult mPendingResult;
    /** Between onResume and onPause. */
    public boolean resumed;
    /**
     * Set only by getServiceRegistry, on first use.
     */
    private ServiceRegistry mServiceRegistry;

    /** Makes the registry; subclasses add their bindings. */
    public ServiceRegistry createServiceRegistry() {
        return new ServiceRegistry(this, new EulaServiceFactory[0]);
    }

    public final ServiceRegistry getServiceRegistry() {
        if (mServiceRegistry == null) {
            mServiceRegistry = createServiceRegistry();
        }
        return mServiceRegistry;
    }

    /** The activity hosts its own fragments: see findFragment. */
    public final HostActivity getFragmentHost() {
        return this;
    }

    public final FragmentBase findFragment(int id) {
        final Fragment fragment = getSupportFragmentManager().findFragmentById(id);
        // Gives null both when nothing has the id and when the fragment found is not a
        // FragmentBase.
        return fragment instanceof FragmentBase ? (FragmentBase) fragment : null;
    }

    /** Wraps registerForActivityResult (its arguments in the other order). */
    public final PermissionRequester registerForResult(ResultCallback callback, ContractInput contract) {
        // AndroidX requires this registration before the activity reaches STARTED, so call it
        // during creation or it throws.
        final ActivityResultLauncher<Object> launcher = registerForActivityResult(contract, callback);
        return new PermissionRequester(launcher);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Services are bound after super.onStart and unbound before super.onStop, so they stay
        // bound exactly while the activity is started.
        getServiceRegistry().bindServices();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after super.onResume and cleared before super.onPause, so isRunning turns false as
        // soon as pausing begins.
        resumed = true;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        getServiceRegistry().unbindServices();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        getServiceRegistry().destroy();
        // onStop has already unbound by this point; destroy releases the registry itself.
        super.onDestroy();
    }

    /** Whether the activity is resumed and not finishing: only then does updateState act. */
    public boolean isRunning() {
        return resumed && !isFinishing();
    }

    /** Brings the screen up to date with the activity's state. */
    public void updateState() {
    }

    /**
     * Handles a result that came back from a launched activity and lets this one go on (see
     * ResultCallback: the home's agreement was accepted): the activity becomes ready.
     */
    public void handlePendingResult() {
        mReady = true;
        updateState();
    }

    /** Shows the activity's content once it is ready. */
    public void showContent() {
    }

    /** Makes the fragments' views visible and their menus shown. */
    public final void showFragments(FragmentBase[] fragments) {
        for (FragmentBase fragment : fragments) {
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                // A fragment whose view is not yet created only has its menu made visible.
                if (fragment.getView() != null) {
                    fragment.getView().setVisibility(android.view.View.VISIBLE);
                }
            }
        }
        // Makes the menu prepare again, so items of the fragments just shown appear.
        invalidateOptionsMenu();
    }

    public void inflateMenu(Menu menu) {
    }

    public void updateMenu(Menu menu) {
    }

    public boolean onMenuItem(MenuItem item) {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        inflateMenu(menu);
        // Returning true always shows the menu, even when inflateMenu adds nothing.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        updateMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // onMenuItem gets the item first; false lets the framework handle it.
        return onMenuItem(item) || super.onOptionsItemSelected(item);
    }
}
