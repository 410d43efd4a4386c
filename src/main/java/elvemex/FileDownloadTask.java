/*
 * Downloads one URL to a local file on an AsyncTask, writing into a sibling ".tmp" file and
 * renaming it onto the target only when its size equals the server's declared length. The
 * constructor prepares the directory and clears stale files, and onPreExecute reports the start.
 * doInBackground runs download, which streams through writeStream and publishes (bytesRead,
 * totalBytes) pairs that updateProgress turns into percentages on the UI thread. onPostExecute
 * maps the boolean result to onSuccess or onFailure, and any exception during the transfer leaves
 * that result false.
 */
package elvemex;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class FileDownloadTask extends AsyncTask<Void, Long, Boolean>{

    private File tempFile;
    private String targetPath;
    private String tempPath;
    private boolean showProgress;
    private String url;
    private boolean urlEncoded; //url是否已经做过encode了
    private DownloadCallback2 listener;

    /**
     * Deletes any existing target and temp file up front, so the later length check and rename see
     * only bytes written by this run.
     */
    public FileDownloadTask(DownloadRequest config, File to, DownloadCallback2 listener) {
        File parent = to.getParentFile();
        FileUtils.ensureDir(parent);
        if (to.exists()) {
            to.delete();
        }
        this.showProgress = config.getSelected();
        this.url = config.getUrl();
        this.urlEncoded = config.getEnabled();
        this.listener = listener;
        this.targetPath = to.getAbsolutePath();
        this.tempPath = targetPath + ".tmp";
        this.tempFile = new File(tempPath);
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return download(voids);
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        updateProgress(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        notifyResult(result);
    }

    protected Boolean download(Void... voids) {
        boolean isComplete = false;
        try {
            // Encodes the whole URL and then restores ":", "/", "?", "=" and "&" so the scheme,
            // path and query separators survive; "+" becomes "%20" because URLEncoder encodes spaces as "+".
            if (!urlEncoded) {
                url = URLEncoder.encode(url, "utf-8").replaceAll("\\+", "%20");
                url = url.replaceAll("%3A", ":").replaceAll("%2F", "/");
                url = url.replaceAll("%3F", "?").replaceAll("%3D", "=").replaceAll("%26", "&");
            }

            URL Url = new URL(url);
            URLConnection urlConnection = Url.openConnection();
            urlConnection.setReadTimeout(30000);
            urlConnection.setConnectTimeout(30000);
            // getContentLength returns an int, -1 when the server sends no length; then the
            // comparison below cannot match and the result stays false.
            long totalBytes = urlConnection.getContentLength();
            InputStream stream = urlConnection.getInputStream();
            // writeStream catches its own errors and closes the input stream, so a broken transfer
            // shows up here only as a temp file shorter than totalBytes.
            writeStream(stream, totalBytes);
            if (totalBytes == tempFile.length()) {
                File toFile = new File(targetPath);
                if (tempFile.renameTo(toFile)) {
                    isComplete = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isComplete;
    }

    protected void updateProgress(Long... values) {
        super.onProgressUpdate(values);
        if (listener != null && values != null && values.length >= 2) {
            long current = values[0];
            long total = values[1];
            // A total of zero or -1 (unknown length) sends no percentage.
            if (total > 0) {
                // Float ratio times 100, truncated toward zero: 512 of 2048 bytes gives 25.
                int progress = (int) ((current * 1.0f / total) * 100);
                listener.onProgress(progress);
            }
        }
    }

    /**
     * Runs on the UI thread; at most one of onSuccess or onFailure fires per task, and none when
     * there is no listener.
     */
    protected void notifyResult(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (aBoolean) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            if (listener != null) {
                listener.onFailure();
            }
        }
    }



    private void writeStream(InputStream inputStream, long totalBytes) {
        FileOutputStream outputStream = null;

        try {
            int read;
            long totalRead = 0;
            // Copies in 2048-byte chunks; when progress is enabled each chunk publishes the
            // running total, so onProgressUpdate may fire once per chunk.
            byte[] buffer = new byte[2048];
            File parentFile = tempFile.getParentFile();
            FileUtils.ensureDir(parentFile);
            outputStream = new FileOutputStream(tempFile);
            while ((read = inputStream.read(buffer)) != -1) {
                totalRead += read;
                outputStream.write(buffer, 0, read);
                if (listener != null && showProgress) {
                    publishProgress(totalRead, totalBytes);
                }
            }
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The input stream is closed here too, so the caller in download does not close it.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
