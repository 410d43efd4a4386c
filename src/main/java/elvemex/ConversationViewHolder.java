/*
 * Binds one conversation row of a RecyclerView list. bind fills the avatar, title, last-message
 * preview, time and unread count from a Conversation, then sets the invite shortcut, the click and
 * long-click handlers and an optional countdown. The holder keeps enterSource, roomId and
 * audioRoom as fields, so setEnterSource and setRoomInfo must run before bind for its invite
 * branch to see them, and the click handler reads them again when tapped. The invite and countdown
 * branches set visibility, listeners and timer state in both directions, so a recycled row does
 * not keep the previous row's state. A long press opens an action dialog whose callbacks go to the
 * ConversationManager singleton.
 */
package elvemex;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavan.WoWoActChatRoomAudio;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.common.utils.ChatLauncher;
import com.sollavo.common.view.widget.CustomChronometer;
import com.xyz.wowokaihei.R;

import java.util.List;

public class ConversationViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout itemLayout;
    private ImageView avatar;
    private TextView titleView;
    private TextView lastMessageView;
    private TextView timeView;
    private TextView unreadBadge;
    private ImageView statusIcon;
    private ImageView inviteIcon;
    private ImageView inviteIconBackground;
    private FrameLayout inviteContainer;
    private CustomChronometer countdownView;
    /**
     * Passed on to the chat screen on tap; the value "2" also hides the invite shortcut in bind.
     */
    private String enterSource;
    /**
     * When true, bind hides the invite shortcut, and the flag is forwarded to the chat screen on
     * tap.
     */
    private boolean audioRoom;
    private String roomId;

    public void setEnterSource(String source) {
        this.enterSource = source;
    }

    public void setRoomInfo(String id, boolean isAudioRoom) {
        this.roomId = id;
        this.audioRoom = isAudioRoom;
    }

    /**
     * Looks up each child view once, so every later bind on this recycled holder reuses the same
     * references.
     */
    public ConversationViewHolder(View view) {
        super(view);
        itemLayout = view.findViewById(R.id.nm);
        avatar = view.findViewById(R.id.ei);
        titleView = view.findViewById(R.id.el);
        lastMessageView = view.findViewById(R.id.ej);
        timeView = view.findViewById(R.id.ek);
        unreadBadge = view.findViewById(R.id.em);
        statusIcon = view.findViewById(R.id.mq);
        inviteIconBackground = view.findViewById(R.id.mp);
        inviteIcon = view.findViewById(R.id.mo);
        countdownView = view.findViewById(R.id.abj);
        inviteContainer = view.findViewById(R.id.a4n);
    }

    /**
     * Inflates with attachToRoot false because RecyclerView adds the holder's view to the parent
     * itself.
     */
    public static ConversationViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cj, parent, false);

        return new ConversationViewHolder(view);
    }

    /**
     * position is not read. When getLastMessage returns null, only the invite, click and countdown
     * parts are updated, so the text views and status icon keep what an earlier binding set.
     */
    public void bind(final Conversation conversation, int position) {
        MessageInfo lastMsg = conversation.getLastMessage();
        if (lastMsg != null) {
            // For type 275 this rewrites the message object itself: managed conversations get an
            // empty preview and others get a fixed resource string. The change stays on the
            // MessageInfo after this row is bound.
            if (lastMsg.getType() == 275) {
                if (RoleUtils.isManager(conversation.getId())) {
                    lastMsg.setContent("");
                } else {
                    lastMsg.setContent(ResourceUtils.getString2(R.string.l1));
                }
            }

            // Both branches set a background, so a recycled row does not keep the top-conversation
            // drawable.
            if (conversation.isTop()) {
                itemLayout.setBackgroundResource(R.drawable.bt);
            } else {
                itemLayout.setBackgroundResource(im.zego.lyricview.R.drawable.trans_1px);
            }

            boolean isOwner = RoleUtils.isAdministrator(conversation.getId());
            boolean isAdmin = RoleUtils.isAssistant(conversation.getId());
            boolean isGuest = RoleUtils.isSecondaryAssistant(conversation.getId());
            // The icon is hidden first, so only the role, rank or badge branches below make it
            // visible again.
            statusIcon.setVisibility(View.GONE);

            // The role checks are exclusive in this order, owner before admin before guest. Each
            // uses a fixed title, an avatar loaded from an empty URL so the placeholder shows, and
            // the same status drawable.
            if (isOwner) {
                titleView.setText(ResourceUtils.getString2(R.string.ll));
                ImageLoader.load(itemView.getContext(), avatar, "", R.drawable.yh);
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.a44);
            } else if (isAdmin) {
                titleView.setText(ResourceUtils.getString2(R.string.l0));
                ImageLoader.load(itemView.getContext(), avatar, "", R.drawable.ow);
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.a44);
            } else if (isGuest) {
                titleView.setText(ResourceUtils.getString2(R.string.l4));
                ImageLoader.load(itemView.getContext(), avatar, "", R.drawable.tx);
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.a44);
            } else {
                // The title falls back to the conversation id when it is null or empty, and a
                // non-empty name from IdNameMapper overrides both.
                String chatName = StringHelper.isEmptyOrNull(conversation.getTitle()) ?
                        conversation.getId() : conversation.getTitle();
                String remarkName=IdNameMapper.getName(conversation.getId());
                if(!TextUtils.isEmpty(remarkName)){
                 chatName=remarkName;
                }

                titleView.setText(chatName);

                // Only the first icon entry is loaded, converted with String.valueOf. A null or
                // empty list loads an empty URL, so the placeholder appears.
                if (conversation.getIconUrlList() != null) {
                    List<Object> icons = conversation.getIconUrlList();
                    if (icons != null && icons.size() > 0) {
                        Object firstIcon = icons.get(0);
                        ImageLoader.load(itemView.getContext(), avatar, String.valueOf(firstIcon), R.drawable.ml);
                    } else {
                        ImageLoader.load(itemView.getContext(), avatar, "", R.drawable.ml);
                    }
                } else {
                    ImageLoader.load(itemView.getContext(), avatar, "", R.drawable.ml);
                }

                // A missing or non-numeric rank parses as 0. Ranks 1 to 4 each get their own
                // drawable and any rank of 5 or more shares one, so rank 7 shows the same icon as
                // rank 5. At rank 0 the badge check decides.
                int rank = StringHelper.parseIntOrZero(ConversationExtras.getRank(conversation.getId()));

                if (rank > 0) {
                    statusIcon.setVisibility(View.VISIBLE);
                    if (rank == 1) {
                        statusIcon.setImageResource(R.drawable.m2);
                    } else if (rank == 2) {
                        statusIcon.setImageResource(R.drawable.m3);
                    } else if (rank == 3) {
                        statusIcon.setImageResource(R.drawable.m4);
                    } else if (rank == 4) {
                        statusIcon.setImageResource(R.drawable.m5);
                    } else {
                        statusIcon.setImageResource(R.drawable.m6);
                    }
                } else if (ConversationExtras.hasBadge(conversation.getId())) {
                    statusIcon.setVisibility(View.VISIBLE);
                    statusIcon.setImageResource(R.drawable.lw);
                }
            }

            if (lastMsg.getContent() != null) {
                // Every '#' is removed before display, so "a#b#" becomes "ab".
                String content = lastMsg.getContent().toString().replaceAll("#", "");

                // When the local custom int is not -1 and the type is not 3, the text is shown
                // plain (subtype 112) or with emoji handling. Otherwise it gets the colored prefix
                // from highlightTitle.
                if (lastMsg.getLocalCustomInt() != -1 && lastMsg.getType() != 3) {
                    if (lastMsg.getSubType() == 112) {
                        lastMessageView.setText(content);
                    } else {
                        SpannableStringBuilder spannable = new SpannableStringBuilder(content);
                        lastMessageView.setText(spannable);
                        EmojiTextHelper.setEmojiText(lastMessageView, spannable, false);
                    }
                } else {
                    SpannableStringBuilder spannable = highlightTitle(content);
                    lastMessageView.setText(spannable);
                    EmojiTextHelper.setEmojiText(lastMessageView, spannable, false);
                }

                // For role conversations the preview is replaced once more with HTML-stripped
                // plain text, dropping the spans set above. If stripping throws, the earlier text
                // stays.
                if (isOwner || isAdmin || isGuest) {
                    try {
                        String cleanContent = StringHelper.stripHtmlTags(content);
                        lastMessageView.setText(cleanContent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Multiplying by 1000L scales the timestamp in long arithmetic, so a value in seconds
            // becomes milliseconds without int overflow before formatting.
            timeView.setText(StringHelper.formatTimeAgo(lastMsg.getTimestamp() * 1000L));

            // Counts above 99 show "99+": 150 gives "99+" and 7 gives "7". Zero uses INVISIBLE, so
            // the badge still takes its layout space.
            if (conversation.getUnRead() > 0) {
                unreadBadge.setVisibility(View.VISIBLE);
                if (conversation.getUnRead() > 99) {
                    unreadBadge.setText("99+");
                } else {
                    unreadBadge.setText("" + conversation.getUnRead());
                }
            } else {
                unreadBadge.setVisibility(View.INVISIBLE);
            }
        }

        if (audioRoom) {
            inviteContainer.setClickable(false);
            inviteIcon.setVisibility(View.GONE);
            inviteIconBackground.setVisibility(View.GONE);
        } else {
            final FeedbackBean feedback = RoomStatusCache.getInstance().findInviteStatus(conversation);
            // The shortcut shows only for an approved invite when the entry source is not "2".
            if (feedback != null && feedback.isApproved()&&!TextUtils.equals("2",enterSource)) {
                inviteIcon.setVisibility(View.VISIBLE);
                inviteIconBackground.setVisibility(View.VISIBLE);
                ImageLoader.loadResourceIntoView(inviteIcon, R.drawable.a1y);

                inviteContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Entry is checked at tap time with the invite's song value; when it is
                        // refused, nothing is logged, posted or opened.
                        if (!WoWoActChatRoomAudio.canEnterRoom(feedback.getSong())) {
                            return;
                        }
                        ActivityLogger2.logClick("100000288");
                        EventDispatcher.getInstance().post(47);
                        // The room id comes from the invite and the target comes from this
                        // conversation's title and id; the enter source is fixed at 13.
                        RoomEnterParams params = new RoomEnterParams();
                        params.setId(feedback.getSong());
                        params.setTargetNickName(conversation.getTitle());
                        params.setTargetInviteCode(conversation.getId());
                        params.setEnterSource(13);
                        WoWoActChatRoomAudio.joinRoomByInfo(itemView.getContext(), params);
                    }
                });
            } else {
                inviteContainer.setClickable(false);
                inviteIcon.setVisibility(View.GONE);
                inviteIconBackground.setVisibility(View.GONE);
            }
        }

        // The listener is replaced on every bind. roomId, enterSource and audioRoom are read from
        // the fields when tapped, not when bound.
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(1);
                chatInfo.setId(conversation.getId());
                chatInfo.setChatName(conversation.getTitle());
                chatInfo.setRoomId(roomId);
                chatInfo.setEnterSource(enterSource);
                chatInfo.setEnterAudioRoom(audioRoom);
                ChatLauncher.openSingleChatInfo(itemView.getContext(), chatInfo);
            }
        });

        // Returning true consumes the long press, so the click listener does not also fire.
        itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showActionDialog(conversation);
                return true;
            }
        });

        ListItem countdown = RoomStatusCache.getInstance().findLoveBellItem(conversation);
        if (countdown != null) {
            // If getTimeMillis is 5000 ms past elapsedRealtime and the item is not selected, the
            // countdown shows in place of the time view. With only 800 ms left, the else branch
            // stops the timer and removes the conversation unless it is selected.
            if (countdown.getTimeMillis() - SystemClock.elapsedRealtime() > 1000 && !countdown.isSelected()) {
                timeView.setVisibility(View.INVISIBLE);
                statusIcon.setVisibility(View.VISIBLE);
                // The text "1" picks one icon, and any other text picks the other.
                if (TextUtils.equals("1", countdown.getText())) {
                    statusIcon.setImageResource(R.drawable.lx);
                } else {
                    statusIcon.setImageResource(R.drawable.lv);
                }

                countdownView.setVisibility(View.VISIBLE);
                countdownView.setBase(countdown.getTimeMillis());
                countdownView.setCountDown(true);
                countdownView.setAppendDsc("后消失");
                // At zero, the listener detaches itself before hiding the view and removing the
                // conversation, so the removal runs once.
                countdownView.setTimerListener(new CustomChronometer.TimerListener() {
                    @Override
                    public void onTick(long leftTime) {
                        if (leftTime == 0) {
                            countdownView.setTimerListener(null);
                            countdownView.setVisibility(View.INVISIBLE);
                            ConversationManager.getInstance().removeItem(conversation);
                        }
                    }
                });
                countdownView.startTimer();
                // The title is narrowed to 6 ems to make room for the countdown; the other
                // branches restore 20.
                titleView.setMaxEms(6);
            } else {
                titleView.setMaxEms(20);
                // Clearing the listener and stopping the timer keep a countdown started for an
                // earlier conversation in this recycled row from removing anything.
                countdownView.setTimerListener(null);
                countdownView.stopTimer();
                countdownView.setVisibility(View.INVISIBLE);
                timeView.setVisibility(View.VISIBLE);
                if (!countdown.isSelected()) {
                    ConversationManager.getInstance().removeItem(conversation);
                }
            }
        } else {
            titleView.setMaxEms(20);
            countdownView.setTimerListener(null);
            countdownView.stopTimer();
            countdownView.setVisibility(View.INVISIBLE);
            timeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog callbacks map to ConversationManager: toggling top calls setTop, clearing calls
     * removeItem for this conversation, and deleting calls loadMore.
     */
    private void showActionDialog(final Conversation conversation) {
        final ConversationActionDialog dialog = new ConversationActionDialog(itemView.getContext(), conversation, new ConversationActionDialog.ActionListener() {
            @Override
            public void onTopToggled() {
                ConversationManager.getInstance().setTop(conversation);
            }

            @Override
            public void onMuteChanged(boolean isMuted) {
            }

            @Override
            public void onClearChat() {
                ConversationManager.getInstance().removeItem(conversation);
            }

            @Override
            public void onDeleteChat() {
                ConversationManager.getInstance().loadMore();
            }
        });
        dialog.show();
    }

    /**
     * Prepends the resource string and colors only that prefix #FF4C4C, from index 0 to its
     * length. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncolored. Any exception
     * is printed and the uncolored text is returned.
     */
    public SpannableStringBuilder highlightTitle(String content) {
        String prefix = ResourceUtils.getString2(R.string.lr);
        String fullText = prefix + content;

        SpannableStringBuilder spannable = new SpannableStringBuilder(fullText);
        try {
            int start = fullText.indexOf(prefix);
            if (start != -1) {
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4C4C")),
                        0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannable;
    }
}
