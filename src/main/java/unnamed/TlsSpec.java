package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.BaseBundle;
import android.os.Bundle;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLSocket;

import kpw.ebook.lookup.R;
import kpw.ebook.service.EBookUtilService;

/**
 * Behaviour depends on code; only code 6 changes toString.
 */
public class TlsSpec implements SocketAdapter, TrackerCallback, PlatformFactory, ScrollListener {
    public static final TlsSpec KIND_1 = new TlsSpec((byte) 1);
    public static final TlsSpec KIND_2 = new TlsSpec((byte) 2);
    public static final TlsSpec KIND_3 = new TlsSpec((byte) 3);
    public static final TlsSpec KIND_4 = new TlsSpec((byte) 4);

    public static final TlsSpec KIND_5 = new TlsSpec((byte) 5);

    public static final TlsSpec KIND_6 = new TlsSpec((byte) 6);

    /**
     * Parallel to COVER_IMAGES: the size at index i goes with drawable i, so both keep five
     * entries.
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
     * Half-star steps: entry i shows (i + 1) / 2 stars, so index 6 is three and a half.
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

    public static final TlsSpec KIND_8 = new TlsSpec((byte) 8);

    public static final TlsSpec KIND_9 = new TlsSpec((byte) 9);

    public static final TlsSpec KIND_10 = new TlsSpec((byte) 10);

    public static final TlsSpec KIND_11 = new TlsSpec((byte) 11);

    public final byte code;

    public TlsSpec(byte code) {
        this.code = code;
    }

    // Bits of preset select defaults: 2 and 4 reset the timeouts, 16 drops the request limit.
    public static Dispatcher buildClient(final RequestBuilder builder, final int connectMillis, final int readMillis, Integer maxRequests, final int preset) {
        HashMap map = ClientHolder.cache;
        int connect = connectMillis;
        int read = readMillis;
        // 20000 ms is 20 seconds; a set bit overrides the passed timeout.
        if ((preset & 2) != 0) {
            connect = 20000;
        }
        if ((preset & 4) != 0) {
            read = 20000;
        }
        // Bit 16 wins over any maxRequests passed in.
        boolean clearMaxRequests = (16 & preset) != 0;
        if (clearMaxRequests) {
            maxRequests = null;
        }
        // The builder gets its timeouts even when the limit check below returns null.
        builder.connectTimeout = TimeSpans.fromMillis(connect);
        builder.readTimeout = TimeSpans.fromMillis(read);
        if (maxRequests != null) {
            final HttpClient created = new HttpClient((byte) 2);
            HttpClient client = created;
            final int unboxed = maxRequests;
            // A limit below 1 is logged and no Dispatcher is built.
            if (unboxed < 1) {
                FragmentErrors.log(Messages.withValue(unboxed, "max < 1: "));
                return null;
            }
            synchronized (client) {
            }
            HttpClient.configure(client, null, 7);
            builder.client = created;
        }
        return new Dispatcher(builder);
    }

    @Override
    public void onItemChanged(Item selection, boolean selected) {
    }

    public static ByteString hexToBytes(final String hex) {
        // Odd length is logged and gives null; an empty string gives an empty ByteString.
        if (hex.length() % 2 == 0) {
            final byte[] bytes = new byte[hex.length() / 2];
            int i = 0;
            while (i < bytes.length) {
                // Two characters per byte, the first in the high four bits.
                final int d1 = HexDigits.hexDigitValue(hex.charAt(i * 2)) << 4;
                final int d2 = HexDigits.hexDigitValue(hex.charAt(i * 2 + 1));
                bytes[i] = (byte) (d1 + d2);
                ++i;
            }
            return new ByteString(bytes);
        }
        FragmentErrors.log("Unexpected hex string: ".concat(hex));
        return null;
    }

    public static ByteString fromString(final String utf8) {
        final byte[] bytes = Objects.requireNonNull(utf8.getBytes(Charsets.DEFAULT));
        final ByteString result = new ByteString(bytes);
        result.text = utf8;
        return result;
    }

    public static CipherSuite registerCipherSuite(String name) {
        CipherSuite suite = new CipherSuite(name);
        // A later call with the same name replaces the earlier entry.
        CipherSuite.instances.put(name, suite);
        return suite;
    }

    public static String unescapeHtml(Context ctx, int bookId, String html) {
        List excluded = EBookUtilService.j;
        try {
            // Only the bare tag matches; a br tag with attributes or spaces is left as it is.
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
                if (!EBookUtilService.j.contains(key)) {
                    if (entities == null) {
                        // Entity properties load at most once per call, and only if some entity
                        // needs a lookup.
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
                        html = StringUtils.replace(html, entity, replaceWith);
                        matchEnd = matchStart + replaceWith.length();
                        // The string changed, so matching restarts just past the inserted text and
                        // never rescans it.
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

    public static ByteString fromBytes(byte[] data) {
        ByteString byteString = ByteString.EMPTY;
        int length = data.length;
        ArrayBounds.checkOffsetAndCount(data.length, 0L, length);
        return new ByteString(ArraysCompat.copyOfRange(data, 0, length));
    }

    @Override
    public boolean isSupported(SSLSocket socket) {
        return StringUtils.startsWith(socket.getClass().getName(), "com.google.android.gms.org.conscrypt.", false);
    }

    @Override
    public boolean isItemValid(Item item) {
        return false;
    }

    @Override
    public PlatformSocket getPlatformSocket(SSLSocket socket) throws NoSuchMethodException {
        Class<?> socketClass = socket.getClass();
        Class<?> superclass = socketClass;
        // Compares simple names only; if no class up the chain has that name, AssertionError is
        // thrown.
        while (!superclass.getSimpleName().equals("OpenSSLSocketImpl")) {
            superclass = superclass.getSuperclass();
            if (superclass == null) {
                throw new AssertionError("No OpenSSLSocketImpl superclass of socket of type " + socketClass);
            }
        }
        return new OpenSslSocket(superclass);
    }

    public synchronized CipherSuite getCipherSuite(String javaName) {
        CipherSuite result;
        LinkedHashMap instances = CipherSuite.instances;
        result = (CipherSuite) instances.get(javaName);
        if (result == null) {
            // The same suite may be registered under its SSL_ or TLS_ alias.
            String aliasName = StringUtils.startsWith(javaName, "TLS_", false) ? "SSL_".concat(javaName.substring(4))
                    : StringUtils.startsWith(javaName, "SSL_", false) ? "TLS_".concat(javaName.substring(4)) : javaName;
            result = (CipherSuite) instances.get(aliasName);
            if (result == null) {
                // A new suite is made only if neither name is known; e.g. a missing TLS_X found as
                // SSL_X returns that suite.
                result = new CipherSuite(javaName);
            }
            // Stores the result under the requested name so the next lookup hits directly.
            instances.put(javaName, result);
        }
        return result;
    }

    @Override
    public String toString() {
        switch (code) {
            case 6: return "{}";

            default: return super.toString();
        }
    }

    public Signature[] getSignatures(PackageManager manager, String packageName) throws PackageManager.NameNotFoundException {
        return manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }
}
