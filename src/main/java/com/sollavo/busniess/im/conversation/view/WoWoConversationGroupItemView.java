/*
 * Keeps copies of the family group list and the conversation list and redraws all rows whenever
 * either one changes, so the two can arrive in any order. Each row's title comes from the
 * conversation with the group's id when that conversation has a title, and from the group's name
 * otherwise. The view hides itself when there are no groups.
 */
package com.sollavo.busniess.im.conversation.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavo.common.utils.ChatLauncher;

import java.util.ArrayList;
import java.util.List;

import elvemex.Conversation;
import elvemex.GroupInfo;

/**
 * The message list's header: one row for each family group chat of the user, named as its
 * conversation is titled (or as the group is named before it has one); a tap opens that group's
 * chat.
 */
public class WoWoConversationGroupItemView extends LinearLayout {

    private final List<GroupInfo> groups = new ArrayList<>();
    private final List<Conversation> conversations = new ArrayList<>();
    private String enterSource = "";

    public WoWoConversationGroupItemView(Context context) {
        this(context, null);
    }

    public WoWoConversationGroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** The source that a group chat opened from a row is told. */
    public void setEnterSource(String enterSource) {
        this.enterSource = enterSource;
    }

    /**
     * A null list clears the groups, which hides the view.
     */
    public void setFamily(List<GroupInfo> groupList) {
        groups.clear();
        if (groupList != null) {
            groups.addAll(groupList);
        }
        render();
    }

    /**
     * Conversations only supply titles. A conversation without a matching group adds no row.
     */
    public void setConversations(List<Conversation> conversationList) {
        conversations.clear();
        if (conversationList != null) {
            conversations.addAll(conversationList);
        }
        render();
    }

    private void render() {
        removeAllViews();
        for (final GroupInfo group : groups) {
            TextView row = new TextView(getContext());
            String title = group.getGroupName();
            for (Conversation conversation : conversations) {
                // There is no break, so if several conversations share the group's id, the last
                // one with a title wins.
                if (TextUtils.equals(conversation.getId(), group.getGroupId()) && !TextUtils.isEmpty(conversation.getTitle())) {
                    title = conversation.getTitle();
                }
            }
            row.setText(title);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chat opens with the group's own name, not the shown title. enterSource
                    // is read at tap time, so a later setEnterSource also applies to rows already
                    // drawn.
                    ChatLauncher.openGroupChatWithSource(getContext(), group.getGroupId(), group.getGroupName(), group.getGroupType(), enterSource);
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setVisibility(groups.isEmpty() ? GONE : VISIBLE);
    }
}
