/*
 * Drives a chat screen: it wires the message list and input bar to send, resend, copy, delete and
 * report actions, shows the voice-recording badge, and tracks whether the peer is typing. A ready
 * message goes to sendMessageWithInfo, which first compresses and uploads an image off the main
 * thread when the message has sortKey 32. prepareAndSend then fetches the conversation's
 * last-message data, and doSend runs a server pre-check before handing the message to the IM SDK
 * as a group or one-to-one send. Failures and pre-check rejections are written into the message's
 * local custom int and data, saved through the subclass's ChatManager, and the last list row is
 * redrawn. setDataProvider only reaches the list after onShow has created the adapter.
 */
package com.sollavo.busniess.im.layout.view;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.sollavo.busniess.im.input.CustomInputLayout;
import com.sollavo.busniess.im.message.LastMessageInfo;
import com.sollavo.busniess.im.message.CustomMessageLayout;
import com.sollavo.busniess.main.dialog.BindMobilePopup;
import com.xyz.wowokaihei.R;

import java.io.File;

import org.json.JSONObject;

import elvemex.AppParams;
import elvemex.ChatInfo;
import elvemex.ChatManager;
import elvemex.MessageInfo;
import elvemex.ConversationCallback;
import elvemex.ConversationRepository;
import elvemex.Consumer;
import elvemex.ErrorReport;
import elvemex.IMSender;
import elvemex.IdGenerator;
import elvemex.ImConversationHelper;
import elvemex.ImageCompressor;
import elvemex.MessageListAdapter;
import elvemex.MessageParams;
import elvemex.MessageProvider;
import elvemex.MessageSender;
import elvemex.MessageStore;
import elvemex.ProfileData;
import elvemex.ReportUtil;
import elvemex.ResourceUtils;
import elvemex.ResultListener;
import elvemex.SendListener;
import elvemex.StringHelper;
import elvemex.TencentUploader;
import elvemex.ThreadPools;
import elvemex.ThreadUtils2;
import elvemex.ToastUtils;
import elvemex.VoicePlayer;

/**
 * Subclasses supply the ChatManager that adds, saves and updates messages; every send path and
 * every failure path goes through it.
 */
public abstract class ChatPageLayout extends ChatBaseLayout {
    /**
     * Set in onShow, and only when the list has no adapter yet; it stays null until then, and
     * setDataProvider and resendLatestMessage read it.
     */
    protected MessageListAdapter messageAdapter;
    /**
     * A single reusable task that clears the typing state; it is created on the first "1" key and
     * reposted on every later one.
     */
    private Runnable typingResetTask = null;
    /**
     * True from a "1" key until the reset task runs or another key arrives; it decides whether a
     * pending reset must be cancelled first.
     */
    private boolean typing;

    /**
     * Taken from the badge icon when recording starts; hideRecording and showResultAndHide stop
     * it, so they rely on showRecording having run first.
     */
    private AnimationDrawable typingAnimation;

    /**
     * Group context set by setGroupInfo and copied into both the send parameters and message
     * reports; null until it is set.
     */
    private String familyId;
    private String userFamilyId;
    private String smallGroupId;
    private String groupType;

    /**
     * Registered on the MessageStore in setDataProvider. Each "1" key restarts a 3000 ms timer, so
     * the peer stays marked as typing while keys keep arriving. For example, keys at 0 s and 2 s
     * keep the state until 5 s.
     */
    private final MessageStore.OnKeyChangedListener typingListener = new MessageStore.OnKeyChangedListener() {
        @Override
        public void onKeyChanged(String key) {
            if (typing) {
                // Cancels the pending reset so the new key starts a fresh 3-second window, rather
                // than letting an earlier timer end the state while the peer is still typing.
                ThreadUtils2.getMainHandler().removeCallbacks(typingResetTask);
            }
            // "1" marks the peer as typing; the state is cleared again after 3 seconds
            if (TextUtils.equals("1", key)) {
                typing = true;
                if (typingCallback != null) {
                    typingCallback.onTypingStart();
                }
                if (typingResetTask == null) {
                    typingResetTask = new Runnable() {
                        @Override
                        public void run() {
                            typing = false;
                            if (typingCallback != null) {
                                typingCallback.onTypingStop();
                            }
                        }
                    };
                }
                // Posted on the main handler, so the timed onTypingStop runs on the main thread.
                ThreadUtils2.getMainHandler().postDelayed(typingResetTask, 3000);
            } else {
                // Any other key, null included, ends typing at once.
                typing = false;
                if (typingCallback != null) {
                    typingCallback.onTypingStop();
                    // The pending reset is only cancelled here when a callback is set.
                    ThreadUtils2.getMainHandler().removeCallbacks(typingResetTask);
                }
            }
        }
    };

    public ChatPageLayout(Context context) {
        super(context);
    }

    public ChatPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatPageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Values are stored as given, null included; doSend and reportMessageEvent read them later, so
     * call this before sending or reporting.
     */
    public void setGroupInfo(String familyId, String userFamilyId, String smallGroupId, String groupType) {
        this.familyId = familyId;
        this.userFamilyId = userFamilyId;
        this.smallGroupId = smallGroupId;
        this.groupType = groupType;
    }

    /**
     * Left empty; the parent is not kept.
     */
    @Override
    public void setParentLayout(Object parent) {
    }

    /**
     * Runs on every onShow and registers the handlers for the message list actions, the touch
     * handling, and the input bar's scroll and recording events.
     */
    public void setupMessageListeners() {
        getMessageLayout().setPopActionClickListener(new CustomMessageLayout.PopActionClickListener() {
            @Override
            public void onCopyClick(int position, MessageInfo info) {
                // Copy works only for text elements. Other element types, a missing clipboard
                // service or null info are ignored without feedback.
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm == null || info == null) {
                    return;
                }
                if (info.getElem() instanceof V2TIMTextElem) {
                    // "message" is only the clip label; the copied value is the element's raw
                    // text.
                    ClipData data = ClipData.newPlainText("message", ((V2TIMTextElem) info.getElem()).getText());
                    cm.setPrimaryClip(data);
                }
            }

            @Override
            public void onResendClick(MessageInfo messageInfo, boolean isSendPreMessageCall) {
                // A resend first recalls the old message and re-sends only after the recall
                // succeeds.
                ChatPageLayout.this.resendMessage(messageInfo, isSendPreMessageCall);
            }

            @Override
            public void onDeleteClick(int position, MessageInfo messageInfo) {
                // Delete is forwarded with the row position to ChatManager.setMessageStatus.
                ChatPageLayout.this.changeMessageStatus(position, messageInfo);
            }

            @Override
            public void onReportClick(int position, MessageInfo messageInfo, int reportType, boolean isGroup) {
                // reportType and isGroup are not passed on; the report is built from the message
                // and the stored group fields.
                ChatPageLayout.this.reportMessageEvent(messageInfo);
            }
        });

        getMessageLayout().setLoadMoreMessageHandler(new CustomMessageLayout.LoadMoreMessageHandler() {
            @Override
            public void onLoadMore() {
                // A load-more request goes to resendLatestMessage, which calls
                // ChatManager.addMessage with the item at index 1, or with null when the list is
                // empty.
                ChatPageLayout.this.resendLatestMessage();
            }
        });
        getMessageLayout().setEmptySpaceClickListener(new CustomMessageLayout.EmptySpaceClickListener() {
            @Override
            public void onEmptySpaceClick() {
                getInputLayout().hideSoftInput();
            }
        });
        // On a tap release, taps on empty space hide the keyboard, and every tap resets an
        // open panel. Returning false never intercepts, so list items still get their touches.
        getMessageLayout().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Only the release of a tap is handled; down and move events pass through
                // untouched.
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    View view = rv.findChildViewUnder(e.getX(), e.getY());
                    // No row under the finger means the tap hit empty space between or below rows.
                    if (view == null) {
                        getInputLayout().hideSoftInput();
                    } else if (view instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) view;
                        int count = viewGroup.getChildCount();
                        float x = e.getRawX();
                        float y = e.getRawY();
                        for (int i = count - 1; i >= 0; i--) {
                            View child = viewGroup.getChildAt(i);
                            int[] location = new int[2];
                            child.getLocationOnScreen(location);
                            if (x >= location[0] && x <= location[0] + child.getMeasuredWidth() && y >= location[1] && y <= location[1] + child.getMeasuredHeight()) {
                                break;
                            }
                        }
                    }
                    // Runs on every tap release, whether it lands on a row or on empty space.
                    getInputLayout().resetIfPanelOpen();
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
        getInputLayout().setChatInputHandler(new CustomInputLayout.ChatInputHandler() {
            @Override
            public void onScrollToBottom() {
                // Posted to the view's queue, so the scroll runs on the main thread after the
                // current event finishes.
                post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToBottom();
                    }
                });
            }

            @Override
            public void onRecordStatus(int status) {
                // Status 1 shows the recording badge and 2 hides it after 500 ms. Status 3 shows
                // the cancel state, and 4 or 5 show a result text that hides after 1000 ms. Any
                // other value is ignored.
                switch (status) {
                    case 1:
                        showRecording();
                        break;
                    case 2:
                        hideRecording();
                        break;
                    case 4:
                    case 5:
                        showResultAndHide(status);
                        break;
                    case 3:
                        showCancelState();
                        break;
                }
            }

            private void showRecording() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Stops any voice playback before the recording badge appears.
                        VoicePlayer.getInstance().stop();
                        recordingContainer.setVisibility(VISIBLE);
                        recordingContainer.setBackground(grayBackground);
                        badgeIcon.setImageResource(R.drawable.gk);
                        // The cast relies on the drawable set just above being an
                        // AnimationDrawable; keeping it in a field lets the later stop calls reach
                        // the same animation.
                        typingAnimation = (AnimationDrawable) badgeIcon.getDrawable();
                        typingAnimation.start();
                        badgeText.setTextColor(Color.WHITE);
                        badgeText.setText(ResourceUtils.getString2(R.string.ma));
                    }
                });
            }

            private void hideRecording() {
                // Hides the badge after 500 ms and resets the icon to a transparent 1px image and
                // the text to empty, so the next recording starts from a blank badge.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        typingAnimation.stop();
                        recordingContainer.setVisibility(GONE);
                        badgeIcon.setImageResource(im.zego.lyricview.R.drawable.trans_1px);
                        badgeText.setText("");
                    }
                }, 500);
            }

            private void showResultAndHide(final int status) {
                // The result is shown at once and a second task hides the container 1000 ms later.
                // For example, status 4 shows one text and 5 another, both in white.
                post(new Runnable() {
                    @Override
                    public void run() {
                        typingAnimation.stop();
                        badgeIcon.setImageResource(R.drawable.yg);
                        badgeText.setTextColor(Color.WHITE);
                        if(status == 4) {
                            badgeText.setText(ResourceUtils.getString2(R.string.m_));
                        } else {
                            badgeText.setText(ResourceUtils.getString2(R.string.m9));
                        }
                    }
                });
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recordingContainer.setVisibility(GONE);
                        badgeIcon.setImageResource(im.zego.lyricview.R.drawable.trans_1px);
                        badgeText.setText("");
                    }
                }, 1000);
            }

            private void showCancelState() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Switches to the pink background but leaves the container visible, unlike
                        // the hide paths.
                        recordingContainer.setBackground(pinkBackground);
                        badgeIcon.setImageResource(R.drawable.yf);
                        badgeText.setText(ResourceUtils.getString2(R.string.mb));
                    }
                });
            }
        });
    }


    /**
     * The resend depends on the recall succeeding; on a recall error nothing happens and the
     * message keeps its old state.
     */
    public void resendMessage(MessageInfo messageInfo, boolean isSendPreMessageCall) {
        IMSender.recallMessage(messageInfo.getMessage(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // Clears the stored failure code and reason and saves the message, so the resent
                // message is no longer stored as failed before sending starts.
                messageInfo.getMessage().setLocalCustomInt(0);
                messageInfo.getMessage().setLocalCustomData("");
                getChatManager().saveMessage(messageInfo);
                ChatPageLayout.this.sendMessageWithInfo(messageInfo, isSendPreMessageCall);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    @Override
    public void onShow() {
        // Messages built by the input bar are always sent as new messages, never as pre-message
        // calls.
        getInputLayout().setMessageHandler(new CustomInputLayout.MessageHandler() {
            @Override
            public void onMessageReady(MessageInfo message) {
                ChatPageLayout.this.sendMessageWithInfo(message, false);
            }
        });

        getInputLayout().showDefaultLayout();
        // The adapter is created only once, so a later onShow keeps the existing list and its
        // data.
        if (getMessageLayout().getAdapter() == null) {
            messageAdapter = new MessageListAdapter();
            getMessageLayout().setAdapter(messageAdapter);
        }
        setupMessageListeners();
    }

    public void scrollToBottom() {
        getMessageLayout().scrollToBottom();
    }

    /**
     * Scrolls to the bottom and redraws the final row so an updated status or failure state shows;
     * no item is removed from the adapter.
     */
    public void removeLastMessage() {
        getMessageLayout().scrollToBottom();
        MessageListAdapter adapter = getMessageLayout().getAdapter();
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
    }

    /**
     * Hooks the typing listener into the store before handing it to the adapter; the cast requires
     * a non-null provider to be a MessageStore. A null provider still reaches the adapter.
     */
    public void setDataProvider(MessageProvider provider) {
        if (provider != null) {
            ((MessageStore) provider).setKeyListener(typingListener);
        }
        if (messageAdapter != null) {
            messageAdapter.setMessages(provider);
        }
    }

    public MessageStore.OnKeyChangedListener getTypingListener() {
        return typingListener;
    }

    /**
     * Takes the adapter item at index 1 when the list has any items, otherwise null, and passes it
     * on to sendMessage.
     */
    @Override
    public void resendLatestMessage() {
        MessageInfo msg = null;
        if (messageAdapter.getItemCount() > 0) {
            msg = messageAdapter.getMessage(1);
        }
        sendMessage(msg);
    }

    public void sendMessage(MessageInfo msg) {
        sendMessageWithCallback(msg, null, null);
    }

    /**
     * With a null message, the success data is installed as the list's MessageStore provider and
     * an error clears the provider. A non-null message only triggers the callback.
     */
    public void sendMessageWithCallback(MessageInfo message, String msgId, CompletionCallback callback) {
        getChatManager().addMessage(message, new ConversationCallback() {
            @Override
            public void onSuccess(Object data) {
                if (message == null && data != null) {
                    MessageStore provider = (MessageStore) data;
                    ChatPageLayout.this.setDataProvider(provider);
                }
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String tag, int code, String desc) {
                // The callback runs on both success and error, so a caller waiting on it is always
                // released.
                if (message == null) {
                    ChatPageLayout.this.setDataProvider(null);
                }
                if (callback != null) {
                    callback.onComplete();
                }

            }
        });
    }

    /**
     * Forwards the row position and message to ChatManager.setMessageStatus.
     */
    protected void changeMessageStatus(int position, MessageInfo info) {
        getChatManager().setMessageStatus(position, info);
    }

    /**
     * Builds a ProfileData report from the message and the group fields, then sends it with
     * MessageSender.reportGroupMessage and ignores the result. State and street depend on sortKey:
     * 0 gives "1" with the user data, 32 gives "2" with the remote URL, and 48 gives "3" with the
     * sound path. 128 gives "4" with the JSON content, but only when its msgType is 11. Any other
     * kind leaves both unset.
     */
    protected void reportMessageEvent(MessageInfo info) {
        ProfileData data = new ProfileData();
        // Local JSON is read without a null check, so reporting expects every message to carry it.
        JSONObject jsonObject = info.getLocalJson();
        data.setMsgId(info.getMessage().getMsgID());
        data.setTitle(jsonObject.optString("mId"));
        data.setCity(AppParams.getSelfAccId());
        data.setAppVersion(AppParams.getInviteCode());
        data.setPhone(String.valueOf(info.getMessage().getSeq()));
        data.setName(familyId);
        data.setSmallGroupId(smallGroupId);
        V2TIMUserFullInfo userFullInfo = info.getUserFullInfo();
        if (userFullInfo != null) {
            // The sender's custom "AccId" value is added only when full user info is present.
            data.setZipCode((IdGenerator.getCustomInfoValue(userFullInfo, "AccId")));
        }
        data.setCountry(info.getSenderName());
        data.setDescription(groupType);
        int messageType = info.getSortKey();
        if (messageType == 0) {
            data.setState("1");
            data.setStreet(String.valueOf(info.getUserData()));
        } else if (messageType == 32) {
            data.setState("2");
            data.setStreet(info.getRemoteUrl());
        } else if (messageType == 48) {
            data.setState("3");
            data.setStreet(info.getMessage().getSoundElem().getPath());
        } else if (messageType == 128) {
            JSONObject object = info.getLocalJson();
            if (object.optInt("msgType") == 11) {
                data.setState("4");
                data.setStreet(object.optString("content"));
            }
        }
        MessageSender.reportGroupMessage(data, new ResultListener<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {

            }
        });
    }

    /**
     * Shared entry for new sends and resends; nothing is sent while BindMobilePopup.showIfNeeded
     * returns true.
     */
    private void sendMessageWithInfo(MessageInfo messageInfo, boolean isSendPreMessageCall) {
        if (BindMobilePopup.showIfNeeded()) {
            return;
        }
        final String accId = getChatInfo().getAccId();
        final String inviteCode = getChatInfo().getId();
        // For groups, the chat id is stamped on the message as its group id before the state
        // update.
        if (getChatManager().isGroup()) {
            messageInfo.setGroupId(inviteCode);
        }
        // The state update runs before any compression or upload starts.
        getChatManager().updateState(messageInfo, isSendPreMessageCall);
        // For sortKey 32, the content holds a local image path, and a remote URL must be obtained
        // before sending. Every other kind goes straight to prepareAndSend.
        if (messageInfo.getSortKey() == 32) {
            String localUrl = messageInfo.getContent();
            // An image message with an empty or null local path returns without sending or marking
            // a failure.
            if (StringHelper.isEmptyOrNull(localUrl)) {
                return;
            }
            // A pre-message resend whose image already has an https URL skips compression and
            // upload.
            if (isSendPreMessageCall && !StringHelper.isEmptyOrNull(messageInfo.getRemoteUrl()) && messageInfo.getRemoteUrl().startsWith("https")) {
                prepareAndSend(messageInfo, true);
                return;
            }
            // Compression and upload run on a pool thread, so the failure marking below happens
            // off the main thread.
            ThreadPools.execute(new Runnable() {
                @Override
                public void run() {
                    // A null file means compression produced nothing; the message is marked failed
                    // with needReSend true and reported with its own text.
                    File imageFile = ImageCompressor.compressImage(localUrl);
                    if (imageFile != null) {
                        TencentUploader.getInstance().upload(imageFile.getAbsolutePath(),
                                2, new TencentUploader.UploadCallback() {
                                    @Override
                                    public void onSuccess(String url) {
                                        // After a successful upload, the remote URL is stored and
                                        // the failure fields are cleared before the send
                                        // continues.
                                        messageInfo.setRemoteUrl(url);
                                        messageInfo.getMessage().setLocalCustomInt(0);
                                        messageInfo.getMessage().setLocalCustomData("");
                                        prepareAndSend(messageInfo, isSendPreMessageCall);
                                    }

                                    @Override
                                    public void onFailure() {
                                        markMessageFailed(messageInfo, -1, ResourceUtils.getString2(R.string.lj), true);
                                        ReportUtil.reportEventWithUser(1, -1, ResourceUtils.getString2(R.string.pm), accId, inviteCode);
                                    }
                                });
                    } else {
                        markMessageFailed(messageInfo, -1, ResourceUtils.getString2(R.string.lj), true);
                        ReportUtil.reportEventWithUser(1, -1, ResourceUtils.getString2(R.string.pl), accId, inviteCode);
                    }
                }
            });
        } else {
            prepareAndSend(messageInfo, isSendPreMessageCall);
        }
    }

    /**
     * Fetches the conversation's last-message data; doSend runs only when the consumer is called
     * back.
     */
    private void prepareAndSend(MessageInfo messageInfo, boolean isSendPreMessageCall) {
        ImConversationHelper.fetchConversation(getChatInfo().getId(), getChatManager().isGroup(),
                new Consumer<LastMessageInfo>() {
                    @Override
                    public void accept(LastMessageInfo conversationInfo) {
                        ChatPageLayout.this.doSend(messageInfo, conversationInfo, isSendPreMessageCall);
                    }
                });
    }

    /**
     * Builds MessageParams from the chat, the group fields and the conversation's last message,
     * then calls MessageSender.sendMessage. The listener's five-argument sendMessage is the passed
     * path, which sends through the IM SDK. The three-argument one is the rejected path, which
     * stores the message locally with the rule id and description.
     */
    private void doSend(MessageInfo messageInfo, LastMessageInfo conversationInfo, boolean isSendPreMessageCall) {
        final ChatInfo chatInfo = getChatInfo();
        // Without chat info, the message is neither sent nor marked failed.
        if (chatInfo == null) {
            return;
        }
        MessageParams sendParams = new MessageParams();
        sendParams.setLastMType(conversationInfo.getLastMessageType());
        sendParams.setMessageType(conversationInfo.getSendMessageType());
        sendParams.setToInviteCode(chatInfo.getId());
        sendParams.setToAccId(chatInfo.getAccId());
        sendParams.setOtherSex(chatInfo.getGender());
        sendParams.setLastMId2(conversationInfo.getLastV2Mid());
        sendParams.setRoomId(chatInfo.getRoomId());
        sendParams.setFamilyId(familyId);
        sendParams.setUserFamilyId(userFamilyId);
        sendParams.setSmallGroupId(smallGroupId);
        sendParams.setGroupType(groupType);
        // subType comes from optInt, so it is 0 when the local JSON lacks the key.
        sendParams.setSubType(messageInfo.getLocalJson().optInt("subType"));


        V2TIMMessage lastMessage = conversationInfo.getLastMessage();
        // Last-message fields are filled only when the conversation has a last message. lastAccId
        // is the own account when that message was sent by self, otherwise the peer's.
        if (lastMessage != null) {
            String lastAccId = lastMessage.isSelf() ? AppParams.getSelfAccId() : chatInfo.getAccId();
            sendParams.setLastAccId(lastAccId);
            sendParams.setLastMId(lastMessage.getMsgID());
            sendParams.setLastMTime(lastMessage.getTimestamp());
        }
        MessageSender.sendMessage(messageInfo, sendParams, new SendListener() {
            @Override
            public void sendMessage(MessageInfo message, String msgContent, int ruleId, String ruleDesc, String customInt) {
                // Group sends pass the original messageInfo and the chat id; one-to-one sends pass
                // the SDK message and the content returned by the pre-check.
                if (message.isGroup()) {
                    IMSender.sendRoomMessage(messageInfo, chatInfo.getId(), new V2TIMSendCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            finishSend(((V2TIMMessage) data));
                        }

                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onError(int code, String desc) {
                            String reason;
                            // Code 10007 deletes the conversation. If the delete succeeds only the
                            // state is updated; only a delete error marks the message failed.
                            if (code == 10007) {
                                ConversationRepository.deleteConversation(chatInfo.getId(), new V2TIMCallback() {
                                    @Override
                                    public void onSuccess() {
                                        ChatPageLayout.this.getChatManager().updateState(messageInfo, null);
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorDesc) {
                                        ChatPageLayout.this.markMessageFailed(messageInfo, -1, "发送失败", false);
                                    }
                                });
                                reason = desc;
                            } else if (code == 10101) {
                                ChatPageLayout.this.markMessageFailed(messageInfo, code, desc, false);
                                reason = desc;
                            } else if (code == 80001) {
                                reason = "消息涉及敏感信息，发送失败";
                                ChatPageLayout.this.markMessageFailed(messageInfo, -1, reason, false);
                            } else if (code == 10017) {
                                reason = "发送失败，你已被禁言";
                                ChatPageLayout.this.markMessageFailed(messageInfo, -1, reason, false);
                            } else {
                                reason = "发送失败";
                                ChatPageLayout.this.markMessageFailed(messageInfo, -1, reason, false);
                            }
                            // Every group error is reported with the chosen reason and the raw SDK
                            // description, an empty account and the chat id.
                            ReportUtil.reportEventWithUser(1, code, reason + ":im异常回调信息--" + desc, "", chatInfo.getId());
                        }

                        // Group success clears the failure fields and saves messageInfo; the
                        // returned SDK message is not swapped in here.
                        public void finishSend(V2TIMMessage data) {
                            messageInfo.getMessage().setLocalCustomInt(0);
                            messageInfo.getMessage().setLocalCustomData("");
                            ChatPageLayout.this.getChatManager().saveMessage(messageInfo);
                        }
                    });
                } else {
                    IMSender.sendMessage(message.getMessage(), msgContent, new V2TIMSendCallback() {
                        @SuppressLint("NotifyDataSetChanged")
                        @Override
                        public void onSuccess(Object data) {
                            finishSend(((V2TIMMessage) data));
                        }

                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onError(int code, String desc) {
                            String reason;
                            // Codes 120001 and 120003 keep the SDK description as the failure
                            // reason, and 120003 also shows it as a toast. 80001 uses a fixed
                            // text. Any other code stores a resource text but reports the SDK
                            // description.
                            if (code == 120001) {
                                ChatPageLayout.this.markMessageFailed(message, -1, desc, false);
                                reason = desc;
                            } else if (code == 120003) {
                                ChatPageLayout.this.markMessageFailed(message, -1, desc, false);
                                ToastUtils.show(desc);
                                reason = desc;
                            } else if (code == 80001) {
                                reason = "消息涉及敏感信息，发送失败";
                                ChatPageLayout.this.markMessageFailed(message, -1, reason, false);
                            } else {
                                ChatPageLayout.this.markMessageFailed(message, -1, ResourceUtils.getString2(R.string.lj), false);
                                reason = desc;
                            }
                            // One-to-one errors are reported with the peer account and the
                            // pre-check content.
                            ReportUtil.reportEventWithUser(1, code, reason + ":im异常回调信息--" + desc, chatInfo.getAccId(), msgContent);
                        }

                        @SuppressLint("NotifyDataSetChanged")
                        public void finishSend(V2TIMMessage data) {
                            // Replaces the local SDK message with the one returned on success
                            // before clearing its fields and saving.
                            message.setMessage(data);
                            message.getMessage().setLocalCustomInt(0);
                            message.getMessage().setLocalCustomData("");
                            ChatPageLayout.this.getChatManager().saveMessage(message);
                            // Only pre-message resends refresh the whole list; new sends only
                            // save.
                            if (isSendPreMessageCall) {
                                MessageListAdapter adapter = getMessageLayout().getAdapter();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void sendMessage(int ruleId, String ruleDesc, String customInt) {
                ReportUtil.reportEventDetail(1, ruleId, "前置校验接口异常:-->" + ruleDesc, "", chatInfo.getAccId(), customInt, String.valueOf(messageInfo.getUserData()));
                try {
                    // Rule ids 102, 103, 201, 203 and 207 set the custom int on the MessageInfo.
                    // Any other id sets it on the SDK message: 213 if the id is 213, else -1.
                    if (ruleId == 102 || ruleId == 103 || ruleId == 201 || ruleId == 203 || ruleId == 207) {
                        messageInfo.setLocalCustomInt(ruleId);
                    } else {
                        messageInfo.getMessage().setLocalCustomInt(ruleId == 213 ? 213 : -1);
                    }
                    // For pre-message resends, the SDK message's group id decides group or
                    // one-to-one storage. For new sends, messageInfo.isGroup decides.
                    if (isSendPreMessageCall) {
                        if (messageInfo.getMessage() != null) {
                            messageInfo.getMessage().setLocalCustomData(ruleDesc);
                            V2TIMMessage msg = messageInfo.getMessage();
                            msg.setLocalCustomInt(ruleId == 213 ? 213 : -1);
                            msg.setLocalCustomData(ruleDesc);
                            if (StringHelper.isEmptyOrNull(msg.getGroupID())) {
                                IMSender.sendSavedMessage(msg, customInt, AppParams.getInviteCode());
                            } else {
                                IMSender.sendGroupSavedMessage(msg, chatInfo.getId(), AppParams.getInviteCode());
                            }
                        }
                    } else {
                        if (messageInfo.getMessage() != null) {
                            V2TIMMessage msg = messageInfo.getMessage();
                            msg.setLocalCustomData(ruleDesc);
                            if (messageInfo.isGroup()) {
                                IMSender.sendGroupSavedMessage(msg, chatInfo.getId(), AppParams.getInviteCode());
                            } else {
                                IMSender.sendSavedMessage(msg, customInt, AppParams.getInviteCode());
                            }
                        } else {
                            ErrorReport errorReport = new ErrorReport();
                            errorReport.setType(1);
                            errorReport.setEventName("im_send_pre_msg_error");
                            errorReport.setCode(String.valueOf(ruleId));
                            errorReport.setMessage(ruleDesc);
                            ReportUtil.send(errorReport);
                        }
                    }
                    // Rule 213 sets state 2; every other rejected rule sets state 3.
                    if (ruleId == 213) {
                        getChatManager().updateState(messageInfo, 2);
                    } else {
                        getChatManager().updateState(messageInfo, 3);
                    }
                    removeLastMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Writes the code and reason into the SDK message's local fields and saves it. When needReSend
     * is true, it also stores the message as a saved message in the group or one-to-one
     * conversation. It then redraws the last row. Exceptions, such as from a null SDK message, are
     * printed and swallowed.
     */
    private void markMessageFailed(MessageInfo message, int code, String reason, boolean needReSend) {
        try {
            message.getMessage().setLocalCustomInt(code);
            message.getMessage().setLocalCustomData(reason);
            getChatManager().saveMessage(message);
            if (needReSend) {
                if (getChatManager().isGroup()) {
                    IMSender.sendGroupSavedMessage(message.getMessage(), getChatInfo().getId(), AppParams.getInviteCode());
                } else {
                    IMSender.sendSavedMessage(message.getMessage(), getChatInfo().getId(), AppParams.getInviteCode());
                }
            }
            removeLastMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every send, update and failure path calls this directly, so a subclass must return a usable
     * manager.
     */
    public abstract ChatManager getChatManager();

    /**
     * Removes the typing reset task from the title text view's queue and stops voice playback.
     */
    @Override
    public void onDestroy() {
        getTitleBar().getTitleText().removeCallbacks(typingResetTask);
        VoicePlayer.getInstance().stop();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching from the window runs the same cleanup, so it happens even when onDestroy is
        // not called separately.
        onDestroy();
    }

    /**
     * Gets the peer's typing start and stop from typingListener; a stop comes from the 3-second
     * timer or from any key other than "1".
     */
    public interface TypingCallback {
        void onTypingStart();

        void onTypingStop();
    }

    /**
     * Signals that addMessage has finished, whether it succeeded or failed.
     */
    public interface CompletionCallback {
        void onComplete();
    }

    public void setTypingCallback(TypingCallback typingCallback) {
        this.typingCallback = typingCallback;
    }

    /**
     * Optional; every use checks for null, so typing changes are dropped while it is unset.
     */
    private TypingCallback typingCallback;
}
