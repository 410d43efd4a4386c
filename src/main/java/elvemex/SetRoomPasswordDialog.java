/*
 * Builds a vertical layout in code that holds a numeric password field and a confirm label; the
 * confirm tap is wired only when open is called. A tap checks the text with isValid and sends it
 * with RoomApi.updateRoomPassword. On success the listener is told and the dialog closes; on error
 * the server's message is toasted and the dialog stays open.
 */
package elvemex;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Sets a password on a room that has none. The password is 4 digits; anything else is refused
 * with a toast.
 */
public class SetRoomPasswordDialog extends BaseDialog {
    protected final EditText passwordEdit;
    protected final TextView confirmButton;

    public interface OnPasswordSetListener {
        void onPasswordSet(String password);
    }

    public SetRoomPasswordDialog(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        passwordEdit = new EditText(activity);
        // Numeric password input masks the digits and brings up a number keypad, but it does not
        // limit the length, which isValid checks.
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        root.addView(passwordEdit);
        confirmButton = new TextView(activity);
        confirmButton.setText("\u786e\u5b9a");
        root.addView(confirmButton);
        setContentView(root);
    }

    public void open(final String roomId, final OnPasswordSetListener listener) {
        // Each open call replaces the confirm listener, so the latest roomId and listener are the
        // ones used.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are trimmed before the check, so " 1234 " passes as
                // "1234".
                final String password = passwordEdit.getText().toString().trim();
                if (!isValid(password)) {
                    ToastUtils.show("\u8bf7\u8f93\u51654\u4f4d\u6570\u5b57\u5bc6\u7801");
                    return;
                }
                RoomApi.updateRoomPassword(roomId, password, new ResultCallback2<Boolean>() {
                    @Override
                    public void onSuccess(Boolean ok) {
                        if (listener != null) {
                            listener.onPasswordSet(password);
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

    static boolean isValid(String password) {
        // Allows exactly four digits: "0123" passes, "123" and "12345" fail, and null fails
        // without throwing.
        return password != null && password.matches("\\d{4}");
    }
}
