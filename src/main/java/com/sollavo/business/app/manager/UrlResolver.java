/*
 * A stateless singleton made when the class loads; resolveUrl hands its argument to
 * elvemex.UrlResolver's resolve and returns that result as is.
 */
package com.sollavo.business.app.manager;

/** elvemex.UrlResolver under the name that this package's callers import. */
public class UrlResolver {

    private static final UrlResolver INSTANCE = new UrlResolver();

    public static UrlResolver getInstance() {
        return INSTANCE;
    }

    public String resolveUrl(String url) {
        return elvemex.UrlResolver.getInstance().resolve(url);
    }
}
