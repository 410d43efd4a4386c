/*
 * Describes one HTTP call: URL, method, headers, body string, timeout, decrypt mode, tag and
 * whether a token is needed. Instances come only from the nested Builder, whose setters collect
 * values in its own fields and whose build() copies them into a request. Calling withDefaults()
 * before build() gives GET with a 15000 ms timeout; otherwise build() falls back to POST and keeps
 * the timeout as set, possibly 0.
 */
package elvemex;

import android.text.TextUtils;

import java.util.Map;

/**
 * Description: http请求实体
 */
public class HttpRequest2 {
    private String url;
    private Map<String, String> headers;
    private String method;
    private String params;
    /** How the answer is encrypted ("e_j", "e_p"), or "" when it is plain. */
    private String decryptType;
    private String tag;
    private int timeout;
    /**
     * Defaults to true, so a request needs a token unless the builder sets false.
     */
    private boolean needToken = true;

    private HttpRequest2() {
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getParams() {
        return params;
    }

    public String getDecryptType() {
        return decryptType;
    }

    public String getTag() {
        return tag;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean isNeedToken() {
        return needToken;
    }

    public static class Builder {
        private String url;
        private String method;
        private int timeout;
        private String params;
        private String decryptType;
        private String tag;
        private Map<String, String> headers;
        private boolean needToken = true;

        /**
         * Created once per builder; every build() fills and returns this same object, so two
         * build() calls yield one instance holding the latest values.
         */
        private final HttpRequest2 request;

        public Builder() {
            this.request = new HttpRequest2();
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setParams(String params) {
            this.params = params;
            return this;
        }

        public Builder setDecryptType(String decryptType) {
            this.decryptType = decryptType;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setNeedToken(boolean needToken) {
            this.needToken = needToken;
            return this;
        }

        /**
         * post() and get() overwrite any earlier method, so the last call wins.
         */
        public Builder post() {
            this.method = "POST";
            return this;
        }

        public Builder get() {
            this.method = "GET";
            return this;
        }

        /**
         * Fills what was not set with the defaults of a download: GET and a 15 s timeout.
         */
        public Builder withDefaults() {
            if (TextUtils.isEmpty(method)) {
                method = "GET";
            }
            // Covers both unset (0) and negative values, e.g. setTimeout(-1) becomes 15000.
            if (timeout <= 0) {
                timeout = 15000;
            }
            return this;
        }

        public HttpRequest2 build() {
            // A null or empty method becomes POST; after withDefaults() it is already GET, so this
            // fallback is skipped.
            if (TextUtils.isEmpty(method)) {
                method = "POST";
            }
            request.url = this.url;
            request.method = this.method;
            request.timeout = this.timeout;
            request.params = this.params;
            request.decryptType = this.decryptType;
            request.tag = this.tag;
            // The map reference is stored as given, so later changes to it show in the request.
            request.headers = this.headers;
            request.needToken = this.needToken;
            return request;
        }

    }
}
