/*
 * Prunes a log directory of date-named ".log" files, either directly or on a new background
 * thread. The file names are sorted, and today's file is always kept. The newest remaining file is
 * kept too unless the record store already holds an entry for it. Every older file is deleted.
 */
package elvemex;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogFileCleaner {
    public File logDir = null;

    public LogRecordStore store = null;

    /**
     * 构造函数
     * @param dirPath 待清理目录
     */
    public LogFileCleaner(String dirPath, LogRecordStore store) {
        this.logDir = new File(dirPath);
        this.store = store;

    }

    /**
     * Builds {"type":"id","error":logPath} as the lookup key for the store, or returns the empty
     * string if building fails.
     */
    public static String errorJson(String logPath) {
        JSONObject jsonObject = new JSONObject();
        String str = "";
        try {
            jsonObject.put("type", "id");
            jsonObject.put("error", logPath);
        } catch (Exception e) {
            return str;
        }

        return jsonObject.toString();
    }

    public static void cleanNow(LogFileCleaner cleaner) throws JSONException {
        cleaner.doClean();
    }

    /**
     * The method is synchronized, so a clean started by startAsync and a direct cleanNow run one
     * after the other rather than together.
     */
    private synchronized void doClean() throws JSONException {
        if (null == this.logDir) {
            return;
        }

        if (!this.logDir.exists() || !this.logDir.isDirectory()) {
            return;
        }

        String[] allFiles = this.logDir.list();
        if (allFiles.length == 0) {
            return;
        }

        List<String> allFileList = new ArrayList<String>();
        for (String file : this.logDir.list()) {
            allFileList.add(file);
        }

        // Names sort lexically, so "yyyyMMdd.log" files run from oldest to newest and the last one
        // is the newest.
        Collections.sort(allFileList);
        String latestFileName = allFileList.get(allFileList.size() - 1);
        String currentDate = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
        int leftCount = allFileList.size();

        // today's log is still being written, so it is never deleted
        if (latestFileName.equals(currentDate + ".log")) {
            if (allFileList.size() < 2) {
                return;
            }

            // For example, with three files where the last is today's, the candidate becomes the
            // second file and leftCount drops from 3 to 2.
            latestFileName = allFileList.get(allFileList.size() - 2);
            leftCount--;
        }

        // If the store already has an entry for the candidate, it is deleted along with the rest.
        // Otherwise leftCount drops by one, so the candidate survives.
        if (this.store.hasEntry(errorJson(LogEntryBuilder.build(this.logDir.getAbsolutePath(), latestFileName)))) {
        } else {
            leftCount--;
        }

        // The first leftCount sorted names are deleted. With three files, none of them today's,
        // and no store entry, the two oldest go. The result of delete is ignored.
        for (int i = 0; i < leftCount; i++) {
            String filePath = allFileList.get(i);
            (new File(this.logDir, filePath)).delete();
        }
    }

    /**
     * The cleaning runs on a fresh thread through CleanRunnable and returns at once.
     */
    public final void startAsync() {
        (new Thread(new CleanRunnable(this))).start();
    }
}
