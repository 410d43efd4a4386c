/*
 * Starts file downloads on AsyncTask's shared thread pool. The two convenience methods fill a
 * DownloadRequest from a URL and pass it to execute, which validates it and launches a
 * FileDownloadTask.
 */
package elvemex;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;

public class FileTaskLauncher {

    /**
     * Checks the URL and the file before calling execute and discards the returned task, so the
     * caller gets no handle to it.
     */
    public static void download(String url, File file, DownloadCallback2 callback) {
        DownloadRequest request = new DownloadRequest();
        request.setUrl(url);
        request.setEnabled(false);
        if (!TextUtils.isEmpty(request.getUrl()) && file != null) {
            execute(request, file, callback);
        }
    }

    public static FileDownloadTask startDownload(String data, File destFile, DownloadCallback2 callback) {
        DownloadRequest request = new DownloadRequest();
        request.setUrl(data);
        request.setEnabled(false);
        request.setSelected(true);
        return execute(request, destFile, callback);
    }

    public static FileDownloadTask execute(DownloadRequest request, File destFile, DownloadCallback2 callback) {
        // A null request, a null or empty URL, or a null file returns null and starts nothing.
        if (request == null || TextUtils.isEmpty(request.getUrl()) || destFile == null) {
            return null;
        }
        FileDownloadTask task = new FileDownloadTask(request, destFile, callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        return task;
    }

}
