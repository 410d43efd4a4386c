/*
 * Shows a centered dialog that loads a URL into an H5ContainerView inside a rounded container,
 * with a close button that dismisses it.
 */
package elvemex;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sollavo.busniess.nativeh5.view.widget.H5ContainerView;
import com.sollavo.common.view.widget.RoundCornerRelativeLayout;

import im.zego.lyricview.R;

public class BindMobileDialog extends BaseDialog {
    private H5ContainerView h5Container;
    private RoundCornerRelativeLayout container;
    private Context context;
    public BindMobileDialog(Context context) {
        super(context, R.style.common_dialog);
      initView(context);
    }

    private void initView(Context context){
        this.context = context;
        View view= LayoutInflater.from(context).inflate(com.xyz.wowokaihei.R.layout.dq,null);
        setContentView(view);
        container = (RoundCornerRelativeLayout)view.findViewById(com.xyz.wowokaihei.R.id.a3y);
        ImageView close = (ImageView) view.findViewById(com.xyz.wowokaihei.R.id.p7);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Sets a transparent window background, 40% dim behind the dialog, content width and a
        // fixed height of 409 dp converted to pixels.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount=0.4f;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = DensityUtil.dpToPx(409);
            window.setAttributes(layoutParams);
        }
    }

    public void showContent(String path){
        try {
            // An empty or null path returns without showing the dialog.
            if(TextUtils.isEmpty(path))
                return;
            show();
            PageConfig h5Content= new PageConfig();
            h5Content.setUrl(path);
            // Each call builds a new H5ContainerView and adds it to the container, after the
            // dialog is already shown.
            h5Container = new H5ContainerView(context,true,null);
            container.addView(h5Container);
            h5Container.init(h5Content);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
