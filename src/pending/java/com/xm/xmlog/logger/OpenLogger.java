/*
 * Builds and posts the "app opened" log with a cold or warm open type. The first upload in the
 * process is cold (openway "0") and may add an ow tag to userinfo for screen or background opens.
 * Later uploads are warm (openway "1") and are dropped when they carry one of the three extra open
 * states. The one-shot wakeFrom source is used and reset on each upload. Each upload also stores
 * whether the OAID was missing, so the OAID callback in XMAppLogUtil can send a second report. The
 * synchronized static methods serialize access to isColdStart and wakeFrom.
 */
package com.xm.xmlog.logger;

import android.text.TextUtils;

import com.xm.xmcommon.XMParam;
import com.xm.xmcommon.base.XMGlobal;
import com.xm.xmcommon.business.http.XMHttpRequestManager;
import com.xm.xmcommon.business.http.XMRequestCallback;
import com.xm.xmcommon.business.http.XMRequestParams;
import com.xm.xmcommon.util.XMAppToolUtil;
import com.xm.xmcommon.util.XMCommonUtil;
import com.xm.xmcommon.util.XMStringUtil;
import com.xm.xmlog.constant.LogApiConstant;
import com.xm.xmlog.manager.LogSpManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 打开APP日志管理类 埋点<br>
 */
public class OpenLogger {

    //IME对比补偿上报参数
    public static final String IME_AGAIN_REPORT = "1";
    //常规上报参数
    public static final String NORMAL_REPORT = "0";
    //OAID对比补偿上报参数
    public static final String OAID_AGAIN_REPORT = "2";

    //open_way参数，冷启动
    private static final String OPEN_WAY_COLD = "0";

    //open_way 参数,暖启动
    private static final String OPEN_WAY_WARM = "1";

    /**
     * 记录开机打开
     */
    public static final String EXTRA_OPEN_STATE_SCREEN_ON = "screenOn";


    /**
     * 记录后台打开
     */
    public static final String EXTRA_OPEN_STATE_BACKGROUND = "background";


    /**
     * 记录息屏打开
     */
    public static final String EXTRA_OPEN_STATE_SCREEN_OFF = "screenOff";


    //open_way ofs 相关参数(opt方式  来区分是哪一种方式打开的)

    public static final String OPEN_WAY_SCREEN_ON = "4"; // 开机激活
    public static final String OPEN_WAY_BACKGROUND = "5"; // 后台激活
    public static final String OPEN_WAY_SCREEN_OFF = "6"; // 息屏激活


    /**
     * Stays true for the life of the process until the first upload, whatever path that upload
     * takes.
     */
    private static boolean isColdStart = true;//是否冷启动


    //APP唤醒来源信息
    public static String wakeFrom = "null";


    /**
     * 打开APP日志
     *
     * @param isReturn 是否回访
     */
    public synchronized static void uploadOpenLog(String isReturn) {
        // A null extra state matches none of the three states, so warm calls from here are never
        // dropped.
        uploadOpenLog(isReturn, null);
    }

    /**
     * 打开APP日志
     *
     * @param isReturn       是否回访
     * @param extraOpenState 方式扩展参数 唤醒类型，是否是热点广播或者息屏广播等
     */

    public synchronized static void uploadOpenLog(String isReturn, String extraOpenState) {

        String openWay;
        String wakeway;


        // Example: a first call from onScreenOn uploads as cold with ow "4"; a later call with
        // screenOff is warm and returns here without uploading or touching wakeFrom.
        if (isColdStart) {
            isColdStart = false;
            openWay = OpenLogger.OPEN_WAY_COLD;//冷启动
        } else {
            openWay = OpenLogger.OPEN_WAY_WARM;//热启动

            if (EXTRA_OPEN_STATE_SCREEN_ON.equals(extraOpenState)) {
                return;
            } else if (EXTRA_OPEN_STATE_BACKGROUND.equals(extraOpenState)) {
                return;
            } else if (EXTRA_OPEN_STATE_SCREEN_OFF.equals(extraOpenState)) {
                return;
            }
        }

        // Reading wakeFrom and then resetting it means each wake source is reported at most once;
        // warm uploads reset it too, even though they report "null".
        wakeway = wakeFrom;
        wakeFrom = "null";

        // Warm opens always report "null", and so does a cold open that has no wake source.
        if ("1".equals(openWay) ||//热启动或者wakeFrom为空
                TextUtils.isEmpty(wakeway)) {
            wakeway = "null";
        }

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("openway", openWay);
        paramMap.put("wakeway", wakeway);
        paramMap.put("isreturn", isReturn);
        paramMap.put("pushstat", XMAppToolUtil.getNotificationEnabledStatus(XMGlobal.getContext()));
        // The common maps are added after these keys, so any common key with the same name
        // overwrites the value set here.
        paramMap.put("xmlog", XMParam.getSdkVersion());
        //公共信息
        paramMap.putAll(XMParam.getAppCommonParamMap());
        paramMap.putAll(XMParam.getSecondAppCommonParamMap());
        XMCommonUtil.removeKeyIfValueEmpty(paramMap);

        // Only cold opens carry the ow tag; warm opens with an extra state have already returned
        // above.
        if (OPEN_WAY_COLD.equals(openWay)) {
            addExtraParam(extraOpenState, paramMap);//是冷启动
        }

        // A missing OAID stores true. XMAppLogUtil's OAID callback then sends OAID_AGAIN_REPORT,
        // and that upload overwrites the flag in turn.
        boolean needAgainReport = TextUtils.isEmpty(XMParam.getOAID());//如果有oaid,就不需要再报一次了

        LogSpManager.getInstance().putBoolean("key_open_log_need_again_report_oaid", needAgainReport);

        // Both callbacks are empty, so a failed upload is neither retried nor recorded.
        XMHttpRequestManager.request(new XMRequestParams.Builder().setUrl(LogApiConstant.getOpenUrl())
                .setParamMap(paramMap).post().ep().build(), new XMRequestCallback() {
            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onSuccess(String result) {

            }
        });
    }

    /**
     * 增加扩展参数
     *
     * @param extraOpenState 扩展参数，方式扩展参数 唤醒类型，是否是热点广播或者息屏广播等
     * @param paramMap       用于打开的参数
     */
    private static void addExtraParam(String extraOpenState, Map<String, String> paramMap) {
        try {
            String ow = "";
            // A null or unknown state leaves ow empty, and userinfo is left as it is.
            if (EXTRA_OPEN_STATE_SCREEN_ON.equals(extraOpenState)) {
                ow = OPEN_WAY_SCREEN_ON;//开机激活
            } else if (EXTRA_OPEN_STATE_BACKGROUND.equals(extraOpenState)) {
                ow = OPEN_WAY_BACKGROUND;//后台激活
            } else if (EXTRA_OPEN_STATE_SCREEN_OFF.equals(extraOpenState)) {
                ow = OPEN_WAY_SCREEN_OFF;//息屏激活
            }

            if (!XMStringUtil.isEmpty(ow)) {
                // If userinfo does not parse as a JSON object, the constructor throws and the
                // catch leaves paramMap without the ow tag.
                String userinfo = paramMap.get("userinfo");
                JSONObject jsonObject = new JSONObject(userinfo);
                jsonObject.put("ow", ow);
                paramMap.put("userinfo", jsonObject.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
