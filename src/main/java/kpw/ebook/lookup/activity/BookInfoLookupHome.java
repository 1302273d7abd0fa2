/*
 * Home screen of the book-info lookup app: it lays out the home fragment, fills the about box and
 * options menu from resources, and decides on each resume what to show. updateState works in
 * stages: when mReady holds it starts the fragment and shows it once until the next onStop;
 * otherwise, with a result pending, it calls handlePendingResult; otherwise, unless mEulaShown is
 * set, it resets the service registry and runs the EULA service with a HomeLoadCallback. That
 * service can be found only because createServiceRegistry binds its factory first.
 * buildDescriptionHtml gives the same linked text to the about box and the about dialog.
 */
package kpw.ebook.lookup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import kpw.about.view.AboutBox;
import kpw.ebook.lookup.R;
import kpw.eula.service.EulaService;

import unnamed.AboutDialogArgs;
import unnamed.ActivityTracker;
import unnamed.AppUtils;
import unnamed.Assertions;
import unnamed.BaseActivity;
import unnamed.BaseEbookActivity;
import unnamed.ContractInput;
import unnamed.EulaServiceFactory;
import unnamed.FileUtils;
import unnamed.FragmentBase;
import unnamed.HomeLoadCallback;
import unnamed.LocaleController;
import unnamed.PermissionRequester;
import unnamed.ResultCallback;
import unnamed.ScheduledRunnable;
import unnamed.ServiceRegistry;
import unnamed.ServiceTask;
import unnamed.ThreadUtils;
import unnamed.ViewUtils;

public final class BookInfoLookupHome extends BaseEbookActivity {
    /**
     * Set in onCreate from R.id.home; updateState and showContent use it without a null check, so
     * they rely on onCreate having run.
     */
    public BookInfoLookupHomeFragment mFragment;
    public boolean mEulaShown;
    /**
     * Makes updateState show the fragment at most once per start; onStop clears it so the next
     * resume shows it again.
     */
    public boolean mFragmentShown;
    /**
     * Checked only when mReady is false: if set, updateState calls handlePendingResult instead of
     * running the EULA service.
     */
    public boolean mResultPending;
    public final PermissionRequester mResultLauncher;

    /**
     * The launcher is final, so it is built here with a ResultCallback bound to this activity.
     */
    public BookInfoLookupHome() {
        ContractInput contractInput = new ContractInput((byte) 1);
        mResultLauncher = registerForResult(new ResultCallback(this, (byte) 1), contractInput);
    }

    @Override
    public final ServiceRegistry createServiceRegistry() {
        ServiceRegistry serviceRegistry = super.createServiceRegistry();
        // The EULA service is registered under key 3
        EulaServiceFactory eulaServiceFactory = new EulaServiceFactory(this);
        // The factory gets the registry before it is bound under the key that updateState later
        // passes to getService.
        eulaServiceFactory.registry = serviceRegistry;
        serviceRegistry.bindings.put(3, eulaServiceFactory);
        return serviceRegistry;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // beforeCreate runs ahead of super.onCreate; the locale is applied with false here and
        // with true in onStart.
        ActivityTracker.beforeCreate(mActivityTracker, this);
        super.onCreate(savedInstanceState);
        LocaleController.applyLocale(mLocaleController, this, false);

        AppUtils.setContentLayout(this, R.layout.kpw_ebook_lookup_internal_home, getString(R.string.kpw_ebook_lookup_activity_name_bookInfoLookup));

        // The fragment comes from the layout just set, so setContentLayout must run before this
        // lookup.
        mFragment = (BookInfoLookupHomeFragment) getFragmentHost().findFragment(R.id.home);

        Toolbar toolbar = findViewById(R.id.appBar);
        toolbar.setNavigationIcon(R.drawable.kpw_ebook_library);
        BaseActivity.setupAppBar(this, toolbar, new FragmentBase[]{mFragment});

        AboutBox aboutBox = findViewById(R.id.aboutInfo);
        // The layout may lack the about box; when present it is filled from the same resources as
        // the about dialog in onMenuItem.
        if (aboutBox != null) {
            aboutBox.setCompanyName(R.string.kpw_ebook_about_companyName);
            aboutBox.setCompanyLogo(R.drawable.kpw_ebook_logo);
            aboutBox.setCompanyEmail(R.string.kpw_ebook_about_companyEmail);
            aboutBox.setCompanyWebsite(R.string.kpw_ebook_about_companyWebsite);
            aboutBox.setCopyright(R.string.kpw_ebook_about_copyright);
            // The build number text is formatted with an empty argument array.
            aboutBox.setBuildNum(Assertions.format(aboutBox.getContext(), getString(R.string.kpw_about_view_buildNum), new String[0]));
            aboutBox.setDescription(buildDescriptionHtml());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateState();
    }

    @Override
    public final void updateState() {
        // Does nothing while the activity is not running or once the fragment has been shown for
        // this start.
        if (!isRunning() || mFragmentShown) {
            return;
        }
        if (mReady) {
            // started must be true before updateView, because the fragment's updateView returns at
            // once while started is false.
            if (!mFragment.started) {
                mFragment.started = true;
                mFragment.updateView();
            }
            showContent();
            mFragmentShown = true;
            return;
        }
        if (mResultPending) {
            handlePendingResult();
            return;
        }
        if (mEulaShown)
            return;
        // The registry is reset before key 3 is looked up; if no service is found, this pass ends
        // without showing anything.
        getServiceRegistry().resetState();
        EulaService s = (EulaService) getServiceRegistry().getService(3);
        if (s != null) {
            HomeLoadCallback callback = new HomeLoadCallback(this);
            // The task runs on the EULA service and reports to HomeLoadCallback, which holds this
            // activity.
            s.execute(new ServiceTask(s, callback, (byte) 0));
        }
    }

    @Override
    public final void inflateMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.kpw_ebook_lookup_home_options, menu);
    }

    @Override
    public final void updateMenu(Menu menu) {
        // Both items are visible only once the agreement is accepted (HomeLoadCallback and
        // ResultCallback set mResultPending then).
        ViewUtils.setItemVisible(menu.findItem(R.id.errorLog), mResultPending);
        ViewUtils.setItemVisible(menu.findItem(R.id.about), mResultPending);
    }

    @Override
    public final boolean onMenuItem(MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.about) {
            // The dialog repeats the about box resources and adds the third-party license text
            // read from an asset.
            final AboutDialogArgs aboutDialogArgs = new AboutDialogArgs();
            aboutDialogArgs.icon = R.drawable.kpw_ebook_library;
            aboutDialogArgs.title = R.string.kpw_ebook_lookup_activity_name_bookInfoLookup;
            aboutDialogArgs.companyName = R.string.kpw_ebook_about_companyName;
            aboutDialogArgs.companyLogo = R.drawable.kpw_ebook_logo;
            aboutDialogArgs.companyEmail = R.string.kpw_ebook_about_companyEmail;
            aboutDialogArgs.companyWebsite = R.string.kpw_ebook_about_companyWebsite;
            aboutDialogArgs.copyright = R.string.kpw_ebook_about_copyright;
            aboutDialogArgs.description = buildDescriptionHtml();
            // The asset is opened and read each time the About item is chosen.
            aboutDialogArgs.thirdPartyLicense = FileUtils.readText(FileUtils.openAsset(this, "license/thirdPartySoftware.txt"));
            aboutDialogArgs.buildNum = Assertions.format(this, getString(R.string.kpw_about_view_buildNum), new String[0]);
            aboutDialogArgs.show(this);
        } else if (id == R.id.errorLog) {
            startActivity(new Intent(this, ErrorLog.class));
        } else {
            // Unknown ids return false so the item is reported as not handled here.
            return false;
        }
        return true;
    }

    @Override
    public final void showContent() {
        showFragments(new FragmentBase[]{mFragment});
    }

    @Override
    public final void onStart() {
        // Night mode, tracking and locale are applied before super.onStart.
        themeController.applyNightMode(this);
        mActivityTracker.onActivityStart(this);
        LocaleController.applyLocale(mLocaleController, this, true);
        final String title = getString(R.string.kpw_ebook_lookup_activity_name_bookInfoLookup);
        // Posting puts the title work on the main handler's queue instead of running it inside
        // onStart.
        ThreadUtils.mainHandler.post(new ScheduledRunnable(this, title, (byte) 0));
        super.onStart();
    }

    @Override
    public final void onStop() {
        // Cleared so that updateState after a restart shows the fragment again.
        mFragmentShown = false;
        super.onStop();
    }

    public final Spanned buildDescriptionHtml() {
        final StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.kpw_ebook_about_descriptionPrefix));

        sb.append("<br/>\t<a href=\"");
        sb.append(getString(R.string.kpw_ebook_about_eBookLookup_infoLink));
        sb.append("\">");
        sb.append(getString(R.string.kpw_ebook_about_infoLabel));
        sb.append("</a>");

        sb.append("<br/>\t<a href=\"");
        sb.append(getString(R.string.kpw_ebook_about_eBookLookup_userGuideLink));
        sb.append("\">");
        sb.append(getString(R.string.kpw_ebook_about_userGuideLabel));
        sb.append("</a>");

        sb.append("<br/>\t<a href=\"");
        sb.append(getString(R.string.kpw_ebook_about_eBookLookup_supportLink));
        sb.append("\">");
        sb.append(getString(R.string.kpw_ebook_about_supportLabel));
        sb.append("</a>");

        sb.append("<br/>\t<a href=\"");
        sb.append(getString(R.string.kpw_ebook_about_videoLink));
        sb.append("\">");
        sb.append(getString(R.string.kpw_ebook_about_videoLabel));
        sb.append("</a>");

        return Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_LEGACY);
    }
}
