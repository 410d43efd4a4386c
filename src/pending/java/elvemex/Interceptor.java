/*
 * Defines a hook that gets a request and an HTTP response and may return a Response; the NO_OP
 * instance always returns null.
 */
package elvemex;

import java.io.IOException;

public interface Interceptor {
    Response intercept(Request request, HttpResponse response) throws IOException;

    /**
     * 空操作实现，永远返回null
     */
    Interceptor NO_OP = new Interceptor() {
        @Override
        public Response intercept(Request request, HttpResponse response) {
            return null;
        }
    };
}
