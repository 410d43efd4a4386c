/*
 * Records a voice signature and uploads it, and shows server-fetched prompt messages in a tappable
 * area. On create it inflates the views and picks add or edit mode from the voiceuri extra. It
 * then requests the message list and wires the record view, whose finish callback starts an upload
 * through VoiceUploader. The uploader reports back through onResult; on success that method
 * returns the uploaded uri to the caller and closes the screen. The uploading flag and the loading
 * dialog are shared between starting an upload and handling its result.
 */
package elvemex;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavo.busniess.im.view.WoWoAudioRecordView;
import com.sollavo.common.view.widget.TitleBar;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class VoiceSignActivity extends BaseActivity implements View.OnClickListener
        ,Callbacks2.ResultListener{
    private TitleBar titleBar;
    private WoWoAudioRecordView recordView;
    private TextView msgView;
    private LinearLayout refreshLayout;
    private String mode = "add";
    private VoiceUploader voiceUploader;
    private LoadingDialog loadingDialog;
    private List<CopyLibraryItem> messages = new ArrayList<>();
    private int lastMsgIndex;
    private boolean uploading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b2);
        initViews();
        setupListeners();
        ActivityLogger2.logShow("100000399");
        ActivityLogger2.logShow("100000400");
    }

    private void initViews() {
        titleBar = findViewById(R.id.abr);
        msgView = findViewById(R.id.aov);
        refreshLayout = findViewById(R.id.a3s);
        recordView = findViewById(R.id.a2j);
        // Recording is capped at 60 seconds, with the limit given in milliseconds.
        recordView.setRecordLimitDuration(60 * 1000);
        refreshLayout.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor("#B3FFFFFF"), DensityUtils.dpToPx(20)));
        refreshLayout.setOnClickListener(this);
    }

    private void setupListeners(){
        // A non-empty voiceuri extra means a signature already exists, so uploads are sent with
        // mode edit instead of add.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("voiceuri"))) {
            mode = "edit";
        }
        titleBar.setLeftSecondBtnVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        loadMessages();
        recordView.setOnRecordListener(new WoWoAudioRecordView.OnRecordListener() {
            @Override
            public void onRecordStart() {
                ActivityLogger2.logClick("100000399");
            }

            @Override
            public void onRecordStop() {

            }

            @Override
            public void onRecordReset() {

            }

            @Override
            public void onRecordFinish(String path, int duration) {
                // The recorded duration is divided by 1000 with integer division, so 4500 becomes
                // 4 seconds.
                uploadVoice(path, duration / 1000);
            }
        });
    }

    private void uploadVoice(String localPath,int duration) {
        if (TextUtils.isEmpty(localPath)) {
            ToastUtils.show("还未录制语音签名");
            return;
        }
        // The uploading flag blocks a second upload until onResult clears it, whether that upload
        // succeeded or failed.
        if (uploading) {
            ToastUtils.show("正在上传");
            return;
        }
        uploading = true;
        // The uploader is created once, on first use, and reused after that, with this activity as
        // its result listener.
        if (voiceUploader == null) {
            voiceUploader = new VoiceUploader(activity, this);
        }
        showLoading();
        voiceUploader.upload(localPath, mode, duration + "");
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.a3s){
            ActivityLogger2.logClick("100000400");
            if (messages.size() > 0) {
                // Picks a random index, then steps past the one shown last, so a tap always
                // changes the text when there are at least two messages. For example, with 3
                // messages nextInt(4) gives 0 to 3, and 3 % 3 wraps to 0. If lastMsgIndex is 0,
                // the index then moves on to 1.
                int index = new Random().nextInt(messages.size() + 1) % messages.size();
                if (index == lastMsgIndex) {
                    index = (index + 1) % messages.size();
                }
                msgView.setText(messages.get(index).getMsg());
                lastMsgIndex = index;
            }
        }
    }

    @Override
    public void onResult(boolean success, String result) {
        hideLoading();
        if (success) {
            ToastUtils.show("语音签名上传成功，请耐心等待审核");

            // The uploaded voice uri goes back to the caller under the same voiceuri key that the
            // activity reads on start.
            Intent intent = new Intent();
            intent.putExtra("voiceuri", result);
            VoiceSignActivity.this.setResult(RESULT_OK, intent);
            VoiceSignActivity.this.finish();
        } else {
            ToastUtils.show("语音签名上传失败");
        }
        uploading = false;
    }

    public void loadMessages(){
        fetchMessages();
    }

    public void onMessagesLoaded(boolean success, List<CopyLibraryItem> msgs) {
        hideLoading();
        // Loaded messages are appended to the list. A random one is shown at once and stored as
        // lastMsgIndex, so the first tap moves to a different message.
        if(success && msgs != null && msgs.size() > 0){
            messages.addAll(msgs);
            lastMsgIndex = new Random().nextInt(messages.size() + 1) % messages.size();
            msgView.setText(messages.get(lastMsgIndex).getMsg());
        }
    }


    private void fetchMessages() {
        HashMap<String, String> map = new HashMap<>();
        HttpUtils.post(ApiUrls.copyLibraryUrl , map, new StringCallback() {
            @Override
            public void onResult(String response) {
                // A blank response, or code 0 with empty data, returns without calling
                // onMessagesLoaded. Any other code, or a parse error, reports failure, and a
                // non-zero code also shows the server message when one is present.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    String msg = json.optString("message");
                    String code = json.optString("code");
                    if ("0".equals(code)) {
                        if (!StringHelper.isEmptyOrNull(json.optString("data"))) {
                            JsonMapper objectMapper = new JsonMapper();
                            // This local list shadows the messages field. It is passed to
                            // onMessagesLoaded, which adds its items to the field.
                            List<CopyLibraryItem> messages = objectMapper.fromJson(json.optString("data"),
                                    new TypeReference<List<CopyLibraryItem>>(){}.getType());
                            onMessagesLoaded(true, messages);
                        }
                    } else {
                        onMessagesLoaded(false, null);
                        if (!StringHelper.isEmptyOrNull(msg)) {
                            ToastUtils.show(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onMessagesLoaded(false, null);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    public void showLoading() {
        // The dialog is neither shown nor hidden when isActivityDead() is true, so both methods must
        // keep this same check to stay paired.
        if (isActivityDead()) {
            return;
        }
        // The dialog is built once and reused for later uploads.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.setMessage("");
        }

        loadingDialog.setMessage("");
        loadingDialog.show();
    }

    public void hideLoading() {
        if (isActivityDead()) {
            return;
        }
        // Dismisses the dialog only when it exists and is showing, so a call when nothing was
        // shown does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
