/*
 * A self-contained recording panel that records a voice clip, plays it back and hands it to a
 * listener, driven by a single state field that each tap on the status icon advances. Recording
 * starts only after storage and then audio permissions are granted. A circular progress widget
 * times the recording and stops it at the duration limit. A handler ticks the playback timer every
 * 200 ms. Recording, playback and the clip path and duration all go through the shared AudioPlayer
 * singleton, so this view holds no audio data of its own.
 */
package com.sollavo.busniess.im.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavo.business.permission.PermissionCallback;
import com.sollavo.business.permission.PermissionRequester;
import com.sollavo.business.app.lifecycle.ActivityStack;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.im.audio.AudioPlayer;
import com.sollavo.busniess.mine.view.widget.SimpleCircleProgress;
import com.xyz.wowokaihei.R;

public class AudioRecordView extends LinearLayout implements View.OnClickListener {

    /**
     * Callbacks for the host: onRecordStart, onRecordFinish and onRecordReset fire from the
     * matching state changes, and onRecordSave fires only from the save button.
     */
    public interface RecordListener {
        void onRecordStart();
        void onRecordFinish();
        void onRecordReset();
        void onRecordSave(String path, int duration);
    }

    private static final int MSG_TIMER = 101;

    /**
     * The four values of state; onClick reads state to decide what a tap on the status icon does.
     */
    private static final int STATE_BEFORE_RECORDING = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_FINISHED = 2;
    private static final int STATE_PLAYING = 3;

    private int state;

    private RelativeLayout progressLayout;
    private TextView progressText;
    private TextView tipText;
    private SimpleCircleProgress circleProgress;
    private ImageView statusIcon;
    private TextView againText;
    private TextView saveRecordText;

    private RecordListener recordListener;
    /**
     * Elapsed recording time in milliseconds as reported by the circle progress; onClick compares
     * it with the 3-second minimum.
     */
    private long progressMillis = 0;
    /**
     * Recording limit in milliseconds, 30000 by default, given to the circle progress as its full
     * duration.
     */
    private long durationLimit = 30 * 1000;

    /**
     * Bound to the looper of the thread that builds the view, so ticks and view updates run on
     * that thread.
     */
    private Handler timerHandler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_TIMER) {
                // Clears any queued tick first, so repeated scheduling never leaves two timer
                // loops running.
                timerHandler.removeCallbacksAndMessages(null);
                if (AudioPlayer.getInstance().isPlaying()) {
                    // Shows the player's duration minus its start time in whole seconds; for
                    // example 15000 minus 4000 gives 11, shown as "00:11".
                    int progress = (AudioPlayer.getInstance().getDuration() - AudioPlayer.getInstance().getStartTime()) / 1000;
                    progressText.setText("00:" + (progress < 10 ? "0" : "") + progress);
                    // Schedules the next tick only while audio is still playing, so the loop ends
                    // by itself when playback stops.
                    timerHandler.sendEmptyMessageDelayed(MSG_TIMER, 200);
                }
            }
        }
    };

    public AudioRecordView(Context context) {
        this(context, null);
    }

    public AudioRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates the layout into this view, caches its children and routes the three clickable
     * children to onClick.
     */
    private void initViews () {
        inflate(getContext(), R.layout.audio_record_view, this);

        againText = findViewById(R.id.tv_record_again);
        saveRecordText = findViewById(R.id.tv_save_record);
        progressLayout = findViewById(R.id.rl_progress);
        progressText = findViewById(R.id.tv_record_progress);
        tipText = findViewById(R.id.tv_record_tip);
        circleProgress = findViewById(R.id.pb_record_progress);
        statusIcon = findViewById(R.id.iv_record_status);

        statusIcon.setOnClickListener(this);
        againText.setOnClickListener(this);
        saveRecordText.setOnClickListener(this);
    }

    /**
     * Does nothing when there is no current activity, because the permission requests need one.
     */
    private void startRecord () {
        final Activity activity = ActivityStack.getCurrentActivity();
        if (activity != null) {
            //检测权限
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // The audio request is nested inside the storage grant, so recording begins only after
            // both are granted in that order; a denial at either step shows a tip for that request
            // code and leaves the state unchanged.
            PermissionRequester.getInstance().requestPermissions(activity, permissions, 2, new PermissionCallback() {
                @Override
                public void onGranted() {
                    PermissionRequester.getInstance().requestPermissions(activity, PermissionRequester.AUDIO_PERMISSIONS, 5, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            AudioPlayer.getInstance().startRecording();
                            // The state switches only after the player has been told to record, so
                            // a denied permission never leaves the UI in recording mode.
                            showRecordingState();
                        }
                        @Override
                        public void onDenied() {
                            PermissionRequester.getInstance().showPermissionTip(activity, 5);
                        }
                    });
                }

                @Override
                public void onDenied() {
                    PermissionRequester.getInstance().showPermissionTip(activity, 2);
                }
            });

        }
    }

    /**
     * Enters the recording state: hides the retry and save buttons, resets the clock to 00:00 and
     * starts the circle progress over the full limit.
     */
    private void showRecordingState () {
        state = STATE_RECORDING;

        againText.setVisibility(INVISIBLE);
        saveRecordText.setVisibility(INVISIBLE);
        progressLayout.setBackgroundResource(R.drawable.bg_audio_record_progress);

        statusIcon.setImageResource(R.drawable.bg_8a75f7_radius_50);
        statusIcon.setBackgroundResource(com.svglibrary.R.drawable.trans_1px);
        progressText.setText("00:00");
        tipText.setText("录音中，点击停止");

        circleProgress.setVisibility(View.VISIBLE);
        circleProgress.setDuration(durationLimit);
        circleProgress.start();

        // The progress callbacks keep progressMillis and the clock in step with the circle;
        // onFinish stops the recording automatically when the limit is reached.
        circleProgress.setOnProgressListener(new SimpleCircleProgress.OnProgressListener() {
            @Override
            public void onProgress(long mills) {
                progressMillis = mills;
                progressText.setText("00:" + (mills/1000 < 10 ? "0": "") + mills/1000);
            }

            @Override
            public void onFinish() {
                AudioPlayer.getInstance().stop();
                showFinishedState();
            }
        });

        if (recordListener != null) {
            recordListener.onRecordStart();
        }
    }

    /**
     * Enters the finished state after recording stops: shows retry and save, the clip length and
     * the finish icon, and stops both the circle and any timer ticks before notifying the
     * listener.
     */
    private void showFinishedState () {
        state = STATE_FINISHED;

        progressLayout.setBackgroundResource(R.drawable.bg_audio_record_finish);

        statusIcon.setImageResource(R.drawable.ic_record_finish);
        statusIcon.setBackgroundResource(R.drawable.bg_8a75f7_radius_50);
        againText.setVisibility(VISIBLE);
        saveRecordText.setVisibility(VISIBLE);
        // The player's duration is divided by 1000 for display; for example 12345 gives 12, shown
        // as "00:12".
        int progress = AudioPlayer.getInstance().getDuration()/1000;
        progressText.setText("00:" + (progress < 10 ? "0" : "") + progress);
        tipText.setText("");

        circleProgress.setVisibility(GONE);
        circleProgress.stop();
        timerHandler.removeCallbacksAndMessages(null);

        if (recordListener != null) {
            recordListener.onRecordFinish();
        }
    }

    /**
     * Enters the playing state: shows the play animation and the clip length, then starts the
     * handler loop that counts the time down.
     */
    private void showPlayingState () {
        state = STATE_PLAYING;

        progressLayout.setBackgroundResource(R.drawable.bg_audio_record_finish);

        ImageLoader.displayResource(statusIcon, R.drawable.anim_play_record);
        statusIcon.setBackgroundResource(R.drawable.bg_8a75f7_radius_50);
        againText.setVisibility(VISIBLE);
        saveRecordText.setVisibility(VISIBLE);

        int progress = AudioPlayer.getInstance().getDuration()/1000;
        progressText.setText("00:" + (progress < 10 ? "0" : "") + progress);
        tipText.setText("播放中，点击停止");

        circleProgress.setVisibility(GONE);
        circleProgress.stop();
        // Clears queued ticks before posting a new one, so a second tap never doubles the tick
        // rate.
        timerHandler.removeCallbacksAndMessages(null);
        timerHandler.sendEmptyMessageDelayed(MSG_TIMER, 200);
    }

    /**
     * Same screen and state value as showFinishedState, but it does not notify the listener;
     * playback completion uses it, so onRecordFinish fires once per recording.
     */
    private void showReviewState () {
        state = STATE_FINISHED;

        progressLayout.setBackgroundResource(R.drawable.bg_audio_record_finish);

        statusIcon.setImageResource(R.drawable.ic_record_finish);
        statusIcon.setBackgroundResource(R.drawable.bg_8a75f7_radius_50);
        againText.setVisibility(VISIBLE);
        saveRecordText.setVisibility(VISIBLE);

        int progress = AudioPlayer.getInstance().getDuration()/1000;
        progressText.setText("00:" + (progress < 10 ? "0" : "") + progress);
        tipText.setText("");

        circleProgress.setVisibility(GONE);
        circleProgress.stop();
        timerHandler.removeCallbacksAndMessages(null);

    }

    /**
     * Returns to the state before recording: stops the player, clears progress, hides retry and
     * save and restores the prompt, then notifies the listener; both retry and a too-short
     * recording go through here.
     */
    public void reset () {
        state = STATE_BEFORE_RECORDING;
        AudioPlayer.getInstance().stop();
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().pause();
        }

        progressMillis = 0;

        againText.setVisibility(INVISIBLE);
        saveRecordText.setVisibility(INVISIBLE);

        progressLayout.setBackgroundResource(R.drawable.bg_audio_record_progress);

        circleProgress.setVisibility(GONE);
        circleProgress.stop();
        statusIcon.setImageResource(R.drawable.ic_record_prepare);
        statusIcon.setBackgroundResource(R.drawable.bg_8a75f7_radius_50);
        progressText.setText("00:00");
        tipText.setText("点击开始录音");
        timerHandler.removeCallbacksAndMessages(null);

        if (recordListener != null) {
                recordListener.onRecordReset();
        }
    }

    public void setRecordLimitDuration (int duration) {
        if (durationLimit > 10000) {
            durationLimit = duration;
        }
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void setOnRecordListener (RecordListener listener) {
        this.recordListener = listener;
    }

    /**
     * Taps on the status icon act on the current state: start recording, stop it, play the clip or
     * pause playback.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_record_status:
                if (state == STATE_BEFORE_RECORDING) {
                    startRecord();
                } else if (state == STATE_RECORDING) {
                    // A recording shorter than 3 seconds is thrown away by reset instead of being
                    // kept; for example stopping at 2500 ms resets the panel.
                    if (progressMillis < 3 * 1000) {
                        LogUtil.logMessage("");
                        reset();
                    } else {
                        AudioPlayer.getInstance().stop();
                        showFinishedState();
                    }
                } else if (state == STATE_FINISHED){
                    //播放录音
                    AudioPlayer.getInstance().play(AudioPlayer.getInstance().getPath(), new AudioPlayer.PlayCallback() {
                        @Override
                        public void onComplete(Boolean success) {
                            // Checks the state so that a completion arriving after reset or a new
                            // recording does not bring back the review screen.
                            if (state == STATE_PLAYING) {
                                showReviewState();
                            }
                        }
                    });
                    // The playing state is shown straight after play is called, without waiting
                    // for playback to begin.
                    showPlayingState();
                } else if (state == STATE_PLAYING) {
                    //停止播放
                    AudioPlayer.getInstance().pause();
                } else {
                    reset();
                }
                break;

            case R.id.tv_record_again:
                //重置
                reset();
                break;

            case R.id.tv_save_record:

                // A clip with no positive duration is discarded and the panel reset instead of
                // being saved.
                if (AudioPlayer.getInstance().getDuration() <= 0) {
                    LogUtil.logMessage("");
                    reset();
                    return;
                }

                if (recordListener != null) {
                    // Passes the player's current path and its duration, the same value the clock
                    // divides by 1000 to show seconds.
                    recordListener.onRecordSave(AudioPlayer.getInstance().getPath(), AudioPlayer.getInstance().getDuration());
                }
                break;

        }
    }

}
