/*
 * Shows a centered tip dialog with one message and one confirm button. The constructor inflates
 * the layout, sizes and dims the window, and looks up the views. After that, showTips fills in the
 * text, wires the button to the caller's callback and shows the dialog.
 */
package elvemex;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CommonTipsDialog extends BaseDialog {
    private Context context;
    private RelativeLayout rootLayout;
    private TextView titleView;
    private TextView confirmView;

    public CommonTipsDialog(Context context) {
        super(context, R.style.common_dialog);
        this.context = context;
        initViews();
    }

    /**
     * setContentView has to run first, because the findViewById lookups below search the content
     * view set here.
     */
    private void initViews() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.common_tips_dialog, null);
        setContentView(contentView);
        configureWindow();
        this.rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.confirmView =  (TextView) findViewById(R.id.tv_sure);
    }

    /**
     * If getWindow returns null, the theme's placement and size are kept. Otherwise the dialog is
     * centered, sized to its content, and the area behind it is dimmed at 0.7.
     */
    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setDimAmount(0.7f);
        }
    }

    /**
     * The click listener is replaced on each call, so only the latest callback fires. A null
     * callback just closes the dialog. Any exception while filling or showing is printed, not
     * thrown.
     */
    public void showTips(String message, final ActionCallback callback){
        try {

            titleView.setText(message);

            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(callback!=null){
                        callback.onDone();
                    }
                    dismiss();
                }
            });

            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
