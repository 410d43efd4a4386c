/*
 * Confirmation dialog for leaving a family, in one of two modes chosen by the remaining free-quit
 * count. When the count string is non-empty it offers a direct quit and shows how many free quits
 * remain. When it is empty it switches to a request mode that asks the family head for approval.
 * show(quitTimes, listener) fills the texts before the dialog opens. Confirm calls the listener
 * and then dismisses, and in request mode it also logs and shows a toast.
 */
package elvemex;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xyz.wowokaihei.R;

public class FamilyQuitDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleText;
    private TextView contentText;
    private TextView tipText;
    private TextView cancelButton;
    private TextView confirmButton;
    private FamilyQuitListener listener;
    
    // 是否是申请模式
    private boolean isApplyMode;

    public FamilyQuitDialog(Context context) {
        this(context, R.style.nc);
    }

    public FamilyQuitDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    /**
     * The views are looked up after setContentView because the dialog's findViewById searches only
     * the content that is set. The window is fixed at 290dp wide, converted to pixels, with
     * wrapping height and centered.
     */
    private void initViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.e3, null);
        setContentView(rootView);
        
        titleText = findViewById(im.zego.lyricview.R.id.tv_title);
        contentText = findViewById(im.zego.lyricview.R.id.tv_content);
        tipText = findViewById(R.id.afa);
        cancelButton = findViewById(im.zego.lyricview.R.id.tv_cancel);
        confirmButton = findViewById(im.zego.lyricview.R.id.tv_confirm);
        
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dpToPx(290);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Example: quitTimes "2" shows the tip with "2" inserted and the plain confirm label. Any
     * exception, including one from show(), is printed and not thrown, so the dialog may simply
     * not appear.
     */
    public void show(String quitTimes, FamilyQuitListener listener) {
        try {
            this.listener = listener;
            
            if (!TextUtils.isEmpty(quitTimes)) {
                // 情况1：有剩余退出次数
                tipText.setVisibility(View.VISIBLE);
                tipText.setText("*可自由退出家族" + quitTimes + "次，以后需要家族长同意才可退出");
                contentText.setText("退出家族后，也会同时退出小组哦～");
                titleText.setText("确认要退出家族吗？");
                confirmButton.setText("确认");
            } else {
                // 情况2：无剩余退出次数，需要申请
                isApplyMode = true;
                tipText.setVisibility(View.GONE);
                contentText.setText("退出家族需要向家族长发出申请，家族长同意后即可退出哦！");
                titleText.setText("确认要申请退出家族吗？");
                confirmButton.setText("申请退出");
                ActivityLogger2.logShow("100000558");
            }
            
            show();
            // Logged in both modes; request mode has already logged its own id above.
            ActivityLogger2.logShow("100000559");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel only dismisses and logs. Confirm calls the listener before dismissing, so the
     * listener runs while the dialog is still showing. With a null listener, confirm just
     * dismisses.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == im.zego.lyricview.R.id.tv_cancel) {
            dismiss();
            ActivityLogger2.logClose("100000559");
        } else if (id == im.zego.lyricview.R.id.tv_confirm) {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
            if (isApplyMode) {
                // 点击"申请退出"
                ActivityLogger2.logClose("100000558");
                ToastUtils.showToast("已发起申请");
            }
        }
    }

    public interface FamilyQuitListener {
        void onConfirm();
    }
}
