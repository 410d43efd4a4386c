/*
 * Starts and hosts the audio chat room screen. The static entry methods get a room id, either from
 * an invite code through RoomApi or given directly. They may check the room password, then pass
 * canEnterRoom and start WoWoActChatRoomAudio with the room details, sent as separate extras or as
 * one serialized RoomEnterParams. The static flags sEntering and sJoining are shared by all
 * callers and drop repeated requests while one is in flight. As an activity, the class reads those
 * same extras back into a RoomEnterParams and settles the LiveRoomManager state. It hands room,
 * lifecycle, keyboard and back events to a WoWoAudioRoomView.
 */
package elvemex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garvavan.WoWoActChatRoomAudio;
import com.sollavo.busniess.chatroom.floatwindow.FloatWindowManager;
import com.sollavo.busniess.chatroom.view.WoWoAudioRoomView;
import com.xyz.wowokaihei.R;

public class AudioRoomActivity extends BaseActivity implements
        ChatPresenter.KeyboardListener, ErrorProvider {

    private WoWoAudioRoomView mRoomView;
    /**
     * Set while an invite-code or info-based join is being resolved; later calls return at once
     * until a result path clears it.
     */
    private static boolean sEntering = false;
    /**
     * Guards requestEnterRoom the same way, and is cleared together with sEntering when that
     * method's checks end.
     */
    private static boolean sJoining = false;
    private ChatPresenter mPresenter;

    /**
     * Registered with LongConnectionManager in onCreate and removed in onDestroy; each onFinish
     * redraws the room view.
     */
    private final DownloadStateListener mRoomCallback = new DownloadStateListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
            mRoomView.refreshRoom();
        }
    };

    
    @Deprecated
    public static void enterRoom(final Context context, String inviteCode, final int enterSource) {
        // Same as joinRoom with directEnter false, which opens the room through openRoom and so
        // makes no password check.
        joinRoom(context, inviteCode, enterSource, false);
    }

    
    @Deprecated
    public static void joinRoom(final Context context, String inviteCode, final int enterSource,
                                boolean directEnter) {
        // A second request while one is still resolving is dropped silently, with no toast.
        if (sEntering) {
            return;
        }
        sEntering = true;
        RoomApi.getRoomIdByInviteCode(inviteCode, new ResultCallback2<String>() {
            @Override
            public void onSuccess(final String roomId) {
                // On the direct path sEntering stays set here and is left for requestEnterRoom to
                // clear when its checks end.
                if (directEnter) {
                    enterRoomSimple(context, roomId, enterSource);
                } else {
                    openRoom(context, roomId, enterSource);
                    sEntering = false;
                }
            }

            @Override
            public void onError(int code, final String msg) {
                // Clearing the flag before the toast lets the user retry after a failed look-up.
                sEntering = false;
                ToastUtils.show(msg);
            }
        });
    }

    
    /**
     * Same flow as joinRoom, but every setting lives in RoomEnterParams: isCheckPassword picks the
     * password-checking path, otherwise the whole info object is sent in the intent.
     */
    public static void joinRoomByInfo(final Context context, final RoomEnterParams info) {
        if (sEntering) {
            return;
        }
        sEntering = true;
        ResultCallback2<String> enter = new ResultCallback2<String>() {
            @Override
            public void onSuccess(final String roomId) {
                // The resolved id is written back so launchRoomByInfo and the room screen read it
                // from info.
                info.setId(roomId);
                if (info.isCheckPassword()) {
                    enterRoomSimple(context, roomId, info.getEnterSource());
                } else {
                    launchRoomByInfo(context, info);
                    sEntering = false;
                }
            }

            @Override
            public void onError(int code, final String msg) {
                sEntering = false;
                ToastUtils.show(msg);
            }
        };
        // A room given by its id, with no invite code, needs no look-up.
        if (TextUtils.isEmpty(info.getInviteCode())) {
            enter.onSuccess(info.getId());
        } else {
            RoomApi.getRoomIdByInviteCode(info.getInviteCode(), enter);
        }
    }

    public static void enterRoomSimple(Context context, String roomId, int enterSource) {
        requestEnterRoom(context, roomId, enterSource, null);
    }

    /**
     * Checks whether the room may be entered now and how: no top activity or an open room aborts,
     * bound-required accounts open directly, others wait for the asynchronous password check whose
     * result picks the launch.
     */
    public static void requestEnterRoom(final Context context, final String roomId, final int enterSource, final Consumer<Boolean> callback) {
        if (sJoining) {
            return;
        }
        sJoining = true;
        final Activity topActivity = ActivityStack.getTopActivity();
        //如果是在任何房间下都不往下执行，必须退出房间才能进行上面的操作
        if (topActivity == null || topActivity instanceof WoWoActChatRoomAudio) {
            sEntering = false;
            sJoining = false;
            return;
        }
        AccountManager accountManager = AccountManager.getInstance(context);
        // Accounts that need binding skip the password check and open the room with an empty batch
        // id; callback reports true at once.
        if (accountManager.isBindRequired()) {
            openRoomWithBatch(context, roomId, enterSource, "");
            sEntering = false;
            sJoining = false;
            if (callback != null) {
                callback.accept(true);
            }
            return;
        }
        RoomApi.checkRoomPassword(roomId, new BoolResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean verified, String tipsDialog) {
                if (verified) {
                    // The tipsDialog text is passed as the password extra and the family-owner
                    // extra is set to true.
                    launchRoomActivity(context, roomId, enterSource, "", 1, tipsDialog, true);
                } else if (!TextUtils.isEmpty(tipsDialog)) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(topActivity);
                    confirmDialog.setContent(tipsDialog);
                    confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            openRoomWithSubSource(context, roomId, enterSource, "", 1, tipsDialog);
                            if (callback != null) {
                                callback.accept(true);
                            }
                        }
                    });
                    confirmDialog.show();
                } else {
                    openRoom(context, roomId, enterSource);
                    if (callback != null) {
                        callback.accept(true);
                    }
                }
                // Flags are cleared as soon as the result is handled, even while the dialog is
                // still open, so new requests are accepted from then on.
                sEntering = false;
                sJoining = false;
            }
        });
    }

    
    /**
     * Each deprecated open overload fills defaults (empty batch id, sub source 1, empty password,
     * not owner) and ends in launchRoomActivity.
     */
    @Deprecated
    public static void openRoom(Context context, String roomId, int enterSource) {
        openRoomWithBatch(context, roomId, enterSource, "");
    }

    
    @Deprecated
    public static void openRoomWithBatch(Context context, String roomId, int enterSource, String dispatchBatchId) {
        openRoomWithSubSource(context, roomId, enterSource, dispatchBatchId, 1, "");
    }

    
    @Deprecated
    public static void openRoomWithSubSource(Context context, String roomId, int enterSource, String dispatchBatchId, int subEnterSource, String password) {
        launchRoomActivity(context, roomId, enterSource, dispatchBatchId, subEnterSource, password, false);
    }

    
    @Deprecated
    public static void launchRoomActivity(Context context, String roomId, int enterSource, String dispatchBatchId, int subEnterSource, String password ,boolean isClanOwner) {
        // canEnterRoom shows its own toast, so a refused launch returns with no further message.
        if (!canEnterRoom(roomId)) {
            return;
        }
        // The extra keys must match the ones read in onCreate and onNewIntent.
        Intent intent = new Intent(context, WoWoActChatRoomAudio.class);
        intent.putExtra("room_id", roomId);
        intent.putExtra("enter_source", enterSource);
        intent.putExtra("dispatchBatchId", dispatchBatchId);
        intent.putExtra("sub_enter_source", subEnterSource);
        intent.putExtra("room_enter_password", password);
        intent.putExtra("room_family_owner", isClanOwner);
        // Starting an activity from a non-Activity context such as the application needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    
    public static void launchRoomByInfo(final Context context, final RoomEnterParams info) {
        if (!canEnterRoom(info.getId())) {
            return;
        }
        final Intent intent = new Intent(context, WoWoActChatRoomAudio.class);
        // The whole params object travels as one Serializable extra, which onCreate and
        // onNewIntent use in place of the separate extras.
        intent.putExtra("audio_room_enter_info", info);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Refuses entry while the user is on the mic. Example: in a special room "A" and on the mic,
     * roomId "A" is allowed and "B" is refused; in a normal room on the mic, every roomId is
     * refused.
     */
    public static boolean canEnterRoom(String roomId) {
        if (LiveRoomManager.getInstance().isCurrentRoomSpecial()) { //特殊房间逻辑
            //切换到不同房间并且在麦上
            if (!TextUtils.equals(roomId, LiveRoomManager.getInstance().getCurrentRoomId())
                    && LiveRoomManager.getInstance().isCurrentRoomOnMike()) {
                ToastUtils.show("请先下麦!");
                return false;
            }
        } else { //普通房间逻辑
            //在麦上
            if (LiveRoomManager.getInstance().isCurrentRoomOnMike()) {
                ToastUtils.show("请先下麦!");
                return false;
            }
        }
        return true;
    }


    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected boolean shouldUseTransparentStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a6);
        mRoomView = findViewById(R.id.d8);
        final String roomId = getIntent().getStringExtra("room_id");
        // Missing extras fall back to enter source -1, sub source 1 and not owner.
        final int enterSource = getIntent().getIntExtra("enter_source", -1);
        final int subEnterSource = getIntent().getIntExtra("sub_enter_source", 1);
        final String dispatchBatchId = getIntent().getStringExtra("dispatchBatchId");
        final String roomPassword = getIntent().getStringExtra("room_enter_password");
        final boolean clanRoomOwner = getIntent().getBooleanExtra("room_family_owner",false);
        RoomEnterParams info = (RoomEnterParams) getIntent().getSerializableExtra("audio_room_enter_info");
        // Without serialized params the separate extras are folded into a new RoomEnterParams.
        if (info == null) {
            info = new RoomEnterParams();
            info.setId(roomId);
            info.setEnterSource(enterSource);
            info.setDispatchBatchId(dispatchBatchId);
            info.setSubEnterSource(subEnterSource);
            info.setRoomPassword(roomPassword);
            info.setFamilyOwner(clanRoomOwner);
        }
        final boolean fromRoom;
        // Example: already in room "A" and opening "A" gives fromRoom true and keeps the
        // connection; opening "B" leaves "A" first.
        if (LiveRoomManager.getInstance().isInRoom()) {
            fromRoom = TextUtils.equals(info.getId(), LiveRoomManager.getInstance().getCurrentRoomId()); //是否是从房间进入
            if (!fromRoom) {
                LiveRoomManager.getInstance().leaveRoom(); //切换到不同房间
            }
            // In either in-room case the microphone is turned off.
            LiveRoomManager.getInstance().setMicEnabled(false);
        } else {
            // When not in a room, leaveRoom is still called and fromRoom is false.
            LiveRoomManager.getInstance().leaveRoom();
            fromRoom = false;
        }
        FloatWindowManager.getInstance().hide();
        // The room is on screen again, so it no longer runs in the float window.
        LiveRoomManager.getInstance().setFloating(false);
        // Receives true only when reopening the room that is already joined.
        LiveRoomManager.getInstance().setRoomActive(fromRoom);
        mRoomView.enterRoom(info);
        initPresenter();
        EffectsResourceCache.refreshCdnIfStale();
        LongConnectionManager.getInstance().addStateListener(mRoomCallback);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String currId = mRoomView.getRoomId();
        final String roomId = intent.getStringExtra("room_id");
        final int enterSource = intent.getIntExtra("enter_source", -1);
        final String dispatchBatchId = intent.getStringExtra("dispatchBatchId");
        final int subEnterSource = intent.getIntExtra("sub_enter_source", 1);
        final String roomPassword = intent.getStringExtra("room_enter_password");
        final boolean clanRoomOwner = intent.getBooleanExtra("room_family_owner",false);
        RoomEnterParams info = (RoomEnterParams) intent.getSerializableExtra("audio_room_enter_info");
        if (info == null) {
            info = new RoomEnterParams();
            info.setId(roomId);
            info.setEnterSource(enterSource);
            info.setDispatchBatchId(dispatchBatchId);
            info.setSubEnterSource(subEnterSource);
            info.setRoomPassword(roomPassword);
            info.setFamilyOwner(clanRoomOwner);
        }
        // Only a different room id switches rooms: the current one is left and released before the
        // new one is entered; the same id ignores the new intent's other settings.
        if (!TextUtils.equals(currId, info.getId())) {
            mRoomView.leaveRoom(currId, true);
            mRoomView.releaseRoom(currId, true, false);
            mRoomView.enterRoom(info);
        }
    }

    private void initPresenter() {
        // The presenter is created once and reused; the keyboard listener is attached on each
        // call.
        if (mPresenter == null) {
            mPresenter = new ChatPresenter(this);
        }
        mPresenter.setKeyboardListener(this);
    }

    private void releasePresenter() {
        if (mPresenter != null) {
            // Detaches this activity as keyboard listener while keeping the presenter object.
            mPresenter.setKeyboardListener(null);
        }
    }

    @Override
    public void onKeyboardShow(int height) {
        mRoomView.onKeyboardShow(height);
    }

    @Override
    public void onKeyboardHide(int height) {
        mRoomView.onKeyboardHide(height);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the room view alone decides whether the screen closes.
        mRoomView.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRoomView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRoomView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRoomView.release();
        LongConnectionManager.getInstance().removeStateListener(mRoomCallback);
        releasePresenter();
        AudioResourceManager.release();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs when finishing starts, ahead of the full release done in onDestroy.
        mRoomView.prepareRelease();
    }

    @Override
    public String getErrorMessage() {
        // The current room id is what this screen reports as its error message.
        return mRoomView.getRoomId();
    }

}
