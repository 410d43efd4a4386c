/*
 * Uploads a local file to a Tencent COS bucket with temporary credentials taken from a cached JSON
 * config, then reports a public URL or a failure to a callback. upload first reads the cached
 * config from PreferenceStore and parses it into the shared uploadConfig field. It then either
 * fetches a fresh config over HTTP or uploads straight away. uploadWithRetry builds a new COS
 * service and TransferManager from that config on every call. A client error with code 10001
 * triggers a config refetch and another attempt while retries remain, and the listener's outcome
 * is delivered on the main thread.
 */
package elvemex;

import android.os.Looper;
import android.text.TextUtils;

import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TencentUploader {
    private static TencentUploader instance;

    /**
     * Only parseConfig assigns this field, and only on a code-200 response, so once set it is
     * never null again. A failed or non-200 parse keeps the earlier config.
     */
    private UploadConfig uploadConfig;

    private TencentUploader() {
    }

    public static synchronized TencentUploader getInstance() {
        if (instance == null) instance = new TencentUploader();
        return instance;
    }

    /**
     * retryCount is how many more config refetches a 10001 failure may trigger. upload starts it
     * at 1, so one upload call makes at most two transfer attempts. The outcome comes through the
     * listener set on the returned task, not through this method's return.
     */
    private synchronized void uploadWithRetry(final int retryCount, final String filePath, final int pathType, final UploadCallback callback) {
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(uploadConfig.getRegion())
                .isHttps(true)
                .builder();
        TempCredentials credentialProvider = new TempCredentials(uploadConfig.getSecretId(),
                uploadConfig.getSecretKey(),
                uploadConfig.getSessionToken(),
                uploadConfig.getStartTime(),
                uploadConfig.getExpiredTime());
        // 初始化 COS Service
        CosXmlSimpleService service = new CosXmlSimpleService(AppContext.getContext(), serviceConfig, credentialProvider);
        // 初始化 TransferConfig
        TransferConfig transferConfig = new TransferConfig.Builder()
                .setDividsionForCopy(5 * 1024 * 1024)
                .setSliceSizeForCopy(5 * 1024 * 1024)
                .setDivisionForUpload(2 * 1024 * 1024)// 设置大于等于 2MB 的文件进行分块上传
                .setSliceSizeForUpload(1024 * 1024)// 设置默认分块上传的块大小 1MB
                .build();
        //初始化 TransferManager
        TransferManager transferManager = new TransferManager(service, transferConfig);

        // Any pathType outside 0 to 4 leaves the prefix empty, so the object key starts directly
        // with the invite code.
        String path = "";
        if (pathType == 0) {
            path = uploadConfig.getUserImgPath();
        } else if (pathType == 1) {
            path = uploadConfig.getFeedbackImgPath();
        } else if (pathType == 2) {
            path = uploadConfig.getExaminePath();
        } else if (pathType == 3) {
            path = uploadConfig.getFeedbackFilePath();
        } else if (pathType == 4) {
            path = uploadConfig.getScUgcResPath();
        }

        final String cosPath;
        String bucket;
        // Here failure is reported at once on the calling thread, not through notifyFailure, and
        // no transfer is started.
        if (!TextUtils.isEmpty(uploadConfig.getBucket())) {
            bucket = uploadConfig.getBucket();
        } else {
            //没有获取到配置文件时上传失败
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        // The object key is prefix + invite code + "_" + current millis + suffix. For example,
        // prefix "img/", code "X", millis 123 and file "a.png" give "img/X_123.png".
        cosPath = path + AccountManager.getInstance(AppContext.getContext()).getInviteCode() + "_" + System.currentTimeMillis() + getFileSuffix(filePath);

        transferManager.upload(bucket, cosPath, filePath, null).
                setCosXmlResultListener(new CosXmlResultListener() {
                    @Override
                    public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                        // accessUrl only decides success. The URL handed back is urlHead joined
                        // with cosPath, and uploadConfig is read when the listener runs, not when
                        // the upload started.
                        if (result != null && !TextUtils.isEmpty(result.accessUrl)) {
                            notifySuccess(callback, uploadConfig.getUrlHead() + cosPath);
                        } else {
                            notifyFailure(callback);
                        }
                    }

                    @Override
                    public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                        // Only client error code 10001 leads to a refetch and a new attempt with
                        // retryCount lowered by one. Every other client or service failure, and a
                        // 10001 failure once retries reach 0, ends in failure.
                        if (exception != null && exception.errorCode == 10001) {
                            // 重新获取配置后再次上传
                            if (retryCount > 0) {
                                fetchConfigAndUpload(retryCount - 1, filePath, pathType, callback);
                            } else {
                                notifyFailure(callback);
                            }
                        } else {
                            notifyFailure(callback);
                        }
                    }
                });
    }

    /**
     * Calls the callback directly when already on the main looper, and otherwise posts it through
     * ThreadUtils2. A null callback is skipped on both paths.
     */
    private void notifySuccess(final UploadCallback callback, final String url) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (callback != null) callback.onSuccess(url);
        } else {
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onSuccess(url);
                }
            });
        }
    }

    private void notifyFailure(final UploadCallback callback) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (callback != null) callback.onFailure();
        } else {
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onFailure();
                }
            });
        }
    }

    private String getFileSuffix(String name) {
        name = name.trim();
        // split takes a regex, so the dot is escaped, and the last dot-separated part becomes the
        // suffix. "a.b.jpg" gives ".jpg", "file" gives "", and "a." gives "" because split drops
        // trailing empty strings.
        String[] split = name.split("\\.");
        if (split.length >= 2)
            return ("." + split[split.length - 1]);
        return "";
    }

    /**
     * Prefetches and caches the raw response without parsing it. "" + response stores a null response as
     * "null", which parseConfig later fails to parse.
     */
    public void loadConfig() {
        String url = ApiUrls.getPropsUrl;
        Map<String, String> params = new HashMap<>();
        HttpUtils.request(url, params, new ResultCallback() {
            @Override
            public void onResult(String response) {
                PreferenceStore.put("tencent_upload_config_v2", "" + response);
            }
        });
    }

    public synchronized void upload(String filePath, int pathType, final UploadCallback callback) {
        if (!AppParams.isAvailable()) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        String content = PreferenceStore.getString("tencent_upload_config_v2", "");
        parseConfig(content);

        //如果配置信息为空或者已经过期
        if (this.uploadConfig == null || this.uploadConfig.getStartTime() < System.currentTimeMillis() / 1000) {
            fetchConfigAndUpload(1, filePath, pathType, callback);
        } else {
            uploadWithRetry(1, filePath, pathType, callback);
        }
    }

    public synchronized void upload(String filePath, final UploadCallback callback) {
        upload(filePath, 0, callback);
    }

    /**
     * Caches the raw response for later upload calls, then parses it. Since uploadConfig is never
     * reset to null, the failure branch below fires only when no config has ever parsed, and it
     * calls the callback directly rather than through notifyFailure.
     */
    private void fetchConfigAndUpload(final int retryCount, final String filePath, final int pathType, final UploadCallback callback) {
        String url = ApiUrls.getPropsUrl;
        Map<String, String> params = new HashMap<>();
        HttpUtils.request(url, params, new ResultCallback() {
            @Override
            public void onResult(String response) {
                PreferenceStore.put("tencent_upload_config_v2", "" + response);

                parseConfig(response);

                if (TencentUploader.this.uploadConfig != null) {
                    uploadWithRetry(retryCount, filePath, pathType, callback);
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * Only code 200 replaces uploadConfig, and other codes and parse errors are printed and
     * ignored. Fields are set in order, so an exception partway, such as from a missing data or
     * path object, leaves a new config with only the earlier fields filled.
     */
    private void parseConfig(String content) {
        try {
            JSONObject json = new JSONObject(content);
            int code = json.optInt("code");
            if (code == 200) {
                JSONObject data = json.optJSONObject("data");
                uploadConfig = new UploadConfig();
                uploadConfig.setBucket(data.optString("bucket"));
                uploadConfig.setExpiredTime(data.optLong("expiredTime"));
                uploadConfig.setUrlHead(data.optString("urlHead"));
                uploadConfig.setRegion(data.optString("region"));
                uploadConfig.setSessionToken(data.optString("sessionToken"));
                uploadConfig.setStartTime(data.optLong("startTime"));
                uploadConfig.setSecretId(data.optString("tmpSecretId"));
                uploadConfig.setSecretKey(data.optString("tmpSecretKey"));
                JSONObject path = data.optJSONObject("path");
                uploadConfig.setExaminePath(path.optString("examine"));
                uploadConfig.setFeedbackImgPath(path.optString("feedback_img"));
                uploadConfig.setUserImgPath(path.optString("userimg"));
                uploadConfig.setFeedbackFilePath(path.optString("feedback_file"));
                uploadConfig.setScUgcResPath(path.optString("sc_ugc_res"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface UploadCallback {
        void onSuccess(String url);

        void onFailure();
    }

    /**
     * fetchNewCredentials makes no request. Each call returns a new credentials object built from
     * the values captured at construction.
     */
    public static class TempCredentials extends BasicLifecycleCredentialProvider {
        private String secretId = "";
        private String secretKey = "";
        private String sessionToken = "";
        private long startTime = 0;
        private long expiredTime = 0;

        public TempCredentials(String secretId, String secretKey, String sessionToken, long startTime, long expiredTime) {
            this.secretId = secretId;
            this.secretKey = secretKey;
            this.sessionToken = sessionToken;
            this.startTime = startTime;
            this.expiredTime = expiredTime;
        }

        @Override
        protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
            return new SessionQCloudCredentials(secretId, secretKey, sessionToken, expiredTime, startTime);
        }
    }
}
