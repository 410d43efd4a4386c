/*
 * Lazily creates one shared ReportQueue whose calls send reports through a ReportClient found by
 * ComponentLookup.
 */
package elvemex;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

import org.json.JSONException;

public class ReportClientImpl implements ReportQueue {

    public static ReportQueue instance;
    public static ReportClient reportClient;

    /**
     * Returns null for a null context. The first non-null call looks up the client with str and
     * creates the instance; later calls return that instance and ignore their arguments.
     */
    public static ReportQueue getInstance(Context context, String str) {
        if (context == null) {
            return null;
        }
        if (instance == null) {
            reportClient = ComponentLookup.findComponent(context, str);
            instance = new ReportClientImpl();
            return instance;
        }
        return instance;
    }

    @Override
    public ReportResponse takeNext(ReportParams reportParams) throws InterruptedException {
        // Converts the params to a DataReportRequest, sends it through the shared client and
        // converts the reply back. getInstance must have run first so that reportClient is set.
        DataReportRequest dataReport = ReportConverter.buildRequest(reportParams);
        return ReportConverter.toResponse(reportClient.reportData(dataReport));
    }

    @Override
    public boolean hasEntry(String str) throws JSONException {
        return reportClient.isSuccess(str);
    }
}
