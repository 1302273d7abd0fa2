package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Static helpers for blocking GET requests and reading their responses.
 */
public abstract class UrlRequests {
   static {
      Pattern.compile("\\[([0-9a-fA-F]{0,4}:){2,7}[0-9a-fA-F]{0,4}]");
   }

   /**
    * Runs one synchronous GET. Headers with null values are skipped; other names and values are
    * checked before being set.
    */
   public static Response execute(Context context, String url, ClientHolder client, HashMap headers) throws IOException {
      Request.Builder request = new Request.Builder();
      // WebSocket URLs are requested over HTTP(S)
      if(StringUtils.startsWith(url, "ws:", true)) {
         url = "http:".concat(url.substring(3));
      } else if(StringUtils.startsWith(url, "wss:", true)) {
         url = "https:".concat(url.substring(4));
      }

      request.url(serverUrl(HttpUrl.get(url)));

      for(String name : (Set<String>)headers.keySet()) {
         String value = (String)headers.get(name);
         if(value != null) {
            // Headers.Builder checks the name and the value before setting them.
            request.header(name, value);
         }
      }

      request.get();
      // A call may run only once; OkHttp fails a second execute with "Already Executed".
      return new Response(client.client.newCall(request.build()).execute());
   }

   /**
    * The system property kpw.lookup.server, a base URL such as http://127.0.0.1:8080, stands in
    * for the lookup servers' scheme, host and port when set; other URLs stay as they are.
    */
   public static HttpUrl serverUrl(HttpUrl url) {
      String server = System.getProperty("kpw.lookup.server");
      if(server == null || server.length() == 0 || !SERVER_HOSTS.contains(url.host())) {
         return url;
      }
      HttpUrl base = HttpUrl.get(server);
      return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
   }

   public static final List<String> SERVER_HOSTS = Arrays.asList("openlibrary.org", "covers.openlibrary.org", "market.cantook.com");

   /**
    * Follows 3xx responses with a non-empty Location; the 11th such redirect ends the loop.
    */
   public static Response executeWithRedirects(Context context, String url, ClientHolder client, HashMap headers) throws IOException {
      Response response = execute(context, url, client, headers);
      int i = 0;
      Integer redirectCount = null;
      String location = null;

      // follows Location redirects, at most 10 of them
      while(true) {
         okhttp3.Response httpResponse = response.httpResponse;
         int statusCode = httpResponse.code();
         TreeMap map = new TreeMap(String.CASE_INSENSITIVE_ORDER);
         Headers responseHeaders = httpResponse.headers();
         // Names are collected ignoring case, so each header is added once with all its values.
         TreeSet names = new TreeSet(Objects.requireNonNull(String.CASE_INSENSITIVE_ORDER));
         int headerCount = responseHeaders.size();

         for(int index = 0; index < headerCount; ++index) {
            names.add(responseHeaders.name(index));
         }

         Set nameSet = Collections.unmodifiableSet(names);
         for(String name : (Set<String>)nameSet) {
            map.put(name, responseHeaders.values(name));
         }

         ++i;
         int counting = redirectCount != null ? redirectCount : 0;
         boolean hasRedirectStatus = false;
         boolean hasLocationHeader = false;
         if(300 <= statusCode && statusCode < 400) {
            hasRedirectStatus = true;
            List locationValues = (List)map.get("location");
            if(locationValues != null) {
               // Only the first Location value is used.
               location = (String)locationValues.get(0);
            } else {
               location = null;
            }

            if(location != null && location.length() != 0) {
               redirectCount = ++counting;
               if(counting <= 10) {
                  hasLocationHeader = true;
               }
            }
         }

         // i counts responses; the limit is min(redirects, 10) + 3, e.g. 4 after the first
         // redirect.
         int maxRequests = Math.min(counting, 10);
         maxRequests += 3;
         if(!hasRedirectStatus || !hasLocationHeader || i > maxRequests) {
            break;
         }

         // The previous response is closed before the next request is made.
         FileUtils.closeQuietly(response);
         // A relative Location is resolved against the URL that answered.
         String nextUrl = String.valueOf(httpResponse.request().url().resolve(location));
         if(location == null) {
            nextUrl = url;
         }

         response = execute(context, nextUrl, client, headers);
      }

      return response;
   }

   /**
    * A null path does nothing. "content:" paths go through a content URI; other paths truncate the
    * file. Both streams are closed afterwards; a failure then reaches the caller, and a file that
    * was opened for it is removed, so no partly written file is left.
    */
   public static final void saveToFile(Context context, Response response, String path) throws IOException {
      if(path != null) {
         OutputStream output = null;
         InputStream input = null;
         File file = null;
         Throwable failure = null;
         try {
            input = response.httpResponse.body().byteStream();
         } catch (Throwable e) {
         }

         // A body that cannot be opened fails before the target is opened, so the target is left
         // as it was.
         try {
            Objects.requireNonNull(input);
            if(StringUtils.startsWith(path, "content:", false)) {
               Uri uri = Uri.parse(path);
               output = FileUtils.openOutputStream(context, uri);
            } else {
               file = new File(path);
               try {
                  output = new FileOutputStream(file, false);
               } catch (Throwable e) {
               }
            }

            // A stream that failed to open turns into an exception here, so no copy happens.
            Objects.requireNonNull(output);
            FileUtils.copy(input, output, 28);
         } catch (Throwable e) {
            failure = e;
         }

         FileUtils.closeQuietly(output);
         FileUtils.closeQuietly(input);
         if(failure != null) {
            if(file != null && output != null) {
               file.delete();
            }
            throw new IOException(failure);
         }
      }
   }

   /**
    * Returns null when the body cannot be opened or the copy fails.
    */
   public static final byte[] readBytes(Response response) {
      byte[] bytes = null;
      InputStream input = null;
      try {
         input = response.httpResponse.body().byteStream();
      } catch (Throwable e) {
      }

      ByteArrayOutputStream output = null;
      try {
         output = new ByteArrayOutputStream();
         Objects.requireNonNull(input);
         FileUtils.copy(input, output, 28);
         bytes = output.toByteArray();
      } catch (Throwable e) {
      }

      FileUtils.closeQuietly(output);
      FileUtils.closeQuietly(input);
      return bytes;
   }
}
