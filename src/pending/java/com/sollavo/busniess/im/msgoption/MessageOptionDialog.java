/*
 * Shows a bottom-aligned options sheet for one conversation and turns each tap into a call on
 * OptionListener. The conversation's top state is read once in the constructor, before initViews
 * picks the text of the top entry. Each action calls the listener if one is set and then dismisses
 * the dialog. Taps made while the network is unavailable do nothing.
 */
package com.sollavo.busniess.im.msgoption;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sollavo.business.common.view.dialog.LoadingDialog;
import com.sollavo.busniess.im.conversation.bean.ConversationInfo;
import com.sollavo.lib.common.util.NetworkUtils;
import com.sollavo.lib.common.util.ScreenUtils;
import com.xyz.wowokaihei.R;

public class MessageOptionDialog extends LoadingDialog implements View.OnClickListener {

    private Context context3;
    private OptionListener listener;
    private ConversationInfo conversation;

    private TextView cancelView;
    private TextView topView;
    private TextView readView;
    private TextView deleteView;
    private TextView notifyView;

    private boolean top = false;
    /**
     * This field is only set at its declaration in this class, so the notify entry passes true.
     */
    private boolean notifyEnabled = false;

    public MessageOptionDialog(@NonNull Context context, ConversationInfo conversation, OptionListener listener) {
        super(context, R.style.WeslyDialog);
        this.conversation = conversation;
        this.context3 = context;
        // Must be assigned before initViews, which reads it to label the top entry; later changes
        // to the conversation are not reflected.
        this.top = conversation.isTop();
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        // The layout is inflated without a parent, so the window size comes from setupWindow
        // rather than from the layout root.
        View view = LayoutInflater.from(context3).inflate(R.layout.message_option_dialog, null);
        setContentView(view);
        topView = view.findViewById(R.id.tv_set_msg_top);
        deleteView = view.findViewById(R.id.tv_delete_msg);
        readView = view.findViewById(R.id.tv_set_msg_all_read);
        cancelView = view.findViewById(com.svglibrary.R.id.tv_cancel);
        notifyView = view.findViewById(R.id.tv_set_notify);
        setupWindow();

        if (top) {
            topView.setText("");
        } else {
            topView.setText("");
        }

        topView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        readView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        notifyView.setOnClickListener(this);

        /* 去掉屏蔽通知功能 */
        notifyView.setVisibility(View.GONE);
    }

    /**
     * Stretches the window to full screen width at the bottom with content height, adds a slide
     * animation and enables dismissal on an outside touch.
     */
    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ScreenUtils.getScreenWidth(context3);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.AnimBottom);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // When offline, the tap is dropped before dispatch, so even cancel leaves the dialog open.
        if (!NetworkUtils.isNetworkAvailable()) return;
        int id = v.getId();
        if (id == R.id.tv_set_msg_top) {
            if (listener != null) {
                listener.onSetTop();
            }
            dismiss();
        } else if (id == R.id.tv_delete_msg) {
            if (listener != null) {
                listener.onDelete();
            }
            dismiss();
        } else if (id == R.id.tv_set_msg_all_read) {
            if (listener != null) {
                listener.onMarkAllRead();
            }
            dismiss();
        } else if (id == com.svglibrary.R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_set_notify) {
            if (listener != null) {
                // Passes the inverse of notifyEnabled; the entry itself is hidden in initViews.
                listener.onSetNotify(!notifyEnabled);
            }
            dismiss();
        }
    }

    public interface OptionListener {
        void onMarkAllRead();
        void onDelete();
        void onSetTop();
        void onSetNotify(boolean enabled);
    }
}
