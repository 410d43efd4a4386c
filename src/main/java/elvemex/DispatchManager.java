/*
 * Periodically asks the server for a profile to dispatch to the current user, hands it to
 * OperateSender, reports the outcome, and on success may open a single chat. A main-looper Handler
 * ticks on a 60 s timer set by scheduleNextCheck, and each tick calls tryDispatch with the top
 * activity. tryDispatch posts the allocation request, and a usable reply flows into dispatch,
 * which reports back through sendOperate. Two ForegroundTracker listeners, added in start and
 * removed in stop, cancel pending ticks on pause and recompute the delay on resume. The fields
 * dispatching, lastCheckTime and stopped are shared by all these paths.
 */
package elvemex;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.solrarix.client.ui.ClientChatActivity;
import com.garvavan.WoWoActBindAccount;
import com.garvavan.WoWoActBindMobile;
import com.garvavan.WoWoActChatRoomAudio;
import com.garvavan.WoWoActCommonH5;
import com.garvavan.WoWoActEditUserInfo;
import com.garvavan.WoWoActRealNameAuth;
import com.garvavan.WoWoActSingleChat;
import com.sollavo.common.utils.ChatLauncher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DispatchManager {

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static DispatchManager instance;

    // Periodic tick: re-arms the timer and, if nothing is in progress, polls for a new dispatch
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            rescheduleCheck();
            if (dispatching) return;
            Activity topActivity = ActivityStack.getTopActivity();
            tryDispatch(topActivity);
        }
    };

    /**
     * Set when dispatch hands a profile to OperateSender and cleared when its code arrives; while
     * set, ticks and further dispatches are skipped.
     */
    private boolean dispatching;
    /**
     * elapsedRealtime of the last allocation request, or of start; set to zero by stop and by a
     * rejected dispatch, so the next tryDispatch passes its 58 s gate at once.
     */
    private long lastCheckTime;
    /**
     * While true, the scheduling paths do not re-arm the handler.
     */
    private boolean stopped;

    private DispatchManager() {
    }

    public static synchronized DispatchManager getInstance() {
        if (instance == null) {
            instance = new DispatchManager();
        }
        return instance;
    }

    /**
     * Drops every pending tick when an activity pauses, so no request fires in the background
     * until a resume re-arms the timer.
     */
    private final ForegroundTracker.AppStateListener pauseListener = new ForegroundTracker.AppStateListener() {
        @Override
        public void onPaused(Activity activity) {
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onResumed(Activity activity) {
        }
    };

    private ForegroundTracker.AppStateListener lifecycleCallback = new ForegroundTracker.AppStateListener() {

        @Override
        public void onPaused(Activity activity) {

        }

        @Override
        public void onResumed(Activity activity) {
            // On an eligible screen that is merely blocked, wait a full interval; on an ineligible
            // screen nothing is armed, since pause already cleared the timer.
            if (!isEligibleActivity(activity) || !canDispatch()) {
                if (isEligibleActivity(activity)) {
                    scheduleNextCheck();
                }
                return;
            }

            Activity topActivity = ActivityStack.getTopActivity();
            long timeDiff = SystemClock.elapsedRealtime() - lastCheckTime;

            // The interval is overdue, so act now rather than wait.
            if (timeDiff > 60000) {
                if (dispatching) {
                    scheduleNextCheck();
                    return;
                } else if (!isEligibleActivity(topActivity)) {
                    handler.removeCallbacksAndMessages(null);
                    if (!stopped) {
                        handler.sendEmptyMessageDelayed(0, 500);
                    }
                } else {
                    tryDispatch(activity);
                    scheduleNextCheck();
                }
            } else {
                // Wait out the rest of the interval, but never less than 500 ms on an ineligible screen
                handler.removeCallbacksAndMessages(null);
                if (!stopped) {
                    // Example: a check 45 s ago gives 15000 ms; one 59.8 s ago gives 200 ms.
                    long delay = 60000 - timeDiff;
                    delay = delay <= 500 && !isEligibleActivity(topActivity) ? 500 : delay;
                    handler.sendEmptyMessageDelayed(0, delay);
                }
            }
        }
    };

    /**
     * Synchronized so two replies cannot both pass the dispatching check. The timer is cancelled
     * while OperateSender decides and is re-armed from its callback.
     */
    private synchronized void dispatch(UserInfo3 info) {
        ConversationManager.getInstance().putUserInfo(info);
        Activity topActivity = ActivityStack.getTopActivity();
        if (!isEligibleActivity(topActivity) || !canDispatch()) {
            // Current screen cannot show the dispatch; report it back with operate type 4
            lastCheckTime = 0;
            sendOperate(info, 4, null);
            return;
        }

        if (dispatching) return;
        LoadingDialog.getInstance().show();
        dispatching = true;
        handler.removeCallbacksAndMessages(null);
        OperateSender.getInstance().dispatch(info, new CodeListener() {
            @Override
            public void onCodeChanged(int code) {
                // Code 1 is reported first and the chat opens on the activity captured before
                // OperateSender ran, only if the report succeeds; other codes are just reported.
                if (code == 1) {
                    ToastUtils.show("跳转中");
                    sendOperate(info, code, new ResultListener<Boolean>() {
                        @Override
                        public void onResult(Boolean success) {
                            // On failure the loading dialog is dismissed; dispatching is still
                            // cleared below.
                            if (success) {
                                LoadingDialog.getInstance().dismiss();
                                ChatLauncher.openSingleChat(topActivity, info.getInviteCode(), "", info.getNickName());
                            } else {
                                LoadingDialog.getInstance().dismiss();
                                ToastUtils.show("网络异常");
                            }
                        }
                    });
                } else {
                    LoadingDialog.getInstance().dismiss();
                    sendOperate(info, code, null);
                }
                // Runs right after the report is posted, not after its reply, so a code-1 report
                // may still be in flight when dispatching clears.
                scheduleNextCheck();
                dispatching = false;
            }
        });
    }

    /**
     * Resets the shared state and schedules the first tick 60 s out; since lastCheckTime is now,
     * no request goes out within the first 58 s.
     */
    public void start() {
        // Only active for accounts whose sex flag is "1"
        if (!TextUtils.equals(AccountManager.getInstance(AppContext.getContext()).getSex(), "1"))
            return;
        stopped = false;
        dispatching = false;
        lastCheckTime = SystemClock.elapsedRealtime();
        ForegroundTracker.addAppStateListener(pauseListener);
        ForegroundTracker.addAppStateListener(lifecycleCallback);
        scheduleNextCheck();
    }

    public void restart() {
        start();
    }

    private void rescheduleCheck() {

        scheduleNextCheck();
    }

    /**
     * Removing all messages first keeps at most one tick pending.
     */
    private void scheduleNextCheck() {
        handler.removeCallbacksAndMessages(null);
        if (!stopped) {
            handler.sendEmptyMessageDelayed(0, 60000);
        }
    }

    /**
     * Also reached when the allocation reply carries status "2".
     */
    public void stop() {
        stopped = true;
        dispatching = false;
        ForegroundTracker.removeAppStateListener(pauseListener);
        ForegroundTracker.removeAppStateListener(lifecycleCallback);
        handler.removeCallbacksAndMessages(null);
        lastCheckTime = 0;
    }

    /**
     * Eligible only when non-null, not one of the listed chat, audio room, verification,
     * profile-edit, binding or web screens, not restricted by AppConfig, and with no real-name
     * auth activity anywhere in the stack.
     */
    private boolean isEligibleActivity(Activity activity) {
        return activity != null
                && !(activity instanceof WoWoActSingleChat)
                && !(activity instanceof GroupChatActivity)
                && !(activity instanceof WoWoActChatRoomAudio)
                && !(activity instanceof WoWoActRealNameAuth)
                && !(activity instanceof WoWoActEditUserInfo)
                && !(activity instanceof WoWoActBindAccount)
                && !(activity instanceof WoWoActBindMobile)
                && !(activity instanceof WoWoActCommonH5)
                && !(activity instanceof ClientChatActivity)
                && !AppConfig.restricted
                && !ActivityStack.hasActivity(WoWoActRealNameAuth.class.getCanonicalName());
    }

    /**
     * Blocks dispatch during a jump, while the update dialog shows, or while either busy check
     * reports true.
     */
    private boolean canDispatch() {
        if (JumpExecutor.isJumping) return false;
        if (UpdateChecker.getInstance().isDialogShowing()) return false;
        if (StateChecker.getInstance().isBusy()) return false;
        if (CallStateManager.getInstance().isBusy()) return false;
        return true;
    }

    /**
     * A tick fired 60000 ms after the last request clears the 58000 ms gate. lastCheckTime is set
     * before the request, so a failed or empty reply still uses up the interval.
     */
    private void tryDispatch(Activity activity) {
        // Request at most once per 58 seconds
        if (SystemClock.elapsedRealtime() - lastCheckTime < 58000) {
            return;
        }
        if (!isEligibleActivity(activity)) {
            return;
        }
        if (!canDispatch()) return;

        lastCheckTime = SystemClock.elapsedRealtime();
        HashMap<String, String> params = new HashMap<>();
        HttpHelper.post(ApiUrls.allocateGirlUrl, params, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("code") == 200) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            // Status "2" stops further polling, yet a userInfo in the same reply
                            // is still dispatched.
                            if (TextUtils.equals("2", data.optString("status"))) {
                                stop();
                            }
                            JSONObject userInfo = data.optJSONObject("userInfo");
                            if (userInfo != null) {
                                UserInfo3 info = UserInfo3.parse(userInfo);
                                info.setSignature(data.optString("signature"));
                                // Profiles without an invite code are dropped, since the chat is
                                // opened by that code.
                                if (!TextUtils.isEmpty(info.getInviteCode())) {
                                    dispatch(info);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts batch id, operate type and accid; the optional callback gets true only for code 200,
     * and false for any other code or a parse error.
     */
    private void sendOperate(UserInfo3 info, int operateType, ResultListener<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("dispatchBatchId", info.getDispatchBatchId());
        params.put("operateType", operateType + "");
        params.put("girlAccid", info.getAccid() + "");
        HttpHelper.post(ApiUrls.operateLoveBellGirlUrl, params, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("code") == 200) {
                        if (callback != null) {
                            callback.onResult(true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) callback.onResult(false);
            }
        });
    }

    /**
     * True while OperateSender is handling a dispatched profile.
     */
    public boolean isDispatching() {
        return dispatching;
    }
}
