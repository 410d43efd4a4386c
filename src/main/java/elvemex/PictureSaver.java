/*
 * save checks the params, prefers base64 data over a url, and either decodes the image at once or
 * loads it through ImageLoader; both paths end in store, which writes the bitmap to the gallery
 * and resolves or rejects the bridge call. The answered flag keeps a load that delivered a bitmap
 * from also being rejected when it is later cleared.
 */
package elvemex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.sollavo.business.image.BitmapCallback;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.nativeh5.dsbridge.BridgeCallback;

import org.json.JSONObject;

/**
 * Saves the picture that an H5 page hands over (params "url", or "base64" image data) to the
 * gallery, and answers the page {"code": 0} when it was saved, or rejects.
 */
public class PictureSaver {

    private final Activity activity;
    private final JSONObject params;
    private final BridgeCallback handler;
    private boolean answered;

    public PictureSaver(Activity activity, JSONObject jsonObject, BridgeCallback handler) {
        this.activity = activity;
        // A null request or a params value that is not a JSON object leaves params null, which
        // save rejects.
        this.params = jsonObject == null ? null : jsonObject.optJSONObject("params");
        this.handler = handler;
    }

    public void save() {
        if (params == null) {
            handler.reject("params参数非JSON对象");
            return;
        }
        String base64 = params.optString("base64");
        // optString returns an empty string for a missing key, so base64 is used only when present
        // and non-empty, and it wins over a url.
        if (!TextUtils.isEmpty(base64)) {
            store(BitmapUtils.decodeBase64Bitmap(base64));
            return;
        }
        String url = params.optString("url");
        if (TextUtils.isEmpty(url)) {
            handler.reject("图片地址为空");
            return;
        }
        ImageLoader.loadBitmapCallback(activity, url, new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                store(bitmap);
            }

            @Override
            public void onCleared() {
                if (!answered) {
                    handler.reject("图片下载失败");
                }
            }
        });
    }

    private void store(Bitmap bitmap) {
        // Set before anything else, so even a failed save counts as answered and onCleared stays
        // silent.
        answered = true;
        String uri = null;
        if (bitmap != null) {
            try {
                // insertImage returns null when the insert fails, which, like a null bitmap or an
                // exception, ends in a rejection.
                uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                        "wowo_" + System.currentTimeMillis(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (uri == null) {
            handler.reject("保存失败");
            return;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("code", 0);
            handler.resolve(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
