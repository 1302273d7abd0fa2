/*
 * Receives the text of one parsed XML element when the SAX parser reaches its end tag and stores
 * it in the holder's current Bundle through metadataParser. fieldType picks the key: 0 date, 1
 * description, 2 title, 3 link, 4 identifier, 5 creator, and any other value publisher. The bundle
 * is read from bundleHolder on every call, so values go to whatever bundle the holder holds at
 * that moment. Only the date entry gets a DateConverter.
 */
package unnamed;

import android.os.Bundle;
import android.sax.EndTextElementListener;

import java.util.Locale;

public final class OpdsMetadataListener implements EndTextElementListener {

    public final byte fieldType;

    public final CrashConfig metadataParser;
    public final BundleKeyProvider bundleHolder;

    public OpdsMetadataListener(CrashConfig metadataParser, BundleKeyProvider bundleHolder, byte fieldType) {
        this.fieldType = fieldType;
        this.metadataParser = metadataParser;
        this.bundleHolder = bundleHolder;
    }

    @Override
    public void end(String body) {
        switch (fieldType) {
            case 0: {
                Bundle bundle = (Bundle) this.bundleHolder.value;
                CrashConfig metadataParser = this.metadataParser;
                metadataParser.put(bundle, "date", body, null, new DateConverter(metadataParser, body));
                return;
            }
            case 1: {
                Bundle bundle = (Bundle) this.bundleHolder.value;
                this.metadataParser.put(bundle, "description", body, null, null);
                return;
            }
            case 2: {
                Bundle bundle = (Bundle) this.bundleHolder.value;
                this.metadataParser.put(bundle, "title", body, null, null);
                return;
            }
            case 3: {
                // Unlike case 4, this case needs a non-null body, because it is lowercased before
                // any check.
                String lowerCase = body.toLowerCase(Locale.ROOT);

                // Feedbooks links are rewritten to the Cantook market.
                String link = body;
                // Prefixes are matched on the lowercased text but cut from the original, so the
                // path keeps its case. The cut lengths 21, 22, 25 and 26 equal the lengths of the
                // four prefixes, and a link matching none of them is stored unchanged.
                if (StringUtils.startsWith(lowerCase, "http://feedbooks.com/", false)) {
                    link = "https://market.cantook.com/" + body.substring(21);
                } else if (StringUtils.startsWith(lowerCase, "https://feedbooks.com/", false)) {
                    link = "https://market.cantook.com/" + body.substring(22);
                } else if (StringUtils.startsWith(lowerCase, "http://www.feedbooks.com/", false)) {
                    link = "https://market.cantook.com/" + body.substring(25);
                } else if (StringUtils.startsWith(lowerCase, "https://www.feedbooks.com/", false)) {
                    link = "https://market.cantook.com/" + body.substring(26);
                }

                Bundle bundle = (Bundle) this.bundleHolder.value;
                this.metadataParser.put(bundle, "link", link, null, null);
                return;
            }
            case 4: {
                String identifier = body;
                if (body != null) {
                    String lowerCase = body.toLowerCase(Locale.ROOT);
                    // The prefix is 9 characters, so "URN:ISBN:9780" becomes "9780", while a bare
                    // "urn:isbn:" is kept whole because its length must exceed 9.
                    if (StringUtils.startsWith(lowerCase, "urn:isbn:", false) && body.length() > 9) {
                        identifier = body.substring(9);
                    }
                }

                // A null body stores no identifier at all.
                if (identifier != null) {
                    Bundle bundle = (Bundle) this.bundleHolder.value;
                    this.metadataParser.put(bundle, "identifier", identifier, null, null);
                }
                return;
            }
            case 5: {
                Bundle bundle = (Bundle) this.bundleHolder.value;
                this.metadataParser.put(bundle, "creator", body, null, null);
                return;
            }
            default: {
                // Every fieldType outside 0 to 5, including negative bytes, lands here.
                Bundle bundle = (Bundle) this.bundleHolder.value;
                this.metadataParser.put(bundle, "publisher", body, null, null);
                return;
            }
        }
    }
}
