package com.sollavo.busniess.chatroom.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.chatroom.bean.RoomBgBean;
import com.sollavo.busniess.chatroom.callback.Callback;

import elvemex.BaseDialog;
import elvemex.BoolResultCallback;
import elvemex.DensityUtils;
import elvemex.EventBus;
import elvemex.RoomApi;
import elvemex.ToastUtils;

/**
 * Asks whether to use a picked room background. On yes the server switches the room to it, the
 * picker is told, and the room screen gets the background through the event bus (status 53).
 */
public class ConfirmBgDialog extends BaseDialog {

    public ConfirmBgDialog(Context context, final String roomId, int roomType, final RoomBgBean roomBg,
                           final Callback<RoomBgBean> callback) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView preview = new ImageView(context);
        ImageLoader.loadImage(context, preview, roomBg.getViewerImg());
        root.addView(preview, new LinearLayout.LayoutParams(DensityUtils.dp2px(120), DensityUtils.dp2px(200)));
        TextView nameView = new TextView(context);
        nameView.setText(roomBg.getName());
        root.addView(nameView);
        TextView useButton = new TextView(context);
        useButton.setText("\u4f7f\u7528");
        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomApi.useRoomResource(roomId, roomBg.getId(), new BoolResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean ok, String msg) {
                        if (ok) {
                            if (callback != null) {
                                callback.onResult(roomBg);
                            }
                            EventBus.getDefault().post(53, roomBg);
                            dismiss();
                        } else {
                            ToastUtils.show(msg);
                        }
                    }
                });
            }
        });
        root.addView(useButton);
        setContentView(root);
    }
}
