/*
 * Rewrites absolute addresses onto the configured server and leaves every other address alone.
 */
package elvemex;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.xyz.wowokaihei.R;

/**
 * Puts an address on the server that the settings name (the system property wowo.server, else
 * the api_server resource): its scheme, host and port are replaced, its path and query kept.
 */
public class UrlResolver {

    private static final UrlResolver INSTANCE = new UrlResolver();

    public static UrlResolver getInstance() {
        return INSTANCE;
    }

    public String resolve(String url) {
        // Read on each call, so a changed system property takes effect at the next resolve.
        String server = server();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(server)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        // A relative address such as "/h5/a.html" has no scheme or host and comes back untouched.
        if (uri.getScheme() == null || uri.getHost() == null) {
            return url;
        }
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        String query = uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery();
        String fragment = uri.getEncodedFragment() == null ? "" : "#" + uri.getEncodedFragment();
        // An address with path /h5/p, query x=1 and fragment t becomes server + "/h5/p?x=1#t"; the
        // server string needs no trailing slash, since the path begins with one.
        return server + path + query + fragment;
    }

    private static String server() {
        Context context = AppContext.getContext();
        // With no context the resource can't be read, so only the system property can supply a
        // server.
        String fallback = context == null ? null : context.getString(R.string.api_server);
        return System.getProperty("wowo.server", fallback);
    }
}
