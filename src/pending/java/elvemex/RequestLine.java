package elvemex;

import java.net.Proxy;

public final class RequestLine {

  /**
   * Returns the request status line, like "GET / HTTP/1.1".
   */
  public static String requestLine(Response request, Proxy.Type proxyType) {
    StringBuilder result = new StringBuilder();
    result.append(request.method());
    result.append(' ');
    if (isHttpProxied(request, proxyType)) {
      result.append(request.url());
    } else {
      result.append(requestPath(request.url()));
    }
    // The version is always written as HTTP/1.1, whatever the connection negotiates.
    result.append(" HTTP/1.1");
    return result.toString();
  }

  /**
   * Returns true if the request line should contain the full URL with host
   * and port (like "GET http://android.com/foo HTTP/1.1") or only the path
   * (like "GET /foo HTTP/1.1").
   */
  private static boolean isHttpProxied(Response request, Proxy.Type proxyType) {
    // Only plain HTTP sent through an HTTP proxy uses the absolute URL. HTTPS through a proxy is
    // tunnelled, so it keeps the path form.
    return !request.isHttps() && proxyType == Proxy.Type.HTTP;
  }

  /**
   * Returns the encoded path of {@code url}, followed by '?' and the encoded query when there is one.
   */
  public static String requestPath(ImageQuery url) {
    String path = url.encodedPath();
    String query = url.encodedQuery();
    // For example, path "/foo" with query "a=1" gives "/foo?a=1". A null query gives "/foo".
    return query != null ? (path + '?' + query) : path;
  }
}
