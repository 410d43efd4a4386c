package elvemex;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavo.common.imagepicker.selection.ImageDownloader;

/**
 * The actions on a long-pressed image of the gallery (PhotoPagerAdapter): save it to the album
 * (ImageDownloader), or cancel.
 */
public class ImageActionDialog extends BaseDialog {

    public ImageActionDialog(Context context) {
        super(context);
    }

    public void show(final String url) {
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView save = addAction(content, "保存图片");
        TextView cancel = addAction(content, "取消");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ImageDownloader.getInstance().saveImage(mContext, url, true);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        show();
    }

    private TextView addAction(LinearLayout content, String label) {
        TextView action = new TextView(mContext);
        action.setText(label);
        action.setGravity(Gravity.CENTER);
        action.setPadding(0, 40, 0, 40);
        content.addView(action);
        return action;
    }
}
