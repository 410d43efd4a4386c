/*
 * Declares an HTTP stream that sends, writes and receives responses, replaces a response, takes a
 * listener and closes.
 */
package elvemex;

import java.io.IOException;

public interface HttpStream {

    HttpResponse send(Response response) throws IOException;

    ResponseBody receive(HttpResponse response) throws IOException;

    void close();

    void setListener(StreamListener listener);

    void replace(HttpResponse newResponse, HttpResponse old);

    void writeRequest(Response response) throws IOException;
}
