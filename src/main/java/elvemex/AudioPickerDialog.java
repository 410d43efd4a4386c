/*
 * Records a voice clip in a full-screen bottom dialog and saves it as a quick message. Recording
 * start, finish, reset and stop events arrive through the record view's listener. A finished clip
 * is uploaded from a pool thread, and the returned URL is registered through WordManager.addAudio.
 * On success the new message goes to the caller's callback and the dialog closes. hasRecording and
 * saving mark work that closing would lose; while either is set, the close icon and the mask ask
 * for confirmation. Up to two hint tags are fetched on creation and again from the retry view, and
 * analytics events are logged on show, on each record step and on retry.
 */
package elvemex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavo.busniess.im.bean.QuickMsgInfo;
import com.sollavo.busniess.im.msgoption.QuickMsgDialogCallbacks;
import com.sollavo.busniess.im.view.WoWoAudioRecordView;

import im.zego.lyricview.R;

import java.util.List;

/**
 * 语音录制对话框
 */
public class AudioPickerDialog extends BaseDialog implements View.OnClickListener {

    private View maskView;
    private ImageView closeIcon;
    private TextView retryView;
    private LinearLayout tagContainer;
    private WoWoAudioRecordView recordView;

    /**
     * True from recording start until reset. It is read only to decide whether closing needs
     * confirmation.
     */
    private boolean hasRecording = false;
    /**
     * True while an upload or save is in flight. It blocks a second save and also makes closing
     * ask first.
     */
    private boolean saving = false;

    private Context context;
    /**
     * Zero-based index, used only to build the saved clip's name.
     */
    private int voiceIndex;
    private QuickMsgDialogCallbacks.QuickMsgAddCallback callback;

    public AudioPickerDialog(Context context, int voiceIndex, QuickMsgDialogCallbacks.QuickMsgAddCallback callback) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.voiceIndex = voiceIndex;
        this.callback = callback;

        initViews();
        // Called after the views are inflated, since it needs recordView. It also triggers the
        // first tag fetch.
        setupRecordListener();
    }

    private void initViews() {
        View root = LayoutInflater.from(context).inflate(com.xyz.wowokaihei.R.layout.da, null);
        setContentView(root);

        maskView = root.findViewById(com.xyz.wowokaihei.R.id.a1g);
        closeIcon = root.findViewById(com.xyz.wowokaihei.R.id.or);
        retryView = root.findViewById(com.xyz.wowokaihei.R.id.ae3);
        tagContainer = root.findViewById(com.xyz.wowokaihei.R.id.yh);
        recordView = root.findViewById(com.xyz.wowokaihei.R.id.a2j);

        maskView.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        retryView.setOnClickListener(this);

        setupWindow();

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ActivityLogger2.logShow("100000386");
                ActivityLogger2.logShow("100000387");
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing detaches the listener and resets the recorder, so record events after
                // closing reach nothing.
                recordView.setOnRecordListener(null);
                recordView.reset();
            }
        });
    }

    private void setupRecordListener() {
        loadTags();

        recordView.setOnRecordListener(new WoWoAudioRecordView.OnRecordListener() {
            @Override
            public void onRecordStart() {
                hasRecording = true;
                ActivityLogger2.logClick("100000387");
            }

            @Override
            public void onRecordFinish(String audioPath, int seconds) {
                saveVoice(audioPath, seconds);
                ActivityLogger2.logClick("100000388");
            }

            @Override
            public void onRecordReset() {
                hasRecording = false;
                ActivityLogger2.logShow("100000387");
                ActivityLogger2.logClick("100000389");
            }

            @Override
            public void onRecordStop() {
                ActivityLogger2.logShow("100000388");
                ActivityLogger2.logShow("100000389");
            }
        });
    }

    private void loadTags() {
        // Asks for at most two words, and the loop below also caps the count at two in case more
        // come back.
        WordManager.fetchWordsLimit(2, new ResultCallback2<List<String>>() {
            @Override
            public void onSuccess(List<String> tags) {
                // A null or empty result, like a failure, leaves the tags already shown in place.
                if (tags != null && !tags.isEmpty()) {
                    tagContainer.removeAllViews();
                    int size = Math.min(2, tags.size());
                    for (int i = 0; i < size; i++) {
                        String tag = tags.get(i);
                        TextView tv = new TextView(mContext);
                        tv.setTextColor(ResourceUtils.getColor2(R.color.color_999999));
                        tv.setTextSize(13);
                        tv.setText(tag);
                        tagContainer.addView(tv);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    private void saveVoice(final String filePath, final int duration) {
        // Re-entry guard: a second finish while a save is running only shows a toast.
        if (saving) {
            ToastUtils.show("正在保存");
            return;
        }
        saving = true;
        showLoading();
        // Upload starts on a pool thread. saving is cleared on every completion path (upload
        // failure, add success, add failure), so a new save can start afterwards.
        ThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                TencentUploader.getInstance().upload(filePath, new TencentUploader.UploadCallback() {
                    @Override
                    public void onSuccess(String url) {
                        // Names the clip from the one-based position; for example, voiceIndex 2
                        // gives 语音3.
                        String nameSuffix = "语音" + (voiceIndex + 1);
                        WordManager.addAudio(url, duration, nameSuffix, new ResultCallback2<QuickMsgInfo>() {
                            @Override
                            public void onSuccess(QuickMsgInfo message) {
                                saving = false;
                                hideLoading();
                                ToastUtils.show("保存成功，审核中");
                                // The caller receives the saved message before the dialog closes.
                                // The toast says the clip is saved and under review.
                                if (callback != null) {
                                    callback.onAdd(message);
                                }
                                dismiss();
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                saving = false;
                                hideLoading();
                                // A server failure shows its message only when one is given. The
                                // dialog stays open and hasRecording is unchanged, so closing
                                // still asks for confirmation.
                                if (!TextUtils.isEmpty(message)) {
                                    ToastUtils.show(message);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        saving = false;
                        hideLoading();
                        ToastUtils.show("保存失败，稍后再试");
                    }
                });
            }
        });
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Full-screen bottom window with 0.4 dim. The mask view covers the area outside the
            // panel and acts as a close target.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
            window.setWindowAnimations(com.xyz.wowokaihei.R.style.g);
            window.setDimAmount(0.4f);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close icon and mask behave the same. With nothing recorded and nothing saving, the
        // dialog closes at once. Otherwise a prompt warns that the content is unsaved.
        if (id == com.xyz.wowokaihei.R.id.or || id == com.xyz.wowokaihei.R.id.a1g) {
            if (!hasRecording && !saving) {
                dismiss();
                return;
            }
            //已经录过
            DialogFactory.createBuilder(mContext).title("提示").contentText("当前内容未保存，确认退出编辑？").confirmText("确定").confirmColor(-83934).cancelText("取消").cancelColor(-4276546).cancelListener(new CommonDialog.CancelListener() {
                @Override
                public void onCancel(Dialog dialog, View v) {
                    dialog.dismiss();
                }
            }).confirmListener(new CommonDialog.OnConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog, View v) {
                    dialog.dismiss();
                    AudioPickerDialog.this.dismiss();
                }
            }).build().show();
        } else if (id == com.xyz.wowokaihei.R.id.ae3) {
            // Retry fetches the tags again and logs its click.
            loadTags();
            ActivityLogger2.logClick("100000386");
        }
    }
}
