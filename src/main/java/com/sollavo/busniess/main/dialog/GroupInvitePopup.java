/*
 * Shows a centered, non-cancelable dialog that invites the user into a group chat. bindData copies
 * the group id, name, type, link and message out of a JSON object and shows the dialog. The
 * confirm button dismisses the dialog and then checks the top activity. If that activity is
 * already this group's chat, the stored link runs in place through JumpExecutor; otherwise a
 * GroupChatInfo is built from the stored fields and opened through ChatLauncher.
 */
package com.sollavo.busniess.main.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavo.common.utils.ChatLauncher;
import com.sollavo.common.view.widget.WoWoMediumBoldTextView;
import com.xyz.wowokaihei.R;

import org.json.JSONObject;

import elvemex.ActivityTracker;
import elvemex.BaseDialog;
import elvemex.GroupChatActivity;
import elvemex.GroupChatInfo;
import elvemex.JumpExecutor;
import elvemex.ScreenUtils;

public class GroupInvitePopup extends BaseDialog {
    private WoWoMediumBoldTextView confirmButton;
    private ImageView closeButton;
    private TextView contentText;
    
    /**
     * These four fields are written only by bindData and read by the confirm handler, so they hold
     * whatever the last bindData call stored.
     */
    private String groupId;
    private String groupName;
    private String groupType;
    private String jumpUrl;

    public GroupInvitePopup(Context context) {
        super(context, R.style.fi);
        View contentView = LayoutInflater.from(context).inflate(R.layout.cm, null);
        setContentView(contentView);
        setupWindow();

        confirmButton = findViewById(im.zego.lyricview.R.id.tv_determine);
        closeButton = findViewById(R.id.m6);
        contentText = findViewById(R.id.afi);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first so that the jump or the chat screen opens with no
                // dialog over it.
                dismiss();

                Activity activity = ActivityTracker.getTopActivity();
                // Already inside this group's chat: open the link in place
                if (activity instanceof GroupChatActivity 
                        && TextUtils.equals(groupId, ((GroupChatActivity) activity).getErrorMessage())) {
                    // This cast uses the context the dialog was built with, so that context must
                    // be an Activity when the in-place branch runs, or the cast throws.
                    Activity hostActivity = (Activity) context;
                    int screenHeight = ScreenUtils.getScreenHeight(context);
                    new JumpExecutor(hostActivity, screenHeight, 1, true).execute(jumpUrl);
                } else {
                    GroupChatInfo chatInfo = new GroupChatInfo();
                    // The chat name and the group name are both set to groupName, and the
                    // remaining fields copy the values bindData stored.
                    chatInfo.setType(2);
                    chatInfo.setId(groupId);
                    chatInfo.setChatName(groupName);
                    chatInfo.setGroupName(groupName);
                    chatInfo.setGroupType(groupType);
                    chatInfo.setJumpUrl(jumpUrl);
                    ChatLauncher.openGroupChatInfo(activity, chatInfo);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            // Both dimensions wrap the content, so the dialog's size comes from the inflated
            // layout alone.
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * A null object leaves the fields untouched and the dialog hidden. Missing keys become empty
     * strings through optString, not null, so TextUtils.equals in the confirm handler compares
     * against an empty groupId.
     */
    public void bindData(JSONObject data) {
        if (data != null) {
            groupId = data.optString("groupId");
            groupName = data.optString("groupName");
            groupType = data.optString("groupType");
            String content = data.optString("content");
            jumpUrl = data.optString("url");

            contentText.setText(content);
            // Showing is part of binding, so callers only call bindData and never call show
            // themselves.
            show();
        }
    }
}
