/*
 * Keeps one long-lived socket link on the "type_call" channel alive through ConnectionManager,
 * authenticates it, and routes incoming JSON messages to gift, account, payment and listener
 * handlers. Control runs start, then fetchIp, then connect; onOpen sends USER_AUTHENTICATE, and a
 * valid reply sets connected and starts a 5-second heartbeat and a 5-minute active report. Errors
 * and closes are recovered through delayed messages on a main-looper Handler, which re-fetch the
 * address or reconnect after 5 seconds. The callbacks and the handler share the flags connecting,
 * fetchingIp, connected and pageExited. onPageExit stops everything until start is called again.
 */
package elvemex;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class LongConnectionManager {

    /**
     * Created lazily by getInstance; the second null check inside the class lock keeps two threads
     * that both saw null from creating two managers.
     */
    private static LongConnectionManager instance;
    /**
     * True from connect until authentication succeeds or an error or close arrives; while it is
     * set, ensureConnected does not queue a new address fetch.
     */
    private boolean connecting;
    /**
     * Keeps fetchIp from overlapping itself; the fetch callbacks and onPageExit clear it.
     */
    private boolean fetchingIp;
    /**
     * Set only after the server accepts USER_AUTHENTICATE, not when the socket opens; while false,
     * sendMessage reports onNotConnected instead of sending.
     */
    private boolean connected;
    /**
     * Once onPageExit sets it, each callback and handler case that checks it stops; fetchIp clears
     * it again.
     */
    private boolean pageExited;

    /**
     * One plus the heartbeats sent but not answered: each heartbeat tick adds one, each HEARTBEAT
     * reply subtracts one, and onOpen resets it to 1. With no replies, the twelfth tick takes it
     * from 12 to 13, which is above 12 and forces a reconnect, about 60 seconds at one tick per 5
     * seconds.
     */
    private int retryCount = 1;
    /**
     * elapsedRealtime of the last accepted authentication or heartbeat reply; ensureConnected
     * treats a link silent for more than 60 seconds as lost.
     */
    private long lastActiveTime;
    /**
     * Copy-on-write lists let the loops below iterate while other threads add or remove listeners.
     */
    private CopyOnWriteArrayList<CpEventListener> messageListeners = new CopyOnWriteArrayList<>();
    private final ConnectionLogger logger = new ConnectionLogger();

    private CopyOnWriteArrayList<DownloadStateListener> stateListeners = new CopyOnWriteArrayList<>();

    private LongConnectionManager() {
    }

    public static LongConnectionManager getInstance() {
        if (instance == null) {
            synchronized (LongConnectionManager.class) {
                if (instance == null) {
                    instance = new LongConnectionManager();
                }
            }
        }
        return instance;
    }

    /**
     * A listener already present, compared by equals, is not added a second time.
     */
    public synchronized void addStateListener(DownloadStateListener dstate) {
        if (!stateListeners.contains(dstate)) {
            stateListeners.add(dstate);
        }
    }

    public synchronized void removeStateListener(DownloadStateListener dstate) {
        stateListeners.remove(dstate);
    }

    /**
     * Starts the address fetch and registers the foreground callback that calls ensureConnected;
     * onPageExit undoes both.
     */
    public synchronized void start() {
        fetchIp();
        //注册切换到前台时的回调，主要处理im断链后切前台时重新获取地址
        ForegroundTracker.registerListener(lifecycleListener);
    }

    /**
     * Does nothing while a fetch is already running. Otherwise it clears pageExited so the
     * callbacks act again, cancels pending heartbeat and active-report ticks, and drops any
     * current link. It then asks ConnectionManager for a fresh address and connects once the
     * address arrives.
     */
    private synchronized void fetchIp() {
        if (fetchingIp) return;
        pageExited = false;
        fetchingIp = true;
        log("开始获取长连接ip");
        handler.removeMessages(MSG_FETCH_IP);
        handler.removeMessages(MSG_HEARTBEAT);
        handler.removeMessages(MSG_SCHEDULE_ACTIVE);
        ConnectionManager.getInstance().disconnect("type_call");
        ConnectionManager.getInstance().fetchAddress("type_call", new AnimationCallback() {
            @Override
            public void onFinish() {
                log("长连接ip获取成功");
                // After page exit the callback returns early; onPageExit has already cleared
                // fetchingIp, so a later start can fetch again.
                if (pageExited) return;
                connect();
                fetchingIp = false;
            }

            @Override
            public void onCancel() {
                if (pageExited) return;
                log("长连接ip获取失败");
                //ip获取失败5秒后再次获取
                handler.removeMessages(MSG_FETCH_IP);
                handler.sendEmptyMessageDelayed(MSG_FETCH_IP, 5000);
                fetchingIp = false;
                logger.write("ip获取失败");
            }
        });
        logger.write("开始获取长连接ip");
    }


    public void addMessageListener(CpEventListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(CpEventListener listener) {
        messageListeners.remove(listener);

    }

    /**
     * The shorter overloads pass null for the target account and for both JSON extras.
     */
    public void sendMessage(int callType, String channelId, String imBizType, String requestFunction) {
        sendMessage(callType, channelId, imBizType, requestFunction, null, null);
    }

    public void sendMessage(int callType, String channelId, String imBizType, String requestFunction, JSONObject overseaExtJson, JSONObject callLogJson) {
        sendMessage(callType, channelId, imBizType, null, requestFunction, overseaExtJson, callLogJson);
    }

    /**
     * Sends with requestType "3" only when authenticated. Otherwise nothing is queued, and each
     * message listener gets onNotConnected instead.
     */
    public void sendMessage(int callType, String channelId, String imBizType, String targetAccid, String requestFunction, JSONObject overseaExtJson, JSONObject callLogJson) {
        log(imBizType);
        if (connected) {
            ConnectionManager.getInstance().send("type_call", buildRequest(imBizType, "3", callType, channelId, targetAccid, requestFunction, overseaExtJson, callLogJson));
        } else {
            for (CpEventListener listener : messageListeners) {
                if (listener != null) {
                    listener.onNotConnected();
                }
            }
        }
    }

    /**
     * Returns true only if authenticated and a reply arrived within the last 60 seconds; for
     * example, a reply 70000 ms ago exceeds 60000, so connected is cleared. Each false result arms
     * MSG_CONNECTING for 8 seconds, which tells state listeners onStart unless a successful
     * authentication cancels it first. It also queues an almost immediate address fetch unless a
     * connect or fetch is already running.
     */
    public boolean ensureConnected() {
        if (connected) {
            long diff = SystemClock.elapsedRealtime() - lastActiveTime;
            if (diff <= 60 * 1000) return true;
            connected = false;
        }
        handler.removeMessages(MSG_CONNECTING);
        handler.sendEmptyMessageDelayed(MSG_CONNECTING, 8000);
        if (connecting) return false;
        if (fetchingIp) return false;
        //当ip没有获取并且当前没有连接成功时则启动重新获取ip，并且开始连接
        handler.removeMessages(MSG_FETCH_IP);
        handler.sendEmptyMessageDelayed(MSG_FETCH_IP, 2);
        return false;
    }

    /**
     * Opens the socket unless already authenticated. Pending heartbeat, active-report and
     * reconnect messages are cancelled first, so the old link's timers cannot fire against the new
     * one. Message listeners get onConnecting right after the connect call is issued.
     */
    private void connect() {
        if (connected) return;
        connecting = true;
        log("开始连接长连接:");
        logger.write("开始连接长连接");
        handler.removeMessages(MSG_HEARTBEAT);
        handler.removeMessages(MSG_SCHEDULE_ACTIVE);
        handler.removeMessages(MSG_CONNECT);
        ConnectionManager.getInstance().connect("type_call", new ConnectCallback() {
            @Override
            public void onClosing() {

            }

            // A socket that opens after page exit is closed at once. Otherwise the link stays not
            // connected until the authentication reply; if none comes within 15 seconds,
            // MSG_AUTHORITY_TIMEOUT fetches a new address.
            @Override
            public void onOpen() {
                if (pageExited) {
                    ConnectionManager.getInstance().disconnect("type_call");
                    return;
                }
                //连接成功后取消重新获取ip
                handler.removeMessages(MSG_FETCH_IP);
                retryCount = 1;
                //连接后立即进行身份认证
                ConnectionManager.getInstance().send("type_call", buildRequest("USER_AUTHENTICATE", "3", -1, "", "WOWO"));
                //发送认证超时，认证失败时重新获取ip
                handler.sendEmptyMessageDelayed(MSG_AUTHORITY_TIMEOUT, 15 * 1000);
                log("连接成功:");
            }

            // ipError chooses between fetching a new address and retrying the same one, both after
            // 5 seconds. The authentication timeout is removed so it cannot start a second
            // recovery.
            @Override
            public void onError(boolean ipError, String mgs) {
                //连接失败后状态变更
                connected = false;
                connecting = false;
                log("连接失败:");
                //ip不对，连接失败时重新获取
                if (ipError) {
                    handler.sendEmptyMessageDelayed(MSG_FETCH_IP, 5000);
                } else {
                    //延迟5秒重连
                    handler.sendEmptyMessageDelayed(MSG_CONNECT, 5000);
                }
                handler.removeMessages(MSG_AUTHORITY_TIMEOUT);
                logger.write(mgs);
            }

            // A re-fetch is queued only if none is already waiting, so a fetch queued earlier is
            // not doubled.
            @Override
            public void onClosed() {
                //连接关闭后状态变更
                connected = false;
                connecting = false;
                log("连接关闭:");
                if (!pageExited && !handler.hasMessages(MSG_FETCH_IP)) {
                    //5秒后重新获取
                    handler.sendEmptyMessageDelayed(MSG_FETCH_IP, 5000);
                }
                logger.write("长链接断开");
            }

            // Because the method is synchronized on this callback object, messages are parsed one
            // at a time. Each message is a JSON object with imBizType and data; a parse error, or
            // a missing data object on a type that reads it, lands in the outer catch and the
            // message is dropped.
            @Override
            public synchronized void onMessage(String text) {
                if (pageExited) {
                    ConnectionManager.getInstance().disconnect("type_call");
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(text);
                    String imBizType = obj.optString("imBizType");
                    JSONObject data = obj.optJSONObject("data");
                    if (TextUtils.equals("USER_AUTHENTICATE", imBizType)) {
                        boolean valid = data.optBoolean("valid");
                        // At this point the link becomes usable: pending connecting, timeout and
                        // fetch messages are cancelled, state listeners get onFinish on the main
                        // thread, and the heartbeat and active-report cycles start.
                        if (valid) {
                            log("认证成功:");
                            connected = true;
                            lastActiveTime = SystemClock.elapsedRealtime();
                            connecting = false;
                            handler.removeMessages(MSG_CONNECTING);
                            handler.removeMessages(MSG_AUTHORITY_TIMEOUT);
                            handler.removeMessages(MSG_FETCH_IP);
                            ThreadUtils2.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (DownloadStateListener state : stateListeners) {
                                        if (state != null) state.onFinish();
                                    }
                                }
                            });
                            sendHeartbeat();
                            scheduleActiveReport();
                            logger.write("长链接认证成功");
                        } else {
                            // A rejected authentication only drops the link; the 15-second
                            // authentication timeout stays armed and still triggers a new address
                            // fetch.
                            ConnectionManager.getInstance().disconnect("type_call");
                            log("认证失败:");
                            logger.write("长链接认证失败");
                        }
                    } else if ("GIFT_NOTIFY".equals(imBizType)) {
                        GiftMessageHelper.sendGiftMessage(data);
                    } else if ("UPDATE_GIFT_RES".equals(imBizType)) {
                        GiftDataManager.updateResource(data.optString("url"));
                    } else if (TextUtils.equals("HEARTBEAT", imBizType)) {
                        // Each reply takes one unanswered tick off the count and refreshes the
                        // activity time that ensureConnected checks.
                        retryCount--;
                        lastActiveTime = SystemClock.elapsedRealtime();
                        log("心跳:");
                    } else if ("USER_INFO_CHANGE".equals(imBizType)) {
                        AccountManager accountManager = AccountManager.getInstance(AppContext.getContext());
                        // isNewSister is read before and after the update, and event 121 is posted
                        // only when it changes from true to false.
                        boolean newSister = accountManager.isNewSister();
                        TagApi.getInstance().updateUserInfo(data);
                        //更新后由妹妹变老板
                        if (newSister && !AccountManager.getInstance(AppContext.getContext()).isNewSister()) {
                            EventBus.getInstance().post(121);
                        }
                    } else {
                        //支付成功
                        if ("PAY_SUCCESS".equals(imBizType)) {
                            log("支付成功:");
                            EventBus.getInstance().post(22);
                        }
                        // Other types go to message listeners on the thread ThreadUtils2.runOnMainThread
                        // uses; one listener's exception stops the rest of that pass.
                        ThreadUtils2.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    for (CpEventListener l : messageListeners) {
                                        if (l != null) {
                                            l.onMessage(data, imBizType);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    // Heartbeats are neither logged nor reported. Any other message whose isReport
                    // field is the string "1" is passed whole to logger.report.
                    if (!TextUtils.equals("HEARTBEAT", imBizType)) {
                        log(":" + text);
                        //统一的上报处理
                        if (obj.has("isReport") && TextUtils.equals("1", obj.optString("isReport"))) {
                            logger.report(obj.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        for (CpEventListener listener : messageListeners) {
            if (listener != null) {
                listener.onConnecting();
            }
        }
    }

    /**
     * Sends one heartbeat and arms the next tick for 5 seconds later; that tick decides whether to
     * send again or reconnect.
     */
    private void sendHeartbeat() {
        ConnectionManager.getInstance().send("type_call", buildRequest("HEARTBEAT", "3", -1, "", "WOWO"));
        Message msg = handler.obtainMessage();
        msg.what = MSG_HEARTBEAT;
        handler.sendMessageDelayed(msg, 5000);
    }

    /**
     * Re-arms itself every 5 minutes but sends USER_ACTIVE_REPORT only while the app is in the
     * foreground, so the timer keeps running in the background without reporting.
     */
    private void scheduleActiveReport() {
        handler.removeMessages(MSG_SCHEDULE_ACTIVE);
        if (ForegroundTracker.isAppForeground()) {
            ConnectionManager.getInstance().send("type_call", buildRequest("USER_ACTIVE_REPORT", "3", -1, "", "WOWO"));
        }
        Message msg = handler.obtainMessage();
        msg.what = MSG_SCHEDULE_ACTIVE;
        handler.sendMessageDelayed(msg, 5 * 60 * 1000);
    }

    /**
     * Sends a report at once, even in the background. It then posts an immediate
     * MSG_SCHEDULE_ACTIVE, so the handler restarts the 5-minute cycle through
     * scheduleActiveReport, which sends again if the app is in the foreground.
     */
    public void reportActiveNow() {
        handler.removeMessages(MSG_SCHEDULE_ACTIVE);
        ConnectionManager.getInstance().send("type_call", buildRequest("USER_ACTIVE_REPORT", "3", -1, "", "WOWO"));
        Message msg = handler.obtainMessage();
        msg.what = MSG_SCHEDULE_ACTIVE;
        handler.sendMessage(msg);
    }

    /**
     * Runs on the main looper, so each delayed step below runs on the main thread, one at a time.
     * Most cases remove their own queued duplicates before acting, which keeps one copy of each
     * timer pending.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_AUTHORITY_TIMEOUT: {
                    //认证超时则重新获取ip
                    handler.removeMessages(MSG_AUTHORITY_TIMEOUT);
                    logger.write("连接成功但是没有认证回调");
                    if (pageExited) return;
                    handler.removeMessages(MSG_FETCH_IP);
                    fetchIp();
                    break;
                }

                case MSG_HEARTBEAT: {
                    if (pageExited) return;
                    handler.removeMessages(MSG_HEARTBEAT);
                    // In the reconnect branch, connected is cleared first because connect returns
                    // at once while it is set.
                    retryCount++;
                    if (retryCount > 12) {
                        connected = false;
                        connect();
                    } else {
                        sendHeartbeat();
                    }
                    break;
                }
                case MSG_CONNECT: {
                    if (pageExited) return;
                    handler.removeMessages(MSG_CONNECT);
                    connect();
                    break;
                }
                case MSG_FETCH_IP: {
                    if (pageExited) return;
                    handler.removeMessages(MSG_FETCH_IP);
                    fetchIp();
                    break;
                }
                case MSG_SCHEDULE_ACTIVE: {
                    if (pageExited) return;
                    scheduleActiveReport();
                    break;
                }

                // Fires when the 8-second wait set by ensureConnected ends without a successful
                // authentication.
                case MSG_CONNECTING: {
                    handler.removeMessages(MSG_CONNECTING);
                    for (DownloadStateListener state : stateListeners) {
                        if (state != null) state.onStart();
                    }
                }
            }
        }
    };

    /**
     * Marks the page as gone so late callbacks stop, drops every listener and every queued handler
     * message, closes the link and unregisters the foreground callback. start must be called to
     * run again.
     */
    public void onPageExit() {
        log("页面退出");
        pageExited = true;
        fetchingIp = false;
        messageListeners.clear();
        stateListeners.clear();
        handler.removeCallbacksAndMessages(null);
        ConnectionManager.getInstance().disconnect("type_call");
        ForegroundTracker.unregisterListener(lifecycleListener);
    }

    /**
     * Message.what codes for the handler; they only need to differ from one another.
     */
    private final static int MSG_HEARTBEAT = 2;
    private final static int MSG_FETCH_IP = 3;
    private final static int MSG_CONNECT = 4;
    private final static int MSG_CONNECTING = 5;
    private final static int MSG_AUTHORITY_TIMEOUT = 6;

    private final static int MSG_SCHEDULE_ACTIVE = 1;

    /**
     * Short form for control requests that have no target account and no extra JSON.
     */
    private JSONObject buildRequest(String imBizType, String requestType, int callType, String channelId, String requestFunction) {
        return buildRequest(imBizType, requestType, callType, channelId, null, requestFunction, null, null);
    }

    /**
     * Builds the envelope every request shares: app identity, a millisecond timestamp as text, and
     * messageType "1". The caller's callLogJson, or a new object when it is null, gets the call
     * fields and becomes the body. A null targetAccid leaves that key out, since org.json's put
     * with a null value removes the mapping. Any exception is printed, and the partly filled
     * request is still returned.
     */
    private JSONObject buildRequest(String imBizType, String requestType, int callType, String channelId, String targetAccid, String requestFunction, JSONObject overseaExtJson, JSONObject callLogJson) {
        JSONObject request = new JSONObject();
        try {
            request.put("requestFunction", requestFunction);
            request.put("accid", AppParams.getAccid());
            request.put("appver", AppParams.getAppVer());
            request.put("os", AppParams.getOs());
            request.put("requestType", requestType);
            request.put("apptypeid", AppParams.getAppTypeId());
            request.put("timestamp", System.currentTimeMillis() + "");
            request.put("messageType", "1");
            if (callLogJson == null) {
                callLogJson = new JSONObject();
            }
            callLogJson.put("callType", callType + "");
            callLogJson.put("imBizType", imBizType);
            callLogJson.put("channelId", channelId);
            callLogJson.put("fromInviteCode", AppParams.getInviteCode());
            callLogJson.put("targetAccid", targetAccid);
            if ("USER_ACTIVE_REPORT".equals(imBizType)) {
                // pushSwitch is "1" when notifications are enabled and "0" when disabled.
                callLogJson.put("pushSwitch", !SystemUtils.isNotificationEnabled(AppContext.getContext()) ? "0" : "1");
            }
            request.put("body", callLogJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    //切回前台时确保长连接可用
    private final ForegroundTracker.ActivityStateListener lifecycleListener = new ForegroundTracker.ActivityStateListener() {
        @Override
        public void onActivityStarted(Activity activity) {
            if (ForegroundTracker.isAppForeground()) {
                ensureConnected();
            }

        }

        @Override
        public void onAppBackground() {
            //预留
        }

        @Override
        public void onActivityStopped(Activity activity) {
            //预留
        }
    };

    private void log(String msg) {
        //不输出日志
    }
}
