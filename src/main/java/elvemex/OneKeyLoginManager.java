/*
 * Runs a one-key phone-number login through the GYManager SDK and then checks the resulting token
 * with the app's own verifier. init starts the SDK, keeps the gyuid it returns and then calls
 * preLogin. preLogin fetches a number and an expiry, marks itself ready and posts event 54.
 * oneKeyLogin repeats the pre-login when the expiry has passed, then doLogin gets a token and
 * verifyToken sends it, with the gyuid, to TokenVerifier. expiredTime is shared by all of these
 * steps: the pre-login paths write it, and each login attempt sets it back to 0.
 */
package elvemex;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.GyConfig;
import com.g.gysdk.GyPreloginResult;
import com.garvavan.WoWoActLoginLast;

import org.json.JSONObject;

/**
 * One shared instance holds all login state in plain fields, which the SDK callbacks update.
 */
public class OneKeyLoginManager {
    private static OneKeyLoginManager instance;

    private OneKeyLoginManager() {

    }

    /**
     * Creates the instance on first use and takes the class lock only while it is still null.
     */
    public static OneKeyLoginManager getInstance() {
        if (instance == null) {
            synchronized (OneKeyLoginManager.class) {
                if (instance == null) {
                    instance = new OneKeyLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * initialized becomes true only after the SDK reports success; initializing blocks a second
     * init while one is pending and is cleared on either outcome, so a failed init can be tried
     * again.
     */
    private boolean initialized = false;
    private boolean initializing;

    /**
     * Stays null until init succeeds, and verifyToken passes it as it is.
     */
    private String gyuid;

    private boolean preLoginReady = false;
    private boolean preLoginInProgress;
    /**
     * Compared with System.currentTimeMillis(); 0 means there is no usable pre-login, so the next
     * oneKeyLogin fetches a new one.
     */
    private long expiredTime;
    private String preLoginNumber;

    /**
     * A first callback argument of true marks an SDK-side failure, and false marks a rejection
     * during token verification.
     */
    public void oneKeyLogin(final Activity activity, final String refCodeAfterLogin, final LoginCallback callback) {
        if (expiredTime <= System.currentTimeMillis()) {
            GYManager.getInstance().ePreLogin(8000, new GyCallBack() {
                @Override
                public void onSuccess(GYResponse gyResponse) {
                    // If the activity has gone, the result is dropped and the callback is never
                    // invoked.
                    if (ActivityUtils.isActivityDead(activity)) {
                        return;
                    }
                    try {
                        JSONObject jsonObjectResult = new JSONObject(gyResponse.getMsg());
                        // optLong gives 0 when the key is missing, and the login still goes ahead.
                        expiredTime = jsonObjectResult.optLong("expiredTime");
                        doLogin(activity, refCodeAfterLogin, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailed(true, "上次登陆失败重新预取号:" + gyResponse.toString());
                        }
                    }
                }

                @Override
                public void onFailed(GYResponse gyResponse) {
                    reportError("上次登陆失败重新预取号:" + gyResponse.toString());
                    if (callback != null) {
                        callback.onFailed(true, "上次登陆失败重新预取号:" + gyResponse.toString());
                    }
                }
            });
        } else {
            doLogin(activity, refCodeAfterLogin, callback);
        }
    }

    /**
     * Uses a 5000 ms timeout, and both outcomes reset expiredTime to 0, so each pre-fetched result
     * serves one attempt only.
     */
    private void doLogin(final Activity activity, final String refCodeAfterLogin, final LoginCallback callback) {
        GYManager.getInstance().login(5000, null, new GyCallBack() {
            @Override
            public void onSuccess(GYResponse gyResponse) {
                expiredTime = 0L;
                try {
                    JSONObject jsonObjectResult = new JSONObject(gyResponse.getMsg());
                    // getJSONObject and getString throw when a key is missing, which sends the raw
                    // response to callback.onFailed.
                    String token = jsonObjectResult.getJSONObject("data").getString("token");
                    // The activity is checked only after parsing; if it is dead, the token is
                    // neither verified nor reported.
                    if (ActivityUtils.isActivityDead(activity)) {
                        return;
                    }
                    verifyToken(activity, token, refCodeAfterLogin, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailed(true, "aKeyLogin解析异常:" + gyResponse.toString());
                    }
                }
            }

            @Override
            public void onFailed(GYResponse gyResponse) {
                expiredTime = 0L;
                if (callback != null) {
                    callback.onFailed(true, "aKeyLogin:" + gyResponse.toString());
                }
            }
        });
    }

    /**
     * Routes failures by code: "105" shows a message on the given activity, "911" shows an exit
     * dialog, and any other code shows a toast. Each branch then reports false, except "105" when
     * the activity is dead, which returns without calling back.
     */
    private void verifyToken(final Activity activity, String token, String refCodeAfterLogin, final LoginCallback callback) {
        TokenVerifier tokenVerifier = new TokenVerifier();
        tokenVerifier.verify(gyuid, token, refCodeAfterLogin, new TokenVerifier.VerifyCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(String message, String code) {
                if (TextUtils.equals("105", code)) {
                    if (ActivityUtils.isActivityDead(activity)) {
                        return;
                    }
                    LoginFlow.showMessage(activity, message, new FlowCallback() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    if (callback != null) {
                        // Appending "" turns a null message into the text "null".
                        callback.onFailed(false, message + "");
                    }
                } else if (TextUtils.equals("911", code)) {
                    // The dialog goes on whatever activity is on top of ActivityStack, and the
                    // passed activity is not checked here; confirming posts event 59.
                    LoginFlow.showExitLoginDialog(ActivityStack.getCurrentActivity(), message, new FlowCallback() {
                        @Override
                        public void onConfirm() {
                            EventDispatcher.getInstance().post(59);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    if (callback != null) {
                        callback.onFailed(false, message + "");
                    }
                } else {
                    ToastUtils.showToast(message);
                    if (callback != null) {
                        callback.onFailed(false, message + "");
                    }
                }
            }
        });
    }

    public boolean isPreLoginReady() {
        return preLoginReady;
    }

    /**
     * Resets AirdropCounter and restarts the login flow with null arguments; the context is
     * finished only when it is an Activity.
     */
    public void finishLogin(Context context) {
        AirdropCounter.getInstance().reset();
        LoginFlow.goToLogin(context, null, null, null);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Opens the last-login screen, and the caller is finished only when it is an Activity.
     */
    public void openLastLogin(Context context) {
        ActivityLauncher.launch(context, WoWoActLoginLast.class, null);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void init() {
        if (initialized) {
            return;
        }
        if (initializing) {
            return;
        }
        initializing = true;
        // Clears any leftover in-progress flag so that the preLogin started on init success is not
        // skipped.
        preLoginInProgress = false;
        GYManager.getInstance().init(
                GyConfig.with(AppContext.getContext())
                        .callBack(new GyCallBack() {
                            @Override
                            public void onSuccess(GYResponse gyResponse) {
                                initialized = true;
                                initializing = false;
                                gyuid = gyResponse.getGyuid();
                                preLogin();
                            }

                            @Override
                            public void onFailed(GYResponse gyResponse) {
                                initializing = false;
                                reportError("一键初始化:" + gyResponse.toString());
                            }
                        })
                        .build()
        );
    }

    /**
     * Refreshes only a ready pre-login that has a non-zero, passed expiry; after a login attempt
     * sets expiredTime to 0, this does nothing.
     */
    public void refreshIfExpired() {
        if (preLoginReady && expiredTime > 0L && expiredTime <= System.currentTimeMillis()) {
            preLogin();
        }
    }

    /**
     * Does nothing before init succeeds or while another request is pending, so overlapping calls
     * share one SDK request.
     */
    public void preLogin() {
        if (!initialized) {
            return;
        }
        if (preLoginInProgress) {
            return;
        }
        preLoginInProgress = true;
        GYManager.getInstance().ePreLogin(8000, new GyCallBack() {
            @Override
            public void onSuccess(GYResponse gyResponse) {
                preLoginInProgress = false;
                try {
                    JSONObject jsonObjectResult = new JSONObject(gyResponse.getMsg());
                    // optString gives "" when the key is missing, and an empty number counts as
                    // failure.
                    preLoginNumber = jsonObjectResult.optString("number");
                    expiredTime = jsonObjectResult.optLong("expiredTime");
                    if (!TextUtils.isEmpty(preLoginNumber)) {
                        preLoginReady = true;
                        EventDispatcher.getInstance().post(54);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after a parse exception or an empty number; it clears the ready state
                // and reports the raw response.
                expiredTime = 0L;
                preLoginNumber = "";
                preLoginReady = false;
                Log.e("测试", "预取号:"+gyResponse.toString());
                reportError("预取号:" + gyResponse.toString());
            }

            @Override
            public void onFailed(GYResponse gyResponse) {
                // Unlike the failed-parse path, this keeps the previous expiredTime.
                preLoginInProgress = false;
                preLoginNumber = "";
                preLoginReady = false;
                Log.e("测试", "预取号:"+gyResponse.toString());
                reportError("预取号:" + gyResponse.toString());
            }
        });
    }

    /**
     * Sends a type-32 ErrorReport and also writes the message to the log.
     */
    public void reportError(String message) {
        ErrorReport errorReport = new ErrorReport();
        errorReport.setType(32);
        errorReport.setMessage(message);
        ReportUtil.send(errorReport);
        Log.e("测试", message);
    }

    /**
     * Reads the SDK's own result directly and does not check preLoginReady.
     */
    public GyPreloginResult getPreLoginResult() {
        return GYManager.getInstance().getPreLoginResult();
    }

    /**
     * Null before any pre-login has finished, and "" after a failed one.
     */
    public String getPreLoginNumber() {
        return preLoginNumber;
    }

    public void release() {

    }

}
