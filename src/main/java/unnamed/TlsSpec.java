/*
 * Holds the drawable tables for book covers and star ratings, and cleans book HTML before display.
 * unescapeHtml normalizes line-break tags and then replaces named entities. Entities outside the
 * XML set come from per-book properties that are loaded lazily.
 */
package unnamed;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kpw.ebook.lookup.R;
import kpw.ebook.service.EBookUtilService;

/**
 * The app's cover and rating images and sizes, and the entity clean-up of book HTML. (OkHttp
 * members that nothing here calls are in TlsSpecInternals, out of the build.)
 */
public final class TlsSpec {
    /**
     * Pixel sizes kept in the same order as COVER_IMAGES, so the two arrays share an index (five
     * each).
     */
    public static final int[] COVER_SIZES = {40, 80, 120, 200, 260};
    public static final int[] COVER_IMAGES = {
            R.drawable.kpw_ebook_cover_small,
            R.drawable.kpw_ebook_cover_medium,
            R.drawable.kpw_ebook_cover_large,
            R.drawable.kpw_ebook_cover_x_large,
            R.drawable.kpw_ebook_cover_xx_large,
    };

    /**
     * Ten images in half-star steps, so index i shows (i + 1) / 2 stars: index 0 is half a star
     * and index 9 is five stars.
     */
    public static final int[] STAR_IMAGES = {
            R.drawable.kpw_ebook_0_half_star,
            R.drawable.kpw_ebook_1_star,
            R.drawable.kpw_ebook_1_half_stars,
            R.drawable.kpw_ebook_2_stars,
            R.drawable.kpw_ebook_2_half_stars,
            R.drawable.kpw_ebook_3_stars,
            R.drawable.kpw_ebook_3_half_stars,
            R.drawable.kpw_ebook_4_stars,
            R.drawable.kpw_ebook_4_half_stars,
            R.drawable.kpw_ebook_5_stars,
    };

    /**
     * Only letter-named entities match, so numeric references such as &#160; are left as they are.
     * On any Throwable, including OutOfMemoryError, the error is reported and the method returns
     * null.
     */
    public static String unescapeHtml(Context ctx, int bookId, String html) {
        List excluded = EBookUtilService.XML_ENTITIES;
        try {
            Pattern pattern = Pattern.compile("<[bB][rR]>");
            html = pattern.matcher(html).replaceAll("<br/>");
            pattern = Pattern.compile("</[bB][rR]>");
            html = pattern.matcher(html).replaceAll("");
            pattern = Pattern.compile("&[a-zA-Z]+;");
            Matcher match = pattern.matcher(html);
            match.region(0, html.length());
            int matchEnd = 0;
            BaseBundle entities = null;
            while (match.find()) {
                int matchStart = match.start();
                String entity = html.substring(matchStart, match.end());
                // Lookup keys are lowercased whole entities, so &Amp; is looked up as &amp;.
                String key = entity.toLowerCase(Locale.ROOT);
                if (!EBookUtilService.XML_ENTITIES.contains(key)) {
                    if (entities == null) {
                        // The per-book properties are loaded at most once per call, on the first
                        // entity outside the XML set. If none exist, an empty Bundle is used so
                        // lookups give null.
                        entities = BookMetadata.loadEntityProperties(ctx, bookId);
                        if (entities == null) {
                            entities = new Bundle();
                        }
                    }
                    String replaceWith = entities.getString(key);
                    if (replaceWith == null) {
                        // An entity with no known replacement becomes a single space.
                        replaceWith = " ";
                    }
                    if (!replaceWith.equals(entity)) {
                        // String.replace changes every occurrence of this exact entity at once:
                        // "&nbsp;a&nbsp;" mapped to " " becomes " a ".
                        html = html.replace(entity, replaceWith);
                        // Scanning restarts just past the inserted text, so a replacement
                        // containing "&...;" is not expanded again.
                        matchEnd = matchStart + replaceWith.length();
                        match = pattern.matcher(html);
                        match.region(matchEnd, html.length());
                    }
                }
            }
            return html;
        } catch (OutOfMemoryError e) {
            ErrorLogs.reportError(ctx, e, null, 12);
        } catch (Throwable t) {
            ErrorLogs.reportError(ctx, t, null, 12);
        }
        return null;
    }
}
