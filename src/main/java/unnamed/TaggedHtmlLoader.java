/*
 * Turns a book's HTML into tagged markup and stores the string in the result bundle under
 * "taggedHtmlDoc". While holding the DocumentUtils lock, runTask gets the unescaped HTML, wraps it
 * in a span, and pull-parses it. FileUtils.tagContent then writes the tagged text using the book's
 * tags. getResult returns the same bundle, which stays empty until runTask has run.
 */
package unnamed;

import android.os.Bundle;

import java.io.StringReader;
import java.util.Collections;
import java.util.List;

import kpw.ebook.service.EBookUtilService;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class TaggedHtmlLoader extends BaseRequestTask {
    public final EBookUtilService service;
    public final Bundle result;
    public final int bookId;
    public final String docPath;

    public TaggedHtmlLoader(EBookUtilService service, int bookId, String html, ProgressListener callback) {
        super(service, callback);
        // A null html string throws NullPointerException at construction.
        html.getClass();
        this.service = service;
        this.bookId = bookId;
        this.docPath = html;
        this.result = new Bundle();
    }


    @Override
    public final void runTask() {
        String doc = this.docPath;
        int bookId = this.bookId;
        EBookUtilService service = this.service;
        // The lock is taken before the try, so the finally block releases it on every exit after
        // it was acquired, including thrown errors.
        DocumentUtils.acquireLock();

        try {
            // without a result the input string is stored as it is
            String html = TlsSpec.unescapeHtml(service, bookId, doc);
            if (html != null) {
                // The span gives the XML pull parser a single root element, because the HTML may
                // hold several sibling elements or bare text.
                doc = "<span>" + html + "</span>";
                StringReader reader = null;

                try {
                    reader = new StringReader(doc);
                    StringBuilder content = new StringBuilder();
                    XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                    parser.setInput(reader);
                    List tags = FileUtils.readTags(service, bookId);
                    if (tags == null) {
                        // If no tags are read, an empty list is used, so tagContent still runs and
                        // produces the content.
                        tags = Collections.emptyList();
                    }

                    FileUtils.tagContent(parser, tags, content);
                    // doc is replaced only after tagContent returns normally.
                    doc = content.toString();
                } catch (Throwable e) {
                    // on failure the wrapped text is stored unchanged
                } finally {
                    FileUtils.closeQuietly(reader);
                }
            }

            this.result.putString("taggedHtmlDoc", doc);
        } finally {
            DocumentUtils.releaseLock();
        }
    }

    @Override
    public final Bundle getResult() {
        // This is the same bundle that runTask fills. Before runTask it holds no "taggedHtmlDoc"
        // entry.
        return this.result;
    }
}
