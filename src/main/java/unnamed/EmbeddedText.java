/*
 * Keeps the app's fixed plain-text messages as key and text pairs in one shared StringTable, and
 * provides fill to replace named placeholders in such a text with values from a Bundle.
 */
package unnamed;

import android.os.Bundle;

/**
 * The app's plain messages by key (called AssetStrings elsewhere), in a StringTable. EULA_CONTENT
 * is HTML with {companyName}, {companyEmail} and {companyWebsite} placeholders, filled by fill.
 */
public final class EmbeddedText {
    /**
     * Arguments alternate between a key and its text.
     */
    public static final StringTable INSTANCE = new StringTable(
            "EULA_CONTENT",
            "<h3>End-user licence agreement</h3>"
            + "<p>This agreement is between you and {companyName} for the use of this app.</p>"
            + "<p>1. You may install and use the app on devices you own or control.</p>"
            + "<p>2. The app is provided \"as is\", without warranty of any kind. {companyName} is not "
            + "liable for any loss or damage that comes from its use.</p>"
            + "<p>3. Book information that the app looks up comes from third-party services; their "
            + "terms apply to it.</p>"
            + "<p>4. You may not sell, rent or redistribute the app.</p>"
            + "<p>Questions about this agreement: {companyEmail}, {companyWebsite}.</p>"
            + "<p>Choose OK to accept this agreement, or Cancel to decline it.</p>",
            "EULA_REQUEST_ERROR", "The agreement request {0} failed.",
            "RETURN_MESSAGE_ERROR", "The reply to request {0} could not be sent.");

    /** Replaces each {name} in template with the string value under name in values. */
    public static String fill(String template, Bundle values) {
        // Every key in values is applied to the whole text in turn. Keys that appear in no
        // placeholder change nothing, and an empty Bundle returns the template as it was. Example:
        // with key "0" set to "42", "The agreement request {0} failed." becomes "The agreement
        // request 42 failed."
        String text = template;
        for (String name : values.keySet()) {
            final Object value = values.get(name);
            // String.valueOf turns a null value into the text "null".
            text = text.replace("{" + name + "}", String.valueOf(value));
        }
        return text;
    }
}
