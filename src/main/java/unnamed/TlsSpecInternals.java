/*
 * Gathers TLS and byte-string helpers around one small class whose instances differ only by a code
 * byte. Static methods build an HTTP client Dispatcher from a builder, make byte strings from hex,
 * UTF-8 text or arrays, and register cipher suites by Java name. Instance methods answer
 * socket-adapter, platform and list callbacks. registerCipherSuite and getCipherSuite both write
 * into the shared CipherSuite.instances map, so a name stored by one is found by the other.
 */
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
 * The OkHttp/Okio members (TLS specs, cipher suites, byte strings, the client builder) kept apart
 * from TlsSpec, whose members the app uses. Nothing in the app calls them; this file
 * stays out of the build. The app's members are in TlsSpec. Behaviour depends on code; only code 6
 * changes toString.
 */
public class TlsSpecInternals implements SocketAdapter, TrackerCallback, PlatformFactory, ScrollListener {
    /**
     * Shared instances, one per code. No code 7 instance exists.
     */
    public static final TlsSpecInternals KIND_1 = new TlsSpecInternals((byte) 1);
    public static final TlsSpecInternals KIND_2 = new TlsSpecInternals((byte) 2);
    public static final TlsSpecInternals KIND_3 = new TlsSpecInternals((byte) 3);
    public static final TlsSpecInternals KIND_4 = new TlsSpecInternals((byte) 4);

    public static final TlsSpecInternals KIND_5 = new TlsSpecInternals((byte) 5);

    public static final TlsSpecInternals KIND_6 = new TlsSpecInternals((byte) 6);


    public static final TlsSpecInternals KIND_8 = new TlsSpecInternals((byte) 8);

    public static final TlsSpecInternals KIND_9 = new TlsSpecInternals((byte) 9);

    public static final TlsSpecInternals KIND_10 = new TlsSpecInternals((byte) 10);

    public static final TlsSpecInternals KIND_11 = new TlsSpecInternals((byte) 11);

    public final byte code;

    public TlsSpecInternals(byte code) {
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
            // Unboxing happens here, after bit 16 may already have cleared the limit. Example:
            // preset 6 with maxRequests 0 sets both timeouts to 20000, then 0 < 1 logs and returns
            // null.
            final int unboxed = maxRequests;
            // A limit below 1 is logged and no Dispatcher is built.
            if (unboxed < 1) {
                FragmentErrors.log(Messages.withValue(unboxed, "max < 1: "));
                return null;
            }
            synchronized (client) {
            }
            HttpClient.configure(client, null, 7);
            // builder.client is replaced only when a limit is given. Otherwise the builder keeps
            // whatever client it had.
            builder.client = created;
        }
        // Example: preset 16 with maxRequests 5 skips the limit block and builds from a builder
        // whose only changes are its timeouts.
        return new Dispatcher(builder);
    }

    @Override
    public void onItemChanged(Item selection, boolean selected) {
    }

    public static ByteString hexToBytes(final String hex) {
        // Odd length is logged and gives null; an empty string gives an empty ByteString.
        if (hex.length() % 2 == 0) {
            // Example: "12" has length 2 and gives one byte, with d1 = 1 << 4 = 16 and d2 = 2, so
            // the byte is 18.
            final byte[] bytes = new byte[hex.length() / 2];
            int i = 0;
            while (i < bytes.length) {
                // Two characters per byte, the first in the high four bits.
                final int d1 = HexDigits.hexDigitValue(hex.charAt(i * 2)) << 4;
                final int d2 = HexDigits.hexDigitValue(hex.charAt(i * 2 + 1));
                // The byte cast stores sums above 127 as negatives, so a high-digit pair such as
                // the largest two-digit value gives -1.
                bytes[i] = (byte) (d1 + d2);
                ++i;
            }
            return new ByteString(bytes);
        }
        FragmentErrors.log("Unexpected hex string: ".concat(hex));
        return null;
    }

    public static ByteString fromString(final String utf8) {
        // The source string is kept on the ByteString as text next to its bytes.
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


    public static ByteString fromBytes(byte[] data) {
        ByteString byteString = ByteString.EMPTY;
        int length = data.length;
        // The whole array is taken, with offset 0 and count data.length.
        ArrayBounds.checkOffsetAndCount(data.length, 0L, length);
        return new ByteString(ArraysCompat.copyOfRange(data, 0, length));
    }

    @Override
    public boolean isSupported(SSLSocket socket) {
        // Compares the class name with case. Only sockets whose class lies in that package, or one
        // below it, are supported.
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
        // Example: a socket class extending OpenSSLSocketImpl yields an OpenSslSocket built on
        // that superclass, not on the socket's own class.
        return new OpenSslSocket(superclass);
    }

    /**
     * Synchronized on this instance, so lookups through one KIND_ constant run one at a time.
     */
    public synchronized CipherSuite getCipherSuite(String javaName) {
        CipherSuite result;
        LinkedHashMap instances = CipherSuite.instances;
        result = (CipherSuite) instances.get(javaName);
        if (result == null) {
            // The same suite may be registered under its SSL_ or TLS_ alias.
            String aliasName = StringUtils.startsWith(javaName, "TLS_", false) ? "SSL_".concat(javaName.substring(4))
                    : StringUtils.startsWith(javaName, "SSL_", false) ? "TLS_".concat(javaName.substring(4)) : javaName;
            // Example: TLS_RSA_WITH_AES_128_CBC_SHA is looked up again as
            // SSL_RSA_WITH_AES_128_CBC_SHA, since substring(4) drops the four-character prefix. A
            // name with neither prefix is looked up again under itself.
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

    /**
     * getPackageInfo throws NameNotFoundException when no package has that name, and this method
     * passes it on.
     */
    public Signature[] getSignatures(PackageManager manager, String packageName) throws PackageManager.NameNotFoundException {
        return manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }
}
