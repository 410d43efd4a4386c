// Stand-in for the Getui one-key login SDK (com.g.gysdk): reads the phone number of the device's
// SIM (TelephonyManager) instead of asking the carrier. A pre-login masks the number; login hands
// out a token "gy:<gyuid>:<number>" that the app's backend stand-in reads the number from.
package com.g.gysdk;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.UUID;

public class GYManager {
    private static final GYManager INSTANCE = new GYManager();
    private static final long PRELOGIN_VALID_MS = 120_000L;

    private Context context;
    private String gyuid;
    private String number;
    private GyPreloginResult preLoginResult;

    public static GYManager getInstance() {
        return INSTANCE;
    }

    public void init(GyConfig config) {
        context = config.context.getApplicationContext() != null ? config.context.getApplicationContext() : config.context;
        if (gyuid == null) {
            gyuid = UUID.randomUUID().toString().replace("-", "");
        }
        if (config.callBack != null) {
            config.callBack.onSuccess(new GYResponse(gyuid, 30000, "{}"));
        }
    }

    /**
     * timeoutMs is ignored and the callback runs at once on the calling thread, unlike the Getui
     * SDK, whose pre-login answers asynchronously after the carrier's check.
     */
    public void ePreLogin(int timeoutMs, GyCallBack callBack) {
        String simNumber = readSimNumber();
        if (TextUtils.isEmpty(simNumber)) {
            number = null;
            preLoginResult = null;
            callBack.onFailed(new GYResponse(gyuid, 30006, "{\"msg\":\"no SIM number\"}"));
            return;
        }
        number = simNumber;
        String operator = readOperatorName();
        preLoginResult = new GyPreloginResult(mask(simNumber), TextUtils.isEmpty(operator) ? null : operator, "");
        try {
            JSONObject msg = new JSONObject();
            msg.put("number", mask(simNumber));
            msg.put("expiredTime", System.currentTimeMillis() + PRELOGIN_VALID_MS);
            callBack.onSuccess(new GYResponse(gyuid, 30000, msg.toString()));
        } catch (Exception e) {
            callBack.onFailed(new GYResponse(gyuid, 30007, "{}"));
        }
    }

    /**
     * timeoutMs and uiConfig are ignored and no authorisation page is shown, unlike the Getui SDK,
     * whose login opens its one-key login page.
     */
    public void login(int timeoutMs, Object uiConfig, GyCallBack callBack) {
        if (gyuid == null || TextUtils.isEmpty(number)) {
            callBack.onFailed(new GYResponse(gyuid, 30008, "{\"msg\":\"no pre-login\"}"));
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("token", "gy:" + gyuid + ":" + number);
            JSONObject msg = new JSONObject();
            msg.put("data", data);
            callBack.onSuccess(new GYResponse(gyuid, 30000, msg.toString()));
        } catch (Exception e) {
            callBack.onFailed(new GYResponse(gyuid, 30007, "{}"));
        }
    }

    public GyPreloginResult getPreLoginResult() {
        return preLoginResult;
    }

    private String readSimNumber() {
        if (context == null) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    private String readOperatorName() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getSimOperatorName();
    }

    private static String mask(String n) {
        if (n.length() < 7) {
            return n;
        }
        return n.substring(0, 3) + "****" + n.substring(n.length() - 4);
    }
}
