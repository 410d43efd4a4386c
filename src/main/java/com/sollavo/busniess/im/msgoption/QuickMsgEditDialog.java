/*
 * Builds a dialog in code whose input is prefilled with the message's current audio remark.
 * Confirm sends the trimmed remark and the message id to WordManager.updateAudio. Only a TRUE
 * result writes the remark into the same QuickMsgInfo, passes that object to the edit callback and
 * closes the dialog. Errors only show their message.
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
 * Edits a quick voice's remark: saved on the server (WordManager.updateWord) and handed back on
 * the quick message.
 */
public class QuickMsgEditDialog extends BaseDialog {

    public QuickMsgEditDialog(Activity activity, final QuickMsgInfo msgInfo, final QuickMsgDialogCallbacks.QuickMsgEditCallback callback) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(32, 32, 32, 32);
        final EditText input = new EditText(activity);
        input.setHint("输入备注");
        // Prefilling means confirming without typing resends the existing remark.
        input.setText(msgInfo.getAudioRemark());
        content.addView(input);
        TextView confirm = new TextView(activity);
        confirm.setText("确定");
        confirm.setPadding(0, 24, 0, 0);
        content.addView(confirm);
        setContentView(content);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the add dialog there is no empty check, so an empty or blank input is
                // sent as an empty remark.
                final String remark = input.getText().toString().trim();
                WordManager.updateAudio(msgInfo.getId(), remark, new ResultCallback2<Boolean>() {
                    @Override
                    public void onSuccess(Boolean updated) {
                        if (Boolean.TRUE.equals(updated)) {
                            // The caller's QuickMsgInfo is changed in place, and only after the
                            // server agreed, so a failed update leaves the local remark untouched.
                            msgInfo.setAudioRemark(remark);
                            if (callback != null) {
                                callback.onEdit(msgInfo);
                            }
                            dismiss();
                        }
                    }

                    // On error the dialog stays open with the user's edit still in the field.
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
