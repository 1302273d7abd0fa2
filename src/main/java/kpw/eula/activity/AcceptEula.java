package kpw.eula.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import kpw.ebook.lookup.R;
import kpw.eula.service.EulaService;
import kpw.util.view.ViewDock;

import unnamed.ServiceTask;
import unnamed.ClickListener;
import unnamed.EulaCallback;
import unnamed.EulaServiceFactory;
import unnamed.BaseActivity;
import unnamed.ServiceRegistry;
import unnamed.ActivityTracker;
import unnamed.LocaleController;
import unnamed.DockState;
import unnamed.ActivityInitializer;

public final class AcceptEula extends BaseActivity {
	/**
	 * Key of the EULA service in the registry (the EULA binding's key); it is the first and only
	 * factory passed in createServiceRegistry.
	 */
	public static final int SERVICE_REGISTRY = 3;
	public ViewDock mViewDock;
	public boolean mForceAgreement;
	public boolean mAgreed;

	@Override public ServiceRegistry createServiceRegistry() {
		return (new ServiceRegistry(this, new EulaServiceFactory[] { new EulaServiceFactory(this) }));
	}

	@Override public void onCreate(final Bundle savedInstanceState) {
		ActivityTracker.beforeCreate(mActivityTracker, this);

		super.onCreate(savedInstanceState);

		// Figure out if we only "force" agreement at the beginning
		mForceAgreement = savedInstanceState != null ? savedInstanceState.getBoolean("forceAgreement") : getIntent().getBooleanExtra("forceAgreement", false);
		// When agreement is forced the user starts un-agreed; otherwise refreshView runs the
		// service straight away. mAgreed is not saved, so recreation starts again from this value.
		mAgreed = !mForceAgreement;

		// Apply locale changes
		LocaleController.applyLocale(mLocaleController, this, false);

		ActivityInitializer.initialize(this);
		setContentView(R.layout.kpw_eula_internal_accept_eula);

		mViewDock = (ViewDock) findViewById(R.id.viewDoc);

		// Set the content
		final CharSequence content = getIntent().getCharSequenceExtra("eulaContent");
		((TextView) findViewById(R.id.eulaContent)).setText(content);

		// Add click handlers
		((Button) findViewById(R.id.okButton)).setOnClickListener(new ClickListener(this, (byte) 0));
		((Button) findViewById(R.id.cancelButton)).setOnClickListener(new ClickListener(this, (byte) 1));
	}

	@Override public void onResume() {
		super.onResume();

		// Trigger a change in the UI
		updateState();
	}

	@Override public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("forceAgreement", mForceAgreement);
	}

	@Override public void onStart() {
		themeController.applyNightMode(this);
		mActivityTracker.onActivityStart(this);
		LocaleController.applyLocale(mLocaleController, this, true);

		super.onStart();
		// The registry starts after super.onStart and stops before super.onStop, so it runs only
		// while the activity is started.
		getServiceRegistry().bindServices();
	}

	@Override public void onStop() {
		getServiceRegistry().unbindServices();

		super.onStop();
	}

	@Override public void updateState() {
		if (isRunning()) {
			if (!mAgreed) {
				mViewDock.clientAreaReady = true;
				mViewDock.setState(DockState.NORMAL, true, false);
			} else {
				getServiceRegistry().resetState();

				// Show progress using the default arguments
				ViewDock.showInProgress(mViewDock, null, 3);

				final EulaService service = (EulaService) getServiceRegistry().getService(SERVICE_REGISTRY);
				// With no bound service nothing runs and the dock stays in progress.
				if (service != null) {
					final EulaCallback callback = new EulaCallback(this, (byte) 0);
					// The user's OK (forced agreement) records it (kind 1); otherwise it is only read.
					service.execute(new ServiceTask(service, callback, (byte) (mForceAgreement ? 1 : 0)));
				}
			}
		}
	}

	public void showError(final int messageId, final Throwable tr) {
		mViewDock.showError(getString(messageId), tr);
		// Clearing the flag makes the next refresh show the agreement again rather than rerun the
		// service.
		mAgreed = false;
	}
}
