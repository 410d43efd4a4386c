/*
 * Fetches a zip archive into the app's external files directory and checks its MD5. It then
 * extracts it under the internal files directory, deletes the download, and reports the extracted
 * path through a Callback. downloadResource runs download, check and unzip as one AsyncFlow task
 * and delivers the result on AppConfig.getSecondStore(). A null or empty result means failure.
 * unzip is synchronized on the class, so only one extraction runs at a time.
 */
package elvemex;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PackageLoader2 {

    public static void downloadResource(final Context context, final String url, final String md5, final String dir, final String fileName, final Callback callback) {
        AsyncFlow.create(new AsyncFlow.Task<String>() {
            @Override
            public void call(BaseSubscriber<String> subscriber) {
                String unzipResult = null;
                String filePath = externalPath(context, dir, fileName);
                File zipFile = downloadFile(url,filePath);
                if(zipFile != null) {
                    // An empty expected MD5 skips extraction, so the result stays null and the
                    // callback gets onFailure.
                    if(!TextUtils.isEmpty(md5) && md5.equals(Md5Util.md5File(zipFile))) {
                            String targetPath = internalPath(context, dir);
                            unzipResult = unzip(zipFile.getAbsolutePath(),targetPath);
                    }
                    // The download is deleted whether or not the hash matched.
                    deleteFile(zipFile);
                }
                subscriber.onNext(unzipResult);
                subscriber.onCompleted();
            }
        }).subscribeOn(AppConfig.getSecondStore()).observeOn(AppConfig.getSecondStore()).subscribe(new BaseSubscriber<String>() {
            @Override
            public void onCompleted() {
            }

            // Errors reported by the flow end in onFailure, the same as an empty path.
            @Override
            public void onError(Throwable e) {
                if(callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onNext(String s) {
                if(callback != null) {
                    if(TextUtils.isEmpty(s)) {
                        callback.onFailure();
                    }else{
                        callback.onSuccess(s);
                    }
                }
            }
        });
    }

    private static File downloadFile(String url,String toFilePath) {
        File file = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // The current time as a query parameter makes every request URL distinct.
            DownloadResponse response = HttpExecutor.execute(new HttpRequest2.Builder().setUrl(url + "?" + System.currentTimeMillis()).setNeedToken(false).withDefaults().build());
            // An unsuccessful or null response leaves file null, and the caller treats that as no
            // download.
            if (response != null && response.isSuccessful()) {
                is = response.body().byteStream();
                file = new File(toFilePath);
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                }
                fos = new FileOutputStream(file);
                byte[] data = new byte[1024 * 100];
                int read;
                while ((read = is.read(data)) != -1) {
                    fos.write(data, 0, read);
                }
                fos.flush();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                closeQuietly(is, fos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // If writing fails after the File was created, it is still returned. The caller's MD5
        // check is what rejects a partial download.
        return file;
    }

    /**
     * The return value is outPathString unless the archive has directory entries. Then it is the
     * last directory entry's path. For example, entries "pkg/" and "pkg/a.js" into /x/res return
     * "/x/res/pkg/". Any exception returns null and leaves already extracted files in place.
     */
    public static synchronized String unzip(String zipFileString, String outPathString) {
        try {
            String zipPath = outPathString;
            ZipFile zipFile = new ZipFile(zipFileString);
            Enumeration<?> entryEnum = zipFile.entries();
            while (entryEnum.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entryEnum.nextElement();
                String zipEntryName = entry.getName();
                String outPath = (outPathString + "/" + zipEntryName);
                // An entry such as "../evil" resolves outside the target, so the whole extraction
                // stops and returns null.
                if (!isInsideDir(outPathString, outPath)) {
                    throw new IOException("Zip entry is outside of the target dir: " + zipEntryName);
                }
                if (entry.isDirectory()) {
                    File file = new File(outPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    zipPath = outPath;
                } else {
                    // outPath always contains "/" because it was built with one, so lastIndexOf
                    // never returns -1 here.
                    String parentPath = outPath.substring(0, outPath.lastIndexOf("/"));
                    File file = new File(parentPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    OutputStream out = new BufferedOutputStream(new FileOutputStream(outPathString + "/" + zipEntryName));
                    InputStream in = new BufferedInputStream(zipFile.getInputStream(entry));
                    byte[] buffer = new byte[1024 * 100];
                    int b = in.read(buffer);
                    while (b != -1) {
                        out.write(buffer, 0, b);
                        b = in.read(buffer);
                    }
                    out.close();
                }
            }
            zipFile.close();
            return zipPath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks before the comparison.
     */
    private static boolean isInsideDir(String basePath, String path) throws IOException {
        String base = new File(basePath + "/").getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // The trailing separator stops a sibling from matching. With base "/a/b", "/a/bc/x" fails
        // while "/a/b/x" passes.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * Each stream is closed independently, so a failure on one still lets the rest close.
     */
    private static void closeQuietly(Closeable... args) {
        if (args == null) {
            return;
        }
        for (Closeable closeable : args) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String externalPath(Context context, String dir,String fileName) {
        // getExternalFilesDir returns null when shared storage is unavailable, and the method then
        // yields "".
        File file = context.getExternalFilesDir(dir);
        return file != null ? file.getAbsolutePath() + File.separator + fileName : "";
    }

    public static String internalPath(Context context,String dir) {
        File file = context.getFilesDir();
        return file != null ? file.getAbsolutePath() + File.separator + dir : "";
    }

    private static void deleteFile(File file) {
        try {
            if(file != null && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Files at every depth are deleted. The directories themselves are not removed by this code. A
     * null listFiles result throws inside the try and is only logged.
     */
    public static void deleteRecursively(File directory) {
        try {
            if(directory != null && directory.exists() && directory.isDirectory()) {
                for(File child : directory.listFiles()) {
                    if(child.isDirectory()) {
                        deleteRecursively(child);
                    }else{
                        child.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * onSuccess receives the non-empty path returned by unzip. onFailure covers download, hash,
     * extraction and flow errors alike.
     */
    public static interface Callback {
        void onSuccess(String path);
        void onFailure();
    }
}
