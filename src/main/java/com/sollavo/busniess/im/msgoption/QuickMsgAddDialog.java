package com.sollavo.busniess.im.msgoption;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavo.busniess.im.bean.QuickMsgInfo;

import elvemex.AudioRecorder;
import elvemex.BaseDialog;
import elvemex.ResultCallback2;
import elvemex.TencentUploader;
import elvemex.ToastUtils;
import elvemex.WordManager;

/**
 * Adds a quick voice: its button starts a recording and, tapped again, ends it; the recording is
 * uploaded, saved on the server (WordManager.addAudio) under the remark "快捷语音N" (N counting on
 * from the voices already saved) and handed back.
 */
public class QuickMsgAddDialog extends BaseDialog {
    private final int count;
    private final QuickMsgDialogCallbacks.QuickMsgAddCallback callback;
    private final TextView recordButton;

    public QuickMsgAddDialog(Activity activity, int count, QuickMsgDialogCallbacks.QuickMsgAddCallback callback) {
        super(activity);
        this.count = count;
        this.callback = callback;
        LinearLayout content = new LinearLayout(activity);
        content.setPadding(32, 32, 32, 32);
        recordButton = new TextView(activity);
        recordButton.setText("开始录音");
        content.addView(recordButton);
        setContentView(content);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRecording();
            }
        });
    }

    private void toggleRecording() {
        final AudioRecorder recorder = AudioRecorder.getInstance();
        if (recorder.isRecording()) {
            recorder.stopRecord();
            return;
        }
        recordButton.setText("停止录音");
        recorder.setRecordCallback(new AudioRecorder.RecordCallback() {
            @Override
            public void onRecordFinished(Boolean isSuccess) {
                recordButton.setText("开始录音");
                if (isSuccess) {
                    upload(recorder.getFilePath(), recorder.getDuration());
                } else {
                    ToastUtils.show("录音失败");
                }
            }
        });
    }

    private void upload(String path, final int duration) {
        TencentUploader.getInstance().upload(path, new TencentUploader.UploadCallback() {
            @Override
            public void onSuccess3(String url) {
                WordManager.addAudio(url, duration, "快捷语音" + (count + 1), new ResultCallback2<QuickMsgInfo>() {
                    @Override
                    public void onSuccess(QuickMsgInfo info) {
                        if (callback != null) {
                            callback.onAdd(info);
                        }
                        dismiss();
                    }
                });
            }

            @Override
            public void onFailure() {
                ToastUtils.show("上传失败");
            }
        });
    }

    @Override
    public void dismiss() {
        AudioRecorder.getInstance().stopRecord();
        super.dismiss();
    }
}
