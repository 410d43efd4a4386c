/*
 * Runs a voice audition in a bottom dialog. A start tap requests storage and then audio
 * permission, and a 6-second progress ring runs while other streams are muted. When the recorder
 * reports success, the clip is uploaded on a pool thread, its URL is sent with the displayed
 * phrase, and timeoutHandler polls the status every 2 seconds. A pass reports true and dismisses
 * after 2 seconds; a failure or a 10-second timeout shows a retry state and reports false. The
 * verifying flag, elapsedMs and the handler are shared by these steps, and chat notices use the
 * ids from setRoomInfo.
 */
package elvemex;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.sollavo.busniess.mine.view.widget.CircleProgress;
import com.xyz.wowokaihei.R;
import com.sollavo.business.permission.PermissionCallback;
import com.sollavo.business.permission.PermissionRequester;

import java.util.Random;

public class AuditionDialog extends BaseDialog implements View.OnClickListener {

    private ImageView closeIcon;
    private TextView nicknameView;
    private RelativeLayout stopLayout;
    private CircleProgress recordProgress;
    private RelativeLayout startLayout;
    private ImageView verifyIcon;
    private TextView statusText;
    private TextView retryText;
    private LinearLayout panel;

    /**
     * Set while an upload or status poll is in flight; it blocks a second verification and start
     * taps, and only onVerifyFailed clears it.
     */
    private boolean verifying = false;
    private ObjectAnimator rotateAnimator;

    /**
     * Time spent polling, in 2000 ms steps; reset to 0 each time a new clip is accepted by the
     * send call.
     */
    private int elapsedMs = 0;

    private int sceneType;
    /**
     * Receives true after a passed check and false after each failed one; may be null.
     */
    private Consumer<Boolean> resultCallback;

    /**
     * Ten phrases; one is shown at random and is sent as the text together with the uploaded clip.
     */
    private String[] nicknames = {
            "人美声甜", "宛若天仙", "肤白貌美", "彬彬有礼", "花容月貌",
            "冰雪聪明", "落落大方", "天生丽质", "楚楚动人", "秀外慧中"
    };
    private String roomId;
    private String chatId;
    private String userId;
    protected long lastSendTime = 0;

    /**
     * Field initializers, timeoutHandler included, run before this body, so the handler is bound
     * to the looper of the thread that builds the dialog.
     */
    public AuditionDialog(Context context, int sceneType, Consumer<Boolean> callback) {
        super(context, R.style.nc);
        this.sceneType = sceneType;
        this.resultCallback = callback;
        initViews();
        pickRandomNickname();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.n_, null);
        setContentView(view);

        closeIcon = view.findViewById(R.id.dt);
        nicknameView = view.findViewById(com.bun.miitmdid.R.id.content);
        stopLayout = view.findViewById(R.id.a5n);
        recordProgress = view.findViewById(R.id.a20);
        startLayout = view.findViewById(R.id.a65);
        verifyIcon = view.findViewById(R.id.df);
        statusText = view.findViewById(R.id.a_9);
        retryText = view.findViewById(R.id.dg);
        panel = view.findViewById(R.id.xq);

        GradientDrawable panelDrawable = DrawableUtils.createDrawable(DensityUtils.dpToPx(10), new int[]{0xFFF5DBEF, 0xFFDBFCF5}, GradientDrawable.Orientation.LEFT_RIGHT);
        panel.setBackground(panelDrawable);

        configureWindow();
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        closeIcon.setOnClickListener(this);
        stopLayout.setOnClickListener(this);
        startLayout.setOnClickListener(this);

        // On show, logs two events and announces the audition in chat when there is a current room
        // in which the user's role is not "40".
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ActivityLogger2.logShow("100000311", getSceneCode());
                ActivityLogger2.logShow("100000312", getSceneCode());
                String currentRoomId = LiveRoomManager.getInstance().getCurrentRoomId();
                if (!TextUtils.isEmpty(currentRoomId)) {
                    LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(currentRoomId);
                    if (roomInfo != null && !TextUtils.equals("40", roomInfo.getRole())) {
                        sendAuditionMessage(" " + AccountManager.getInstance(context).getNickname() + " 正在试音中，试音通过后可上麦");
                    }
                }
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ActivityLogger2.logClose("100000311", getSceneCode());
                // Undoes the stream mute and drops pending polls; a visible stop button means
                // startRecording ran without a matching stopRecording, so the ring and recorder
                // are stopped as well.
                KtvManager.getInstance().unmuteAllStreams();
                timeoutHandler.removeCallbacksAndMessages(null);
                if (stopLayout.getVisibility() == View.VISIBLE) {
                    recordProgress.reset();
                    VoiceRecorder.getInstance().stopRecord();
                }
            }
        });
    }

    private void pickRandomNickname() {
        Random random = new Random();
        String nickname = nicknames[random.nextInt(nicknames.length)];
        nicknameView.setText(nickname);
    }

    private void requestRecordPermission() {
        Activity activity = ActivityTracker.getTopActivity();
        if (activity == null) {
            return;
        }
        String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        // Asks for storage first and for audio only once storage is granted, using request codes 2
        // and 5; each denial passes its own code to handleDenied, and with no top activity nothing
        // is requested.
        PermissionRequester.getInstance().request(activity, storagePermissions, 2, new PermissionCallback() {
            @Override
            public void onGranted() {
                PermissionRequester.getInstance().request(activity, PermissionRequester.AUDIO_PERMISSIONS, 5, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        startRecording();
                    }

                    @Override
                    public void onDenied() {
                        PermissionRequester.getInstance().handleDenied(activity, 5);
                    }
                });
            }

            @Override
            public void onDenied() {
                PermissionRequester.getInstance().handleDenied(activity, 2);
            }
        });
    }

    private void startRecording() {
        // A visible retry label means an earlier check failed, so this start is logged as a retry.
        if (retryText.getVisibility() == View.VISIBLE) {
            ActivityLogger2.logClick("100000314", getSceneCode());
        } else {
            ActivityLogger2.logClick("100000312", getSceneCode());
        }
        stopLayout.setVisibility(View.VISIBLE);
        startLayout.setVisibility(View.GONE);
        retryText.setVisibility(View.INVISIBLE);
        // Other streams stay muted until stopRecording or dismissal unmutes them.
        KtvManager.getInstance().muteAllStreams();
        VoiceRecorder.getInstance().setRecordCallback(new VoiceRecorder.RecordCallback() {
            @Override
            public void onResult(Boolean success) {
                // Verification starts only for a successful result while the dialog is still
                // shown.
                if (success && isShowing()) {
                    startVerify();
                }
            }
        });
        // After 6000 ms the ring completes and calls stopRecording, which caps the clip length.
        recordProgress.setProgressDuration(6000);
        recordProgress.setOnCompleteListener(new CircleProgress.OnCompleteListener() {
            @Override
            public void onComplete() {
                stopRecording();
            }
        });
        recordProgress.start();
        statusText.setText("录音中");
        ActivityLogger2.logShow("100000313", getSceneCode());
    }

    private void stopRecording() {
        ActivityLogger2.logClick("100000313", getSceneCode());
        // Restores the start button so a new take can begin; the recorder callback set in
        // startRecording decides whether verification follows.
        stopLayout.setVisibility(View.GONE);
        startLayout.setVisibility(View.VISIBLE);
        recordProgress.reset();
        KtvManager.getInstance().unmuteAllStreams();
        VoiceRecorder.getInstance().stopRecord();
    }

    private void startVerify() {
        // A request made while one is in flight is ignored, and an empty recording only shows a
        // prompt.
        if (verifying) return;

        long duration = VoiceRecorder.getInstance().getRecordedDuration();
        if (duration <= 0) {
            ToastUtils.show("请先录制语音");
            return;
        }

        statusText.setText("校验中");
        verifying = true;
        verifyIcon.setImageResource(R.drawable.v7);
        rotateAnimator = ObjectAnimator.ofFloat(verifyIcon, "rotation", 0f, 360f);
        // Spins the icon endlessly, one linear turn per 2 s (a null interpolator means linear),
        // until onVerifySuccess or onVerifyFailed ends it.
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.setInterpolator(null);
        rotateAnimator.setDuration(2000);
        rotateAnimator.start();

        String audioPath = VoiceRecorder.getInstance().getRecordedFilePath();
        // The upload runs on a pool thread; on success the phrase and URL go to RoomApi, and only
        // an accepted send starts polling from zero elapsed time.
        ThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                TencentUploader.getInstance().upload(audioPath, new TencentUploader.UploadCallback() {
                    @Override
                    public void onSuccess(String url) {
                        RoomApi.sendVoiceText(nicknameView.getText().toString(), url, new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean success) {
                                if (success) {
                                    elapsedMs = 0;
                                    // Removing queued polls first keeps a single poll chain even
                                    // if an earlier one is still pending.
                                    timeoutHandler.removeMessages(0);
                                    timeoutHandler.sendEmptyMessageDelayed(0, 2000L);
                                } else {
                                    onVerifyFailed();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        onVerifyFailed();
                    }
                });
            }
        });
    }

    // Polls the verification status every 2 seconds and fails after 10 seconds.
    private final Handler timeoutHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message adds 2000 ms: messages one to four (2 to 8 s) query the status, and the
            // fifth reaches 10000 and fails without a query. Once the dialog is hidden a message
            // does nothing, which ends the chain.
            if (msg.what == 0 && AuditionDialog.this.isShowing()) {
                timeoutHandler.removeMessages(0);
                elapsedMs += 2000;
                if (elapsedMs >= 10000) {
                    onVerifyFailed();
                    return;
                }
                // The next poll is queued before the query, so a slow reply does not delay it;
                // success and failure both clear the queue.
                timeoutHandler.sendEmptyMessageDelayed(0, 2000L);
                RoomApi.getOwnerStatus(new ResultCallback3<Boolean>() {
                    @Override
                    public void onResult(Boolean success, String value) {
                        if (success) {
                            // Status "3" passes and "2" fails; any other value leaves polling
                            // running until the timeout.
                            if (TextUtils.equals(value, "3")) {
                                onVerifySuccess();
                            } else if (TextUtils.equals(value, "2")) {
                                onVerifyFailed();
                            }
                        } else {
                            onVerifyFailed();
                        }
                    }

                    // The error variant of the callback always counts as a failure.
                    @Override
                    public void onResult(int code, String message) {
                        onVerifyFailed();
                    }
                });
            }
        }
    };

    /**
     * verifying stays true here, so start taps are ignored while the dialog waits 2 s before
     * reporting true and closing.
     */
    private void onVerifySuccess() {
        timeoutHandler.removeCallbacksAndMessages(null);
        if (rotateAnimator != null) {
            rotateAnimator.end();
        }
        retryText.setVisibility(View.INVISIBLE);
        verifyIcon.setImageResource(R.drawable.v9);
        statusText.setText("校验通过");
        statusText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (resultCallback != null) {
                    resultCallback.accept(true);
                }
                dismiss();
            }
        }, 2000L);
    }

    private void onVerifyFailed() {
        // Clears pending polls, stops the spinner and resets verifying so the start button works
        // again.
        timeoutHandler.removeCallbacksAndMessages(null);
        if (rotateAnimator != null) {
            rotateAnimator.end();
        }
        verifyIcon.setImageResource(R.drawable.v8);
        statusText.setText("校验失败，点击重试");
        retryText.setVisibility(View.VISIBLE);
        verifying = false;
        ActivityLogger2.logShow("100000314", getSceneCode());
        // Posts a failure notice to chat under the same room and role condition used when the
        // dialog opened.
        String currentRoomId = LiveRoomManager.getInstance().getCurrentRoomId();
        if (!TextUtils.isEmpty(currentRoomId)) {
            LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(currentRoomId);
            if (roomInfo != null && !TextUtils.equals("40", roomInfo.getRole())) {
                sendAuditionMessage(" " + AccountManager.getInstance(context).getNickname() + " 试音未通过，提醒她再试试呢");
            }
        }
        // The false result is posted through the status view, so the caller hears of it on the
        // view's UI thread after this method returns.
        statusText.post(new Runnable() {
            @Override
            public void run() {
                if (resultCallback != null) {
                    resultCallback.accept(false);
                }
            }
        });
    }

    private void configureWindow() {
        Window window = this.getWindow();
        if (window != null) {
            android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Gravity 80 is Gravity.BOTTOM and height -2 is WRAP_CONTENT, so the dialog sits at
            // the bottom and spans the screen width.
            layoutParams.gravity = 80;
            layoutParams.width = ScreenUtils.getScreenWidth(context);
            layoutParams.height = -2;
            window.setAttributes(layoutParams);
            window.setWindowAnimations(R.style.g);
        }
    }

    // Maps the scene type to the code sent with the log events.
    private String getSceneCode() {
        // Scene types 3 and 4 share code "3" and type 5 maps to "4"; unknown types give an empty
        // code.
        if (sceneType == 1) {
            return "1";
        } else if (sceneType == 2) {
            return "2";
        } else if (sceneType == 3 || sceneType == 4) {
            return "3";
        } else if (sceneType == 5) {
            return "4";
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dt) {
            // The confirmation appears only on the first close tap: the flag is saved as soon as
            // it is shown, whether or not the user confirms, and later taps dismiss directly.
            boolean showed = PreferenceStore.getBoolean("key_has_show_audition_close_dialog", false);
            if (!showed) {
                CloseConfirmDialog dialog = new CloseConfirmDialog(context);
                dialog.show();
                dialog.setOnConfirmListener(new CloseConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dismiss();
                    }
                });
                PreferenceStore.putBoolean("key_has_show_audition_close_dialog", true);
            } else {
                dismiss();
            }
        } else if (id == R.id.a5n) {
            stopRecording();
        } else if (id == R.id.a65) {
            // Start taps are ignored while a clip is being checked.
            if (verifying) return;
            requestRecordPermission();
        }
    }

    /**
     * These ids feed sendAuditionMessage only, and a notice is sent only when roomId is non-empty.
     */
    public void setRoomInfo(String roomId, String chatId, String userId) {
        this.roomId = roomId;
        this.chatId = chatId;
        this.userId = userId;
    }

    // Sends a notice into the room chat, at most once every 200 ms.
    private void sendAuditionMessage(String content) {
        if (System.currentTimeMillis() - lastSendTime <= 200) {
            return;
        }
        // The timestamp is taken before the room checks, so a notice filtered out below still
        // starts a new 200 ms window.
        lastSendTime = System.currentTimeMillis();
        // Only non-admins in a room of live type "1" and sub-type 1 or 2 send the notice, built as
        // an invite message and sent to chatId.
        if (!LiveRoomManager.getInstance().isRoleAdmin(roomId) && !TextUtils.isEmpty(roomId)) {
            LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
            if (roomInfo != null && "1".equals(roomInfo.getLiveType())) {
                if (1 == roomInfo.getSubLiveType() || 2 == roomInfo.getSubLiveType()) {
                    V2TIMMessage message = MessageBuilder.buildInviteMessage(roomId, content, userId);
                    IMSender.sendMessage(message, chatId, new V2TIMSendCallback() {
                        @Override
                        public void onProgress(int progress) {
                        }

                        public void onSuccess(V2TIMMessage message) {
                        }

                        @Override
                        public void onError(int code, String description) {
                        }

                        @Override
                        public void onSuccess(Object o) {
                            onSuccess((V2TIMMessage) o);
                        }
                    });
                }
            }
        }
    }

}
