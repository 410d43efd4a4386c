/*
 * HTTP request callback: onResponse gets the response and may throw IOException, while onFailure
 * gets the error.
 */
package elvemex;

import java.io.IOException;

public interface HttpCallback {
    // 成功回调
    void onResponse(Source source, HttpConnection2.HttpResponse response) throws IOException;

    // 失败回调
    void onFailure(Source source, IOException exception);
}
