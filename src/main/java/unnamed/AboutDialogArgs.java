/*
 * Holds the about dialog's resource ids and texts as public fields and builds the dialog from them
 * in show. An AboutBox is filled from the company fields, and a heading plus a SoftwareListView of
 * the licence text follow only when thirdPartyLicense is set. Everything goes into one vertical
 * layout inside a NestedScrollView, which becomes the view of an AlertDialog with an OK button.
 */
package unnamed;

import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import kpw.about.view.AboutBox;

/**
 * The about dialog (called AboutDialog elsewhere): the company panel (AboutBox) with the
 * description and build number, then the third-party licence text as a list (SoftwareListView).
 */
public final class AboutDialogArgs {
    public int icon;
    public int title;
    public int companyName;
    public int companyLogo;
    public int companyEmail;
    public int companyWebsite;
    public int copyright;
    public CharSequence description;
    public String thirdPartyLicense;
    public String buildNum;

    public void show(HostActivity activity) {
        final AboutBox aboutBox = new AboutBox(activity);
        aboutBox.setCompanyName(companyName);
        aboutBox.setCompanyLogo(companyLogo);
        aboutBox.setCompanyEmail(companyEmail);
        aboutBox.setCompanyWebsite(companyWebsite);
        aboutBox.setCopyright(copyright);
        aboutBox.setDescription(description);
        aboutBox.setBuildNum(buildNum);
        final LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(aboutBox);
        // Without licence text the dialog shows the company panel alone.
        if (thirdPartyLicense != null) {
            // The licence text, one row per software, through SoftwareListAdapter
            final TextView label = new TextView(activity);
            // 16dp in pixels on three sides, with none at the bottom, so the heading sits directly
            // above the list.
            final int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
            label.setPadding(padding, padding, padding, 0);
            label.setText(kpw.ebook.lookup.R.string.kpw_about_view_thirdPartySoftware);
            content.addView(label);
            final SoftwareListView software = new SoftwareListView(activity);
            software.setLicenseText(thirdPartyLicense);
            content.addView(software);
        }
        // NestedScrollView measures the list at its full height (a ScrollView would cut it to one screen)
        final NestedScrollView scroll = new NestedScrollView(activity);
        scroll.addView(content);
        // icon and title are resource ids; the null listener means OK only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setIcon(icon)
                .setTitle(title)
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
