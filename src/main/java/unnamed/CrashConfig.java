/*
 * Builds an android.sax element tree for an Atom feed, then parses the saved file into one Bundle
 * per entry, collecting cover URLs and paging counts along the way. The element listeners share
 * holder objects. entryHolder carries the entry being filled across its start, child-text and end
 * callbacks. Three further holders catch the OpenSearch counts, which decide the next page's start
 * only after the parse is over. Field values from the link callback and from the end of each entry
 * go through put, which merges them into that entry's field descriptors.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.FileInputStream;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads a Feedbooks (Cantook) OPDS Atom search result file into lookup entries: one metadata
 * Bundle per entry, like the OpenLibrary ones, with providerId "12".
 */
public final class CrashConfig {
    /**
     * Element names are matched against these namespace URIs. That works only because the parser
     * factory below is made namespace-aware.
     */
    public static final String ATOM = "http://www.w3.org/2005/Atom";
    public static final String DC = "http://purl.org/dc/terms/";
    public static final String OPENSEARCH = "http://a9.com/-/spec/opensearch/1.1/";

    /** The cover folder; each entry's cover is saved under its feedbooks folder. */
    public final String coverDir;
    /** The saved Atom file. */
    public final String path;

    public CrashConfig(String coverDir, String path) {
        this.coverDir = coverDir;
        this.path = path;
    }

    /**
     * Returns the entries, or null when the file holds none. The cover URLs to download go to
     * coverUrls; nextHolder gets the 1-based start index of the next page when the feed has more.
     */
    public ArrayList<Bundle> parseResults(BundleKeyProvider nextHolder, final ArrayList<String> coverUrls) {
        // Filled in document order by the entry end listener and returned only when non-empty.
        final ArrayList<Bundle> entries = new ArrayList<Bundle>();
        // Holds the Bundle of the entry that is open: set at each entry start, then read by the
        // child listeners and the end listener.
        final BundleKeyProvider entryHolder = new BundleKeyProvider(null);
        // Each count holder starts null and stays null when its element is absent, which skips the
        // next-page step after parsing.
        BundleKeyProvider totalResults = new BundleKeyProvider(null);
        BundleKeyProvider startIndex = new BundleKeyProvider(null);
        BundleKeyProvider itemsPerPage = new BundleKeyProvider(null);

        RootElement feed = new RootElement(ATOM, "feed");
        // getChild matches only direct children of feed, so these counts are read from the feed
        // level and nowhere else.
        feed.getChild(OPENSEARCH, "totalResults").setEndTextElementListener(new IntTextListener(totalResults, (byte) 0));
        feed.getChild(OPENSEARCH, "startIndex").setEndTextElementListener(new IntTextListener(startIndex, (byte) 1));
        feed.getChild(OPENSEARCH, "itemsPerPage").setEndTextElementListener(new IntTextListener(itemsPerPage, (byte) 2));

        Element entry = feed.getChild(ATOM, "entry");
        // A fresh Bundle per entry, so one entry's values never carry into the next.
        entry.setStartElementListener(attributes -> entryHolder.value = new Bundle());
        entry.setEndElementListener(() -> {
            Bundle metadata = (Bundle) entryHolder.value;
            // Added when the entry closes, after all its children have been handled.
            put(metadata, "providerId", "12", null, null);
            entries.add(metadata);
        });
        entry.getChild(DC, "issued").setEndTextElementListener(new OpdsMetadataListener(this, entryHolder, (byte) 0));
        entry.getChild(ATOM, "summary").setEndTextElementListener(new OpdsMetadataListener(this, entryHolder, (byte) 1));
        entry.getChild(ATOM, "title").setEndTextElementListener(new OpdsMetadataListener(this, entryHolder, (byte) 2));
        entry.getChild(ATOM, "id").setEndTextElementListener(new OpdsMetadataListener(this, entryHolder, (byte) 3));
        entry.getChild(DC, "identifier").setEndTextElementListener(new OpdsMetadataListener(this, entryHolder, (byte) 4));
        // Only name elements inside author count, and each author's name arrives as its own
        // callback.
        entry.getChild(ATOM, "author").getChild(ATOM, "name").setEndTextElementListener(new OpdsMetadataListener(this, entryHolder, (byte) 5));
        entry.getChild(DC, "publisher").setEndTextElementListener(new OpdsMetadataListener(this, entryHolder, (byte) 6));
        // The OPDS image link: its file is downloaded into the cover folder.
        entry.getChild(ATOM, "link").setStartElementListener(attributes -> {
            String rel = attributes.getValue("", "rel");
            String href = attributes.getValue("", "href");
            // Links with a missing href or any other rel are skipped. An entry with both an image
            // and a cover link can add two URLs.
            if (href != null && ("http://opds-spec.org/image".equals(rel) || "http://opds-spec.org/cover".equals(rel))) {
                String coverPath = UiUtils.toFeedbooksPath(href, coverDir);
                // A null path drops the link entirely, so coverUrls and the entry's cover field
                // stay in step.
                if (coverPath != null) {
                    coverUrls.add(href);
                    put((Bundle) entryHolder.value, "cover", coverPath, null, null);
                }
            }
        });

        InputStream input = null;
        try {
            input = new FileInputStream(path);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Without namespace awareness the SAX events carry no namespace URIs, and none of the
            // elements registered above would match.
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            // The root element's content handler dispatches the SAX events to the listeners
            // registered above.
            reader.setContentHandler(feed.getContentHandler());
            reader.parse(new InputSource(input));
        } catch (Exception e) {
            // A missing or unreadable file fails the lookup with the parser's message.
            throw new LookupException(String.valueOf(e.getMessage()), e);
        } finally {
            // Runs on both the normal path and the failing path.
            FileUtils.closeQuietly(input);
        }

        // The next page starts after this one, when the feed holds more.
        if (startIndex.value != null && itemsPerPage.value != null && totalResults.value != null) {
            // Example: startIndex 1 and itemsPerPage 20 give next 21. With totalResults 45 the
            // holder gets 21. With totalResults 20 it is left as the caller set it.
            int next = (Integer) startIndex.value + (Integer) itemsPerPage.value;
            if (next <= (Integer) totalResults.value) {
                nextHolder.value = next;
            }
        }
        return entries.isEmpty() ? null : entries;
    }

    /**
     * Adds the trimmed value to the entry's field descriptor: a multi-valued field keeps its other
     * values, a single-valued one keeps its first. Null, blank and filtered-out values are skipped;
     * a pattern formats the value.
     */
    public void put(Bundle entry, String field, String value, String pattern, StringFilter filter) {
        // The filter sees the raw, untrimmed value, before any pattern is applied.
        if (value == null || value.trim().length() == 0 || (filter != null && !filter.accept(value))) {
            return;
        }
        // Example: pattern "Vol. {0}" with value " 3 " gives "Vol. 3".
        String text = pattern != null ? MessageFormat.format(pattern, value.trim()) : value.trim();
        // The entry's own descriptor is reused when present. Otherwise a BookMetadata descriptor
        // is used, and failing that a new text descriptor from createFieldDescriptor.
        Bundle descriptor = entry.getBundle(field);
        if (descriptor == null) {
            descriptor = BookMetadata.getFieldDescriptor(field);
            if (descriptor == null) {
                descriptor = BookMetadata.createFieldDescriptor(field, "text", false, null);
            }
        }
        // The existing values are copied so the array can be rebuilt with one more. A value equal
        // to the new text ends the call with nothing changed.
        ArrayList<Parcelable> values = new ArrayList<Parcelable>();
        Parcelable[] existing = descriptor.getParcelableArray("values");
        if (existing != null) {
            for (Parcelable p : existing) {
                if (text.equals(((Bundle) p).getString("value"))) {
                    return;
                }
                values.add(p);
            }
        }
        // A missing multiValued key reads as false. Example: a single-valued field already holding
        // "A" ignores a later "B", while a multi-valued one keeps both.
        if (!values.isEmpty() && !descriptor.getBoolean("multiValued")) {
            return;
        }
        Bundle valueBundle = new Bundle();
        valueBundle.putString("value", text);
        values.add(valueBundle);
        descriptor.putParcelableArray("values", values.toArray(new Bundle[0]));
        // Storing the descriptor is needed when it was newly obtained and so not yet in the entry.
        entry.putBundle(field, descriptor);
    }
}
