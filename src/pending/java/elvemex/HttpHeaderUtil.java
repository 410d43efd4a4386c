/*
 * Static HTTP helpers that read Content-Length, handle Vary headers for cached responses, hand
 * entries parsed from headers to a store, decide whether a response has a body and scan header
 * strings. The Vary helpers all build on varyFields, which gathers every field named in any Vary
 * header into one case-insensitive set.
 */
package elvemex;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import okio.ByteString;

public final class HttpHeaderUtil {
    private static final ByteString QUOTE_OR_BACKSLASH = ByteString.encodeUtf8("\"\\");
    private static final ByteString TOKEN_DELIMITERS = ByteString.encodeUtf8("\t ,=");

    public static long contentLength(HttpResponse response) {
        return contentLength(response.headers());
    }

    public static long contentLength(HeaderList headers) {
        return parseContentLength(headers.get("Content-Length"));
    }

    /**
     * A missing or non-numeric value gives -1, so "12abc" gives -1, while a negative number such
     * as "-5" is returned as parsed.
     */
    private static long parseContentLength(String contentLength) {
        if (contentLength == null) {
            return -1L;
        } else {
            try {
                return Long.parseLong(contentLength);
            } catch (NumberFormatException e) {
                return -1L;
            }
        }
    }

    /**
     * Returns false at the first Vary field whose values differ between responseHeaders and
     * newResponse, and true if all of them match or there are none.
     */
    public static boolean varyMatches(HttpResponse response, HeaderList responseHeaders, Response newResponse) {
        Iterator iterator = varyFields(response).iterator();

        String field;
        do {
            if (!iterator.hasNext()) {
                return true;
            }

            field = (String)iterator.next();
        } while(CompareUtil.equal(responseHeaders.values(field), newResponse.headers(field)));

        return false;
    }

    public static boolean hasVaryAll(HttpResponse response) {
        return hasVaryAll(response.headers());
    }

    public static boolean hasVaryAll(HeaderList responseHeaders) {
        return varyFields(responseHeaders).contains("*");
    }

    private static Set<String> varyFields(HttpResponse userResponse) {
        return varyFields(userResponse.headers());
    }

    public static Set<String> varyFields(HeaderList responseHeaders) {
        // The shared empty set is returned when there is no Vary header, and a TreeSet is created
        // only on the first match.
        Set<String> result = Collections.emptySet();
        int i = 0;

        for(int size = responseHeaders.size(); i < size; ++i) {
            if ("Vary".equalsIgnoreCase(responseHeaders.name(i))) {
                String value = responseHeaders.value(i);
                if (result.isEmpty()) {
                    result = new TreeSet(String.CASE_INSENSITIVE_ORDER);
                }

                // Comma lists are split and trimmed, so "Accept, User-Agent" adds "Accept" and
                // "User-Agent", and repeated names collapse into one entry.
                String[] values = value.split(",");
                int count = values.length;

                for(int j = 0; j < count; ++j) {
                    String varyField = values[j];
                    ((Set)result).add(varyField.trim());
                }
            }
        }

        return (Set)result;
    }

    public static HeaderList varyHeaders(HttpResponse response) {
        HeaderList requestHeaders = response.networkResponse().request().headers();
        HeaderList responseHeaders = response.headers();
        return retainVaryHeaders(requestHeaders, responseHeaders);
    }

    public static HeaderList retainVaryHeaders(HeaderList requestHeaders, HeaderList responseHeaders) {
        Set<String> varyFields = varyFields(responseHeaders);
        // With no Vary fields the result is an empty list; otherwise only request headers named in
        // the Vary set are copied, in order and with duplicates kept.
        if (varyFields.isEmpty()) {
            return (new HeaderList.Builder()).build();
        } else {
            HeaderList.Builder result = new HeaderList.Builder();
            int i = 0;

            for(int size = requestHeaders.size(); i < size; ++i) {
                String fieldName = requestHeaders.name(i);
                if (varyFields.contains(fieldName)) {
                    result.add(fieldName, requestHeaders.value(i));
                }
            }

            return result.build();
        }
    }


    public static void saveCookies(ImageProvider cookieJar, ImageQuery url, HeaderList headers) {
        // Parsing is skipped for the EMPTY store, and the store is called only if at least one
        // entry was parsed.
        if (cookieJar != ImageProvider.EMPTY) {
            List<ImageSourceInfo> cookies = ImageSourceInfo.parseAll(url, headers);
            if (!cookies.isEmpty()) {
                cookieJar.saveFiles(url, cookies);
            }
        }
    }

    public static boolean hasBody(HttpResponse response) {
        if (response.request().method().equals("HEAD")) {
            return false;
        } else {
            int responseCode = response.code();
            // A HEAD request never has a body. Codes below 100 or from 200 up, other than 204 and
            // 304, count as having one; for the other codes a body counts only if Content-Length
            // parses or Transfer-Encoding is chunked.
            return (responseCode < 100 || responseCode >= 200) && responseCode != 204 && responseCode != 304 ? true : contentLength(response) != -1L || "chunked".equalsIgnoreCase(response.header("Transfer-Encoding"));
        }
    }

    public static int skipUntil(String input, int pos, String characters) {
        // Returns the index of the first character found in characters, or input.length() if none
        // is found, so ("a=b", 0, "=") gives 1.
        while(pos < input.length() && characters.indexOf(input.charAt(pos)) == -1) {
            ++pos;
        }

        return pos;
    }

    public static int skipWhitespace(String input, int pos) {
        while(pos < input.length()) {
            char c = input.charAt(pos);
            if (c != ' ' && c != '\t') {
                break;
            }

            ++pos;
        }

        return pos;
    }

    public static int parseClampedInt(String input, int defaultValue) {
        try {
            // Values above Integer.MAX_VALUE are clamped to it and negatives to 0, so "-7" gives
            // 0; text that is not a valid long gives defaultValue.
            long parsedLong = Long.parseLong(input);
            if (parsedLong > 2147483647L) {
                return Integer.MAX_VALUE;
            } else {
                return parsedLong < 0L ? 0 : (int)parsedLong;
            }
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
