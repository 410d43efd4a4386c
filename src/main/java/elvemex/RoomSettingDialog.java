/*
 * Two buttons built in code, each sending its own status string for the room through
 * RoomApi.setRoomStatus. A success closes the dialog; an error shows the message and keeps the
 * dialog open. The dialog itself makes no role check.
 */
package elvemex;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Room settings for its owner and managers: whether users go up on a seat freely ("1") or only
 * when invited ("2").
 */
public class RoomSettingDialog extends BaseDialog {
    private final String roomId;
    private final int roomType;

    public RoomSettingDialog(Activity activity, String roomId, int roomType) {
        super(activity);
        this.roomId = roomId;
        this.roomType = roomType;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(statusButton(activity, "1", "\u81ea\u7531\u4e0a\u9ea6"));
        root.addView(statusButton(activity, "2", "\u9080\u8bf7\u4e0a\u9ea6"));
        setContentView(root);
    }

    /**
     * status is captured per button, so each button always sends its own value; repeated taps send
     * repeated requests, since nothing disables the button while one is pending.
     */
    private TextView statusButton(Activity activity, final String status, String text) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, DensityUtils.dp2px(12), 0, DensityUtils.dp2px(12));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomApi.setRoomStatus(roomId, status, new ResultCallback2<Boolean>() {
                    @Override
                    public void onSuccess(Boolean ok) {
                        dismiss();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.show(msg);
                    }
                });
            }
        });
        return button;
    }
}
