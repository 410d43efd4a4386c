/*
 * Bottom-anchored dialog that asks the user to read a random phrase aloud and then checks the
 * recording with the server. Tapping start requests storage and then audio permission, mutes KTV
 * streams and records while a progress ring runs; the ring's completion or a tap stops the take. A
 * successful recording is uploaded off the main thread, the phrase and uploaded path are
 * submitted, and timeoutHandler then polls owner status every 2 s until a verdict arrives or 10 s
 * pass. The verifying flag, elapsedMs and timeoutHandler are shared by these steps, and
 * resultCallback receives true after a pass or false on each failure.
 */
package elvemex;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavo.busniess.mine.view.widget.CircleProgress;
import com.xyz.wowokaihei.R;
import com.sollavo.business.permission.PermissionCallback;

import java.util.Random;

public class VoiceVerifyDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Called with true just before a passing dialog dismisses, and with false after every failure;
     * null is tolerated.
     */
    private Consumer<Boolean> resultCallback;
    /**
     * Only read by getSceneCode to pick the code sent with each log event.
     */
    private int scene;
    private ImageView closeButton;
    private TextView contentText;
    private RelativeLayout recordLayout;
    private CircleProgress recordProgress;
    private RelativeLayout startLayout;
    private LinearLayout footer;
    private ImageView loadingIcon;
    private TextView statusText;
    private TextView retryText;
    private ObjectAnimator rotateAnimator;
    /**
     * Set once verification starts and cleared only by onVerifyFailed; it blocks new start taps
     * and repeated startVerification calls.
     */
    private boolean verifying = false;
    /**
     * Polling time, advanced in 2000 ms steps by the handler and reset to 0 when a submission is
     * accepted.
     */
    private int elapsedMs = 0;

    private String[] phrases = new String[]{
            "人美声甜",
            "宛若天仙",
            "肤白貌美",
            "彬彬有礼",
            "花容月貌",
            "冰雪聪明",
            "落落大方",
            "天生丽质",
            "楚楚动人",
            "秀外慧中"
    };
    /**
     * initViews must run first, because setRandomPhrase writes into contentText.
     */
    public VoiceVerifyDialog(Context context, int scene, Consumer<Boolean> resultCallback) {
        super(context, R.style.nc);
        this.scene = scene;
        this.resultCallback = resultCallback;
        initViews();
        setRandomPhrase();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.c9, null);
        setContentView(view);

        closeButton = view.findViewById(R.id.dt);
        contentText = view.findViewById(R.id.content);
        recordLayout = view.findViewById(R.id.a5n);
        recordProgress = view.findViewById(R.id.a20);
        startLayout = view.findViewById(R.id.a65);
        loadingIcon = view.findViewById(R.id.df);
        statusText = view.findViewById(R.id.a_9);
        retryText = view.findViewById(R.id.dg);
        footer = view.findViewById(R.id.xq);


        // The footer gets a left-to-right gradient between two colours, with a size of 10 dp
        // converted to pixels.
        GradientDrawable footerBackground = DrawableUtils.createGradientDrawable(
                DensityUtils.dpToPx(10),
                new int[]{0xFFF5DBEF, 0xFFDBFCF5},
                GradientDrawable.Orientation.LEFT_RIGHT
        );
        footer.setBackground(footerBackground);

        configureWindow();
        // Back presses and outside touches cannot close it; only the close button or the flow's
        // own dismiss calls can.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        closeButton.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        startLayout.setOnClickListener(this);


        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ActivityLogger2.logShow("100000311", getSceneCode());
                ActivityLogger2.logShow("100000312", getSceneCode());
            }
        });
        // Dismissal undoes the side effects of a live session: KTV audio is unmuted, pending poll
        // ticks are dropped so none fire after close, and a take still showing its record layout
        // is reset and stopped.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ActivityLogger2.logClose("100000311", getSceneCode());
                KtvManager.getInstance().unmuteAllStreams();
                timeoutHandler.removeCallbacksAndMessages(null);
                if (recordLayout.getVisibility() == View.VISIBLE) {
                    recordProgress.reset();
                    AudioRecorder.getInstance().stop();
                }
            }
        });
    }
    private void setRandomPhrase() {
        // Picks an index from 0 to phrases.length - 1 uniformly, so each of the ten phrases can
        // appear.
        String randomPhrase = phrases[new Random().nextInt(phrases.length)];
        contentText.setText(randomPhrase);
    }

    /**
     * Permissions are chained: storage (request code 2) must be granted before audio (code 5) is
     * asked for, and recording starts only after both. A denial opens the settings dialog with the
     * matching code. With no top activity, nothing happens.
     */
    private void requestStoragePermission() {
        Activity activity = ActivityStack.getTopActivity();
        if (activity != null) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            PermissionManager.getInstance().requestPermissions(activity, permissions, 2,
                    new PermissionCallback() {
                        @Override
                        public void onGranted() {

                            PermissionManager.getInstance().requestPermissions(activity, PermissionManager.audioPermissions, 5,
                                    new PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            startRecording();
                                        }
                                        @Override
                                        public void onDenied() {
                                            PermissionManager.getInstance().showSettingsDialog(activity, 5);
                                        }
                                    });
                        }

                        @Override
                        public void onDenied() {
                            PermissionManager.getInstance().showSettingsDialog(activity, 2);
                        }
                    });
        }
    }

    private void startRecording() {
        // A visible retry text means an earlier attempt failed, so this click is logged under the
        // retry event instead of the first-try event.
        if (retryText.getVisibility() == View.VISIBLE){
            ActivityLogger2.logClick("100000314", getSceneCode());
        }else {
            ActivityLogger2.logClick("100000312", getSceneCode());
        }
        recordLayout.setVisibility(View.VISIBLE);
        startLayout.setVisibility(View.GONE);
        // 隐藏重试文字
        retryText.setVisibility(View.INVISIBLE);
        // 静音KTV音频
        KtvManager.getInstance().muteAllStreams();
        // 开始录音
        AudioRecorder.getInstance().setRecordCallback(new AudioRecorder.RecordCallback() {
            @Override
            public void onRecordFinished(Boolean success) {
                if (success && isShowing()) {
                    startVerification();
                }
            }
        });
        recordProgress.setProgressDuration(6000);
        // When the ring finishes, the take is stopped automatically, which caps its length at the
        // ring's duration.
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

    // 停止录音
    private void stopRecording() {
        // Shared by a tap on the record layout and by ring completion; it swaps the layouts back,
        // resets the ring and restores KTV audio before stopping the recorder.
        ActivityLogger2.logClick("100000313", getSceneCode());
        recordLayout.setVisibility(View.GONE);
        startLayout.setVisibility(View.VISIBLE);
        recordProgress.reset();
        KtvManager.getInstance().unmuteAllStreams();

        AudioRecorder.getInstance().stop();
    }
    private void startVerification() {


        // A second call while a check is running is ignored.
        if (verifying) return;
        // A zero or negative duration means nothing usable was recorded; verifying stays false, so
        // the user can try again.
        if (AudioRecorder.getInstance().getDuration()<=0){
            ToastUtils.show("请先录制语音");
            return;
        }

        statusText.setText("校验中");
        verifying = true;
        // 开启旋转读秒动画
        loadingIcon.setImageResource(R.drawable.pw);
        // One full turn every 2000 ms, repeated forever from 0; a null interpolator makes the spin
        // run at constant speed.
        rotateAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0f, 360f);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.setInterpolator(null);
        rotateAnimator.setDuration(2000);
        rotateAnimator.start();
        // 上传录制的文件
        String recordPath = AudioRecorder.getInstance().getFilePath();
        ThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                TencentUploader.getInstance().upload(recordPath, new TencentUploader.UploadCallback() {
                    @Override
                    public void onSuccess(String fileNetPath) {
                        RoomApi.sendVoiceText(contentText.getText().toString(), fileNetPath, new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean success) {
                                // Once the submission is accepted, polling starts: elapsed time
                                // restarts at 0, any stale tick is removed, and the first status
                                // query runs 2000 ms later.
                                if (success) {
                                    elapsedMs = 0;
                                    timeoutHandler.removeMessages(0);
                                    timeoutHandler.sendEmptyMessageDelayed(0, 2000);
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

    /**
     * Stops polling and the spinner, shows the pass state, then after 2000 ms reports true and
     * dismisses.
     */
    private void onVerifySuccess() {
        timeoutHandler.removeCallbacksAndMessages(null);
        if (rotateAnimator != null) {
            rotateAnimator.end();
        }
        retryText.setVisibility(View.INVISIBLE);
        loadingIcon.setImageResource(R.drawable.py);
        statusText.setText("校验通过");
        statusText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (resultCallback != null) {
                    resultCallback.accept(true);
                }
                dismiss();
            }
        }, 2000);
    }

    /**
     * Reached from an upload failure, a rejected submission, a failed or "2" status reply, or the
     * 10 s timeout. Clearing verifying re-enables the start button, and the false result is posted
     * through statusText so it runs from that view's message queue.
     */
    private void onVerifyFailed() {
        timeoutHandler.removeCallbacksAndMessages(null);
        if (rotateAnimator != null) {
            rotateAnimator.end();
        }
        loadingIcon.setImageResource(R.drawable.px);
        statusText.setText("校验失败，点击重试");
        retryText.setVisibility(View.VISIBLE);
        verifying = false;
        ActivityLogger2.logShow("100000314", getSceneCode());
        // 通知校验失败
        statusText.post(new Runnable() {
            @Override
            public void run() {
                if (resultCallback != null) {
                    resultCallback.accept(false);
                }
            }
        });
    }
    /**
     * Full screen width, content height, pinned to the bottom edge, with a custom window
     * animation.
     */
    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ScreenUtils.getScreenWidth(getContext());
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setWindowAnimations(R.style.g);
        }
    }

    protected long startTime = 0;
    /**
     * Message 0 is the poll tick, handled on the looper of the thread that built the dialog. Ticks
     * at 2, 4, 6 and 8 s raise elapsedMs to 2000 through 8000, and each one schedules the next
     * tick and queries status. The tick at 10 s reaches 10000 and fails, so at most four queries
     * are sent.
     */
    private final Handler timeoutHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Once the dialog is gone, the tick is dropped and the chain ends.
                if (!VoiceVerifyDialog.this.isShowing()) {
                    return;
                }
                // Clearing first keeps at most one tick pending before the next one is queued.
                timeoutHandler.removeMessages(0);

                elapsedMs += 2000;
                if (elapsedMs >= 10000) {
                    onVerifyFailed();
                    return;
                }
                timeoutHandler.sendEmptyMessageDelayed(0, 2000);
                // 频繁调用接口请求结果
                RoomApi.getOwnerStatus(new ResultCallback3<Boolean>() {
                    @Override
                    public void onResult(Boolean success, String msg) {
                        if (success) {
                            // A message of "3" passes and "2" fails; any other message leaves the
                            // pending tick to poll again.
                            if (TextUtils.equals(msg, "3")) {
                                onVerifySuccess();
                            } else if (TextUtils.equals(msg, "2")) {
                                onVerifyFailed();
                            }
                        } else {
                            onVerifyFailed();
                        }
                    }

                    @Override
                    public void onResult(int code, String msg) {
                        onVerifyFailed();
                    }
                });
            }
        }
    };

    private String getSceneCode() {
        // Maps scene to a log code: 1 to "1", 2 to "2", 3 and 4 both to "3", 5 to "4"; any other
        // value gives "".
        String sceneCode = "";
        if (scene == 1) {
            sceneCode = "1";
        } else if (scene == 2) {
            sceneCode = "2";
        } else if (scene == 3 || scene == 4) {
            sceneCode = "3";
        } else if (scene == 5) {
            sceneCode = "4";
        }
        return sceneCode;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dt) {
            this.dismiss();
        } else if (id == R.id.a5n) {
            stopRecording();
        } else if (id == R.id.a65) {
            if (verifying) return;
            requestStoragePermission();
        }
    }
}
