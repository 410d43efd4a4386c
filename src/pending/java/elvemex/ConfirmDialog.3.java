package elvemex;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xyz.wowokaihei.R;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    
    /**
     * Each callback runs before the dialog dismisses, whichever button was tapped.
     */
    public interface ActionListener {
        void onConfirm();
        void onCancel();
    }

    
    private ActionListener listener;

    public ConfirmDialog(Context context) {
        super(context, R.style.nc);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with a null parent drops the root's layout params; setupWindow sets the width
        // to match parent afterwards instead.
        View view = LayoutInflater.from(context).inflate(R.layout.mu, null);
        setContentView(view);

        // 先找到控件
        TextView tvConfirm = (TextView) findViewById(R.id.amj);
        TextView tvCancel = (TextView) findViewById(R.id.af_);

        // 设置监听
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        setupWindow();
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            // Bottom gravity plus full width makes the dialog a bottom sheet; a tap outside
            // cancels it without calling either listener method.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            window.setWindowAnimations(R.style.g);
        }
        setCanceledOnTouchOutside(true);

    }
    
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Clicks rejected by ClickGuard are ignored entirely, so a rapid double tap cannot fire
        // the listener twice.
        if (!ClickGuard.check()) {
            return;
        }
        int id = view.getId();
        // Any other view id falls through and the dialog stays open.
        if (id == R.id.af_) {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        } else if (id == R.id.amj) {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        }
    }
    
}
