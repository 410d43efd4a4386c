/*
 * Starts a third-party OAID SDK when no OAID is known yet and XMCommonUtil.canUseMdidSdk allows
 * it, then handles the SDK's callbacks. On success it saves the first non-empty OAID together with
 * an AAID and notifies the registered IOaidCallback instances. When the SDK asks, it fetches a
 * certificate from the server, and it records whether the ID came by the extra route. Failures
 * from the SDK, the server or an empty OAID all go to the single IOaidInitListener held by
 * XMServiceManager, if one is set. getOAID, getAAID and getExtraFetchTag read the stored values
 * back.
 */
package com.xm.xmcommon.thirdsdkmodule.oaid;

import android.content.Context;

import com.xm.thirdsdk.amdid.IOaidCertListener;
import com.xm.thirdsdk.amdid.IXMOaIdSupplier;
import com.xm.thirdsdk.amdid.XMOaidFlavor;
import com.xm.xmcommon.XMParam;
import com.xm.xmcommon.business.http.XMHttpRequestManager;
import com.xm.xmcommon.business.http.XMRequestCallback;
import com.xm.xmcommon.business.http.XMRequestParams;
import com.xm.xmcommon.business.storage.XMCommonSpManager;
import com.xm.xmcommon.constants.XMApiConstant;
import com.xm.xmcommon.constants.XMSpConstant;
import com.xm.xmcommon.interfaces.IOaidCallback;
import com.xm.xmcommon.interfaces.IOaidInitListener;
import com.xm.xmcommon.manager.XMServiceManager;
import com.xm.xmcommon.util.XMCommonUtil;
import com.xm.xmcommon.util.XMMD5Util;
import com.xm.xmcommon.util.XMStringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * oaid管理类
 */
public class XMOaidHelper {

    /**
     * 视为无效的AAID占位值
     */
    private static final String ERR_AAID = "B610D17F7D7458C0561D9312C067F688";

    /**
     * 初始化oaid sdk
     *
     * @param context
     */
    public static void initOaidSdk(final Context context) {
        // Returns before touching the SDK when an OAID is already known, so an existing value is
        // not replaced through this path.
        if (!XMStringUtil.isEmpty(XMParam.getOAID())) {
            return;
        }

        if (!XMCommonUtil.canUseMdidSdk()) {
            return;
        }

        try {
            XMOaidFlavor.getInstance().initOaidSdk(context, new IXMOaIdSupplier() {
                @Override
                public void onSupport(String oaid, String aaid) {
                    String newOAID = oaid;
                    String newAAID = aaid;
                    String oldOAID = XMParam.getOAID();
                    String oldAAID = XMParam.getAAID();

                    boolean needCallbackOaidCallback = false;

                    //aaid为空或为无效占位值时生成随机值
                    if (XMStringUtil.isEmpty(newAAID)
                            || ERR_AAID.equals(newAAID)) {
                        // The replacement is an MD5 of the current time plus a random UUID, so it
                        // differs on every call. It is persisted only when the OAID is saved below
                        // and no AAID exists yet.
                        newAAID = XMMD5Util.parseStrToMd5L32(System.currentTimeMillis() + UUID.randomUUID().toString());
                    }

                    //仅在本地尚无OAID且新OAID不为空时保存
                    if (XMStringUtil.isEmpty(oldOAID) && !XMStringUtil.isEmpty(newOAID)) {

                        // The old OAID is read again inside the callback, so a value stored after
                        // the first check still blocks both this save and the notification.
                        // Example: with old OAID empty, new OAID "x" and old AAID "a", "x" is
                        // saved, "a" is kept and the callbacks fire.
                        XMMdidParamUtil.saveOAID(newOAID);

                        if (XMStringUtil.isEmpty(oldAAID)) {
                            XMMdidParamUtil.saveAAID(newAAID);
                        }
                        needCallbackOaidCallback = true;
                    }

                    //需要通知APP层oaid已经获取到
                    if (needCallbackOaidCallback) {
                        // Callbacks hear only about success, never about an empty result, and null
                        // entries in the list are skipped.
                        List<IOaidCallback> list = XMServiceManager.getInstance()
                                .getOaidCallbackList();
                        if (null != list) {
                            for (IOaidCallback item : list) {
                                if (null != item) {
                                    item.onFetchSuccess();
                                }
                            }
                        }
                    }

                    //oaid为空时回调错误
                    if (XMStringUtil.isEmpty(newOAID)) {
                        // This runs after the save step, so an empty OAID leaves stored values
                        // untouched and produces only this error. A non-empty OAID never reaches
                        // here, even when nothing was saved.
                        onInitErrorCallback("oaid return empty");
                    }
                }

                @Override
                public void onError(String err) {
                    onInitErrorCallback(err);
                }

                @Override
                public void requestCert(IOaidCertListener listener) {
                    // The server certificate reaches the SDK's listener only on success. A failure
                    // goes to onInitErrorCallback with a prefix instead.
                    getCertFromServer(context, new IOaidCertListener() {
                        @Override
                        public void onSuccess(String cert) {
                            if (listener != null) {
                                listener.onSuccess(cert);
                            }
                        }

                        @Override
                        public void onError(String err) {
                            onInitErrorCallback("server cert request error " + err);
                        }
                    });
                }

                @Override
                public void byExtraGet() {
                    // Stores the flag "1" that getExtraFetchTag later reads back.
                    XMCommonSpManager.getInstance().putString(XMSpConstant.KEY_OAID_GET_BY_EXTRA_FUNCTION, "1");
                }
            });
        } catch (Throwable e) {
            // Catches only errors thrown while starting the SDK; failures after that arrive
            // through onError.
            onInitErrorCallback("initSdk error = " + e.getMessage());
        }
    }

    /**
     * 从服务端获取证书
     *
     * @param context
     * @param listener
     */
    private static void getCertFromServer(Context context, final IOaidCertListener listener) {
        // packageName is put first, so a common parameter with the same key would replace it.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("packageName", context.getPackageName());
        paramMap.putAll(XMParam.getAppCommonParamMap());
        XMHttpRequestManager.request(new XMRequestParams.Builder()
                .setUrl(XMApiConstant.getOaidCertUrl())
                .setParamMap(paramMap)
                .post()
                .ep()
                .dr()
                .build(), new XMRequestCallback() {
            @Override
            public void onSuccess(String result) {
                String cert = null;
                try {
                    JSONObject json = new JSONObject(result);

                    // optString turns a numeric code of 200 into "200", so a string code and a
                    // number code both pass. A missing data object makes optJSONObject return
                    // null, the next call throws, and cert stays null.
                    if ("200".equals(json.optString("code"))) {
                        cert = json.optJSONObject("data").optString("certificate");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (listener != null) {
                    // An empty or absent certificate is reported as an error that carries the raw
                    // response body.
                    if (!XMStringUtil.isEmpty(cert)) {
                        listener.onSuccess(cert);
                    } else {
                        listener.onError(result);
                    }
                }
            }

            @Override
            public void onFailure(String result) {
                if (listener != null) {
                    listener.onError(result);
                }
            }
        });
    }

    /**
     * 初始化失败回调
     *
     * @param errStr
     */
    private static void onInitErrorCallback(String errStr) {
        // The error is dropped when no listener is registered.
        IOaidInitListener listener = XMServiceManager.getInstance().getOaidInitListener();
        if (null != listener) {
            listener.onError(errStr);
        }
    }

    /**
     * 判断当前设备OAID使用的是如何获取的
     *
     * @return
     */
    public static String getExtraFetchTag() {
        // Returns "1" once byExtraGet has run, and the empty default otherwise.
        return XMCommonSpManager.getInstance().getString(XMSpConstant.KEY_OAID_GET_BY_EXTRA_FUNCTION, "");
    }

    public static String getAAID() {
        return XMMdidParamUtil.getAAID();
    }

    /**
     * Reads through XMMdidParamUtil, the same helper onSupport uses to save the value.
     */
    public static String getOAID() {
        return XMMdidParamUtil.getOAID();
    }
}
