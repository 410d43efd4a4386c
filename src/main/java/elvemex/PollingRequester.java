/*
 * A lazily created singleton that builds the polling-config POST request and applies the polling
 * interval from the reply. buildRequest sends login state, accid, city and app version as headers.
 * applyResponseParam parses the reply, passes its polling interval to the inherited applyInterval,
 * and keeps the last non-empty raw reply in lastResponse.
 */
package elvemex;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PollingRequester extends BaseRequester {

    private static PollingRequester instance = null;
    /**
     * Starts empty and is replaced only by a non-empty reply, so a failed or empty poll keeps the
     * previous value.
     */
    public static String lastResponse = "";

    private PollingRequester() {
    }

    public static PollingRequester getInstance() {
        if (instance == null) {
            // The second check inside the lock stops a thread that waited on the lock from
            // building another instance after the first thread set it.
            synchronized (PollingRequester.class) {
                if (instance == null) {
                    instance = new PollingRequester();
                }
            }
        }
        return instance;
    }


    @Override
    protected HttpRequest2 buildRequest() {
        // When logged out, the headers carry the text "null" for accid and "0" for haslogin.
        boolean isLogin = AppParams.isLoggedIn();
        String accid = "null";
        String haslogin = "0";
        if (isLogin) {
            accid = AppParams.getAccid();
            haslogin = "1";
        } else {
            accid = "null";
            haslogin = "0";
        }
        String position = AppParams.getCity();
        String version = AppParams.getAppVersion();
        Map<String, String> headers = new HashMap<>();
        headers.put("ttaccid", accid);
        headers.put("version", version);
        headers.put("position", position);
        headers.put("haslogin", haslogin);
        String key = "e_j";
        return new HttpRequest2.Builder()
                .setUrl(ApiUrls.pollingConfigUrl)
                .setHeaders(headers)
                .post()
                .setParams(key)
                .build();
    }

    @Override
    protected void applyResponseParam(String response) {
        PollingSettings pollingSettings = parseResponse(response);
        applyPollingInterval(pollingSettings);
        // The interval is applied before this check, so an empty reply can still change the
        // interval if the parser returns settings.
        if (!TextUtils.isEmpty(response)) {
            lastResponse = response;
        }

    }

    private PollingSettings parseResponse(String data) {
        return new PollingConfigParser().parse(data);
    }

    private void applyPollingInterval(PollingSettings params) {
        // A null parse result leaves the current interval unchanged.
        if (params == null) {
            return;
        }
        applyInterval(params.getPolling_interval());
    }

    @Override
    protected String getIntervalKey() {
        return "queue_request_interval";
    }
}
