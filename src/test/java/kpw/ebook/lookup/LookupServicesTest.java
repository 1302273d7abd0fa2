/*
 * Tests the lookup services against a stub host that StartExample starts before each test and
 * stops after it. firstPage queues a CoverRequest on the CoverService, which clears the cover
 * folder and passes on to a CoverCallback; that callback runs the query, reads the page and
 * reports once to a Result. Results come back as Bundles: the list under "lookup" holds one Bundle
 * per book, whose fields each hold a "values" array, and value reads the first entry. The later
 * tests use the Atom parser on a feed file written to the cache folder, and the request helpers
 * against a JDK HttpServer with hand-made redirects and a cut body.
 */
package kpw.ebook.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import kpw.ebook.lookup.service.CoverService;
import kpw.ebook.lookup.service.FeedbooksLookupService;
import kpw.ebook.lookup.service.OpenLibraryLookupService;
import kpw.rest.image.service.ImageService;
import stubs.StubServer;
import unnamed.AsyncLookupBase;
import unnamed.BookLookupException;
import unnamed.BundleKeyProvider;
import unnamed.ClientHolder;
import unnamed.CoverCallback;
import unnamed.CoverRequest;
import unnamed.CrashConfig;
import unnamed.LookupException;
import unnamed.OpenLibraryLookup;
import unnamed.ProgressListener;
import unnamed.Response;
import unnamed.RestResponse;
import unnamed.UrlRequests;

/**
 * The lookup services against the stub server: a new search clears the
 * cover folder (CoverRequest), then runs the query and reads the page (CoverCallback), with the
 * work details and covers fetched in the background; then the failure paths, the Atom parser and
 * the redirects of UrlRequests.
 */
@RunWith(RobolectricTestRunner.class)
public class LookupServicesTest {
    /**
     * Tests that stop the server themselves set this to null afterwards, before tearDown runs.
     */
    private StubServer stub;
    private Application app;
    private ImageService images;
    private CoverService covers;
    /**
     * Cover files are asserted under this folder, in a subfolder for each provider, as
     * <dir>/openlibrary/<id>.jpg or <dir>/feedbooks/<id>.jpg.
     */
    private String coverDir;

    /** Takes the one result of a request on the main looper. */
    static final class Result extends ProgressListener {
        Bundle bundle;
        Throwable error;
        boolean done;

        Result() {
            // The listener gets a Handler on the main looper, and await idles that looper so that
            // work posted through it can run.
            super(7, new Handler(Looper.getMainLooper()));
        }

        @Override
        public void onError(Throwable th) {
            error = th;
            done = true;
        }

        @Override
        public void onReceiveResult(Bundle result) {
            bundle = result;
            done = true;
        }

        Result await() throws InterruptedException {
            StartJobTest.await("the result", () -> done);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        stub = StartExample.startHost(app);
        images = Robolectric.setupService(ImageService.class);
        covers = Robolectric.setupService(CoverService.class);
        coverDir = new File(app.getCacheDir(), "coverTemp/1").getPath();
    }

    @After
    public void tearDown() {
        StartExample.stopHost(stub);
    }

    /** The host's network, validated or not; the checker hears of it through its callback. */
    private void setNetwork(boolean validated) {
        // Idling delivers the network change to the checker's callback before the next lookup
        // starts.
        StartExample.setNetwork(app, validated);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A first page, as OpenLibraryLookup.loadCover starts it: clear the covers, then search. */
    private Result firstPage(OpenLibraryLookup lookup, String url, int pageSize) throws InterruptedException {
        Result page = new Result();
        // The CoverRequest and the CoverCallback get the same coverDir, so the folder that is
        // cleared first is the one the covers are saved into.
        covers.execute(new CoverRequest(covers, coverDir, new CoverCallback(lookup, url, images, pageSize, 0, coverDir, null, page)));
        return page.await();
    }

    private static String value(Bundle book, String field) {
        // Bundle.getBundle returns null for a missing field, so this throws on an absent field;
        // absence is checked with containsKey instead.
        Parcelable[] values = book.getBundle(field).getParcelableArray("values");
        return ((Bundle) values[0]).getString("value");
    }

    private static ArrayList<Bundle> books(Result page) {
        return page.bundle.getParcelableArrayList("lookup");
    }

    private static boolean isJpeg(String path) throws Exception {
        // Reads the whole file but checks only its first two bytes, which every JPEG file starts
        // with; a file of two bytes or less fails.
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        return bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
    }

    /** OpenLibrary by author gives ten of the eleven Doyle books with details and covers; ISBN finds one. */
    @Test
    public void openLibrarySearchesByAuthorAndIsbn() throws Exception {
        OpenLibraryLookupService lookup = Robolectric.setupService(OpenLibraryLookupService.class);
        // With offset 0 and a page size of 10, ten results come back, and nextOffset is 0 + 10 =
        // 10 because more results remain.
        Result page = firstPage(lookup, lookup.buildSearchUrl(null, new ArrayList<>(Arrays.asList("Arthur Conan Doyle")), null, 10, 0), 10);
        assertNull(page.error);
        assertEquals(10, books(page).size());
        assertEquals(10, page.bundle.getInt("nextOffset"));
        Bundle first = books(page).get(0);
        assertEquals("A Study in Scarlet", value(first, "title"));
        assertEquals("1887", value(first, "date"));
        assertEquals("https://openlibrary.org/works/OL1001W", value(first, "link"));
        assertEquals("10", value(first, "providerId"));
        assertTrue(value(first, "description").startsWith("Dr Watson meets Sherlock Holmes"));
        assertEquals(coverDir + "/openlibrary/9001.jpg", value(first, "cover"));
        assertTrue(isJpeg(coverDir + "/openlibrary/9001.jpg"));

        // The ISBN keeps its surrounding spaces here, and it still finds its book.
        Result isbn = firstPage(lookup, lookup.buildIsbnSearchUrl(" 0999001485 ", null, 10, 0), 10);
        assertEquals(1, books(isbn).size());
        assertEquals("The Memoirs of Sherlock Holmes", value(books(isbn).get(0), "title"));
        // A single hit leaves nothing to page to, so the key is absent rather than set to a value.
        assertFalse(isbn.bundle.containsKey("nextOffset"));
    }

    /** The Feedbooks Atom search lists the books with their covers, and pages on. */
    @Test
    public void feedbooksSearchesTheAtomFeedAndPages() throws Exception {
        FeedbooksLookupService lookup = Robolectric.setupService(FeedbooksLookupService.class);
        Bundle english = new Bundle();
        english.putString("language", "en");
        // The arguments are a query, an author list, a language Bundle, a page size of 50 and
        // offset 0. Four hits fit in one page, so no nextOffset follows.
        Result page = firstPage(lookup, lookup.buildSearchUrl("sherlock holmes", new ArrayList<>(Arrays.asList("Doyle")), english, 50, 0), 50);
        assertNull(page.error);
        assertEquals(4, books(page).size());
        assertFalse(page.bundle.containsKey("nextOffset"));
        Bundle first = books(page).get(0);
        assertEquals("The Adventures of Sherlock Holmes", value(first, "title"));
        assertEquals("Arthur Conan Doyle", value(first, "creator"));
        assertEquals("9780999001110", value(first, "identifier"));
        assertEquals("1892", value(first, "date"));
        assertEquals("George Newnes", value(first, "publisher"));
        assertEquals(stub.baseUrl() + "/book/OL1003W", value(first, "link"));
        assertEquals("12", value(first, "providerId"));
        assertEquals(coverDir + "/feedbooks/9003.jpg", value(first, "cover"));
        assertTrue(isJpeg(coverDir + "/feedbooks/9003.jpg"));

        // Five to a page, the second page of the eleven Doyle books holds 6 to 10; the next starts at 10.
        String path = lookup.createTempFilePath();
        Result second = new Result();
        // Unlike firstPage, no CoverRequest runs and the callback gets no search URL, so the cover
        // folder is not cleared before this page.
        lookup.fetchUrl("https://market.cantook.com/search.atom?query=doyle&lang=en&count=5&page=2", path,
                new CoverCallback(lookup, images, 5, 5, coverDir, path, null, second));
        second.await();
        assertEquals(5, books(second).size());
        assertEquals("The Return of Sherlock Holmes", value(books(second).get(0), "title"));
        assertEquals(10, second.bundle.getInt("nextOffset"));
    }

    /** No match gives no page on either provider; a stopped server and an unvalidated network fail the lookup. */
    @Test
    public void noMatchAndFailures() throws Exception {
        OpenLibraryLookupService openLibrary = Robolectric.setupService(OpenLibraryLookupService.class);
        FeedbooksLookupService feedbooks = Robolectric.setupService(FeedbooksLookupService.class);
        Result none = firstPage(openLibrary, openLibrary.buildSearchUrl("no such book anywhere", null, null, 10, 0), 10);
        // await still returned, so the listener was called with neither a bundle nor an error: no
        // match is neither a page nor a failure.
        assertTrue(none.bundle == null && none.error == null);
        none = firstPage(feedbooks, feedbooks.buildIsbnSearchUrl("9780000000002", null, 50, 0), 50);
        assertTrue(none.bundle == null && none.error == null);

        // With an unvalidated network, the lookup fails with a BookLookupException and this
        // message.
        setNetwork(false);
        Result offline = firstPage(openLibrary, openLibrary.buildSearchUrl("Frankenstein", null, null, 10, 0), 10);
        assertTrue(offline.error instanceof BookLookupException);
        assertEquals("No network connection is available.", offline.error.getMessage());

        setNetwork(true);
        stub.stop();
        stub = null;
        // A stopped server gives a LookupException whose message names the provider's host.
        Result down = firstPage(openLibrary, openLibrary.buildSearchUrl("Frankenstein", null, null, 10, 0), 10);
        assertTrue(down.error instanceof LookupException);
        assertEquals("Could not connect to openlibrary.org.", down.error.getMessage());
    }

    private CrashConfig feed(String entries) throws Exception {
        File file = new File(app.getCacheDir(), "feed.atom");
        // The feed declares 120 results from index 51, 50 to a page; the entries are placed
        // between these fields and the closing tag.
        Files.write(file.toPath(), ("<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:dc=\"http://purl.org/dc/terms/\""
                + " xmlns:os=\"http://a9.com/-/spec/opensearch/1.1/\"><os:totalResults>120</os:totalResults>"
                + "<os:startIndex>51</os:startIndex><os:itemsPerPage>50</os:itemsPerPage>" + entries + "</feed>").getBytes(StandardCharsets.UTF_8));
        return new CrashConfig("/covers", file.getPath());
    }

    /** The Atom parser: rewritten links, ISBN prefixes, dates that do not read as dates, authors, paging, a broken file. */
    @Test
    public void atomParserReadsEntriesAndRejectsABrokenFeed() throws Exception {
        BundleKeyProvider next = new BundleKeyProvider(null);
        ArrayList<String> coverUrls = new ArrayList<>();
        // The first entry has two titles and two authors, an upper-case ISBN prefix, an unreadable
        // date, and both an image link and a thumbnail link. The second entry has a bare
        // lower-case prefix and a year-month date.
        ArrayList<Bundle> entries = feed("<entry><title>One</title><title>Again</title><id>http://www.feedbooks.com/book/12</id>"
                + "<author><name>A</name></author><author><name>B</name></author><dc:identifier>URN:ISBN:123</dc:identifier>"
                + "<dc:issued>someday</dc:issued><link rel=\"http://opds-spec.org/image\" href=\"http://x.org/img/c12.jpg\"/>"
                + "<link rel=\"http://opds-spec.org/image/thumbnail\" href=\"http://x.org/img/t12.jpg\"/></entry>"
                + "<entry><title>Two</title><dc:identifier>urn:isbn:</dc:identifier><dc:issued>1999-05</dc:issued></entry>")
                .parseResults(next, coverUrls);
        assertEquals(2, entries.size());
        Bundle one = entries.get(0);
        assertEquals("One", value(one, "title"));
        // Only the first title is kept, while both authors are.
        assertEquals(1, one.getBundle("title").getParcelableArray("values").length);
        assertEquals("https://market.cantook.com/book/12", value(one, "link"));
        assertEquals(2, one.getBundle("creator").getParcelableArray("values").length);
        // The prefix is removed whatever its case when a number follows it; the bare prefix in the
        // second entry stays as it is.
        assertEquals("123", value(one, "identifier"));
        // A date that does not parse leaves the field out; "1999-05" is kept as written.
        assertFalse(one.containsKey("date"));
        assertEquals("/covers/feedbooks/c12.jpg", value(one, "cover"));
        // Only the full image link is queued for download, not the thumbnail, and the cover's file
        // name comes from that link.
        assertEquals(Arrays.asList("http://x.org/img/c12.jpg"), coverUrls);
        assertEquals("urn:isbn:", value(entries.get(1), "identifier"));
        assertEquals("1999-05", value(entries.get(1), "date"));
        // 101 matches startIndex 51 plus itemsPerPage 50, the offset of the next page out of 120.
        assertEquals(101, next.value);

        try {
            // An unclosed element must throw a LookupException. The AssertionError on the next
            // line is not a LookupException, so the catch does not swallow it.
            feed("<entry><title>Unclosed</entry>").parseResults(new BundleKeyProvider(null), coverUrls);
            throw new AssertionError("a broken feed was read");
        } catch (LookupException expected) {
        }
    }

    /**
     * Redirects: a relative Location (any header case) is followed; the eleventh redirect in a row
     * is not. A body cut short is not saved, and the save fails.
     */
    @Test
    public void redirectsAreFollowedUpToTenAndACutBodyIsNotSaved() throws Exception {
        AtomicInteger loops = new AtomicInteger();
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/old")) {
                // The header name is lower case and the target is relative; it must resolve
                // against /old to /new?x=1.
                exchange.getResponseHeaders().add("location", "new?x=1");
                exchange.sendResponseHeaders(301, -1);
            } else if (path.equals("/loop")) {
                loops.incrementAndGet();
                exchange.getResponseHeaders().add("Location", "/loop");
                exchange.sendResponseHeaders(302, -1);
            } else if (path.equals("/cut")) {
                // This declares 100 bytes but sends 10 before the exchange is closed, so the
                // client sees a body cut short.
                exchange.sendResponseHeaders(200, 100);
                exchange.getResponseBody().write(new byte[10]);
                exchange.getResponseBody().flush();
            } else {
                // Echoes the path, the query and the Accept header, so the check after the
                // redirect can see that the query and the caller's header were kept.
                byte[] body = (path + "?" + exchange.getRequestURI().getQuery() + " " + exchange.getRequestHeaders().getFirst("Accept")).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            ClientHolder client = new ClientHolder(AsyncLookupBase.CLIENT);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/json");
            Response moved = UrlRequests.executeWithRedirects(app, base + "/old", client, headers);
            assertEquals(200, moved.httpResponse.code());
            assertEquals("/new?x=1 application/json", new String(UrlRequests.readBytes(moved), StandardCharsets.UTF_8));

            Response loop = UrlRequests.executeWithRedirects(app, base + "/loop", client, headers);
            // The first request and ten followed redirects make 11 hits; the eleventh 302 is
            // returned to the caller rather than followed, and close releases it.
            assertEquals(302, loop.httpResponse.code());
            loop.close();
            assertEquals(11, loops.get());

            File saved = new File(app.getCacheDir(), "cut.png");
            try {
                // The RestResponse constructor must throw for the cut body and leave no file at
                // the target path.
                new RestResponse(app, UrlRequests.execute(app, base + "/cut", client, headers), saved.getPath());
                fail("a cut body was saved");
            } catch (IOException expected) {
            }
            assertFalse(saved.exists());
        } finally {
            // stop(0) shuts the server at once, in finally, so a failed assertion does not leave
            // it running.
            server.stop(0);
        }
    }
}
