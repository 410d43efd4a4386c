/*
 * Provides a voice-recording panel that moves through four states: idle, recording, recorded and
 * playing. Clicks on the main button are routed by the state field and either start recording
 * after two permission requests, stop recording, start a preview or stop it. The re-record button
 * resets the panel, and the confirm button hands the file path and duration to the listener. While
 * recording, the circular progress view's callbacks drive the elapsed time and stop recording when
 * the limit runs out; during playback, a Handler message loop refreshes the time every 200 ms.
 * Recording, playback, file path and duration are all read from the shared AudioRecorder
 * singleton.
 */
package com.sollavo.busniess.im.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.mine.view.widget.SimpleCircleProgress;
import com.xyz.wowokaihei.R;

import elvemex.ActivityTracker;
import elvemex.AudioRecorder;
import elvemex.PermissionCallback;
import elvemex.PermissionManager;
import elvemex.ToastUtils;

/**
 * 录音组件，支持录制、播放、停止等操作
 * 状态：未录制 -> 录制中 -> 已录制 -> 播放中/停止播放
 */
public class WoWoAudioRecordView extends LinearLayout implements View.OnClickListener {

    // 录音状态常量
    private static final int STATE_INIT      = 0; // 初始状态
    private static final int STATE_RECORDING = 1; // 录音中
    private static final int STATE_RECORDED  = 2; // 已录制
    private static final int STATE_PLAYING   = 3; // 播放中

    /**
     * The only message code the handler reacts to; showPlayingState posts it, and the handler
     * reposts it while playback continues.
     */
    private static final int MSG_RECORD_TIME = 101; // 录音计时/播放计时消息

    private ImageView actionButton;                  // 主操作按钮（开始/停止/播放/停止播放）
    private TextView  reRecordButton;                // 重录按钮
    private TextView  listenButton;                  // 收听/完成按钮
    private TextView  timeText;                      // 时长显示
    private TextView  hintText;                      // 提示文字
    private RelativeLayout   recordBackground;       // 背景容器
    private SimpleCircleProgress progressView;       // 圆形进度条（录音倒计时）

    private int  state        = STATE_INIT;          // 当前状态
    /**
     * Set from the progress view's onProgress callback, so it holds the last progress reported in
     * the current recording; reset puts it back to zero.
     */
    private long elapsedMillis = 0L;                 // 录音已用时长（用于校验最短时长）
    /**
     * Handed to the progress view as its countdown length when recording starts, so a change takes
     * effect on the next recording; e.g. the default 30000 ms ends with the display at 00:30.
     */
    private long maxDuration  = 30 * 1000L;          // 最大录音时长（毫秒）

    private OnRecordListener recordListener;

    /**
     * onRecordStart fires from showRecordingState, onRecordStop from showRecordedState,
     * onRecordReset from reset, and onRecordFinish only when the confirm button is clicked with a
     * positive duration.
     */
    public interface OnRecordListener {
        void onRecordStart();                         // 录音开始
        void onRecordStop();                          // 录音停止（进入已录制状态）
        void onRecordFinish(String path, int duration); // 录音完成（用户确认发送）
        void onRecordReset();                         // 重置
    }

    public WoWoAudioRecordView(Context context) {
        this(context, null);
    }

    public WoWoAudioRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the layout is inflated and the listeners are
     * attached the same way however the view is created.
     */
    public WoWoAudioRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /*
     * 初始化视图
     */
    private void initViews() {
        // attachToRoot is true, so the inflated children become children of this LinearLayout and
        // the findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.be, this, true);

        reRecordButton     = (TextView) findViewById(R.id.al5);
        listenButton       = (TextView) findViewById(R.id.alx);
        recordBackground   = (RelativeLayout) findViewById(R.id.a5n);
        timeText           = (TextView) findViewById(R.id.al6);
        hintText           = (TextView) findViewById(R.id.al7);
        progressView       = (SimpleCircleProgress) findViewById(R.id.a1r);
        actionButton       = (ImageView) findViewById(R.id.sb);
        // The three clickable views share this class as their listener; onClick tells them apart
        // by id.
        actionButton.setOnClickListener(this);
        reRecordButton.setOnClickListener(this);
        listenButton.setOnClickListener(this);
    }

    /*
     * 请求录音权限后开始录音
     */
    private void startRecording() {

        // The permission requests need an Activity; if none is on top, the click does nothing and
        // the state stays idle.
        Activity activity = ActivityTracker.getTopActivity();
        if (activity == null)
            return;

        // Storage permission is asked for first, the audio permission only after it is granted,
        // and recording starts only after both are granted; a denial at either step opens the
        // settings dialog with that step's request code, 2 or 5.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionManager.getInstance().requestPermissions(activity, permissions, 2,
                new PermissionCallback() {
                    @Override
                    public void onReady() {
                        PermissionManager.getInstance().requestPermissions(activity, PermissionManager.audioPermissions,
                                5, new PermissionCallback() {
                            @Override
                            public void onReady() {
                                AudioRecorder.getInstance().startRecord();
                                showRecordingState();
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

    /*
     * 切换到录音中状态：显示进度条并开始倒计时
     */
    private void showRecordingState() {
        state = STATE_RECORDING;
        reRecordButton.setVisibility(INVISIBLE);
        listenButton.setVisibility(INVISIBLE);
        recordBackground.setBackgroundResource(R.drawable.b1);
        actionButton.setImageResource(R.drawable.av);
        actionButton.setBackgroundResource(im.zego.lyricview.R.drawable.trans_1px);

        timeText.setText("00:00");
        hintText.setText("录音中，点击停止");

        progressView.setVisibility(View.VISIBLE);
        // The duration is set before start() so the countdown uses the current maxDuration.
        progressView.setDuration(maxDuration);
        progressView.start();

        // onProgress feeds elapsedMillis for the 3-second minimum checked in onClick, and
        // onComplete stops the recorder and switches to the recorded state without any click.
        progressView.setOnProgressListener(new SimpleCircleProgress.OnProgressListener() {
            @Override
            public void onProgress(long progress) {
                elapsedMillis = progress;
                // Progress in milliseconds is shown as whole seconds after a fixed 00: prefix,
                // e.g. 7400 → 7 → "00:07", and 12000 → "00:12".
                timeText.setText("00:" + ((progress / 1000) < 10 ? "0" : "") + (progress / 1000));
            }

            @Override
            public void onComplete() {
                AudioRecorder.getInstance().stopRecord();
                showRecordedState();
            }
        });

        if (recordListener != null) {
            recordListener.onRecordStart();
        }
    }

    /*
     * 切换到已录制状态：展示重录/收听按钮，显示录音时长
     */
    private void showRecordedState() {
        state = STATE_RECORDED;
        recordBackground.setBackgroundResource(R.drawable.b0);
        actionButton.setImageResource(R.drawable.uu);
        actionButton.setBackgroundResource(R.drawable.av);
        reRecordButton.setVisibility(VISIBLE);
        listenButton.setVisibility(VISIBLE);

        // The label shows the recorder's reported duration rather than elapsedMillis, truncated to
        // whole seconds, e.g. 29800 ms → 29 → "00:29".
        int time = AudioRecorder.getInstance().getDuration() / 1000;
        timeText.setText("00:" + (time < 10 ? "0" : "") + time);
        hintText.setText("点击试听");
        progressView.setVisibility(View.GONE);
        // The progress view is reset and pending handler messages are removed so that no countdown
        // or playback tick keeps writing to timeText after this switch.
        progressView.reset();
        handler.removeCallbacksAndMessages(null);

        if (recordListener != null) {
            recordListener.onRecordStop();
        }
    }

    /*
     * 切换到播放中状态：播放录音并实时更新进度
     */
    private void showPlayingState() {
        // The state is set to PLAYING here so the play callback registered in onClick can tell
        // whether this playback is still the current one.
        state = STATE_PLAYING;

        recordBackground.setBackgroundResource(R.drawable.b0);
        // Unlike the other states, the icon is set through ImageLoader instead of
        // setImageResource.
        ImageLoader.loadResourceIntoView(actionButton, R.drawable.kd);
        actionButton.setBackgroundResource(R.drawable.av);
        reRecordButton.setVisibility(VISIBLE);
        listenButton.setVisibility(VISIBLE);

        int time = AudioRecorder.getInstance().getDuration() / 1000;
        timeText.setText("00:" + (time < 10 ? "0" : "") + time);
        hintText.setText("播放中，点击停止");
        progressView.setVisibility(View.GONE);
        progressView.reset();
        // Old messages are cleared before the first tick is posted, so only one update loop runs
        // at a time.
        handler.removeCallbacksAndMessages(null);
        // 每 200ms 更新一次播放进度
        handler.sendEmptyMessageDelayed(MSG_RECORD_TIME, 200);
    }

    /*
     * 切换到已录制状态
     */
    private void showPlaybackStopped() {
        // Builds the same UI as showRecordedState but does not call onRecordStop, so ending a
        // preview does not report a new recording to the listener.
        state = STATE_RECORDED;
        recordBackground.setBackgroundResource(R.drawable.b0);
        actionButton.setImageResource(R.drawable.uu);
        actionButton.setBackgroundResource(R.drawable.av);
        reRecordButton.setVisibility(VISIBLE);
        listenButton.setVisibility(VISIBLE);

        int time = AudioRecorder.getInstance().getDuration() / 1000;
        timeText.setText("00:" + (time < 10 ? "0" : "") + time);
        hintText.setText("点击试听");
        progressView.setVisibility(View.GONE);
        progressView.reset();
        handler.removeCallbacksAndMessages(null);
    }

    /*
     * 重置所有状态
     */
    public void reset() {
        // The state is set to INIT first, so a play callback that arrives later does nothing,
        // because it only acts while the state is PLAYING.
        state = STATE_INIT;
        // stopRecord is called every time, while stopPlayback is called only if isPlaying reports
        // true.
        AudioRecorder.getInstance().stopRecord();
        if (AudioRecorder.getInstance().isPlaying()) {
            AudioRecorder.getInstance().stopPlayback();
        }
        elapsedMillis = 0;
        reRecordButton.setVisibility(INVISIBLE);
        listenButton.setVisibility(INVISIBLE);
        recordBackground.setBackgroundResource(R.drawable.b1);
        progressView.setVisibility(View.GONE);
        progressView.reset();
        actionButton.setImageResource(R.drawable.uv);
        actionButton.setBackgroundResource(R.drawable.av);
        timeText.setText("00:00");
        hintText.setText("点击开始录音");
        handler.removeCallbacksAndMessages(null);

        if (recordListener != null) {
            recordListener.onRecordReset();
        }
    }

    /*
     * 设置最大录音时长（毫秒），仅当当前最大时长大于 10 秒时才更新
     */
    public void setRecordLimitDuration(int durationMs) {
        if (maxDuration > 10 * 1000)
            maxDuration = durationMs;
    }

    public void setOnRecordListener(OnRecordListener l) {
        recordListener = l;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.al5) {
            // 重录
            reset();

        } else if (id == R.id.alx) {
            // 收听 / 完成：将录音文件回调给监听者
            if (AudioRecorder.getInstance().getDuration() <= 0) {
                ToastUtils.show("请先录制语音");
                reset();
                return;
            }
            if (recordListener != null) {
                recordListener.onRecordFinish(AudioRecorder.getInstance().getFilePath(), AudioRecorder.getInstance().getDuration());
            }

        } else if (id != R.id.sb) {

        } else {
            if (state == STATE_INIT) {
                // 初始状态：点击开始录音
                startRecording();

            } else if (state == STATE_RECORDING) {
                // 录音中：点击停止
                if (elapsedMillis < 3000) {
                    // 不足最短时长，取消录音
                    ToastUtils.show("至少录3秒哦");
                    reset();
                } else {
                    AudioRecorder.getInstance().stopRecord();
                    showRecordedState();
                }

            } else if (state == STATE_RECORDED) {
                // 已录制：点击播放试听
                AudioRecorder.getInstance().play(AudioRecorder.getInstance().getFilePath(), new AudioRecorder.RecordCallback() {
                    @Override
                    public void onComplete(Boolean result) {
                        if (state == STATE_PLAYING) {
                            showPlaybackStopped();
                        }
                    }
                });
                showPlayingState();

            } else if (state == STATE_PLAYING) {
                // 播放中：点击停止播放
                AudioRecorder.getInstance().stopPlayback();

            } else {
                // 异常兜底：重置
                reset();
            }
        }
    }

    /**
     * The handler is bound to the looper of the thread that builds the view. Each tick removes
     * pending messages, redraws the time and posts the next tick only while isPlaying is true, so
     * the loop ends on its own once playback stops.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RECORD_TIME) {
                handler.removeCallbacksAndMessages(null);
                if (AudioRecorder.getInstance().isPlaying()) {
                    // 更新播放进度显示
                    int time = (AudioRecorder.getInstance().getDuration()
                            - AudioRecorder.getInstance().getStartTime()) / 1000;
                    timeText.setText("00:" + (time < 10 ? "0" : "") + time);
                    handler.sendEmptyMessageDelayed(MSG_RECORD_TIME, 200);
                }
            }
        }
    };
}
