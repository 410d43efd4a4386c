/*
 * Builds a dialog in code that has one input field and an "add" button. A tap trims the input and
 * refuses it if it is empty. Otherwise it sends the text to WordManager.addWord. Only a confirmed
 * TRUE result turns the text into a QuickMsgInfo, hands it to the add callback and closes the
 * dialog. A server error only shows its message, and the dialog stays open so the user can retry.
 */
package com.sollavo.busniess.im.msgoption;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavo.busniess.im.bean.QuickMsgInfo;

import elvemex.BaseDialog;
import elvemex.ResultCallback2;
import elvemex.ToastUtils;
import elvemex.WordManager;

/**
 * Adds a quick text: the text typed is saved on the server (WordManager.addWord) and handed back
 * as a text quick message (type "2").
 */
public class AddQuickTextDialog extends BaseDialog {

    public AddQuickTextDialog(Activity activity, final QuickMsgDialogCallbacks.QuickMsgAddCallback callback) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // Padding values here are raw pixels, not dp, so the spacing scales with screen density.
        content.setPadding(32, 32, 32, 32);
        final EditText input = new EditText(activity);
        input.setHint("输入快捷短语");
        content.addView(input);
        TextView add = new TextView(activity);
        add.setText("添加");
        add.setPadding(0, 24, 0, 0);
        content.addView(add);
        setContentView(content);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means an input of only spaces counts as empty and never reaches
                // the server.
                final String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.show("请输入快捷短语");
                    return;
                }
                // The text captured here is the trimmed one, so the saved word and the returned
                // QuickMsgInfo carry the same string.
                WordManager.addWord(text, new ResultCallback2<Boolean>() {
                    @Override
                    public void onSuccess(Boolean added) {
                        // A FALSE or null result neither dismisses nor shows a message, so the
                        // dialog stays as it was.
                        if (Boolean.TRUE.equals(added)) {
                            QuickMsgInfo info = new QuickMsgInfo();
                            info.setType("2");
                            info.setText(text);
                            // The callback may be null; the word is still saved and the dialog
                            // still closes.
                            if (callback != null) {
                                callback.onAdd(info);
                            }
                            dismiss();
                        }
                    }

                    // An error with an empty message leaves no visible trace, and the dialog stays
                    // open.
                    @Override
                    public void onError(int code, String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.show(msg);
                        }
                    }
                });
            }
        });
    }
}
