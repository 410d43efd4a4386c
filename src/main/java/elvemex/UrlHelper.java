/*
 * Trims an H5 address and hands it to UrlResolver; a null or empty address comes back unchanged.
 */
package elvemex;

import android.text.TextUtils;

/**
 * The address an H5 page is loaded from: the page's own address put on the server that the
 * settings name (see {@link UrlResolver}).
 */
public class UrlHelper {

    private static final UrlHelper INSTANCE = new UrlHelper();

    public static UrlHelper getInstance() {
        return INSTANCE;
    }

    public String processUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Trimming first keeps stray spaces out of the scheme and host that the resolver parses.
        return UrlResolver.getInstance().resolve(url.trim());
    }
}
