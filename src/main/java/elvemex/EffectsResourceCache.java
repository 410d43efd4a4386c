/*
 * Keeps a local disk cache of effect resource files. refreshCdnIfStale fetches a config whose
 * data.cdn field gives a list URL. fetchFileList then downloads each file in that list into the
 * effects directory. resolvePath and resolveCachedPath map a URL to its cached file and start a
 * download on a miss. Each file is named from a hash of its URL plus the URL's suffix from the
 * last dot, with an optional prefix, and downloadFile and resolveCachedPath must build the same
 * name for a lookup to hit. pendingDownloads is shared by all these paths, so one URL has at most
 * one download going at a time.
 */
package elvemex;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EffectsResourceCache {
    /**
     * 5 * 60 * 1000 = 300000 ms, so once a refresh has succeeded the next one waits at least five
     * minutes.
     */
    private static final long REFRESH_INTERVAL_MS = 5 * 60 * 1000;

    /**
     * Starts at 0, so the first refreshCdnIfStale call always fetches. It is set only when a
     * response with code "0" and a data object arrives, so a failed or still-pending fetch does
     * not hold back the next call.
     */
    private static long lastRefreshTime;
    /**
     * Maps each URL to its target absolute path. An entry stays after a successful download and is
     * removed on failure or cancel, so only a failed or cancelled URL can be tried again.
     */
    private static final ConcurrentHashMap<String, String> pendingDownloads = new ConcurrentHashMap<>();

    public static void refreshCdnIfStale() {
        long now = System.currentTimeMillis();
        if ((now - lastRefreshTime) < REFRESH_INTERVAL_MS) {
            return;
        }
        fetchCdnConfig();
    }

    private static void fetchCdnConfig() {
        HashMap<String, String> header = new HashMap<>();
        HttpClient.get(ApiUrls.resourcesCacheUrl, header, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    if (TextUtils.equals("0", code)) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            lastRefreshTime = System.currentTimeMillis();
                            String cdnUrl = data.optString("cdn");
                            fetchFileList(cdnUrl);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void fetchFileList(String cdnUrl) {
        // An empty or missing cdn field ends the chain here.
        if (StringHelper.isEmptyOrNull(cdnUrl)) {
            return;
        }
        HttpRequest2 request = new HttpRequest2.Builder()
                .setUrl(cdnUrl)
                .setNeedToken(false)
                .setTimeout(2)
                .get().setTag("e_p")
                .build();
        HttpClient.execute(request, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.optInt("code");
                    if (code == 0) {
                        JSONArray data = json.optJSONArray("data");
                        if (data != null) {
                            String effectsDir = getEffectsDirectory();
                            // Entries are downloaded with no prefix, which matches the name
                            // resolvePath looks up. An exception thrown for one entry, such as a
                            // URL with no dot, is caught outside the loop and skips the entries
                            // after it.
                            for (int i = 0; i < data.length(); i++) {
                                String fileUrl = data.optString(i);
                                if (!StringHelper.isEmptyOrNull(fileUrl)) {
                                    downloadFile(effectsDir, "", fileUrl);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void downloadFile(final String effectsDir, String prefix, final String url) {
        if (StringHelper.isEmptyOrNull(url)) {
            return;
        }
        // An entry is added before the download starts, so a download still in flight is not
        // started again.
        if (pendingDownloads.containsKey(url)) {
            return;
        }
        String md5 = HashUtils.hash(url);
        // The suffix keeps the dot: for .../star.webp it is ".webp". A URL with no dot makes
        // lastIndexOf return -1, and substring then throws.
        String suffix = url.substring(url.lastIndexOf("."));
        String fileName;
        if (StringHelper.isEmptyOrNull(prefix)) {
            fileName = md5 + suffix;
        } else {
            // With prefix "p" and hash h this gives "p_h.webp", the same name resolveCachedPath
            // builds.
            fileName = prefix + "_" + md5 + suffix;
        }
        String dir = effectsDir + File.separator;
        final File target = new File(dir, fileName);
        // A file already on disk ends the call without a download.
        if (target.exists()) {
            return;
        }
        // putIfAbsent covers the gap after the containsKey check: if another thread registered the
        // URL in between, this call backs out.
        if (pendingDownloads.putIfAbsent(url, target.getAbsolutePath()) != null) {
            return;
        }
        FileTaskLauncher.download(url, target, new DownloadCallback2() {
            @Override
            public void onSuccess() {
                // Keeps the entry, so later calls for this URL return at the containsKey check.
                pendingDownloads.put(url, target.getAbsolutePath());
            }

            @Override
            public void onFailure() {
                // Removing the entry lets a later call try this URL again.
                pendingDownloads.remove(url);
            }

            @Override
            public void onCancel() {
                pendingDownloads.remove(url);
            }
        });
    }

    /**
     * Uses the unprefixed name, the same one fetchFileList downloads to.
     */
    public static String resolvePath(String url) {
        return resolveCachedPath("", url);
    }

    public static String resolveCachedPath(String prefix, String url) {
        try {
            String md5 = HashUtils.hash(url);
            String effectsDir = getEffectsDirectory();
            String suffix = url.substring(url.lastIndexOf("."));
            String dir = effectsDir + File.separator;
            String fileName;
            if (StringHelper.isEmptyOrNull(prefix)) {
                fileName = md5 + suffix;
            } else {
                fileName = prefix + "_" + md5 + suffix;
            }
            File cached = new File(dir, fileName);
            // On a hit the local path is returned. On a miss, downloadFile is asked to fetch the
            // file and the url itself is returned. Any exception, such as a url without a dot,
            // also ends with url being returned.
            if (cached.exists()) {
                return cached.getAbsolutePath();
            }
            downloadFile(effectsDir, prefix, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    private static String getEffectsDirectory() {
        // The external directory is used only if it already exists. Otherwise the EffectsResource
        // folder in internal storage is used and created if missing. Downloads and lookups both
        // call this method, so they only find each other's files while it returns the same
        // directory.
        if (StorageUtils.isExternalStorageMounted()) {
            File potentialDir = AppContext.getInstance().getExternalFilesDir("EffectsResource");
            if (potentialDir != null && potentialDir.exists()) {
                return potentialDir.getAbsolutePath();
            }
        }
        File dir = new File(AppContext.getInstance().getFilesDir()
                + File.separator + "EffectsResource");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
