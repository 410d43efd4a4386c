/*
 * Sends log uploads and data reports through two service objects that are obtained from rpcFactory
 * with one config given rpcUrl. getInstance keeps one lazily created reporter. uploadLog calls
 * logCollect synchronously and reads its "success" field. report starts a ReportTask thread and
 * polls the static lastResult, which setLastResult writes, until a value appears or time runs out.
 */
package elvemex;

import android.content.Context;

import com.alipay.android.phone.mrpc.core.aa;
import com.alipay.android.phone.mrpc.core.h;
import com.alipay.android.phone.mrpc.core.w;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

public class BugTrackReporter implements ReportClient {

    public static BugTrackReporter instance = null;

    public w rpcFactory = null;

    public BugTrackMessageService bugTrackService = null;

    public DataReportService dataReportService = null;

    /**
     * The field is volatile so that the polling thread sees a result written by the worker thread.
     */
    public static volatile DataReportResult lastResult = null;

    private static final Object REPORT_LOCK = new Object();

    public BugTrackReporter(Context context, String rpcUrl) {
        aa config = new aa();
        config.a(rpcUrl);
        rpcFactory = new h(context);

        bugTrackService = rpcFactory.a(BugTrackMessageService.class, config);
        dataReportService = rpcFactory.a(DataReportService.class, config);
    }

    /**
     * Only the first caller's context and rpcUrl are used, because later calls return the existing
     * instance.
     */
    public static synchronized BugTrackReporter getInstance(Context context, String rpcUrl) {
        if (instance == null) {
            instance = new BugTrackReporter(context, rpcUrl);
        }
        return instance;
    }

    @Override
    public boolean uploadLog(String path) throws JSONException {
        if (ReportUtils.isEmpty(path)) {
            return false;
        }
        String result = null;
        boolean flag = false;
        if (bugTrackService != null) {
            try {
                result = bugTrackService.logCollect(ReportUtils.buildLogPayload(path));
            } catch (Throwable e) {
            }
            // A thrown Throwable leaves result null, so the method returns false. Malformed JSON
            // or a missing "success" key throws JSONException to the caller.
            if (!ReportUtils.isEmpty(result)) {
                JSONObject json = new JSONObject(result);
                flag = (Boolean) json.get("success");
            }
        }
        return flag;
    }

    @Override
    public DataReportResult report(DataReportRequest request) throws InterruptedException {
        if (request == null) {
            return null;
        }

        // Wait up to five minutes for the background request to deliver a result
        int maxWaitTime = 5 * 60 * 1000; 

        // Holding the lock lets only one report run at a time, so concurrent requests do not
        // overwrite the single lastResult slot. It is cleared to null before the thread starts, so
        // an earlier result is not returned.
        synchronized (REPORT_LOCK) {
            if (dataReportService != null) {
                lastResult = null;
                new Thread(new ReportTask(this, request)).start();

                // The budget of 300000 ms falls in 50 ms steps down to 0, which allows up to 6001
                // sleeps. On timeout the method returns null.
                while (lastResult == null && maxWaitTime >= 0) {
                    Thread.sleep(50);
                    maxWaitTime -= 50;
                }
            }
            return lastResult;
        }
    }

    public static DataReportResult setLastResult(DataReportResult result) {
        lastResult = result;
        return result;
    }

    public static DataReportResult getLastResult() {
        return lastResult;
    }

    public static DataReportService getDataReportService(BugTrackReporter reporter) {
        return reporter.dataReportService;
    }

}
