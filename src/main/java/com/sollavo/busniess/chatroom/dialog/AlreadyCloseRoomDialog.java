/*
 * A centred, 290 dp wide dialog that reports a room as closed, and which the back key and outside
 * touches cannot dismiss. The constructor builds the views and window. bindData then fills them
 * from the room's LiveRoomInfo, hiding the cover for rooms that isLiveType2 reports. It shows a
 * different description to the room's owner than to other users. The confirm button calls the
 * optional OnCloseListener and then dismisses, so callers set the listener and bind data before
 * show().
 */
package com.sollavo.busniess.chatroom.dialog;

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
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sollavo.business.common.view.dialog.LoadingDialog;
import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import elvemex.DensityUtils;
import elvemex.DrawableUtils;
import elvemex.LiveRoomInfo;
import elvemex.LiveRoomManager;
import elvemex.ResourceUtils;
import elvemex.StringHelper;
import elvemex.AppParams;

public class AlreadyCloseRoomDialog extends LoadingDialog {
    private ImageView coverView;
    private TextView titleView;
    private TextView descView;

    /**
     * initView must run before setWindowSize and bindData, because it sets the content view and
     * assigns the view fields they use.
     */
    public AlreadyCloseRoomDialog(@NonNull Context context) {
        super(context, R.style.WeslyDialog);
        initView(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setWindowSize();
    }

    public static AlreadyCloseRoomDialog create(Context context) {
        return new AlreadyCloseRoomDialog(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_already_close_room, null);
        setContentView(view);
        // The root view gets rounded corners with a 16 dp radius.
        view.setBackground(DrawableUtils.createRoundedDrawable(ResourceUtils.parseColor(""), DensityUtils.dp2px(16)));

        TextView confirmView = (TextView) view.findViewById(com.svglibrary.R.id.tv_confirm);
        // The confirm button gets a 24 dp corner radius with a left-to-right two-colour gradient.
        confirmView.setBackground(DrawableUtils.createGradient(DensityUtils.dp2px(24), new int[]{0xFF3A293E, 0xFF63503A}, GradientDrawable.Orientation.LEFT_RIGHT));
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional. With none set, the button only dismisses, and the
                // callback always runs before dismiss().
                if (closeListener != null) {
                    closeListener.onConfirm();
                }
                dismiss();
            }
        });

        coverView = (ImageView) view.findViewById(R.id.iv_cover);
        titleView = (TextView) view.findViewById(com.svglibrary.R.id.tv_title);
        descView = (TextView) view.findViewById(R.id.tv_desc);
    }

    /**
     * liveInfo is dereferenced in the cover branch and in the owner check, so the room must
     * already be known to LiveRoomManager. isLiveType2 rooms hide the cover and push the title
     * down 24 dp to make up for the missing image.
     */
    public void bindData(String roomId, String logoutUserDesc, String toLogoutUserDesc) {
        LiveRoomInfo liveInfo = LiveRoomManager.getInstance().getRoom(roomId);
        if (LiveRoomManager.getInstance().isLiveType2(roomId)) {
            coverView.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dp2px(24);
        } else {
            coverView.setVisibility(View.VISIBLE);
            ImageLoader.loadCircleWithSize(getContext(), coverView, liveInfo.getCover(), R.drawable.default_circle_head);
        }

        titleView.setText("");
        // The owner is the user whose account id equals the room's accid. For example, if both are
        // the same, logoutUserDesc is shown; otherwise toLogoutUserDesc is shown. A null or empty
        // text hides descView.
        if (TextUtils.equals(AppParams.getAccid(), liveInfo.getAccid())) {
            descView.setVisibility(StringHelper.isEmptyOrNull(logoutUserDesc) ? View.GONE : View.VISIBLE);
            descView.setText(logoutUserDesc);
        } else {
            descView.setVisibility(StringHelper.isEmptyOrNull(toLogoutUserDesc) ? View.GONE : View.VISIBLE);
            descView.setText(toLogoutUserDesc);
        }
    }

    /**
     * The window is 290 dp wide, wraps its content's height and is centred. Nothing is applied if
     * the dialog has no window.
     */
    private void setWindowSize() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = DensityUtils.dp2px(290);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * This field is public, so callers can assign it directly or through setCloseListener.
     */
    public OnCloseListener closeListener;

    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface OnCloseListener {
        void onConfirm();
    }
}
