/*
 * Singleton that queues floating pop-up messages arriving as JSON and plays them one at a time in
 * a single reused view laid over the content area of the resumed activity. enqueue moves to the
 * main thread, parses and checks the message, then either forwards it over EventBus or queues it
 * when the current page matches its placement. showNextMessage takes the oldest unexpired message,
 * attaches the view and plays it, and the view's dismiss callback chains to the next one. init
 * creates the view and registers the listener that sets currentActivity; stop undoes both.
 */
package elvemex;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.garvavan.WoWoActChatRoomAudio;
import com.garvavan.WoWoActCommonH5;
import com.garvavan.WoWoActMain;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class FloatMessageManager {

    private static FloatMessageManager instance;

    /**
     * True while the view is playing a message; showNextMessage refuses to start another until a
     * view callback, detachFromActivity or stop clears it.
     */
    public boolean isShowing;
    public ConcurrentLinkedQueue<FloatMessage> messageQueue = new ConcurrentLinkedQueue<>();
    /**
     * Set on resume and nulled on pause by lifecycleListener; while null, canShowOn rejects
     * everything and nothing is shown.
     */
    public Activity currentActivity;

    private FloatMessageView popupView; // 复用一个View

    public static FloatMessageManager getInstance() {
        if (instance == null) {
            synchronized (FloatMessageManager.class) {
                if (instance == null) {
                    instance = new FloatMessageManager();
                }
            }
        }
        return instance;
    }

    public void init(MainActivity activity) {
        popupView = new FloatMessageView(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        popupView.setLayoutParams(layoutParams);
        popupView.setAnimListener(new FloatMessageView.FloatViewListener() {
            @Override
            public void onDismiss() {
                isShowing = false;
                // Dismissal frees the view and immediately plays the next queued message, if any.
                showNextMessage();
            }

            @Override
            public void onCancel() {
                // A cancel only frees the view; queued messages wait until the next enqueue calls
                // showNextMessage.
                isShowing = false;
            }
        });
        // 注册Activity生命周期监听
        ForegroundTracker.addAppStateListener(lifecycleListener);
    }

    public void enqueue(JSONObject json) {
        // Everything runs on the main looper, so the queue, the view and currentActivity are
        // changed on the UI thread.
        ThreadUtils2.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                FloatMessage floatMessage = parseMessage(json);
                if(!MessageChecker.isValid(floatMessage)){
                    return;
                }
                if(currentActivity instanceof WoWoActCommonH5){
                    String placement = floatMessage.getPlacement();
                    // contains matches any placement string holding the character 8, e.g. "3,8";
                    // on the H5 page such a message is posted with code 48 and its raw JSON
                    // instead of being queued.
                    if(!TextUtils.isEmpty(placement) && placement.contains("8")){
                        EventBus.getDefault().post(48, floatMessage.getJsonStr());
                        return;
                    }
                }

                // Messages not meant for the current page are dropped, not kept for a later page.
                if(canShowOn(currentActivity,floatMessage)){
                    messageQueue.add(floatMessage);
                    showNextMessage();
                }
            }
        });
    }

    public void showNextMessage() {
        if (popupView == null || currentActivity == null) return;
        if (isShowing) return;
        if (messageQueue.isEmpty()) return;

        FloatMessage msg = pollValidMessage();
        if (msg == null) return;

        attachToActivity(currentActivity);  // 把View挂上去
        isShowing = true;
        popupView.playResource(msg);
    }

    /**
     * Discards expired entries from the head of the queue and returns the first live one, or null
     * once the queue is empty. Example: expire time 30000 ms and queued 40 s ago gives 40000 >
     * 30000, so it is dropped and the loop polls again.
     */
    private FloatMessage pollValidMessage() {
        FloatMessage msg = null;
        if(messageQueue.isEmpty()) return msg;
        while ((msg = messageQueue.poll()) != null) {
            long enterTime = msg.getEnterQueueTime();
            if (System.currentTimeMillis() - enterTime <= msg.getExpireTime()) {
                break;
            }
        }
        return msg;
    }

    private void attachToActivity(Activity activity) {
        if (popupView == null) return;
        ViewGroup rootView = activity.findViewById(android.R.id.content);

        // 从当前父布局移除
        ViewParent parent = popupView.getParent();
        // A view can have only one parent, so it is removed from any earlier one before addView,
        // which would otherwise throw IllegalStateException.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(popupView);
        }

        if (rootView != null) {
            rootView.addView(popupView);
        }
    }

    /**
     * Removes the view, stops its animation and drops every pending message, so nothing queued on
     * one page appears on the next.
     */
    public void detachFromActivity(Activity activity) {
        if (popupView == null) return;
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        if (rootView != null) {
            rootView.removeView(popupView);
        }
        isShowing = false;
        // 所有浮窗消息清除
        popupView.stopAnimation();

        messageQueue.clear();
    }

    /**
     * The main screen is gone: the view made on it is taken off its page, the queue is dropped and
     * pages are no longer followed, until init runs again.
     */
    public void stop() {
        ForegroundTracker.removeAppStateListener(lifecycleListener);
        if (currentActivity != null) {
            detachFromActivity(currentActivity);
        }
        currentActivity = null;
        popupView = null;
        isShowing = false;
        messageQueue.clear();
    }

    private final ForegroundTracker.AppStateListener lifecycleListener = new ForegroundTracker.AppStateListener() {
        @Override
        public void onResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onPaused(Activity activity) {
            currentActivity=null;
            detachFromActivity(activity);
        }
    };


    /**
     * placement is a comma-separated list of codes; the first switch maps each token to a page
     * code and the second tests the activity, and for the main screen its current tab, returning
     * true on the first match. Example: "2,5" passes on the main screen with tab "_Msg" or in the
     * audio chat room. Tokens are not trimmed, so " 5" or an unknown token maps to -1 and matches
     * nothing.
     */
    public boolean canShowOn(Activity activity, FloatMessage floatMessage) {
        if (activity == null) return false;

        String placement = floatMessage.getPlacement();
        if (TextUtils.isEmpty(placement)) return false;

        String[] placements = placement.split(",");
        for (String p : placements) {
            int code = -1;
            switch (p) {
                case "1":
                    code = 0;
                    break;
                case "2":
                    code = 1;
                    break;
                case "3":
                    code = 2;
                    break;
                case "4":
                    code = 3;
                    break;
                case "5":
                    code = 4;
                    break;
                case "6":
                    code = 6;
                    break;
                case "7":
                    code = 5;
                    break;
            }

            switch (code) {
                case 0:
                    if (activity instanceof WoWoActMain &&
                            (TextUtils.equals(WoWoActMain.currentTab, "_Main") || TextUtils.equals(WoWoActMain.currentTab,"_GAME")))
                        return true;
                    break;
                case 1:
                    if (activity instanceof WoWoActMain &&
                            TextUtils.equals(WoWoActMain.currentTab, "_Msg"))
                        return true;
                    break;
                case 2:
                    if (activity instanceof WoWoActMain &&
                            TextUtils.equals(WoWoActMain.currentTab, "_Task"))
                        return true;
                    break;
                case 3:
                    if (activity instanceof WoWoActMain &&
                            TextUtils.equals(WoWoActMain.currentTab, "_User"))
                        return true;
                    break;
                case 4:
                case 5:
                    if (activity instanceof WoWoActChatRoomAudio)
                        return true;
                    break;
                case 6:
                    if (activity instanceof GroupChatActivity)
                        return true;
                    break;
            }
        }
        return false;
    }


    /**
     * Builds the message and stamps it with the current time as its queue-entry time; on an
     * exception it returns the object filled up to that point, or null if construction itself
     * failed.
     */
    private FloatMessage parseMessage(JSONObject json) {
        FloatMessage msg = null;
        try {
            msg = new FloatMessage();
            msg.setType(json.optString("type"));
            msg.setImage(json.optString("image2"));
            msg.setImageMd5(json.optString("image2_hash"));
            msg.setHeadImgUrl(json.optString("head_img"));
            msg.setOtherHeadImg(json.optString("other_head_img"));
            msg.setEnterQueueTime(System.currentTimeMillis());
            // Expire and residence times arrive in seconds and are stored in milliseconds: 30
            // becomes 30000, and a missing expire_time gives 0.
            msg.setExpireTime(json.optLong("expire_time") * 1000);
            msg.setResidence_time(json.optInt("residence_time")*1000);
            msg.setPlacement(json.optString("placement"));
            msg.setFull_text(json.optString("full_text"));
            msg.setActivityId(json.optString("activity_id"));
            msg.setJump(BannerRepository.parseBanner(json.optJSONObject("jump")));
            // JSON 字符串转对象
            FloatMessage.Content content = JsonUtils.fromJson(json.optString("content"),
                    FloatMessage.Content.class);
            msg.setContent(content);

            // 数字符串转基本类型
            int version =  StringHelper.parseIntOrZero(json.optString("ver"));
            int channel =  StringHelper.parseIntOrZero(json.optString("qid"));
            msg.setVersion(version);
            msg.setChannel(channel);
            // The raw JSON is kept so enqueue can forward it unchanged over EventBus.
            msg.setJsonStr(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msg;
    }

}
