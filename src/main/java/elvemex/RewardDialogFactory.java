/*
 * Builds a centered reward dialog from a JSON object: the content, with highlighted topics, as the
 * title, then help text and a rounded button. The button's text comes from the data, and tapping
 * it only dismisses the dialog.
 */
package elvemex;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xyz.wowokaihei.R;

import org.json.JSONObject;

public class RewardDialogFactory extends BaseDialog {
    public static RewardDialogFactory create(Context context, JSONObject data) {
        return new RewardDialogFactory(context, data);
    }

    public RewardDialogFactory(Context context, JSONObject data) {
        super(context, R.style.nc);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ed, null);
        setContentView(view);

        TextView confirm = view.findViewById(im.zego.lyricview.R.id.tv_confirm);
        // Button background is the color resource filled into a shape with 27dp corners.
        confirm.setBackground(DrawableUtils.createRoundedDrawable(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_8A75F7)
                , DensityUtils.dpToPx(27)));

        TextView help = view.findViewById(R.id.afb);

        TextView title = view.findViewById(im.zego.lyricview.R.id.tv_title);

        // Missing keys read as empty strings through optString, so absent fields show blank text
        // rather than failing. The highlight color is opaque ARGB.
        title.setText(StringHelper.highlightHashTopics(data.optString("content"), 0xFFFEB822));
        help.setText(data.optString("help_text"));
        confirm.setText(data.optString("btn_text"));
        applyWindowLayout();

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void applyWindowLayout() {
        Window window = getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        // Dims what is behind the dialog at 0.6 on the 0-to-1 scale, between clear and fully dark.
        params.dimAmount = 0.6f;
        window.setAttributes(params);
    }

}
