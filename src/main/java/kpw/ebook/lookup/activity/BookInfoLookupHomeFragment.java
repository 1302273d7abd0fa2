/*
 * Shows whether the ebook app is installed, disabled or missing, and enables the launch button
 * only when it is installed and enabled. onCreated may put a crash reporter in front of the
 * default exception handler, createView binds the views and starts in a progress state, and
 * updateView runs the package check. updateView runs only after the host activity sets started,
 * and loaded then blocks repeats until onStopped clears both flags, so each restart checks the
 * package again.
 */
package kpw.ebook.lookup.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import kpw.ebook.lookup.R;
import kpw.util.view.ViewDock;

import unnamed.AppUtils;
import unnamed.ClickDispatcher;
import unnamed.CrashHandlerSettings;
import unnamed.CrashReporter;
import unnamed.DockState;
import unnamed.FragmentBase;
import unnamed.HostActivity;
import unnamed.ParcelCompat;
import unnamed.ViewUtils;

public final class BookInfoLookupHomeFragment extends FragmentBase {
    public ViewDock mViewDock;
    public TextView mInstalled;
    public TextView mDisabled;
    public TextView mNotInstalled;
    public Button mLaunchButton;
    /**
     * Set by the host activity before it calls updateView.
     */
    public boolean started;
    /**
     * True once the check has run; blocks further checks until onStopped.
     */
    public boolean loaded;

    @Override
    public final void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        if (AppUtils.isCrashHandlerEnabled(1, true)) {
            final HostActivity hostActivity = requireHostActivity();
            final Thread.UncaughtExceptionHandler existingHandler = Thread.getDefaultUncaughtExceptionHandler();
            // Wraps only an existing handler that is not already a CrashReporter, so creating the
            // fragment again does not chain reporters; the previous handler is kept in the
            // settings.
            if (existingHandler != null && !(existingHandler instanceof CrashReporter)) {
                final CrashHandlerSettings settings = new CrashHandlerSettings((byte) 26, false);
                settings.activity = hostActivity;
                settings.defaultHandler = existingHandler;
                Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(settings));
            }
        }
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        final View rootView = inflater.inflate(R.layout.kpw_ebook_lookup_internal_home_fragment, container, false);

        mViewDock = rootView.findViewById(R.id.kpw_ebook_lookup_activity_home_fragment);
        mInstalled = rootView.findViewById(R.id.installed);
        mDisabled = rootView.findViewById(R.id.disabled);
        mNotInstalled = rootView.findViewById(R.id.notInstalled);
        mLaunchButton = rootView.findViewById(R.id.launchButton);

        mLaunchButton.setOnClickListener(new ClickDispatcher(this, (byte) 4));

        final TextView messageText = rootView.findViewById(R.id.message);
        messageText.setText(Html.fromHtml(getString(R.string.kpw_ebook_lookup_activity_message_bookInfoLookup), Html.FROM_HTML_MODE_LEGACY));

        // The progress state stays until updateView switches the dock to NORMAL.
        ViewDock.showInProgress(mViewDock, null, 3);

        return rootView;
    }

    @Override
    public final void onResumed() {
        super.onResumed();
        updateView();
    }

    @Override
    public final void onStopped() {
        started = false;
        loaded = false;
        super.onStopped();
    }

    @Override
    public final void updateView() {
        if (!isReady() || !started || loaded) {
            return;
        }
        // A message the dock is already showing is left in place, and no check runs.
        if (mViewDock.getCurrentState() == DockState.MESSAGE) {
            return;
        }
        ViewDock.showInProgress(mViewDock, null, 3);

        boolean installed;
        boolean enabled;
        try {
            PackageManager pm = requireHostActivity().getPackageManager();
            final ApplicationInfo info;
            // On API 33 and later the flags-object overload is used through ParcelCompat; older
            // releases look up the package by name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                info = ParcelCompat.getAppInfo(pm, PackageManager.ApplicationInfoFlags.of(0));
            } else {
                info = pm.getApplicationInfo("kpw.ebook", 0);
            }
            // Reaching this line means the lookup did not throw, so the app counts as installed
            // and its enabled flag decides the rest.
            installed = true;
            enabled = info.enabled;
        } catch (Throwable e) {
            // Lookup failed: treat the app as not installed
            installed = false;
            // enabled is set true so that installed && !enabled is false and the disabled text
            // stays hidden.
            enabled = true;
        }

        // Exactly one text is visible: installed and enabled shows mInstalled, installed and
        // disabled shows mDisabled, and a failed lookup shows only mNotInstalled.
        mInstalled.setVisibility(installed && enabled ? View.VISIBLE : View.GONE);
        mDisabled.setVisibility(installed && !enabled ? View.VISIBLE : View.GONE);
        mNotInstalled.setVisibility(!installed ? View.VISIBLE : View.GONE);

        ViewUtils.setViewEnabled(mLaunchButton, installed && enabled);

        // Marks the client area ready before the dock leaves the progress state.
        mViewDock.clientAreaReady = true;
        mViewDock.setState(DockState.NORMAL, true, false);
        loaded = true;
    }
}
