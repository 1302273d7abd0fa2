/*
 * The activity reports itself running only once configApplied is set. That happens when the config
 * task's callback finishes, or at once when no config service is registered. onStart starts the
 * load on every start until the config has been applied.
 */
package unnamed;

import kpw.ebook.lookup.service.BookInfoLookupConfigService;

/**
 * BaseActivity of the ebook lookup screens: on start it loads the shared lookup configuration
 * (dark/light mode, dynamic colour, English, key-press interval, help key) through the
 * BookInfoLookupConfigService (key 5); HomeLoadCallback kind 0 applies it and sets configApplied,
 * and only then is the activity running.
 */
public class BaseEbookActivity extends BaseActivity {
    /** The registry key of the lookup-config service. */
    public static final int LOOKUP_CONFIG_SERVICE = 5;
    public boolean configApplied;

    @Override
    public ServiceRegistry createServiceRegistry() {
        return new ServiceRegistry(this, new EulaServiceFactory[]{new EulaServiceFactory(this, EulaServiceFactory.LOOKUP_CONFIG)});
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!configApplied) {
            final BookInfoLookupConfigService service = (BookInfoLookupConfigService) getServiceRegistry().getService(LOOKUP_CONFIG_SERVICE);
            if (service != null) {
                service.execute(new ServiceTask(service, new HomeLoadCallback(this)));
            } else {
                // Without a service nothing would ever set the flag, so it is set here to keep
                // isRunning from staying false.
                configApplied = true;
            }
        }
    }

    @Override
    public boolean isRunning() {
        return configApplied && super.isRunning();
    }
}
