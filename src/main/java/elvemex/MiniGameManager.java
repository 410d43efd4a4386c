/*
 * Hosts one SudMGP mini-game inside the audio chat room. `loadGame` gets a login code from the
 * server, initializes the SDK and loads the game view into the top activity. `fsmListener` then
 * answers the game's callbacks and passes captain, join, ready and playing events to the single
 * `GameListener` and into `inMap` and `readyMap`. The `notify*` methods push `app_common_*` states
 * into the running game. `release` destroys the game and clears that state, and `loadGame`
 * likewise destroys any earlier game before loading a new one.
 */
package elvemex;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.garvavan.WoWoActChatRoomAudio;
import com.xyz.wowokaihei.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tech.sud.mgp.core.ISudFSMMG;
import tech.sud.mgp.core.ISudFSMStateHandle;
import tech.sud.mgp.core.ISudFSTAPP;
import tech.sud.mgp.core.ISudListenerInitSDK;
import tech.sud.mgp.core.SudMGP;

public class MiniGameManager {
    private static MiniGameManager instance;
    /**
     * Whether the game last reported the local user as captain. It is reset by `loadGame` and
     * `release`.
     */
    private boolean isCaptain;
    /**
     * Seat state passed to `loadGame`. It is sent to the game as `app_common_self_in` when the
     * game starts, but only if the user is then on mike.
     */
    private boolean selfIn;
    private GameListener listener;
    /**
     * Currently loaded game. It is null before loading, after `release`, or when the load failed.
     */
    private ISudFSTAPP game;

    /**
     * Ready flag per player id, taken from `mg_common_player_ready` and forced to false when the
     * player leaves the game.
     */
    private final Map<String, Boolean> readyMap = new HashMap<>();
    /**
     * In-game flag per player id, taken from `mg_common_player_in`.
     */
    private final Map<String, Boolean> inMap = new HashMap<>();

    private MiniGameManager() {
    }

    public void setListener(GameListener listener) {
        this.listener = listener;
    }

    public static synchronized MiniGameManager getInstance() {
        if (instance == null) {
            instance = new MiniGameManager();
        }
        return instance;
    }

    /**
     * Chain: code fetch, then SDK init, then game load. Each failure ends in `callback.onFailure`
     * with code -1, and success delivers the game view. The seat flag is stored and the captain
     * flag cleared before the fetch starts.
     */
    public void loadGame(String appId, long gameId, boolean inSeat, ResultCallback2<View> callback) {
        this.selfIn = inSeat;
        isCaptain = false;

        fetchCode(new ResultCallback2<String>() {
            @Override
            public void onSuccess(String code) {
                // Any earlier game is paused, stopped and destroyed before a new SDK init.
                // Teardown errors are ignored so that loading goes on.
                if (game != null) {
                    try {
                        game.pauseMG();
                        game.stopMG();
                        game.destroyMG();
                    } catch (Exception ignored) {
                    }
                    game = null;
                }

                SudMGP.initSDK(AppContext.getContext(), ResourceUtils.getString2(R.string.vm), ResourceUtils.getString2(R.string.vn), false, new ISudListenerInitSDK() {
                    @Override
                    public void onSuccess() {
                        // The game loads only into the audio chat room activity with the user's id
                        // and `zh-CN`. Any other top activity, or a null load result, fails with
                        // code -1 and an empty message.
                        Activity activity = ActivityStack.getTopActivity();
                        if (activity instanceof WoWoActChatRoomAudio) {
                            game = SudMGP.loadMG(activity, AppParams.getUserId(), appId, code, gameId, "zh-CN", fsmListener);
                            if (game != null) {
                                if (callback != null) callback.onSuccess(game.getGameView());
                            } else {
                                if (callback != null) callback.onFailure(-1, "");
                            }
                        } else {
                            if (callback != null) callback.onFailure(-1, "");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(-1, "游戏初始化异常:" + msg);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(-1, msg);
                }
            }
        });
    }

    /**
     * Example: `{"code":200,"data":{"code":"c"}}` gives `onSuccess("c")`.
     * `{"code":500,"msg":"x","data":{"code":"c"}}` gives `onFailure(-1,"x")`.
     */
    private void fetchCode(ResultCallback2<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        ApiClient.request(ApiUrls.sudGetCodeUrl, params, new ResultCallback() {
            @Override
            public void onResult(String result) {
                String msg = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    msg = jsonObject.optString("msg");
                    // `data.code` is read before the status check, so a 200 reply without it
                    // throws. That reply then falls through to `onFailure` with the `msg` already
                    // read.
                    String codeValue = jsonObject.getJSONObject("data").getString("code");
                    if (code == 200) {
                        callback.onSuccess(codeValue);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(-1, msg);
                }
            }
        });
    }

    /**
     * Sends `app_common_self_end` with an empty JSON object, then `self_in` false. With no game
     * loaded, the `return` leaves the method before either is sent.
     */
    public void endGame() {
        try {
            if (game == null) {
                return;
            }

            JSONObject jsonObject = new JSONObject();
            String data = jsonObject.toString();
            game.notifyStateChange("app_common_self_end", data, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifySelfIn(false);
    }

    public void finishGame() {
        endGame();
    }

    // 上下麦
    private void notifySelfIn(boolean selfIn) {
        try {
            if (game == null) {
                return;
            }

            // Leaves seat choice to the game: seat index -1 with random seating and team 1, plus
            // the given in or out flag.
            JSONObject data = new JSONObject();
            data.put("isIn", selfIn);
            data.put("seatIndex", -1);
            data.put("isSeatRandom", true);
            data.put("teamId", 1);
            String jsonString = data.toString();
            game.notifyStateChange("app_common_self_in", jsonString, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 通知游戏当前队长
    private void notifyCaptain() {
        // Names the user on the first entry of the current room's mike list as captain. An empty
        // list or a missing user throws, and that exception is caught and logged.
        try {
            JSONObject data = new JSONObject();
            String roomId = LiveRoomManager.getInstance().getCurrentRoomId();
            SeatInfo seat = LiveRoomManager.getInstance().getMikeList(roomId).get(0);
            String account = seat.getUser().getAccid();
            data.put("curCaptainUID", account);
            String jsonString = data.toString();
            game.notifyStateChange("app_common_self_captain", jsonString, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the player is marked in the game and also marked ready. An unknown id gives
     * false.
     */
    public boolean isReady(String account) {
        try {
            if (!isInMap(account)) {
                return false;
            }
            if (readyMap.containsKey(account)) {
                return Boolean.TRUE.equals(readyMap.get(account));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isInMap(String account) {
        try {
            if (inMap.containsKey(account)) {
                return Boolean.TRUE.equals(inMap.get(account));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void onPause() {
        if (game == null) {
            return;
        }
    }

    public void onResume() {
        if (game == null) {
            return;
        }
    }

    /**
     * The singleton survives, but its game, listener, captain flag and both maps are cleared.
     * `selfIn` is kept until the next `loadGame`.
     */
    public void release() {
        if (game != null) {
            try {
                game.pauseMG();
                game.stopMG();
                game.destroyMG();
            } catch (Exception ignored) {
            }
            game = null;
        }
        listener = null;
        isCaptain = false;
        inMap.clear();
        readyMap.clear();
    }

    /**
     * One state-machine listener is shared by every game this manager loads. Every callback below
     * that receives a handle answers it with `success`.
     */
    private final ISudFSMMG fsmListener = new ISudFSMMG() {
        // A user on mike replays the stored seat state. Anyone else gets `self_end`, then
        // `self_in` false (`endGame` sends that too). The listener is told in both cases.
        @Override
        public void onGameStarted() {
            String roomId = LiveRoomManager.getInstance().getCurrentRoomId();
            if (roomId != null && LiveRoomManager.getInstance().isOnMike(roomId)) {
                notifySelfIn(selfIn);
            } else {
                endGame();
                notifySelfIn(false);
            }
            if (listener != null) listener.onGameStart();
        }

        @Override
        public void onGameDestroyed() {
        }

        // The handle is answered at once. A fresh code is then fetched in the background and
        // passed to the game only if one is still loaded; a failed fetch is dropped.
        @Override
        public void onExpireCode(ISudFSMStateHandle handle, String oldCode) {
            fetchCode(new ResultCallback2<String>() {
                @Override
                public void onSuccess(String newCode) {
                    if (game != null) {
                        game.updateCode(newCode, null);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
            handle.success("{}");
        }

        // If the view is not yet measured, the size is sent after the next layout. The layout
        // listener removes itself, so it reports only once.
        @Override
        public void onGetGameViewInfo(ISudFSMStateHandle handle, String data) {
            if (game == null) {
                return;
            }

            View gameView = game.getGameView();
            if (gameView != null) {
                int w = gameView.getMeasuredWidth();
                int h = gameView.getMeasuredHeight();

                if (w > 0 && h > 0) {
                    sendViewInfo(handle, w, h);
                } else {
                    gameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            gameView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int w = gameView.getMeasuredWidth();
                            int h = gameView.getMeasuredHeight();
                            sendViewInfo(handle, w, h);
                        }
                    });
                }
            }
        }

        // Game mode 1. The join button and lobby player list are handled by the app, and ping,
        // version and level are hidden. A JSON error still answers `{}`.
        @Override
        public void onGetGameCfg(ISudFSMStateHandle handle, String data) {
            try {
                JSONObject json = new JSONObject();
                int gameMode = 1;
                json.put("gameMode", gameMode);

                // 游戏ui配置
                JSONObject uiJson = new JSONObject();
                // 自己管理进入游戏按钮
                JSONObject joinBtnJson = new JSONObject();
                joinBtnJson.put("custom", true);
                uiJson.put("join_btn", joinBtnJson);
                // 自己管理入局玩家信息
                JSONObject playerJoinJson = new JSONObject();
                playerJoinJson.put("custom", true);
                uiJson.put("lobby_players", playerJoinJson);
                // 隐藏网络延迟
                JSONObject pingJson = new JSONObject();
                pingJson.put("hide", true);
                uiJson.put("ping", pingJson);
                // 隐藏游戏版本
                JSONObject versionJson = new JSONObject();
                versionJson.put("hide", true);
                uiJson.put("version", versionJson);
                // 隐藏游戏等级
                JSONObject levelJson = new JSONObject();
                levelJson.put("hide", true);
                uiJson.put("level", levelJson);

                json.put("ui", uiJson);

                handle.success(json.toString());
            } catch (Exception e) {
                e.printStackTrace();
                handle.success("{}");
            }
        }

        // Full view size, with a game rect of 0 on the left and right and 130 dp in pixels at the
        // top and bottom.
        private void sendViewInfo(ISudFSMStateHandle handle, int width, int height) {
            try {
                JSONObject json = new JSONObject();
                json.put("ret_code", 0);
                json.put("ret_msg", "success");
                JSONObject viewSize = new JSONObject();
                viewSize.put("width", width);
                viewSize.put("height", height);
                json.put("view_size", viewSize);
                JSONObject viewGameRect = new JSONObject();
                viewGameRect.put("left", 0);
                viewGameRect.put("top", DensityUtils.dp2px(130));
                viewGameRect.put("right", 0);
                viewGameRect.put("bottom", DensityUtils.dp2px(130));
                json.put("view_game_rect", viewGameRect);
                handle.success(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onGameStateChange(ISudFSMStateHandle handle, String type, String data) {
            switch (type) {
                case "mg_common_public_message":
                    break;
                case "mg_common_key_word_to_hit":
                    break;
                case "mg_common_self_microphone":
                    break;
                case "mg_common_self_headphone":
                    break;
                // A join click joins the game only when the user is on mike in the current room.
                // Otherwise a toast asks the user to get on mike first.
                case "mg_common_self_click_join_btn":
                    String roomId = LiveRoomManager.getInstance().getCurrentRoomId();
                    if (roomId != null && LiveRoomManager.getInstance().isOnMike(roomId)) {
                        // 自己已上麦，通知加入游戏
                        notifySelfIn(true);
                    } else {
                        ToastUtils.show("请先上麦");
                    }
                    break;
            }
            // Every state type, including those ignored above, gets a success reply.
            String resp = "{\"ret_code\": 0, \"ret_msg\": \"success\"}";
            handle.success(resp);
        }

        @Override
        public void onPlayerStateChange(ISudFSMStateHandle handle, String unionId, String type, String data) {
            switch (type) {
                case "mg_common_player_in":
                    String roomId = LiveRoomManager.getInstance().getCurrentRoomId();
                    if (roomId != null) {
                        SeatInfo seat = LiveRoomManager.getInstance().getMike(roomId, unionId);
                        // Applies only when the player sits on mike number 1. If that player is
                        // someone else and the local user is captain, the captain is re-sent from
                        // the mike list.
                        if (seat != null && seat.getMikeNo() == 1) {
                            boolean isSelf = TextUtils.equals(unionId, AppParams.getUserId());
                            // 通知最新队长
                            if (!isSelf && isCaptain) {
                                notifyCaptain();
                            }

                            try {
                                JSONObject object = new JSONObject(data);
                                int seatIndex = object.optInt("seatIndex", -1);
                                boolean isIn = object.optBoolean("isIn");
                                // A seat-1 player who reports not in while holding a seat index of
                                // 0 or more triggers `onSeatLeft`.
                                if (!isIn && seatIndex >= 0 && listener != null) {
                                    listener.onSeatLeft();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The maps are updated only while a listener is set. A player leaving also has
                    // their ready flag reset to false.
                    if (listener != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            boolean isIn = jsonObject.optBoolean("isIn");
                            inMap.put(unionId, isIn);
                            if (!isIn) {
                                readyMap.put(unionId, false);
                            }
                            if (listener != null) listener.onPlayerIn(jsonObject.optBoolean("isIn"), unionId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // The ready flag is stored whether or not a listener is set.
                case "mg_common_player_ready":
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        readyMap.put(unionId, jsonObject.optBoolean("isReady"));
                        if (listener != null) listener.onPlayerReady(jsonObject.optBoolean("isReady"), unionId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Only the local user's captain events are used. A captain not on mike 1, or with
                // no seat at all, triggers `notifyCaptain`.
                case "mg_common_player_captain":
                    boolean isSelf = TextUtils.equals(unionId, AppParams.getUserId());
                    if (isSelf) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            isCaptain = jsonObject.optBoolean("isCaptain");
                            // 判断队长是否在1号麦
                            if (isCaptain) {
                                String currentRoomId = LiveRoomManager.getInstance().getCurrentRoomId();
                                SeatInfo seat = LiveRoomManager.getInstance().getMike(currentRoomId, AppParams.getUserId());
                                if (seat == null || seat.getMikeNo() != 1) {
                                    notifyCaptain();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "mg_common_player_playing":
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (listener != null) listener.onPlaying(jsonObject.optBoolean("isPlaying"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Draw-and-guess events are accepted and answered, with no further handling.
                case "mg_dg_selecting":
                case "mg_dg_painting":
                case "mg_dg_erroranswer":
                case "mg_dg_totalscore":
                case "mg_dg_score":
                    break;
            }
            String resp = "{\"ret_code\": 0, \"ret_msg\": \"success\"}";
            handle.success(resp);
        }

        @Override
        public void onGameLog(String data) {
        }

        @Override
        public void onGameLoadingProgress(int loadProgress, int status, int type) {
        }
    };

    /**
     * Receives game start, per-player in and ready changes, the playing state, and a seat-1 player
     * leaving. At most one listener is held at a time.
     */
    public interface GameListener {
        void onGameStart();
        
        void onPlayerIn(boolean isIn, String account);

        void onPlayerReady(boolean ready, String s);

        void onPlaying(boolean playing);

        void onSeatLeft();
    }
}
