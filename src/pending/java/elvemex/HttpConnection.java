/*
 * Adapts a client/request-builder API to the HttpConnection2 interface. Header and method setters
 * mutate the shared builder until execute builds the request, runs it synchronously and keeps both
 * request and response in fields. Response getters read those fields, so execute must come first;
 * disconnect closes the response and resets both fields.
 */
package elvemex;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import lib.http.cache.CacheKey;

public class HttpConnection implements HttpConnection2, HttpConnection2.HttpResponse {

    public final HttpClient client;
    public final Response.Builder requestBuilder;

    public Response request;
    public elvemex.HttpResponse response;

    public HttpConnection(HttpClient client, Response.Builder requestBuilder){
        this.client = client;
        this.requestBuilder = requestBuilder;
    }

    @Override
    public HttpResponse execute() throws IOException {
        request = requestBuilder.build();
        response = client.newCall(request).execute();
        return this;
    }

    @Override
    public void setRequestProperty(String key, String value) {
        requestBuilder.addHeader(key, value);
    }

    @Override
    public boolean setRequestMethod(String method) {
        // Always passes a null body and always reports success.
        requestBuilder.method(method, null);
        return true;
    }

    @Override
    public int getResponseCode() throws IOException {
        // Throws until execute has stored a response, and again after disconnect clears it.
        if(response == null){
            throw new IOException("Please invoke execute first!");
        }
        return response.code();
    }

    @Override
    public String getHeader(String name) {
        // Returns null before execute rather than throwing, as getHeaderMap does.
        return response == null ? null : response.header(name);
    }

    @Override
    public void disconnect() {
        request = null;
        if(response != null){
            response.close();
        }
        response = null;
    }

    @Override
    public String getMessage() {
        elvemex.HttpResponse networkResponse = response.cacheResponse();
        if(networkResponse != null && response.isSuccessful() && ((CacheKey.Checker)null).check(networkResponse.code())){
            return response.request().url().toString();
        }
        return null;
    }

    @Override
    public Map<String, List<String>> getHeaderMap() {
        return response == null ? null : response.headers().toMultimap();
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        // Before execute, a throwaway request is built from the builder so headers added so far
        // are still visible.
        return (request == null ? requestBuilder.build() : request).headers().toMultimap();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if(response == null){
            throw new IOException("Please invoke execute first!");
        }
        // The returned stream belongs to the response; disconnect closes it.
        ResponseBody body = response.body();
        if(body != null){
            return body.byteStream();
        }
        throw new IOException("no body found on response!");
    }

    /**
     * Each factory lazily creates one client with double-checked locking, and the volatile field
     * makes the built client visible to other threads. The lock is on Factory.class, so it is
     * shared by all instances.
     */
    public static class Factory implements HttpConnection2.Factory {
        public volatile HttpClient client;

        public Factory(){}

        @Override
        public HttpConnection2 open(String url) {
            if(client == null){
                synchronized (Factory.class){
                    if(client == null){
                        client = new HttpClient.Builder().build();
                    }
                }
            }

            // Each open gets its own builder but shares the factory's client.
            Response.Builder builder = new Response.Builder().url(url);

            return new HttpConnection(client, builder);
        }
    }
}
