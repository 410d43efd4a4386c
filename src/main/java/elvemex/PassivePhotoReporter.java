/*
 * Posts one log record about a photo of another account to the photo log endpoint, as five string
 * fields; the response is ignored.
 */
package elvemex;

import java.util.HashMap;
import java.util.Map;

public class PassivePhotoReporter {
    public static void reportPassivePhoto(String passiveAccId, String type, String photoUrl, String photoSum, String idx) {
        Map<String, String> params = new HashMap<>();
        params.put("passiveaccid", passiveAccId);
        params.put("type", type);
        params.put("photourl", photoUrl);
        params.put("photosum", photoSum);
        params.put("idx", idx);
        // Each argument is sent under its lowercase key exactly as passed.
        HttpHelper.post(ApiUrls.photoLogUrl, params, new StringCallback() {
            @Override
            public void onResult(String output) {
            }
        });
    }
}
