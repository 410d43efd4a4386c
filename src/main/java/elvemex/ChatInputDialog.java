package elvemex;

import android.app.Activity;
import android.content.DialogInterface;

import com.sollavo.busniess.input.widget.WoWoCommonInputView;

/**
 * The room's chat input at the bottom of the screen: the first commit's InputDialog (a text field,
 * its face panel and a send button) under the members the room calls. Sending hands the text to
 * the send listener; an @ open starts the text with the name.
 */
public class ChatInputDialog extends InputDialog {
    private InputDialogListener visibilityListener;
    private OnSendTextListener sendListener;

    public ChatInputDialog(Activity activity) {
        super(activity);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (visibilityListener != null) {
                    visibilityListener.onShow();
                }
            }
        });
        setCallback(new InputCallback() {
            @Override
            public void onDismiss() {
                if (visibilityListener != null) {
                    visibilityListener.onDismiss();
                }
            }

            @Override
            public void onFacePanelOpened() {
            }
        });
        showInput(new InputListener() {
            @Override
            public void onSend(String text) {
                if (sendListener != null) {
                    sendListener.onSend(text);
                }
            }
        });
    }

    public void setText(String text) {
        setInputMsg(text == null ? "" : text);
    }

    public void setAtName(String atName) {
        setAtText(atName);
    }

    public String getText() {
        return getInputMsg();
    }

    public void setVisibilityListener(InputDialogListener listener) {
        this.visibilityListener = listener;
    }

    public void setOnSendListener(OnSendTextListener listener) {
        this.sendListener = listener;
    }

    /**
     * The keyboard went away: the input goes with it, unless the face panel took the keyboard's
     * place.
     */
    public void onKeyboardHide() {
        if (isShowing() && !WoWoCommonInputView.isFacePanelShown) {
            dismiss();
        }
    }
}
