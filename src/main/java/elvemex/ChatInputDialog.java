package elvemex;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The room's chat input at the bottom of the screen: a text field and a send button. Sending hands
 * the text to the send listener; an @ open starts the text with the name.
 */
public class ChatInputDialog extends BaseDialog {
    private final EditText editText;
    private InputDialogListener visibilityListener;
    private OnSendTextListener sendListener;

    public ChatInputDialog(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(activity);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        root.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        TextView sendButton = new TextView(activity);
        sendButton.setText("\u53d1\u9001");
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    send();
                    return true;
                }
                return false;
            }
        });
        root.addView(sendButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (visibilityListener != null) {
                    visibilityListener.onShow();
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (visibilityListener != null) {
                    visibilityListener.onDismiss();
                }
            }
        });
        show();
    }

    private void send() {
        if (sendListener != null) {
            sendListener.onSend(getText());
        }
        editText.setText("");
    }

    public void setText(String text) {
        editText.setText(text == null ? "" : text);
        editText.setSelection(editText.getText().length());
    }

    public void setAtName(String atName) {
        setText("@" + atName + " ");
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setVisibilityListener(InputDialogListener listener) {
        this.visibilityListener = listener;
    }

    public void setOnSendListener(OnSendTextListener listener) {
        this.sendListener = listener;
    }

    /**
     * The keyboard went away: the input goes with it.
     */
    public void onKeyboardHide() {
        if (isShowing()) {
            dismiss();
        }
    }
}
