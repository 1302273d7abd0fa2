/*
 * Gathers unrelated helpers: static converters from names or codes to Protocol, TlsVersion and
 * Visibility values, a length-prefixed protocol encoder, a ViewModel factory, and listener
 * callbacks whose output depends on kind. Every factory path ends in create, so extras and request
 * details beyond the model class are dropped. Invalid names and codes are reported through
 * FragmentErrors rather than returned.
 */
package unnamed;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.List;

/**
 * The library members (OkHttp, lifecycle, profileinstaller) kept apart from
 * ProfileOperations, which nothing in the app calls; kept out of the build.
 */
public class ProfileOperationsInternals implements InstallResultListener, StringValidator, ScrollListener,
        ListenableObject {
    /**
     * Fixed at construction; it chooses the behaviour of toString, logResult and logDiagnostic. 9
     * silences both log methods, and 14, 15, 16, 27 and 29 give key labels.
     */
    public final byte kind;

    public ProfileOperationsInternals(byte kind) {
        this.kind = kind;
    }

    // Names of the given protocols, without HTTP/1.0
    public static ArrayList<String> toProtocolNames(List<Protocol> protocols) {
        List<Protocol> filtered = new ArrayList<>();
        for (Protocol p : protocols) {
            // Only HTTP_1_0 is dropped, compared by identity; every other entry, even a repeated
            // one, is kept in its original order, and an empty list gives an empty list.
            if (p != Protocol.HTTP_1_0) filtered.add(p);
        }
        // The capacity comes from the filtered list, so a dropped HTTP/1.0 entry takes no slot.
        ArrayList<String> names = new ArrayList<>(Util.collectionSizeOrDefault(filtered));
        for (Protocol p : filtered) {
            names.add(p.protocol);
        }
        return names;
    }

    public static Visibility visibilityOf(View v) {
        // A view that is VISIBLE but fully transparent counts as INVISIBLE, because nothing of it
        // can be seen.
        if (v.getAlpha() == 0.0f && v.getVisibility() == 0) {
            return Visibility.INVISIBLE;
        }
        // Other views keep their own code: a transparent view that is GONE stays GONE, and a code
        // other than 0, 4 or 8 is rejected.
        return visibilityFromCode(v.getVisibility());
    }

    // Each protocol name prefixed by its length
    public static byte[] encodeStrings(List<Protocol> protocols) throws EOFException {
        // A new Buffer per call, so earlier calls leave nothing behind. Two ASCII names of 8 and 2
        // characters give 1 + 8 + 1 + 2 = 12 bytes.
        Buffer buffer = new Buffer();
        for (String name : toProtocolNames(protocols)) {
            // The prefix is one byte holding the char count. It equals the UTF-8 byte count only
            // for ASCII names shorter than 256.
            buffer.writeByte(name.length());
            buffer.writeUtf8(name);
        }
        // This reads the whole buffer, so the buffer is empty afterwards.
        return buffer.readByteArray(buffer.size);
    }

    /**
     * Names must match exactly, so "TLSv1.0" is rejected. A null name makes the string switch
     * throw NullPointerException.
     */
    public static TlsVersion tlsVersionOf(String javaName) {
        switch (javaName) {
            case "TLSv1.3":
                return TlsVersion.TLS_1_3;
            case "TLSv1.2":
                return TlsVersion.TLS_1_2;
            case "TLSv1.1":
                return TlsVersion.TLS_1_1;
            case "TLSv1":
                return TlsVersion.TLS_1_0;
            case "SSLv3":
                return TlsVersion.SSL_3_0;
        }
        // The null return is reached only if this call returns instead of throwing.
        FragmentErrors.throwIllegalArgument("Unexpected TLS version: ".concat(javaName));
        return null;
    }


    /**
     * Only 0, 4 and 8, the values of View.VISIBLE, INVISIBLE and GONE, are accepted. Any other
     * code is rejected.
     */
    public static Visibility visibilityFromCode(int i) {
        if (i == 0) {
            return Visibility.VISIBLE;
        }
        if (i == 4) {
            return Visibility.INVISIBLE;
        }
        if (i == 8) {
            return Visibility.GONE;
        }
        FragmentErrors.throwIllegalArgument(StringFormat.appendInt(i, "Unknown visibility "));
        return null;
    }


    /**
     * All matches are exact except HTTP/3. Any name that starts with "h3" maps to HTTP_3, so draft
     * variants are accepted too.
     */
    public static Protocol protocolOf(String protocol) {
        // A null protocol throws NullPointerException here, because equals is called on it.
        if (protocol.equals("http/1.0")) {
            return Protocol.HTTP_1_0;
        }
        if (protocol.equals("http/1.1")) {
            return Protocol.HTTP_1_1;
        }
        if (protocol.equals("h2_prior_knowledge")) {
            return Protocol.H2_PRIOR_KNOWLEDGE;
        }
        if (protocol.equals("h2")) {
            return Protocol.HTTP_2;
        }
        if (protocol.equals("spdy/3.1")) {
            return Protocol.SPDY_3;
        }
        if (protocol.equals("quic")) {
            return Protocol.QUIC;
        }
        // This prefix test comes last, so every exact name above is matched first; "h3-29" gives
        // HTTP_3.
        if (StringUtils.startsWith(protocol, "h3", false)) {
            return Protocol.HTTP_3;
        }
        // Anything unmatched, such as "HTTP/1.1" in upper case, ends up here.
        FragmentErrors.throwUnexpected("Unexpected protocol: ".concat(protocol));
        return null;
    }

    public static ProfileOperationsInternals primary;

    private final void reset() {
    }

    private final void report(int clip, Object query) {
    }

    public static ProfileOperationsInternals secondary;

    @Override
    public void onScrollProgress(int updatedIndex, int updateCount, int s, int prevCount) {

    }
    @Override
    public void onScrollLimit(int updatedIndex, int updateCount, int s, boolean isSmallList) {

    }

    @Override
    public ViewModel create(Class c) {
        // Every creation path ends here, so creation extras never affect the model that is built.
        return Assertions.createViewModel(c);
    }

    @Override
    public ViewModel createWithExtras(Class c, CreationExtras2 creationExtras2) {
        return create(c);
    }

    @Override
    public ViewModel createFromSpec(ViewModelRequest viewModelRequest, CreationExtras2 creationExtras2) {
        // Only the request's modelClass is used from the request.
        return createWithExtras(viewModelRequest.modelClass, creationExtras2);
    }

    @Override
    public String toString() {
        // Kinds 14, 15, 16, 27 and 29 render as a typed key label with the hash in hex. A hash of
        // 255 shows as "CreationExtras.Key@ff<...>".
        switch (this.kind) {
            // With kind 16 the text ends with the name given for Bundle in angle brackets; the hex
            // part is this object's hashCode, so it differs from one instance to another.
            case 14: {
                String companion = "CreationExtras.Key@" + Integer.toString(hashCode(), 16) + "<" + Reflection.classOf(
                        ViewModelKey.class).getName() + ">";
                return companion;
            }
            case 15: {
                String companion = "CreationExtras.Key@" + Integer.toString(hashCode(), 16) + "<" + Reflection.classOf(
                        Stateful.class).getName() + ">";
                return companion;
            }
            case 16: {
                String companion = "CreationExtras.Key@" + Integer.toString(hashCode(), 16) + "<" + Reflection.classOf(
                        Bundle.class).getName() + ">";
                return companion;
            }
            case 27: {
                String companion = "CreationExtras.Key@" + Integer.toString(hashCode(), 16) + "<" + Reflection.classOf(
                        Application.class).getName() + ">";
                return companion;
            }
            case 29: {
                String companion = "CreationExtras.Key@" + Integer.toString(hashCode(), 16) + "<" + Reflection.classOf(
                        String.class).getName() + ">";
                return companion;
            }

            // Any other kind falls back to Object's class-name-and-hash form.
            default: {
                return super.toString();
            }
        }
    }

    @Override
    public void logResult(int i, Object obj) {
        String str;
        // Kind 9 logs nothing at all.
        switch (this.kind) {
            case 9: {
                // Returning before the switch means obj is never cast for kind 9, so any object is
                // accepted there.
                return;
            }
        }
        // Code 9 and any unlisted code fall through to an empty message.
        switch (i) {
            // Trace: i = 1 logs "RESULT_INSTALL_SUCCESS" at debug level and ignores obj; i = 7
            // with an IOException logs "RESULT_IO_EXCEPTION" at error level with its stack trace.
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                str = "";
                break;
        }
        // Codes 6, 7 and 8 are errors and go to the error log with obj as the cause. For these
        // codes obj must be a Throwable or null, or the cast throws.
        if (i != 6 && i != 7 && i != 8) {
            Log.d("ProfileInstaller", str);
            return;
        }
        Log.e("ProfileInstaller", str, (Throwable) obj);
    }

    @Override
    public void logDiagnostic() {
        // Kind 9 stays silent here as well.
        switch (this.kind) {
            case 9: {
                break;
            }
            default: {
                // Every kind but 9 logs the same fixed tag and text; nothing from the instance
                // goes into it.
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
            }
        }
    }

    /**
     * This always returns false, whatever the input.
     */
    public boolean matchesNothing(CharSequence charSequence) {
        return false;
    }

}
