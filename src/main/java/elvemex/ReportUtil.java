/*
 * Builds ErrorReport objects for several kinds of event and posts them to the error-log endpoint.
 * reportEvent and reportEventWithUser fill their unused arguments with empty strings and funnel
 * into reportEventDetail. That path wraps the sender's account id and invite code, the target
 * fields, content, mid and the current time into a JSON string that becomes the report content.
 * reportContent does the same with a smaller map serialized by JsonUtils, while reportMessage and
 * reportType set only type, subtype and optional raw content. Every path ends in send, which
 * flattens the report into string parameters.
 */
package elvemex;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportUtil {

    public static void reportEvent(int type, int code, String subtype, String contentInfo) {
        reportEventDetail(type, code, subtype, "", "", "", contentInfo);
    }

    public static void reportEventWithUser(int type, int code, String subtype, String toAccId, String toInviteCode) {
        reportEventDetail(type, code, subtype, "", toAccId, toInviteCode, "");
    }

    public static void reportEventDetail(int type, int code, String subtype, String mid, String toAccId, String toInviteCode, String content) {
        reportEventInternal(type, code, subtype, mid, toAccId, toInviteCode, content);
    }

    private static void reportEventInternal(int type, int code, String subtype, String mid, String toAccId, String toInviteCode, String content) {
        ErrorReport report = new ErrorReport();
        report.setType(type);
        // The numeric code travels as its decimal string, so 404 becomes "404".
        report.setCode(String.valueOf(code));
        report.setSubtype(subtype);
        try {
            JSONObject json = new JSONObject();
            json.put("fromAccId", AccountManager.getInstance(AppContext.getContext()).getAccid());
            json.put("fromInviteCode", AccountManager.getInstance(AppContext.getContext()).getInviteCode());
            json.put("toAccId", toAccId);
            json.put("toInviteCode", toInviteCode);
            json.put("content", content);
            // Epoch milliseconds at the moment the report is built.
            json.put("reportTime", System.currentTimeMillis());
            json.put("mid", mid);
            report.setContent(json.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        send(report);
    }

    public static void reportContent(int type, String message, String subtype, String contentInfo) {
        ErrorReport report = new ErrorReport();
        report.setType(type);
        report.setMessage(message);
        report.setSubtype(subtype);
        Map<String, String> content = new HashMap<>();
        content.put("fromAccId", (AccountManager.getInstance(AppContext.getContext())).getAccid());
        content.put("fromInviteCode", (AccountManager.getInstance(AppContext.getContext())).getInviteCode());
        content.put("content", contentInfo);
        report.setContent(JsonUtils.toJson(content));
        send(report);
    }

    public static void reportMessage(int type, String subtype, String message) {
        ErrorReport report = new ErrorReport();
        report.setType(type);
        report.setSubtype(subtype);
        report.setContent(message);
        send(report);
    }
    public static void reportType(int type, String subtype) {
        ErrorReport report = new ErrorReport();
        report.setType(type);
        report.setSubtype(subtype);
        send(report);
    }

    /**
     * A null report is ignored; otherwise each getter's value goes out as a form parameter,
     * including fields a caller never set.
     */
    public static void send(ErrorReport report) {
        if (report == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(report.getType()));
        params.put("subtype", report.getSubtype());
        params.put("code", report.getCode());
        params.put("message", report.getMessage());
        params.put("content", report.getContent());
        params.put("channelId", report.getChannelId());
        // The empty callback makes delivery fire-and-forget: no result is checked and nothing is
        // retried here.
        HttpUtils.postReport(ApiUrls.errorLogUrl, params, new ResultCallback() {
            @Override
            public void onResult(String response) {
            }
        });
    }
}
