package kpw.about.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kpw.ebook.lookup.R;

import org.json.JSONObject;

import unnamed.AttrLinearLayout;
import unnamed.DrawableUtils;

public final class AboutBox extends AttrLinearLayout {

    public static final int UNSET = 0;

    public int companyLogo;
    public int companyName;
    public int companyEmail;
    public int companyWebsite;
    public int copyright;
    public boolean loaded;
    public CharSequence description;
    public JSONObject info;

    public String buildNum;

    public AboutBox(Context context) {
        this(context, null);
    }

    public AboutBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mAttrs = attrs;
        // Inflating with attachToRoot true must come before any binding, because each update
        // method finds its child views by id inside this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.kpw_about_internal_about_box, this, true);

        updateLogo();

        // A mask of 0 leaves the text without links.
        bindStringResource(R.id.companyName, companyName, 0);
        bindStringResource(R.id.companyEmail, companyEmail, Linkify.EMAIL_ADDRESSES);
        bindStringResource(R.id.companyWebsite, companyWebsite, Linkify.WEB_URLS);
        // No link mask is used here; the movement method makes link spans already in the given
        // CharSequence respond to taps.
        bindText(R.id.description, 0, description).setMovementMethod(LinkMovementMethod.getInstance());
        bindStringResource(R.id.copyright, copyright, 0);

        updateBuildInfo();
    }

    /**
     * The build number text is set even when it is null, but the whole buildInfo row is hidden in
     * that case.
     */
    public final void updateBuildInfo() {
        ((TextView) findViewById(R.id.buildNum)).setText(buildNum);
        ((LinearLayout) findViewById(R.id.buildInfo)).setVisibility(buildNum != null ? VISIBLE : GONE);
    }

    public final void updateLogo() {
        ImageView logo = (ImageView) findViewById(R.id.companyLogo);
        // Only positive ids load a drawable; zero or a negative value clears the image and hides
        // the view.
        if (companyLogo > 0) {
            logo.setImageDrawable(DrawableUtils.getDrawable(getContext(), companyLogo));
            logo.setVisibility(VISIBLE);
        } else {
            logo.setImageDrawable(null);
            logo.setVisibility(GONE);
        }
    }

    /**
     * Returns the bound TextView so callers can chain more setup, as the description binding does
     * with its movement method.
     */
    public final TextView bindText(int viewId, int linkifyMask, CharSequence text) {
        final TextView textView = (TextView) findViewById(viewId);
        if (text != null) {
            // SPANNABLE lets Linkify attach link spans to the text in place.
            textView.setText(text, TextView.BufferType.SPANNABLE);
            if (linkifyMask > 0) {
                Linkify.addLinks(textView, linkifyMask);
            }
            textView.setVisibility(VISIBLE);
        } else {
            textView.setText(null);
            textView.setVisibility(GONE);
        }
        return textView;
    }

    public final void bindStringResource(int viewId, int stringResource, int linkifyMask) {
        // For example, setCompanyEmail(0) passes null here, so bindText clears and hides the email
        // view; a positive id loads the string and links its addresses.
        bindText(viewId, linkifyMask, stringResource > 0 ? getContext().getString(stringResource) : null);
    }

    public final void setBuildNum(String buildNum) {
        // The field must be written before updateBuildInfo, which reads it rather than taking an
        // argument; setCompanyLogo relies on the same order.
        this.buildNum = buildNum;
        updateBuildInfo();
    }

    public final void setCompanyEmail(int companyEmail) {
        this.companyEmail = companyEmail;
        bindStringResource(R.id.companyEmail, companyEmail, Linkify.EMAIL_ADDRESSES);
    }

    public final void setCompanyLogo(int companyLogo) {
        this.companyLogo = companyLogo;
        updateLogo();
    }

    public final void setCompanyName(int companyName) {
        this.companyName = companyName;
        bindStringResource(R.id.companyName, companyName, 0);
    }

    public final void setCompanyWebsite(int companyWebsite) {
        this.companyWebsite = companyWebsite;
        bindStringResource(R.id.companyWebsite, companyWebsite, Linkify.WEB_URLS);
    }

    public final void setCopyright(int copyright) {
        this.copyright = copyright;
        bindStringResource(R.id.copyright, copyright, 0);
    }

    public final void setDescription(CharSequence description) {
        this.description = description;
        bindText(R.id.description, 0, description).setMovementMethod(LinkMovementMethod.getInstance());
    }

}
