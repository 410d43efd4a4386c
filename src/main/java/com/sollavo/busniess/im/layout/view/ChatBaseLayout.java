/*
 * Inflates the shared chat page frame and hands its parts to subclasses through protected fields
 * and getters. Every constructor inflates the same layout, finds the views and builds two rounded
 * 12dp backgrounds. setChatInfo pushes the chat to the title bar and the input bar and then calls
 * onShow, so a subclass's onShow runs with the chat already stored and the input set up.
 */
package com.sollavo.busniess.im.layout.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavo.busniess.im.input.CustomInputLayout;
import com.sollavo.busniess.im.message.CustomMessageLayout;
import com.sollavo.common.view.widget.TitleBar;
import com.xyz.wowokaihei.R;

import elvemex.ChatInfo;
import elvemex.DensityUtils;
import elvemex.DrawableUtils;
import elvemex.GroupChatInfo;

/**
 * The frame of a chat page: its title bar, the message list with the voice-recording badge over
 * it, and the input bar. Setting the chat shows the page; the kinds of page add the sending.
 */
public abstract class ChatBaseLayout extends LinearLayout {
    protected TitleBar titleBar;
    protected CustomMessageLayout messageLayout;
    protected CustomInputLayout inputLayout;
    protected View recordingContainer;
    protected ImageView badgeIcon;
    protected TextView badgeText;
    protected Drawable grayBackground;
    protected Drawable pinkBackground;
    /**
     * Stays null until setChatInfo runs. A null chat can be stored as well.
     */
    private ChatInfo chatInfo;

    public ChatBaseLayout(Context context) {
        super(context);
        initViews();
    }

    public ChatBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ChatBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Inflated with this view as root, so the page's children are added directly to this
        // LinearLayout.
        inflate(getContext(), R.layout.chat_base_layout, this);
        titleBar = findViewById(R.id.chat_title_bar);
        messageLayout = findViewById(R.id.chat_message_layout);
        inputLayout = findViewById(R.id.chat_input_layout);
        recordingContainer = findViewById(R.id.chat_recording_container);
        badgeIcon = findViewById(R.id.chat_recording_icon);
        badgeText = findViewById(R.id.chat_recording_text);
        // Built once per view with a 12dp corner radius. Subclasses reach them through the
        // protected fields.
        grayBackground = DrawableUtils.createRoundDrawable(0xB3000000, DensityUtils.dpToPx(12));
        pinkBackground = DrawableUtils.createRoundDrawable(0xCCFF4D6A, DensityUtils.dpToPx(12));
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public CustomMessageLayout getMessageLayout() {
        return messageLayout;
    }

    public CustomInputLayout getInputLayout() {
        return inputLayout;
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    /** Opens the page on this chat: its title, the input's target, then the page itself. */
    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
        // A null chat is stored but leaves the title, the input bar and the page untouched, and
        // onShow doesn't run.
        if (chatInfo == null) {
            return;
        }
        titleBar.setTitelText(chatInfo.getChatName());
        inputLayout.setChatInfo(chatInfo);
        // The input bar learns whether this is a group chat from the chat object's runtime type.
        inputLayout.setGroup(chatInfo instanceof GroupChatInfo);
        // onShow runs last, after the title and the input bar already know the chat.
        onShow();
    }

    /** Hides the recording badge left from an earlier chat. */
    public void reset() {
        // Hides the container and blanks its text. The icon is left as it was.
        recordingContainer.setVisibility(GONE);
        badgeText.setText("");
    }

    public void setParentLayout(Object parent) {
    }

    /** Runs when the chat has been set: binds the list and the input. */
    public abstract void onShow();

    /** Loads the messages before the first one shown. */
    public abstract void resendLatestMessage();

    public void onDestroy() {
    }
}
