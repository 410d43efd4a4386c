/*
 * Defines an HTTP connection abstraction: an Opener builds a connection for a URL, the connection
 * takes a request method and header values and executes to give an HttpResponse with status code,
 * message, headers and a body stream, and disconnect releases it.
 */
package elvemex;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

public interface HttpConnection2 {

    void disconnect();

    HttpResponse execute() throws IOException;

    boolean setRequestMethod(String method) throws ProtocolException;

    void setRequestProperty(String attr, String value);

    Map<String, List<String>> getHeaders();

    public static interface Opener {

        HttpConnection2 open(String url) throws IOException;

    }

    public static interface HttpResponse {

        public int getStatusCode() throws IOException;

        public String getHeader(String name);

        public Map<String, List<String>> getHeaderMap();

        public String getMessage();

        public InputStream getInputStream() throws IOException;

    }

}
