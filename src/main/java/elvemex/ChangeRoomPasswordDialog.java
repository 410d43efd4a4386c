/*
 * Reuses the field and confirm button of SetRoomPasswordDialog, prefilled with the current
 * password; confirming sends the trimmed text to RoomApi.updateRoomPassword and, on success, tells
 * the listener and closes the dialog.
 */
package elvemex;

import android.app.Activity;
import android.view.View;

/**
 * Changes or clears the password of a locked room: the field starts with the current password,
 * an emptied field removes it.
 */
public class ChangeRoomPasswordDialog extends SetRoomPasswordDialog {

    public interface OnPasswordChangedListener {
        void onPasswordChanged(String password);
    }

    public ChangeRoomPasswordDialog(Activity activity) {
        super(activity);
    }

    /**
     * Each call replaces the confirm handler, so only the latest roomId and listener are used.
     */
    public void open(final String roomId, String currentPassword, final OnPasswordChangedListener listener) {
        passwordEdit.setText(currentPassword);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String password = passwordEdit.getText().toString().trim();
                // An empty field is allowed and sent as it is to clear the password; any other
                // text must pass isValid, or the toast stops the request.
                if (!password.isEmpty() && !isValid(password)) {
                    ToastUtils.show("\u8bf7\u8f93\u51654\u4f4d\u6570\u5b57\u5bc6\u7801");
                    return;
                }
                RoomApi.updateRoomPassword(roomId, password, new ResultCallback2<Boolean>() {
                    @Override
                    public void onSuccess(Boolean ok) {
                        if (listener != null) {
                            listener.onPasswordChanged(password);
                        }
                        dismiss();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.show(msg);
                    }
                });
            }
        });
        show();
    }
}
