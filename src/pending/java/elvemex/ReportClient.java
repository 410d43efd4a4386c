/*
 * Contract for sending one data report and returning its result, plus a check that parses a
 * response string as JSON to decide success.
 */
package elvemex;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;

public interface ReportClient {
    /**
     * 数据上报
     */
    public DataReportResult reportData(DataReportRequest dataReportRequest)
            throws InterruptedException;

    public boolean isSuccess(String data) throws JSONException;
}
