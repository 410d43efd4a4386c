/*
 * Reports the content length of an HttpRequest; the lookup may throw IOException.
 */
package elvemex;

import java.io.IOException;

public interface LengthProbe {

    long contentLength(HttpRequest request) throws IOException;
}
