/*
 * Shows a bottom dialog where the user picks one of three reasons for feedback on a song and
 * submits it. selectedReason is the state that selectReason updates and onClick reads. The dialog
 * opens with reason 1 chosen. Confirm sends the singer, song name, song id and reason through
 * RoomApi and closes the dialog only on success.
 */
package elvemex;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import im.zego.lyricview.R;

public class SongFeedbackDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private SongInfo songInfo;
    /**
     * 1 to 3 are the valid reasons and 0 means none; selectReason maps any other value to 0.
     */
    private int selectedReason = 1;
    
    private TextView reason1View;
    private TextView reason2View;
    private TextView reason3View;
    private TextView confirmView;
    
    public SongFeedbackDialog(Context context, SongInfo songInfo) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.songInfo = songInfo;
        initViews();
    }
    
    /**
     * The views must be found and bound before selectReason runs, since it sets icons on all three
     * reason views.
     */
    private void initViews() {
        View view = LayoutInflater.from(context).inflate(com.xyz.wowokaihei.R.layout.f3, null);
        setContentView(view);
        
        reason1View = view.findViewById(com.xyz.wowokaihei.R.id.al2);
        reason2View = view.findViewById(com.xyz.wowokaihei.R.id.al3);
        reason3View = view.findViewById(com.xyz.wowokaihei.R.id.al4);
        confirmView = view.findViewById(R.id.tv_confirm);
        
        reason1View.setOnClickListener(this);
        reason2View.setOnClickListener(this);
        reason3View.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        
        setupWindow();
        selectReason(selectedReason);
    }
    
    /**
     * The selected reason gets drawable xf and the others get xg. An out-of-range value shows xg
     * on all three and stores 0, so selectReason(5) leaves selectedReason at 0.
     */
    private void selectReason(int reason) {
        selectedReason = reason;
        
        // 只高亮选中项的图标，未知原因时全部取消选中
        if (selectedReason == 1) {
            reason1View.setCompoundDrawablesWithIntrinsicBounds(com.xyz.wowokaihei.R.drawable.xf, 0, 0, 0);
            reason2View.setCompoundDrawablesWithIntrinsicBounds(com.xyz.wowokaihei.R.drawable.xg, 0, 0, 0);
            reason3View.setCompoundDrawablesWithIntrinsicBounds(com.xyz.wowokaihei.R.drawable.xg, 0, 0, 0);
        } else if (selectedReason == 2) {
            reason1View.setCompoundDrawablesWithIntrinsicBounds(com.xyz.wowokaihei.R.drawable.xg, 0, 0, 0);
            reason2View.setCompoundDrawablesWithIntrinsicBounds(com.xyz.wowokaihei.R.drawable.xf, 0, 0, 0);
            reason3View.setCompoundDrawablesWithIntrinsicBounds(com.xyz.wowokaihei.R.drawable.xg, 0, 0, 0);
        } else if (selectedReason == 3) {
            reason1View.setCompoundDrawablesWithIntrinsicBounds(com.xyz.wowokaihei.R.drawable.xg, 0, 0, 0);
            reason2View.setCompoundDrawablesWithIntrinsicBounds(com.xyz.wowokaihei.R.drawable.xg, 0, 0, 0);
            reason3View.setCompoundDrawablesWithIntrinsicBounds(com.xyz.wowokaihei.R.drawable.xf, 0, 0, 0);
        } else {
            reason1View.setCompoundDrawablesWithIntrinsicBounds(com.xyz.wowokaihei.R.drawable.xg, 0, 0, 0);
            reason2View.setCompoundDrawablesWithIntrinsicBounds(com.xyz.wowokaihei.R.drawable.xg, 0, 0, 0);
            reason3View.setCompoundDrawablesWithIntrinsicBounds(com.xyz.wowokaihei.R.drawable.xg, 0, 0, 0);
            selectedReason = 0;
        }
    }
    
    /**
     * Makes the dialog full width, 290dp tall and pinned to the bottom; it does nothing if there
     * is no window.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = DisplayUtils.dpToPx(290);
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
            window.setWindowAnimations(com.xyz.wowokaihei.R.style.g);
        }
    }
    
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        
        if (viewId == com.xyz.wowokaihei.R.id.al2) {
            selectReason(1);
        } else if (viewId == com.xyz.wowokaihei.R.id.al3) {
            selectReason(2);
        } else if (viewId == com.xyz.wowokaihei.R.id.al4) {
            selectReason(3);
        } else if (viewId == R.id.tv_confirm) {
            // 确认反馈
            if (songInfo != null) {
                // Stops the submit when the stored reason is 0, the state left by an out-of-range
                // selection.
                if (selectedReason <= 0) {
                    ToastUtils.show("请选择原因");
                    return;
                }
                // The reason goes as a string, so reason 2 is sent as "2". The dialog stays open
                // on error, and a toast appears only when the error text is not empty.
                RoomApi.reportSongFeedback(songInfo.getSinger(), songInfo.getSongName(), "2", songInfo.getSongId(), String.valueOf(selectedReason), new ResultCallback2<String>() {
                    @Override
                    public void onSuccess(String data) {
                        ToastUtils.show("反馈成功");
                        dismiss();
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtils.show(errMsg);
                        }
                    }
                });
                
            } else {
                // With no song info, nothing is submitted and only a toast is shown.
                ToastUtils.show("歌曲信息错误，请重试");
            }
        }
    }
}
