/*
 * Shows a full-screen, bottom-anchored dialog around an input view that opens either the emoji
 * panel or the soft keyboard. showInput installs the send callback and then shows the dialog.
 * dismiss hides the keyboard, clears the static face-panel flag and notifies the InputCallback,
 * while dismissWithoutCallback skips the keyboard and the callback. Either way the dismiss
 * listener releases the input view.
 */
package elvemex;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.sollavo.busniess.input.widget.EventPreImeRelativeLayout;
import com.sollavo.busniess.input.widget.WoWoCommonInputView;
import com.xyz.wowokaihei.R;

public class InputDialog extends BaseDialog {

    private EventPreImeRelativeLayout rootLayout;
    private WoWoCommonInputView inputView;
    private View closeView;
    private InputCallback callback;
    private InputListener params;

    /**
     * Any key event seen before the IME, such as back while the keyboard is up, closes the dialog
     * and is consumed by returning true.
     */
    private EventPreImeRelativeLayout.PreImeKeyListener keyListener = new EventPreImeRelativeLayout.PreImeKeyListener() {
        @Override
        public boolean onPreImeKey(KeyEvent event) {
            dismiss();
            return true;
        }
    };

    public InputDialog(Activity context) {
        super(context, R.style.fj);
        initView();
    }

    private void initView() {
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.di, null));

        configureWindow();

        // The lookups come after setContentView, because before it the views are not yet in the
        // dialog.
        rootLayout = findViewById(R.id.v1);
        inputView = findViewById(R.id.nd);
        closeView = findViewById(R.id.a1g);

        rootLayout.setEventPreImeRelativeLayoutListener(keyListener);

        // Registered once here, and both dismiss paths end in super.dismiss, so the input view is
        // released whichever path closes the dialog.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                inputView.release();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        inputView.setEmojiPanelChange(new WoWoCommonInputView.FacePanelListener() {
            @Override
            public void onFacePanelOpened() {
                if (callback != null) {
                    callback.onFacePanelOpened();
                }
            }
        });
    }

    public void setAtText(String atText) {
        inputView.setAtText(atText);
    }

    public void setInputMsg(String msg) {
        inputView.setInputMsg(msg);
    }

    public String getInputMsg() {
        return inputView.getInputMsg();
    }

    /**
     * Stretches the window to match its parent in both directions with bottom gravity, then sets
     * its window animation style; nothing happens when getWindow returns null.
     */
    private void configureWindow() {
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
            Window animWindow = this.getWindow();
            WindowManager.LayoutParams animAttributes = animWindow.getAttributes();
            animWindow.setWindowAnimations(R.style.fg);
            animWindow.setAttributes(animAttributes);
        }
    }

    /**
     * Skips hiding the keyboard and callback.onDismiss, yet still clears the static face-panel
     * flag, and the dismiss listener still releases the input view.
     */
    public void dismissWithoutCallback() {
        WoWoCommonInputView.isFacePanelShown = false;
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss, while the focused view still has a window
        // token.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The static face-panel flag is cleared here only when a callback is set.
        if (callback != null) {
            WoWoCommonInputView.isFacePanelShown = false;
            callback.onDismiss();
        }
        super.dismiss();
    }

    /**
     * Defaults to dismissAfterFire true and mode 1, which opens the keyboard.
     */
    public void showInput(InputListener params) {
        showInput(params, true);
    }

    public void showInput(InputListener params, boolean dismissAfterFire) {
        showInput(params, dismissAfterFire, 1);
    }

    // mode 为 0 时打开表情面板，否则弹出软键盘
    public void showInput(InputListener params, boolean dismissAfterFire, int mode) {
        try {
            this.params = params;
            // An exception from this call, the mode branch or show is printed and swallowed, so
            // the dialog can stay hidden without the caller being told.
            inputView.setSendCallback(params, dismissAfterFire);
            if (mode == 0) {
                inputView.clickFaceToggle();
            } else {
                Window window = this.getWindow();
                if (window != null) {
                    // ADJUST_RESIZE is set only on the keyboard path, so the window resizes to
                    // make room for the keyboard.
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
                inputView.showKeyboard();
            }
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setCallback(InputCallback callback) {
        this.callback = callback;
    }

}
