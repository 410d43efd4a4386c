/*
 * Shows a full-width panel near the vertical middle of the screen that lets the user switch
 * between two statuses, "1" and "2", above the current account's avatar. The constructor inflates
 * the layout, caches its views and builds two rounded gradients once. showWithStatus paints the
 * given status and then shows the dialog. Tapping either option repaints at once and sends the
 * status through GameInviteApi.submitTimeStage. Only a successful reply notifies the listener and
 * dismisses; a failure keeps the dialog open and toasts any message.
 */
package com.sollavo.busniess.gamecircle.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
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

import com.sollavo.business.image.ImageLoader;

import im.zego.lyricview.R;

import elvemex.AccountManager;
import elvemex.BaseDialog;
import elvemex.DimensionUtils;
import elvemex.DrawableUtils;
import elvemex.GameInviteApi;
import elvemex.ResultCallback3;
import elvemex.ResourceUtils;
import elvemex.ScreenUtils;
import elvemex.ToastUtils;
import elvemex.ActivityLogger2;

public class StatusDialog extends BaseDialog implements View.OnClickListener {
    private View close;
    private LinearLayout panel;
    private ImageView avatarImage;
    private TextView statusText;
    private ImageView statusIcon;
    private LinearLayout option1Layout;
    private TextView option1Text;
    private LinearLayout option2Layout;
    private TextView option2Text;
    private GradientDrawable option1Gradient;
    private GradientDrawable option2Gradient;
    /**
     * Kept in its own field because initView runs inside the constructor and inflates from it.
     */
    private Context context;


    /**
     * May be null. It is called only after the server accepts a status.
     */
    public StatusListener listener;

    public StatusDialog(Context context,StatusListener listener) {
        super(context, R.style.common_dialog);
        // Must be assigned before initView, which inflates from this field.
        this.context=context;
        this.listener=listener;
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(com.xyz.sollavo.R.layout.ey, null);
        setContentView(rootView);

        close = rootView.findViewById(com.xyz.sollavo.R.id.aq0);
        panel = rootView.findViewById(com.xyz.sollavo.R.id.y7);
        avatarImage = rootView.findViewById(com.xyz.sollavo.R.id.oj);
        statusIcon = rootView.findViewById(com.xyz.sollavo.R.id.tq);
        statusText = rootView.findViewById(com.xyz.sollavo.R.id.an5);
        option1Layout = rootView.findViewById(com.xyz.sollavo.R.id.wj);
        option1Text = rootView.findViewById(com.xyz.sollavo.R.id.agc);
        option2Layout = rootView.findViewById(com.xyz.sollavo.R.id.vz);
        option2Text = rootView.findViewById(com.xyz.sollavo.R.id.adu);

        // The two drawables are built once and swapped between the option rows by applyStatus. The
        // opaque cyan-to-pink one marks the chosen option, and the translucent white one (alpha
        // 0x4D, about 30%) marks the other.
        option1Gradient = DrawableUtils.createGradient(
                DimensionUtils.dpToPx(16),
                new int[]{0xFFCAFFFE, 0xFFFFD9F9},
                GradientDrawable.Orientation.TL_BR);

        option2Gradient = DrawableUtils.createGradient(
                DimensionUtils.dpToPx(16),
                new int[]{0x4DFFFFFF, 0x4DFFFFFF},
                GradientDrawable.Orientation.LEFT_RIGHT);

        // The avatar loads once per dialog instance, not on every show.
        ImageLoader.load(mContext, avatarImage,
                AccountManager.getInstance(mContext).getHeadImg());

        close.setOnClickListener(this);
        panel.setOnClickListener(this);
        option1Layout.setOnClickListener(this);
        option2Layout.setOnClickListener(this);

        setDialogWindow();
    }

    public void showWithStatus(String status) {
        // Painting before show means the first visible frame already reflects the status.
        applyStatus(status);
        show();
    }

    // "2" is do-not-disturb, anything else is available to play
    private void applyStatus(String status) {
        // "2".equals also accepts null, so a null status falls to the else branch and shows as
        // available. The chosen row gets the coloured gradient with dark text, and the other row
        // gets the translucent one with white text.
        if ("2".equals(status)) {
            statusText.setText("免打扰");
            statusIcon.setImageResource(com.xyz.sollavo.R.drawable.n9);
            option1Layout.setBackground(option2Gradient);
            option1Text.setTextColor(ResourceUtils.getColor2(R.color.white));
            option2Layout.setBackground(option1Gradient);
            option2Text.setTextColor(ResourceUtils.getColor2(R.color.color_222222));
        } else {
            statusText.setText("可约玩");
            statusIcon.setImageResource(com.xyz.sollavo.R.drawable.na);
            option1Layout.setBackground(option1Gradient);
            option1Text.setTextColor(ResourceUtils.getColor2(R.color.color_222222));
            option2Layout.setBackground(option2Gradient);
            option2Text.setTextColor(ResourceUtils.getColor2(R.color.white));
        }
    }

    private void setDialogWindow() {
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.TOP;
            // With TOP gravity, y is an offset from the top edge, which centres a 200dp band. For
            // example, a 2000px screen with 200dp equal to 600px gives y = (2000 - 600) / 2 = 700.
            params.y = (ScreenUtils.getScreenHeight(mContext) - DimensionUtils.dpToPx(200)) / 2;
            dialogWindow.setAttributes(params);
            dialogWindow.setDimAmount(0.7f);
        }
        setCanceledOnTouchOutside(true);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Row wj submits "1" and row vz submits "2". Each logs under the same event id with the
        // chosen value right after the request starts, whatever its outcome.
        if (id == com.xyz.sollavo.R.id.wj) {
            submitStatus("1");
            ActivityLogger2.logClick("100000394", "1");
        } else if (id == com.xyz.sollavo.R.id.vz) {
            submitStatus("2");
            ActivityLogger2.logClick("100000394", "2");
        } else if (id == com.xyz.sollavo.R.id.aq0) {
            dismiss();
        }
    }

    private void submitStatus(final String status) {
        // Repainting first gives instant feedback. The display is not reverted if the request
        // later fails.
        applyStatus(status);
        GameInviteApi.submitTimeStage(status, new ResultCallback3<Boolean>() {
            @Override
            public void onResult(int code, String errMsg) {
            }

            @Override
            public void onResult(final Boolean success, final String errMsg) {
                // On success the listener runs before dismiss. On failure with an empty message
                // nothing is shown and the dialog stays open.
                if (success) {
                    applyStatus(status);
                    if (listener != null) {
                        listener.onStatusSelected(status);
                    }
                    dismiss();
                } else if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.show(errMsg);
                }
            }
        });
    }

    /**
     * Receives "1" or "2", and only after a successful submit.
     */
    public interface StatusListener{
        void onStatusSelected(String status);
    }
}
