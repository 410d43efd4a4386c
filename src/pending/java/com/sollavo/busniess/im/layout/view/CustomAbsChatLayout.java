/*
 * Abstract chat-screen layout that connects the message list and input bar to a ChatManager
 * supplied by a subclass. onMessageReady installs the send handler, creates the list adapter when
 * the list has none, and registers the bubble-menu, paging, touch, input and voice-recording
 * listeners. An outgoing message passes through prepareAndSend, then image compression on a worker
 * thread when its type is 32, then loadRoundAttributeAndSend and sendWithAttribute. That last step
 * runs a server pre-check and then sends it as a group or one-to-one message, writing any failure
 * into the message's local custom int and data. History loads go through sendMessageWithCallback,
 * and typing-indicator state is shared by typingListener, stopTypingRunnable and the
 * TypingCallback.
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.sollavo.business.app.account.api.AccountApi;
import com.sollavo.business.app.user.UserSession;
import com.sollavo.business.common.callback.ResultCallback3;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.errorlog.model.ErrorReport;
import com.sollavo.business.errorlog.reporter.ErrorReporter;
import com.sollavo.business.util.ResourceUtils;
import com.sollavo.busniess.im.quickaudio.MessageAdapter;
import com.sollavo.busniess.im.audio.AudioPlayer;
import com.sollavo.busniess.im.bean.IMMessageParams;
import com.sollavo.busniess.im.data.message.ChatMessage;
import com.sollavo.busniess.im.group2.GroupHelper;
import com.sollavo.busniess.im.group2.ImMessageSender;
import com.sollavo.busniess.im.group2.RoundAttributeLoader;
import com.sollavo.busniess.im.input.CustomInputLayout;
import com.sollavo.busniess.im.listener.DataProvider;
import com.sollavo.busniess.im.listener.SendResultCallback;
import com.sollavo.busniess.im.layout.base.ChatDataCallback;
import com.sollavo.busniess.im.layout.base.ChatDataProvider;
import com.sollavo.busniess.im.layout.base.ChatInfo;
import com.sollavo.busniess.im.layout.base.ChatManager;
import com.sollavo.busniess.im.message.CustomMessageLayout;
import com.sollavo.busniess.im.message.MessageRoundAttribute;
import com.sollavo.busniess.im.report.ReportHelper;
import com.sollavo.busniess.im.report.ReportParams;
import com.sollavo.busniess.main.dialog.DialogHelper;
import com.sollavo.common.compress.ImageCompressor;
import com.sollavo.common.imagepicker.selection.ImageFileResolver;
import com.sollavo.lib.common.utils.MainHandler;
import com.sollavo.lib.common.utils.StringUtils;
import com.sollavo.lib.common.utils.ThreadUtils;
import com.xyz.wowokaihei.R;

import java.io.File;

import org.json.JSONObject;

/**
 * 聊天布局基类
 */
public abstract class CustomAbsChatLayout extends CustomChatLayoutUI {



    /**
     * Assigned in onMessageReady only when the list has no adapter yet. setDataProvider and
     * onChatBound use this field, while refreshLastMessage and the resend refresh read the list's
     * own adapter instead.
     */
    protected MessageAdapter adapter;

    /**
     * Group context set by setGroupParams and null until then. All four values are copied into
     * send parameters, and familyId, smallGroupId and groupType also go into report parameters.
     */
    private String familyId;
    private String userFamilyId;
    private String smallGroupId;
    private String groupType;

    /**
     * Created on the first typing-start event and then reused. It is posted on the main handler so
     * the indicator ends three seconds after the last start event.
     */
    private Runnable stopTypingRunnable = null;
    /**
     * Set to true by a typing-start event and false by a stop event or by the delayed
     * stopTypingRunnable. When true, the next event first cancels the pending stop.
     */
    private boolean isTyping;
    private TypingCallback typingCallback;
    /**
     * Taken from the recording icon when recording starts. The hide and error runnables stop it,
     * so they rely on startRecording having run first.
     */
    private AnimationDrawable recordingAnimation;

    public CustomAbsChatLayout(Context context) {
        super(context);
    }

    public CustomAbsChatLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAbsChatLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置群组相关参数
     */
    public void setGroupParams(String familyId, String userFamilyId, String smallGroupId, String groupType) {
        // No checks are made, so null values flow straight into the report and send parameters.
        this.familyId = familyId;
        this.userFamilyId = userFamilyId;
        this.smallGroupId = smallGroupId;
        this.groupType = groupType;
    }

    /**
     * 初始化消息列表相关监听
     */
    private void initMessageListeners() {
        // 设置消息气泡菜单点击监听
        getMessageLayout().setPopActionClickListener(new CustomMessageLayout.OnPopActionClickListener() {
            // Copies only text elements. A missing clipboard, null data or a non-text element
            // leaves the clipboard unchanged.
            @Override
            public void onCopyClick(int position, ChatMessage data) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null && data != null && data.getElement() instanceof V2TIMTextElem) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("message", ((V2TIMTextElem) data.getElement()).getText()));
                }
            }

            @Override
            public void onSendMessageClick(ChatMessage data, boolean isResend) {
                // A resend goes through sendToServer, which deletes the existing IM message before
                // sending it again.
                CustomAbsChatLayout.this.sendToServer(data,isResend);
            }

            // Delegates to the ChatManager, which replaces the item at this list position with the
            // given message.
            @Override
            public void onUpdateClick(int position, ChatMessage data) {
                //刷新
                CustomAbsChatLayout.this.updateMessageStatus(position,data);
            }

            @Override
            public void onReportClick(int position, ChatMessage data, int id, boolean isReport) {
                // Only the message is used; position, id and isReport are ignored.
                CustomAbsChatLayout.this.reportMessage(data);
            }
        });

        // Paging reuses onChatBound, which anchors the load on an item already in the adapter.
        getMessageLayout().setLoadMoreMessageHandler(new CustomMessageLayout.LoadMoreHandler() {
            @Override
            public void loadMore() {
                //加载更多消息
                CustomAbsChatLayout.this.onChatBound();
            }
        });

        // 设置布局点击监听
        getMessageLayout().setEmptySpaceClickListener(new CustomMessageLayout.EmptySpaceClickListener() {

            @Override
            public void onClick() {
                // Tapping blank list space only hides the soft keyboard; the panels are closed by
                // the touch listener below.
                CustomAbsChatLayout.this.getInputLayout().hideSoftInput();
            }
        });

        // 设置消息列表点击监听
        getMessageLayout().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Only a finger lift is handled. The method always returns false, so the list
                // never intercepts and rows still receive their own touches.
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    View childView = rv.findChildViewUnder(e.getX(), e.getY());

                    // A lift outside any row hides the keyboard, and panels are hidden in every
                    // ACTION_UP case further down.
                    if (childView == null) {
                        getInputLayout().hideSoftInput();
                    } else if (childView instanceof ViewGroup) {
                        ViewGroup group = (ViewGroup) childView;
                        int count = group.getChildCount();
                        float x = e.getRawX();
                        float y = e.getRawY();

                        // Children are walked from last to first, which is the reverse of drawing
                        // order, so the topmost overlapping child is tested first.
                        for (int i = count - 1; i >=0; i--) {
                            View view = group.getChildAt(i);
                            //获取控件在屏幕内的坐标
                            int[] location = new int[2];
                            // getRawX and getRawY are screen coordinates, so bounds must come from
                            // getLocationOnScreen. View-local positions would place the hit test
                            // in the wrong spot.
                            view.getLocationOnScreen(location);

                            if(x >= location[0] && x <= location[0]+view.getMeasuredWidth() && y >= location[1]
                                    && y <=location[1]+view.getMeasuredHeight()
                            ){
                                break;
                            }
                        }
                    }
                    //点击列表区域、关闭boards、输入区域
                    getInputLayout().hidePanels();
                }

                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        // 设置消息输入监听
        getInputLayout().setChatInputHandler(new CustomInputLayout.ChatInputHandler() {

            @Override
            public void onInputAreaClick() {
                // Posted so the scroll to the end runs after the current input event has been
                // handled, not in the middle of it.
                CustomAbsChatLayout.this.post(new Runnable() {
                    @Override
                    public void run() {
                        // 聊天列表回到底部
                        CustomAbsChatLayout.this.initView();
                    }
                });
            }

            @Override
            public void onRecordStatusChanged(int state) {
                // State 1 starts the overlay, 2 hides it after 500 ms, 3 shows the cancel hint,
                // and 4 and 5 show an error. Any other value is ignored.
                switch (state){
                    case 1: {
                        startRecording();
                        break;
                    }
                    case 2: {
                        hideRecordingDelayed();
                        break;
                    }
                    case 4:
                    case 5: {
                        showRecordError(state);  // 可区分错误类型
                        break;
                    }
                    case 3: {
                        showCancelHint();
                        break;
                    }

                }
            }

            //开始录音
            private void startRecording() {
                // Playback is stopped before the overlay appears, so a playing voice message does
                // not overlap the new recording.
                CustomAbsChatLayout.this.post(new Runnable() {
                    @Override
                    public void run() {
                        //停止播放
                        AudioPlayer.getInstance().stopPlay();
                        voiceRecordingView.setVisibility(View.VISIBLE);
                        voiceRecordingView.setBackground(grayBackground);
                        recordingIcon.setImageResource(R.drawable.recording_volume);
                        // The cast requires recording_volume to be an animation drawable; any
                        // other drawable type throws ClassCastException here.
                        recordingAnimation = (AnimationDrawable) recordingIcon.getDrawable();
                        recordingAnimation.start();
                        recordingTips.setTextColor(Color.WHITE);
                        // Text colour and gray background are set again here because
                        // showCancelHint and showRecordError may have changed them during the last
                        // recording.
                        recordingTips.setText(ResourceUtils.getString(R.string.im_str_voice_up_move_cancel));

                    }
                });
            }


            private void hideRecordingDelayed() {
                // The 500 ms delay keeps the overlay on screen briefly after the recording
                // finishes.
                CustomAbsChatLayout.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recordingAnimation.stop();
                        voiceRecordingView.setVisibility(View.GONE);
                        // A transparent 1-pixel image clears the icon without setting it to null.
                        recordingIcon.setImageResource(com.svglibrary.R.drawable.trans_1px);
                        recordingTips.setText("");
                    }
                }, 500);
            }


            private void showRecordError(final int errorType) {
                CustomAbsChatLayout.this.post(new Runnable() {
                    @Override
                    public void run() {
                        recordingAnimation.stop();
                        recordingIcon.setImageResource(R.drawable.ic_volume_dialog_length_short);
                        recordingTips.setTextColor(Color.WHITE);

                        // State 4 selects the short-recording text; state 5 falls to the generic
                        // error text.
                        if (errorType == 4) {
                            recordingTips.setText(ResourceUtils.getString(R.string.im_str_voice_record_short));
                        }else {
                            recordingTips.setText(ResourceUtils.getString(R.string.im_str_voice_record_error));
                        }
                    }
                });

                // This is queued on the same view as the error runnable above. The error icon and
                // text therefore show for about one second before the overlay is hidden and
                // cleared.
                CustomAbsChatLayout.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        voiceRecordingView.setVisibility(View.GONE);
                        recordingIcon.setImageResource(com.svglibrary.R.drawable.trans_1px);
                        recordingTips.setText("");
                    }
                }, 1000);
            }

            private void showCancelHint() {
                CustomAbsChatLayout.this.post(new Runnable() {
                    @Override
                    public void run() {
                        // Pink background and cancel icon show while the finger is in the cancel
                        // zone. startRecording puts the gray background back on the next
                        // recording.
                        voiceRecordingView.setBackground(pinkBackground);
                        recordingIcon.setImageResource(R.drawable.ic_volume_dialog_cancel);
                        recordingTips.setText(ResourceUtils.getString(R.string.im_str_voice_voice_up_cancel));
                    }
                });
            }
        });
    }

    /**
     * Resends by deleting the existing IM message first. Only after the delete succeeds are the
     * local status fields reset, the list item updated and the message sent again. When the delete
     * fails the callback does nothing, so the message is neither updated nor resent.
     */
    public void sendToServer(ChatMessage data ,boolean isResend) {
        ImMessageSender.deleteMessage(data.getTimMessage(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // 发送状态
                data.getTimMessage().setLocalCustomInt(0);
                data.getTimMessage().setLocalCustomData("");
                CustomAbsChatLayout.this.getChatManager().updateMessage(data);
                CustomAbsChatLayout.this.prepareAndSend(data,isResend);
            }
            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    /**
     * Subclasses supply the manager used here to load, add, update and restatus messages, and to
     * tell group chats from one-to-one chats.
     */
    public abstract ChatManager getChatManager();

    /**
     * Intentionally left empty; the parent object is not used by this layout.
     */
    @Override
    public void setParentLayout(Object parent) {

    }

    /**
     * 输入管理器准备完毕，开始初始化消息列表
     */
    @Override
    public void onMessageReady() {
        // The send handler must be installed before initListeners so input actions already have a
        // target. initMessageListeners runs last because it needs both the message layout and the
        // input layout in place.
        getInputLayout().setMessageHandler(new CustomInputLayout.MessageHandler() {
            @Override
            public void sendMessage(ChatMessage message) {
                // 发送消息
                CustomAbsChatLayout.this.prepareAndSend(message,false);
            }
        });
        // 初始化键盘、按钮监听
        getInputLayout().initListeners();
        // An adapter already on the list is kept. In that case this field is not assigned here.
        if (getMessageLayout().getAdapter() == null){
            adapter = new MessageAdapter();
            getMessageLayout().setAdapter(adapter);
        }
        // 初始化消息列表监听
        initMessageListeners();
    }

    /**
     * 消息列表滚动到底部
     */
    public void initView(){
        getMessageLayout().scrollToEnd();
    }

    public void refreshLastMessage(){
        getMessageLayout().scrollToEnd();
        // This uses the list's adapter rather than the field, so it works even when the adapter
        // was set elsewhere.
        MessageAdapter adapter = getMessageLayout().getAdapter();
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
    }
    /**
     *  DataProvider 数据源更新，刷新 MessageAdapter
     */
    public void setDataProvider(DataProvider dataProvider) {
        // The cast means any DataProvider that is not a ChatDataProvider throws
        // ClassCastException. A null provider skips listener setup but is still passed on to the
        // adapter.
        if (dataProvider != null){
            ((ChatDataProvider)dataProvider).setTypingListener(typingListener);
        }
        if (adapter != null){
            adapter.setDataProvider(dataProvider);
        }
    }

    /**
     * A status of "1" starts or extends typing; any other value stops it. Every start cancels the
     * pending stop and posts it again, so the indicator lasts three seconds after the last "1".
     * For example, "1" at 0 s and again at 2 s gives a stop at 5 s.
     */
    private final ChatDataProvider.TypingListener typingListener = new ChatDataProvider.TypingListener() {

        @Override
        public void onTyping(String typingStatus){
            if (isTyping){
                MainHandler.getHandler()
                        .removeCallbacks(stopTypingRunnable);
            }
            if (TextUtils.equals("1",typingStatus)) {
                //正在输入
                isTyping = true;
                if (typingCallback != null){
                    typingCallback.onTypingStart();
                }
                // The runnable is built once and reused, so removeCallbacks can find the same
                // instance that was posted earlier.
                if (stopTypingRunnable == null) {
                    stopTypingRunnable = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            //停止输入
                            isTyping = false;
                            if (typingCallback != null){
                                typingCallback.onTypingStop();
                            }
                        }
                    };
                }
                MainHandler.getHandler()
                        .postDelayed(stopTypingRunnable, 3000);
            } else {
                //停止输入
                isTyping = false;
                if (typingCallback != null){
                    typingCallback.onTypingStop();
                    MainHandler
                            .getHandler()
                            .removeCallbacks(stopTypingRunnable);
                }
            }
        }
    };


    /**
     * Receives start and stop of the peer typing indicator. Both calls are made on the main
     * handler's thread or the listener caller's thread.
     */
    public interface TypingCallback{
        void onTypingStop();//结束输入中
        void onTypingStart();//开始输入中
    }

    /**
     * Returns the same listener instance that setDataProvider attaches, so providers created
     * elsewhere can feed the same typing state.
     */
    public ChatDataProvider.TypingListener getTypingListener() {
        return typingListener;
    }

    /**
     * 滑动到联系人或者会话边界，加载更多消息
     */
    @Override
    public void onChatBound() {
        // When the adapter has items, the load is anchored on the item at index 1. An empty
        // adapter passes null, which makes sendMessageWithCallback install a freshly loaded
        // provider.
        sendMessage(adapter.getItemCount() > 0 ? adapter.getItem(1) : null);
    }
    /**
     * 加载消息，message 为空时重新设置数据源
     */
    public void sendMessage(ChatMessage message) {
        // Despite the name, this loads messages through the ChatManager, passing no draft and no
        // completion callback.
        sendMessageWithCallback(message, null, null);
    }

    public interface CompletionCallback{
        void onComplete();
    }

    /**
     * 加载消息，完成后回调 callback
     */
    public void sendMessageWithCallback(ChatMessage message,String draft, CompletionCallback callback) {

        CompletionCallback saveCallback = callback;
        getChatManager().loadMessages(message, new ChatDataCallback() {
            @Override
            public void onSuccess(Object data) {
                // Only a null anchor replaces the data provider. With an anchor, just the
                // completion callback runs here.
                if (message == null) {
                    if (data != null){
                        ChatDataProvider provider = (ChatDataProvider) data;
                        CustomAbsChatLayout.this.setDataProvider(provider);
                    }
                }
                if (saveCallback != null){
                    saveCallback.onComplete();
                }
            }

            @Override
            public void onError(String errorMessage, int i, String invite_code) {
                // A failed load with a null anchor passes null to setDataProvider, which clears
                // the adapter's provider.
                if (message == null) {
                    CustomAbsChatLayout.this.setDataProvider(null);
                }
                // The callback is invoked on both the success and the error path.
                if (saveCallback != null){
                    saveCallback.onComplete();
                }
            }
        });
    }

    protected void updateMessageStatus(int position,ChatMessage message){
        getChatManager().updateMessageAt(position, message);
    }

    /**
     * Builds the report from the message's cloud JSON, the session user and the group fields. Type
     * 0 reports the extra as content type "1", 32 the data path as "2", and 48 the sound element
     * path as "3". Type 128 reports content type "4" only when its custom msgType is 11; any other
     * type leaves content type and content unset. The report result is ignored.
     */
    protected void reportMessage(ChatMessage msg){
        ReportParams params = new ReportParams();
        JSONObject jsonObject = msg.getCloudJson();
        params.setMsgId(msg.getTimMessage().getMsgID());
        params.setMId(jsonObject.optString("mId"));
        params.setAccId(UserSession.getAccId());
        params.setUserId(UserSession.getUserId());
        params.setSeq(String.valueOf(msg.getTimMessage().getSeq()));
        params.setFamilyId(familyId);
        params.setSmallGroupId(smallGroupId);
        V2TIMUserFullInfo info = msg.getSenderInfo();
        if (info != null){
            // The reported account comes from the sender's custom "AccId" field and is set only
            // when sender info is present.
            params.setReportedAccId(AccountApi.getCustomInfo(info,"AccId"));
        }
        params.setFromUser(msg.getFromUser());
        params.setGroupType(groupType);
        //消息类型
        int m_type = msg.getMsgType();
        if (m_type == 0){
            params.setContentType("1");
            params.setContent(String.valueOf(msg.getExtra()));
        } else if (m_type == 32){
            params.setContentType("2");
            params.setContent(msg.getDataPath() );
        } else if (m_type == 48){
            params.setContentType("3");
            params.setContent(msg.getTimMessage().getSoundElem().getPath() );
        } else if (m_type == 128){
            JSONObject extJson = msg.getCustomJson();
            int msgType = extJson.optInt("msgType");
            if (msgType == 11){
                params.setContentType("4");
                params.setContent(extJson.optString("content") );
            }

        }
        ReportHelper.report(params, new ResultCallback3<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {

            }

        });
    }

    /**
     * 在消息列表展示消息数据发送到服务器
     */
    private void prepareAndSend(ChatMessage message,boolean isResend) {
        // While a dialog is showing the message is dropped before it is added, so it never appears
        // in the list.
        if (DialogHelper.isShowing()) {
            return;
        }
        // Captured here, before the worker-thread hop, for use in error reports.
        String accId = getChatInfo().getAccId();
        String id = getChatInfo().getId();
        // The message is added to the list before any upload or send, so it shows at once. Every
        // later failure path updates this same item.
        getChatManager().addMessage(message,isResend);
        if (message.getMsgType() == 32){
            final String pic = message.getImagePath();
            // An empty image path returns after the item was added, so nothing is sent for it.
            if (StringUtils.isEmpty(pic)){
                return;
            }
            // A resent message whose data path already starts with "https" skips compression and
            // goes straight to sending.
            if (isResend
                    && !StringUtils.isEmpty(message.getDataPath())
                    && message.getDataPath().startsWith("https")
            ) {
                loadRoundAttributeAndSend(message, true);
            } else {
                // File lookup and compression run off the main thread.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        File zPic = ImageFileResolver.getFile(pic);
                        if (zPic != null) {
                            // 压缩图片
                            ImageCompressor.getInstance().compress(zPic.getAbsolutePath(), 2,
                                    new ImageCompressor.CompressCallback() {
                                        @Override
                                        public void onSuccess(String compressedFilePath) {
                                            // The compressed file replaces the data path, so the
                                            // send uses the smaller file.
                                            message.setDataPath(compressedFilePath);

                                            // 发送状态
                                            message.getTimMessage().setLocalCustomInt(0);
                                            message.getTimMessage().setLocalCustomData("");
                                            loadRoundAttributeAndSend(message, isResend);
                                        }

                                        @Override
                                        public void onFailed() {
                                            // Compression failure marks the item with -1 and,
                                            // because needSend is true, also saves it to the local
                                            // store.
                                            markMessageFailed(message, -1, ResourceUtils.getString(R.string.im_str_message_send_error),true);
                                            ErrorReporter.reportError(1, -1, ResourceUtils.getString(R.string.photo_upload_error)
                                                    , accId, id);
                                        }
                                    });


                        } else {
                            //气泡最内层字段 ，发送失败的原因  和 状态，保存在数据库
                            markMessageFailed(message, -1, ResourceUtils.getString(R.string.im_str_message_send_error),true);
                            // When the picked path does not resolve to a file, the item is marked
                            // failed and a compress error is reported.
                            ErrorReporter.reportError(1, -1, ResourceUtils.getString(R.string.photo_upload_compress_error)
                                    , accId, id);
                        }
                    }
                });
            }

        } else {
            loadRoundAttributeAndSend(message,isResend);
        }
    }

    /**
     * 获取消息属性并发送消息
     */
    private void loadRoundAttributeAndSend(ChatMessage message, boolean isResend) {
        // The attribute is looked up by chat id and group flag; the send continues only inside the
        // callback.
        RoundAttributeLoader.load(getChatInfo().getId(), getChatManager().isGroup(), new ResultCallback3<MessageRoundAttribute>() {
            @Override
            public void onResult(MessageRoundAttribute attribute) {
                sendWithAttribute(message, attribute,isResend);
            }

        });
    }

    /**
     * 使用获取到的属性发送消息
     */
    private void sendWithAttribute(ChatMessage message, MessageRoundAttribute attribute, boolean isResend) {
        // 设置消息气泡最外层字段
        ChatInfo chatInfo = getChatInfo();
        // Without chat info the send stops silently, leaving the item in whatever state it was
        // added with.
        if (chatInfo == null) return;

        IMMessageParams params = new IMMessageParams();
        params.setLastMType(attribute.getLastMessageType());
        params.setMessageType(attribute.getSendMessageType());
        params.setToInviteCode(chatInfo.getId());
        params.setToAccId(chatInfo.getAccId());
        params.setOtherSex(chatInfo.getGender());
        params.setLastMId2(attribute.getLastV2Mid());
        params.setRoomId(chatInfo.getRoomId());
        params.setFamilyId(familyId);
        params.setUserFamilyId(userFamilyId);
        params.setSmallGroupId(smallGroupId);
        params.setGroupType(groupType);
        JSONObject body = message.getCloudJson();
        // optInt gives 0 when the cloud JSON has no subType.
        params.setSubType(body.optInt("subType"));

        // With a previous message, its id and timestamp are copied over. lastAccId is our own
        // account when we sent it and the peer's account otherwise.
        if (attribute.getLastMessage() != null) {
            V2TIMMessage lastMsg = attribute.getLastMessage();
            if (lastMsg.isSelf()) {
                params.setLastAccId(UserSession.getAccId());
            } else {
                params.setLastAccId(chatInfo.getAccId());
            }
            params.setLastMId(lastMsg.getMsgID());
            params.setLastMTime(lastMsg.getTimestamp());
        }

        // The server pre-check decides whether to send. When it passes, msg.isGroup chooses
        // between the group path and the one-to-one path.
        ReportHelper.checkBeforeSend(message, params, new SendResultCallback() {
            @Override
            public void onCheckPassed(ChatMessage msg, String accId, int code, String desc, String mId) {

                if (msg.isGroup()) {
                    // 群消息发送
                    ImMessageSender.sendGroupMessage(message, chatInfo.getId(), new V2TIMSendCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            onMessageSent((V2TIMMessage) o);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            String errMsg = errorMsg;
                            // Error 10007 rejoins the group and, on success, resends through the
                            // ChatManager. A failed rejoin marks the item "发送失败".
                            if (errorCode == 10007) {
                                // 重新加入群组后再次发送
                                GroupHelper.joinGroup(chatInfo.getId(), new V2TIMCallback() {
                                    @Override
                                    public void onSuccess() {

                                        //再发一次
                                        CustomAbsChatLayout.this.getChatManager().sendMessage(message,null);
                                }

                                    @Override
                                    public void onError(int i, String s) {
                                        String errorMsg = "发送失败";
                                        //气泡最内层字段 ，发送失败的原因  和 状态，保存在数据库
                                        markMessageFailed(message, -1, errorMsg, false);

                                    }

                                });

                            } else if (errorCode == 10101){
                                // 10101 keeps its own code in the local status. Every other code
                                // is stored as -1 with a specific message.
                                markMessageFailed(message, errorCode, errorMsg, false);
                            } else if (errorCode == 80001) {
                                //气泡最内层字段 ，发送失败的原因  和 状态，保存在数据库
                                errMsg = "消息涉及敏感信息，发送失败";
                                markMessageFailed(message, -1, errMsg, false);
                            } else if (errorCode == 10017) {
                                errMsg = "发送失败，你已被禁言";
                                //气泡最内层字段 ，发送失败的原因  和 状态，保存在数据库
                                markMessageFailed(message, -1, errMsg, false);
                            } else {
                                errMsg = "发送失败";
                                //气泡最内层字段 ，发送失败的原因  和 状态，保存在数据库
                                markMessageFailed(message, -1, errMsg, false);
                            }
                            // Each group error is reported once, including 10007, which is
                            // reported before the rejoin result arrives.
                            ErrorReporter.reportError(1, errorCode
                                    , errMsg + ":im异常回调信息--" + errorMsg, "", chatInfo.getId());

                        }

                        @Override
                        public void onProgress(int i) {

                        }

                            // The group success path clears the status on the original message,
                            // without swapping in the returned IM message.
                            public void onMessageSent(V2TIMMessage sentMessage) {
                                message.getTimMessage().setLocalCustomInt(0);
                                message.getTimMessage().setLocalCustomData("");
                                CustomAbsChatLayout.this.getChatManager().updateMessage(message);

                            }
                    });
                } else {
                    ImMessageSender.sendC2CMessage(msg, accId, new V2TIMSendCallback() {

                        @Override
                        @SuppressLint("NotifyDataSetChanged")
                        public void onSuccess(Object o) {
                            onMessageSent((V2TIMMessage) o);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            String errMsg = errorMsg;
                            // 120001 and 120003 keep the SDK's text, and 120003 is also logged.
                            // 80001 uses the sensitive-content text, and any other code uses the
                            // generic error string. All are stored with -1.
                            if (errorCode == 120001) {
                                String errorMsg2 = errorMsg;
                                markMessageFailed(msg, -1, errorMsg2, false);
                            } else if (errorCode == 120003) {
                                markMessageFailed(msg, -1, errorMsg, false);
                                LogUtil.logMessage(errorMsg);
                            } else if (errorCode == 80001) {
                                //气泡最内层字段 ，发送失败的原因  和 状态，保存在数据库
                                errMsg = "消息涉及敏感信息，发送失败";
                                String errorMsg2 = errMsg;
                                markMessageFailed(msg, -1, errorMsg2, false);
                            } else {
                                String errorMsg2 = ResourceUtils.getString(R.string.im_str_message_send_error);
                                markMessageFailed(msg, -1, errorMsg2, false);
                            }
                            // The report pairs the chat's account with the accId returned by the
                            // pre-check.
                            ErrorReporter.reportError(1, errorCode
                                    , errMsg + ":im异常回调信息--" + errorMsg, chatInfo.getAccId(), accId);
                        }

                        @SuppressLint("NotifyDataSetChanged")
                        public void onMessageSent(V2TIMMessage sentMessage) {
                            // The returned IM message replaces the old one first, so the status
                            // writes and update that follow apply to the sent message.
                            msg.setTimMessage(sentMessage);
                            // 发送状态
                            msg.getTimMessage().setLocalCustomInt(0);
                            msg.getTimMessage().setLocalCustomData("");
                            CustomAbsChatLayout.this.getChatManager().updateMessage(msg);
                            //刷新列表
                            if (isResend){
                                MessageAdapter adapter = getMessageLayout().getAdapter();
                                if (adapter != null){
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        @Override
                        public void onProgress(int progress) {}
                    });
                }
            }

            @Override
            public void onCheckFailed(int errorCode, String errorMsg, String accId) {
                // Every pre-check failure is reported, together with the message extra, before the
                // local status is written.
                ErrorReporter.reportError(1, errorCode
                        , "前置校验接口异常:-->" + errorMsg, "", chatInfo.getAccId(), accId,String.valueOf(message.getExtra()));
                try{
                    // Codes 203, 102, 103, 201 and 207 are stored as the message's error code. 213
                    // sets the local int to 213, and any other code sets it to -1.
                    if (errorCode == 203){
                        message.setErrorCode(203);
                    } else if (errorCode == 102){
                        message.setErrorCode(102);
                    } else if (errorCode == 103){
                        message.setErrorCode(103);
                    } else if (errorCode == 201){
                        message.setErrorCode(201);
                    } else if (errorCode == 207) {
                        message.setErrorCode(207);
                    }  else if (errorCode == 213) {
                        // 发送状态
                        message.getTimMessage().setLocalCustomInt(213);
                    }  else {
                        // 发送状态
                        message.getTimMessage().setLocalCustomInt(-1);

                    }
                    // On resend the local int is forced to 213 or -1 even for the listed codes.
                    // The target store is chosen by whether the IM message has a group ID.
                    if (isResend){
                        if (message.getTimMessage() != null){
                            message.getTimMessage().setLocalCustomData(errorMsg);
                            V2TIMMessage lastMessage = message.getTimMessage();
                            lastMessage.setLocalCustomInt(errorCode == 213 ? 213 : -1);
                            lastMessage.setLocalCustomData(errorMsg);
                            if (StringUtils.isEmpty(lastMessage.getGroupID())){
                                ImMessageSender.saveC2CMessage(lastMessage,accId, UserSession.getUserId());
                            } else {
                                ImMessageSender.saveGroupMessage(lastMessage,chatInfo.getId(),UserSession.getUserId());
                            }
                        }
                    } else {
                        // On a first send the store is chosen by message.isGroup, and only the
                        // error text is written here.
                        if (message.getTimMessage() != null){
                            V2TIMMessage lastMessage = message.getTimMessage();
                            lastMessage.setLocalCustomData(errorMsg);
                            if (message.isGroup()){
                                ImMessageSender.saveGroupMessage(lastMessage,chatInfo.getId(),UserSession.getUserId());
                            }  else {
                                ImMessageSender.saveC2CMessage(lastMessage,accId,UserSession.getUserId());
                            }
                        } else {
                            // With no IM message there is nothing to save, so the failure is sent
                            // as a separate error report.
                            ErrorReport errorReport = new ErrorReport();
                            errorReport.setType(1);
                            errorReport.setEvent("im_send_pre_msg_error");
                            errorReport.setCode(String.valueOf(errorCode));
                            errorReport.setMessage(errorMsg);
                            ErrorReporter.report(errorReport);
                        }
                    }
                    // Status 2 is used for 213 and status 3 for every other code; the last item is
                    // then refreshed.
                    if (errorCode == 213){
                        CustomAbsChatLayout.this.getChatManager().setMessageStatus(message,2);
                    } else {
                        CustomAbsChatLayout.this.getChatManager().setMessageStatus(message,3);
                    }
                    CustomAbsChatLayout.this.refreshLastMessage();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 气泡最内层字段 ，发送失败的原因  和 状态，保存在数据库
     * @param errorMsg
     */
    private void markMessageFailed(ChatMessage message,int errorCode,String errorMsg,boolean needSend){
        // Writes the code and text, updates the list item and, when needSend is true, saves the IM
        // message to the group or one-to-one store. needSend is true only on the compression
        // failure paths. Any exception is printed and swallowed.
        try{
            // 发送状态
            message.getTimMessage().setLocalCustomInt(errorCode);
            message.getTimMessage().setLocalCustomData(errorMsg);
            CustomAbsChatLayout.this.getChatManager().updateMessage(message);
            if (needSend){
                if (getChatManager().isGroup()){
                    ImMessageSender.saveGroupMessage(message.getTimMessage(),getChatInfo().getId()
                            , UserSession.getUserId());
                }else{
                    ImMessageSender.saveC2CMessage(message.getTimMessage()
                            , getChatInfo().getId()
                            , UserSession.getUserId());
                }
            }
            CustomAbsChatLayout.this.refreshLastMessage();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 移除输入状态回调，停止语音相关操作，通常在页面即将销毁时调用
     */
    @Override
    public void onInputReady() {
        // Stops recording and playback as well as removing the typing callback, so a recording
        // does not continue after the screen closes.
        getTitleBar().getTitleText().removeCallbacks(stopTypingRunnable);
        AudioPlayer.getInstance().stopRecord();
        //停止播放
        AudioPlayer.getInstance().stopPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs the same cleanup when the view leaves the window, after the superclass has
        // detached.
        onInputReady();
    }

    /**
     * May be null; every use checks for null before calling it.
     */
    public void setTypingCallback(TypingCallback typingCallback) {
        this.typingCallback = typingCallback;
    }
}
