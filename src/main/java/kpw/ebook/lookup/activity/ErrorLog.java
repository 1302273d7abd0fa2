/*
 * Puts the shared error-log screen under this app's toolbar and about box. onCreate sets the
 * layout, gives the navigation icon and the floating button each an ErrorLogClickListener with a
 * different byte argument, gives the fragment a ChangeListener as its activityHost, and fills the
 * about box. The picker, value and dialog callbacks all call into mErrorLogFragment, so they
 * depend on onCreate having found it. onStart follows the same steps as the home activity and then
 * posts the title work.
 */
package kpw.ebook.lookup.activity;

import android.os.Bundle;
import android.text.Html;

import androidx.appcompat.widget.Toolbar;

import kpw.about.view.AboutBox;
import kpw.ebook.lookup.R;
import kpw.util.activity.ErrorLogFragment;

import unnamed.ActivityTracker;
import unnamed.AppUtils;
import unnamed.Assertions;
import unnamed.BaseActivity;
import unnamed.ChangeListener;
import unnamed.DialogListener;
import unnamed.ErrorLogClickListener;
import unnamed.FilePickerDialog;
import unnamed.FragmentBase;
import unnamed.JsBridge;
import unnamed.LocaleController;
import unnamed.ScheduledRunnable;
import unnamed.ThreadUtils;
import unnamed.ValueListener;

/**
 * Hosts ErrorLogFragment. The picker, value, choice and prompt callbacks are all passed to that
 * fragment. onClose, onReady and onCancel do nothing.
 */
public final class ErrorLog extends BaseActivity
    implements JsBridge, ValueListener, DialogListener
{
    /**
     * Set in onCreate from R.id.errorLogFragment; each forwarding method uses it without a null
     * check.
     */
    public ErrorLogFragment mErrorLogFragment;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ActivityTracker.beforeCreate(mActivityTracker, this);
        super.onCreate(savedInstanceState);
        LocaleController.applyLocale(mLocaleController, this, false);

        AppUtils.setContentLayout(this, R.layout.kpw_util_internal_errorlog, getString(R.string.kpw_util_activity_name_errorLog));

        final Toolbar toolbar = findViewById(R.id.appBar);
        toolbar.setNavigationIcon(R.drawable.kpw_util_log_nav);
        // Same listener type as the floating button below, with byte 1 here and 0 there.
        toolbar.setNavigationOnClickListener(new ErrorLogClickListener(this, (byte) 1));

        mErrorLogFragment = (ErrorLogFragment) getFragmentHost().findFragment(R.id.errorLogFragment);
        // The fragment reaches this activity through this ChangeListener.
        mErrorLogFragment.activityHost = new ChangeListener(this, (byte) 18);

        final AboutBox aboutBox = findViewById(R.id.aboutInfo);
        if (aboutBox != null) {
            aboutBox.setCompanyName(R.string.kpw_ebook_about_companyName);
            aboutBox.setCompanyLogo(R.drawable.kpw_ebook_logo);
            aboutBox.setCompanyEmail(R.string.kpw_ebook_about_companyEmail);
            aboutBox.setCompanyWebsite(R.string.kpw_ebook_about_companyWebsite);
            aboutBox.setCopyright(R.string.kpw_ebook_about_copyright);
            aboutBox.setBuildNum(Assertions.format(aboutBox.getContext(), getString(R.string.kpw_about_view_buildNum), new String[0]));
            // This builds the same four-link description as
            // BookInfoLookupHome.buildDescriptionHtml, so a link edited there must also be changed
            // here.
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

            aboutBox.setDescription(Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_LEGACY));
        }

        // The same app bar view as toolbar above, looked up again and set up with the error log
        // fragment.
        final Toolbar appBar = (Toolbar) findViewById(R.id.appBar);
        BaseActivity.setupAppBar(this, appBar, new FragmentBase[]{mErrorLogFragment});

        findViewById(R.id.fab).setOnClickListener(new ErrorLogClickListener(this, (byte) 0));
    }

    // The callbacks below are forwarded to the error log fragment
    @Override
    public final void notifyEvent(String tag, String path, String label) {
        mErrorLogFragment.notifyEvent(tag, path, label);
    }

    @Override
    public final String validateFolder(String tag, String path, String label) {
        // The fragment's return value is passed back unchanged.
        return mErrorLogFragment.validateFolder(tag, path, label);
    }

    @Override
    public final int getIntValue(String tag, String path) {
        // The fragment's int result is returned as is.
        return mErrorLogFragment.getIntValue(tag, path);
    }

    @Override
    public final void putValue(String tag, String path) {
        mErrorLogFragment.putValue(tag, path);
    }

    @Override
    public final void showContent() {
        // Only the error log fragment is shown.
        showFragments(new FragmentBase[]{mErrorLogFragment});
    }

    @Override
    public final void onResult(Bundle contextData, String tag, boolean dontAskAgain) {
        mErrorLogFragment.onResult(contextData, tag, dontAskAgain);
    }

    @Override
    public final void invokeCallback(String tag, FilePickerDialog dialog, boolean cancelled) {
        mErrorLogFragment.invokeCallback(tag, dialog, cancelled);
    }

    @Override
    public final void onSettingChanged(String tag, int action, String path, String label) {
        mErrorLogFragment.onSettingChanged(tag, action, path, label);
    }

    /**
     * The close, ready and cancel callbacks need no action here and are not forwarded.
     */
    @Override
    public final void onClose() {
    }

    @Override
    public final void onReady() {
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onStart() {
        themeController.applyNightMode(this);
        mActivityTracker.onActivityStart(this);
        LocaleController.applyLocale(mLocaleController, this, true);
        final String title = getString(R.string.kpw_util_activity_name_errorLog);
        ThreadUtils.mainHandler.post(new ScheduledRunnable(this, title, (byte) 0));
        super.onStart();
    }
}
