/*
 * Runs a one-to-one chat screen for the peer described by the ChatInfo in the launching intent. It
 * sets up the title bar, message list, input bar, gift panel, banner and couple-status header
 * views for that peer. Three channels feed it afterwards: long-connection commands through
 * cpEventListener, IM send confirmations through messageListener, and EventBus events through
 * update. Typing state goes out over the long connection with throttling, and peer typing comes
 * back through the chat layout's typing callback into the title bar. Listeners are registered at
 * the end of onCreate and removed in onDestroy, and onNewIntent reruns setupViews with the new
 * chat's info.
 */
package elvemex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.garvavan.WoWoActChatSetting;
import com.garvavan.WoWoActSingleChat;
import com.garvavan.WoWoActUserDetail;
import com.sollavo.busniess.banner.view.WoWoDragBannerView;
import com.sollavo.busniess.family.view.FindTaView2;
import com.sollavo.busniess.im.bean.QuickMsgInfo;
import com.sollavo.busniess.im.input.CustomInputLayout;
import com.sollavo.busniess.im.layout.view.ChatPageLayout;
import com.sollavo.busniess.im.layout.view.CustomChatLayout;
import com.sollavo.busniess.im.message.CustomMessageLayout;
import com.sollavo.busniess.im.view.AudioRoomEntryView;
import com.sollavo.busniess.im.view.CpBuildView;
import com.sollavo.busniess.im.view.CpMatchView;
import com.sollavo.busniess.push.PushNotifier;
import com.sollavo.common.view.widget.CustomChronometer;
import com.sollavo.common.view.widget.TitleBar;
import com.xyz.wowokaihei.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Implements Observer to receive EventBus events in update, and ChatPresenter.KeyboardListener to
 * get keyboard show and hide callbacks.
 */
public class ChatActivity extends BaseActivity implements Observer, ChatPresenter.KeyboardListener {
    private CustomChatLayout chatLayout;
    private ViewGroup giftContainer;
    private TitleBar titleBar;
    /**
     * Title written by updateTitle; onTypingStop puts it back after the typing indicator has
     * replaced the title text.
     */
    private String savedTitle;
    /**
     * Set by onKeyboardShow and onKeyboardHide; the close area reads it so that a tap while the
     * keyboard is up only hides the keyboard.
     */
    private boolean keyboardVisible;
    private TextView audioRoomButton;
    /**
     * Stays null until loadCountdown succeeds, so the CP_RELATION_CHANGE branch checks it before
     * use.
     */
    private CustomChronometer countdownView;
    private ChatInfo chatInfo;
    /**
     * Per-instance key registered with SessionSingleton in onCreate and released with the same
     * value in onDestroy.
     */
    private String sessionTag;
    /**
     * Created only on the first initChatLayout run; later runs from onNewIntent reuse it instead
     * of attaching a second listener.
     */
    private ChatPresenter keyboardHelper;
    private GiftPanelView giftPanel;
    private FindTaView2 findTaView;
    private LinearLayout bottomLayout;
    private TextView headerText;
    private View closeArea;

    /**
     * Makes onTypingStart and onTypingStop act only on a real change, so repeated start or stop
     * signals don't restyle the title again.
     */
    private boolean typingShowing;
    /**
     * Time of the last typing signal sent; sendTypingStatus waits at least 1000 ms between sends.
     */
    private long lastTypingSentTime;
    /**
     * Time of the last stop signal; sendTypingStatus suppresses typing signals for 200 ms after it
     * so a late edit doesn't undo the stop.
     */
    private long lastStopTypingTime;
    private WoWoDragBannerView dragBanner;
    /**
     * Holds only the slide-out animation from hideFindTa; the slide-in in showFindTa is not
     * stored, so nothing can cancel it.
     */
    private ObjectAnimator slideAnimator;
    private ImageView backgroundImage;
    /**
     * Created lazily by showLoading and reused for later calls.
     */
    private LoadingDialog loadingDialog;

    /**
     * Handles commands pushed over the long connection, chosen by the command string. chatInfo is
     * non-null here because onCreate registers this listener only after its null check.
     */
    private final CpEventListener cpEventListener = new CpEventListener() {
        @Override
        public void onMessage(JSONObject message, String command) {
            // Typing pushes count only when fromInviteCode equals the open chat's id. The
            // typingParam value goes unchanged to the chat layout's typing listener; this class
            // itself sends "1" for typing and "0" for stop.
            if ("CHAT_WRITING".equals(command)) {
                try {
                    if (message != null && TextUtils.equals(message.optString("fromInviteCode"), chatInfo.getId())) {
                        String param = message.optString("typingParam");
                        if (!TextUtils.isEmpty(param)) {
                            chatLayout.getTypingListener().onKeyChanged(param);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("CP_RELATION_CHANGE".equals(command)) {
                // Couple status is reloaded on every relation change. When type is "1", the
                // countdown's listener is cleared before it is stopped and hidden, so its tick
                // callback, which can finish the activity, no longer runs.
                loadCpStatus();
                if (message != null && TextUtils.equals("1", message.optString("type")) && countdownView != null) {
                    countdownView.setTimerListener(null);
                    countdownView.stop();
                    countdownView.setVisibility(View.INVISIBLE);
                }
            } else if ("INTIMACY_CHANGE".equals(command)) {
                if (message != null && chatInfo != null) {
                    String from = message.optString("fromAccid");
                    String to = message.optString("toAccid");
                    // Matches the pair in either direction. For example, from = own accid with to
                    // = peer accid, or the reverse, both reload the upgrade views; any other pair
                    // is ignored.
                    if ((TextUtils.equals(AccountManager.getInstance(activity).getAccid(), from)
                            && TextUtils.equals(chatInfo.getAccId(), to))
                            || (TextUtils.equals(AccountManager.getInstance(activity).getAccid(), to)
                            && TextUtils.equals(chatInfo.getAccId(), from))) {
                        loadCpUpgrade();
                    }
                }
            } else if ("CP_INTIMACY_VALUE_CHANGE".equals(command)) {
                if (message != null && chatInfo != null) {
                    String accid = message.optString("accid");
                    String cpAccid = message.optString("cp_accid");
                    // Uses the same two-way pair test with the accid and cp_accid keys. The
                    // progress then comes straight from the intimacy_info JSON in the push, with
                    // no network request.
                    if ((TextUtils.equals(AccountManager.getInstance(activity).getAccid(), accid) && TextUtils.equals(chatInfo.getAccId(), cpAccid)) || (TextUtils.equals(AccountManager.getInstance(activity).getAccid(), cpAccid) && TextUtils.equals(chatInfo.getAccId(), accid))) {
                        CpIntimacy.IntimacyInfo info = JsonUtils.fromJson(message.optString("intimacy_info"), CpIntimacy.IntimacyInfo.class);
                        chatLayout.getUpgradeCpView().bindIntimacyProgress(info);
                    }
                }
            }
        }

        // Connection state changes need no handling on this screen.
        @Override
        public void onConnecting() {
        }

        @Override
        public void onNotConnected() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view lookups come before the chatInfo check, so they also run when the activity is
        // about to close.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aw);
        setStatusBarDark(true);
        giftContainer = findViewById(R.id.a6u);
        chatLayout = (CustomChatLayout) findViewById(R.id.d3);
        findTaView = (FindTaView2) findViewById(R.id.hq);

        audioRoomButton = (TextView) findViewById(R.id.aig);
        bottomLayout = (LinearLayout) findViewById(R.id.wn);
        headerText = (TextView) findViewById(R.id.alr);
        backgroundImage = (ImageView) findViewById(R.id.sr);
        closeArea = findViewById(R.id.aqs);
        dragBanner = (WoWoDragBannerView) findViewById(R.id.fu);
        // hashCode gives a tag that is distinct per live instance; onDestroy passes the same
        // string to releaseSession.
        sessionTag = "" + hashCode();
        SessionSingleton.getInstance().setCurrentSession(sessionTag);
        Bundle bundle = getIntent().getExtras();
        // The chat is passed as a Serializable extra under the key "chatInfo"; with no extras at
        // all it is treated as missing.
        chatInfo = bundle != null
                ? (ChatInfo) bundle.getSerializable("chatInfo")
                : null;

        // Without chat info the screen closes with a toast and returns before any listener is
        // registered, since every later step reads chatInfo.
        if (chatInfo == null) {
            finish();
            ToastUtils.show(ResourceUtils.getString2(R.string.la));
            return;
        }
        // Clears any pending push notification for this chat as soon as it opens; onDestroy does
        // the same again.
        PushNotifier.getInstance().cancelNotification(chatInfo.getId());
        ChatSettings.getInstance().init();
        setupViews();
        // The connection is made sure before the listener is added, so typing and couple-status
        // pushes can reach cpEventListener.
        LongConnectionManager.getInstance().ensureConnected();
        LongConnectionManager.getInstance().addMessageListener(cpEventListener);
        ChatRouterImpl.addListener(messageListener);
        EventBus.getInstance().addObserver(this);
    }

    /**
     * Enter source "2" selects a sheet-style layout: 70% height, a tappable close area, a rounded
     * title bar, a larger banner margin and a slide transition on finish.
     */
    private boolean isEnterFromSource() {
        return chatInfo != null && TextUtils.equals("2", chatInfo.getEnterSource());
    }

    /** The IM user id of the chat on screen, or null before its chat info arrives. */
    public String getChatUserId() {
        return chatInfo != null ? chatInfo.getId() : null;
    }

    /**
     * Runs from onCreate and again from onNewIntent. The title bar is set up before initChatLayout
     * because the typing callback installed there writes to titleBar.
     */
    private void setupViews() {
        if (isEnterFromSource()) {
            // In sheet mode the chat takes 70% of the screen height; for example, a 2000 px screen
            // gives 1400 px. onKeyboardShow and onKeyboardHide change the height later.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatLayout.getLayoutParams();
            params.height = (int) (ScreenUtils.getScreenHeight(this) * 0.7f);
            closeArea.setVisibility(View.VISIBLE);
            closeArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first tap with the keyboard open only closes the keyboard; a tap with it
                    // closed finishes the activity.
                    if (keyboardVisible) {
                        chatLayout.getInputLayout().hideSoftInput();
                    } else {
                        finish();
                    }
                }
            });
        }
        setupTitleBar();
        initChatLayout();
        setupMessageLayout();

        // For manager ids the input bar is hidden and the whole peer-interaction setup is skipped:
        // no gift panel, banners, audio-room button, countdown or history load.
        if (!applyInputVisibility()) {
            loadUserInfo();
            showFindTaPlaceholder();
            setupInputListeners();
            loadBanners();
            syncFamilyInfo();
            setupAudioRoomEntry(true);
            findTaView.bindTarget(chatInfo.getAccId(), chatInfo.getChatName());
            loadChatHistory();
            loadCountdown();
            loadAdBanner();
        }
        // markShown is called before the post, so the guide is scheduled at most once per
        // shouldShowGuide result. The 1500 ms delayed task checks isActivityDead because the
        // screen may already be gone.
        if (GuideManager.getInstance().shouldShowGuide()) {
            GuideManager.getInstance().markShown();
            giftContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActivityDead()) {
                        return;
                    }
                    chatLayout.showGuide();
                }
            }, 1500);
        }
    }

    /**
     * logShow is true on first setup and false when fullscreen mode ends, so the show event is not
     * logged again each time the button comes back.
     */
    private void setupAudioRoomEntry(boolean logShow) {
        if (chatInfo.isEnterAudioRoom()) {
            audioRoomButton.setVisibility(View.VISIBLE);
            audioRoomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ClickGuard rate-limits taps; a rejected tap shows a toast and does nothing
                    // else.
                    if (!ClickGuard.isAllowed()) {
                        ToastUtils.show("发送太频繁，请稍后再试");
                        return;
                    }
                    // Fetches the peer's profile, then looks up the live room by the chat's room
                    // id; with no room the tap has no effect.
                    IdGenerator.getUserInfo(chatInfo.getId(), new Consumer<V2TIMUserFullInfo>() {
                        @Override
                        public void accept(V2TIMUserFullInfo userFullInfo) {
                            LiveRoomInfo liveRoomInfo = LiveRoomManager.getInstance().getRoom(chatInfo.getRoomId());
                            if (liveRoomInfo != null) {
                                ActivityLogger2.logClick("100000287");
                                List<Conversation> friendItems = ConversationManager.getInstance().getFriendItems();
                                Conversation conversation = null;
                                // Scans the friend conversations in order for the one whose id
                                // matches this chat; the first match wins.
                                for (int i = 0; i < friendItems.size(); i++) {
                                    if (TextUtils.equals(chatInfo.getId(), friendItems.get(i).getId())) {
                                        conversation = friendItems.get(i);
                                        break;
                                    }
                                }

                                // The room is shared only when the peer is in the friend list. The
                                // fetched profile is attached first when one came back.
                                if (conversation != null) {
                                    if (userFullInfo != null) {
                                        conversation.setUserProfile(userFullInfo);
                                    }
                                    ShareRoomDialog.sendShare(1, conversation, liveRoomInfo);
                                }
                            }
                        }
                    });
                }
            });
            if (logShow) {
                ActivityLogger2.logShow("100000287");
            }
        } else {
            audioRoomButton.setVisibility(View.GONE);
        }
    }

    private void syncFamilyInfo() {
        // Passes the current group list from GroupManager to the input bar.
        chatLayout.getInputLayout().setMyFamily(GroupManager.getInstance().getGroups());
    }

    private void loadBanners() {
        // Checks feature 1 and enables the family entry in the input bar only on a true result. A
        // false result or an error leaves it as it was, and the entry is never disabled here.
        FeatureApi.checkFeature(1, new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean hasRoom) {
                if (hasRoom) {
                    chatLayout.getInputLayout().setFamilyEntryEnabled(true);
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    /**
     * Returns true when the chat id belongs to a manager. setupViews uses that to skip the
     * peer-only setup.
     */
    private boolean applyInputVisibility() {
        if (RoleUtils.isManager(chatInfo.getId())) {
            chatLayout.getInputLayout().setVisibility(View.GONE);
            return true;
        } else {
            chatLayout.getInputLayout().setVisibility(View.VISIBLE);
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The gift panel is only created outside manager chats, hence the null check; it resumes
        // taking gift messages while the screen is visible.
        if (giftPanel != null) {
            giftPanel.refreshIfShowing();
            giftPanel.setPauseReceiveGiftMsg(false);
        }

        // Pairs with stopAutoScroll in onPause so the banner scrolls only while the screen is in
        // front.
        dragBanner.startAutoScroll();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Any voice message still playing is stopped when the screen leaves the foreground.
        VoicePlayer.getInstance().stop();
        if (giftPanel != null) {
            giftPanel.hideBigGiftView();
            // Big gift animations are hidden and incoming gift messages paused until onResume.
            giftPanel.setPauseReceiveGiftMsg(true);
        }
        hideLoading();
        dragBanner.stopAutoScroll();
    }

    @Override
    public void onDestroy() {
        // Leaves the EventBus first so no later event reaches update while the layout is being
        // released.
        EventBus.getInstance().deleteObserver(this);
        if (giftPanel != null) {
            giftPanel.destroy();
            GiftPanelView.remove(giftContainer, giftPanel);
        }
        SessionSingleton.getInstance().releaseSession(sessionTag);
        // Releases the adapter before the layout itself; the adapter check guards layouts that
        // never got one.
        if (chatLayout.getMessageLayout().getAdapter() != null) {
            chatLayout.getMessageLayout().getAdapter().release();
        }
        chatLayout.release();
        super.onDestroy();
        // chatInfo is null when onCreate finished early.
        if (chatInfo != null) {
            PushNotifier.getInstance().cancelNotification(chatInfo.getId());
        }
        LongConnectionManager.getInstance().removeMessageListener(cpEventListener);
        ChatRouterImpl.removeListener(messageListener);
        // The shared session is cleared only when the activity now on top is not a
        // WoWoActSingleChat, so a chat screen opened on top keeps it.
        if (!(ActivityStack.getTop() instanceof  WoWoActSingleChat)) {
            SessionSingleton.getInstance().clearSession();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent without extras, or whose chatInfo is null, keeps the current chat. A valid one
        // replaces chatInfo and rebuilds the views; the listeners stay registered and read the new
        // chatInfo field.
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            ChatInfo info = (ChatInfo) intent.getExtras().getSerializable("chatInfo");
            if (info != null) {
                this.chatInfo = info;
                setupViews();
            }
        }
    }

    private void initChatLayout() {
        // The layout is reset before it gets the new chat info so that nothing from a previous
        // chat stays on screen when setupViews runs again.
        chatLayout.reset();
        chatLayout.setChatInfo(chatInfo);
        chatLayout.getInputLayout().showDefaultLayout();
        if (keyboardHelper == null) {
            keyboardHelper = new ChatPresenter(this);
            keyboardHelper.setKeyboardListener(this);
        }
        // Each edit triggers sendTypingStatus before the text changes; the throttling there limits
        // how many signals go out.
        chatLayout.getInputLayout().getInputText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                sendTypingStatus();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The chat layout reports peer typing here. Start swaps in a drawable, a fixed indicator
        // text and size 15; stop removes the drawable and restores savedTitle at size 18.
        chatLayout.setTypingCallback(new ChatPageLayout.TypingCallback() {
            @Override
            public void onTypingStart() {
                if (!typingShowing) {
                    typingShowing = true;
                    ((TextView) titleBar.getTitleText())
                            .setCompoundDrawablesWithIntrinsicBounds(R.drawable.lo, 0, 0, 0);
                    titleBar.setTitleTextSize(15);
                    titleBar.setTitelText("正在输入...");
                    titleBar.setTitleVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTypingStop() {
                if (typingShowing) {
                    typingShowing = false;
                    ((TextView) titleBar.getTitleText())
                            .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    // Before updateTitle has saved a title, the indicator text is left in place
                    // instead of being blanked.
                    if (!TextUtils.isEmpty(savedTitle)) {
                        titleBar.setTitelText(savedTitle);
                    }
                    titleBar.setTitleTextSize(18);
                    titleBar.setTitleVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Sends a typing signal to the peer's accid. It is skipped for manager chats, within 1000 ms
     * of the previous send and within 200 ms after a stop. Example: send at 0, edit at 600
     * skipped, edit at 1000 sent; stop at 3000, edit at 3150 skipped, edit at 3250 sent.
     */
    public void sendTypingStatus() {
        if (RoleUtils.isManager(chatInfo.getId())) {
            return;
        }
        if (System.currentTimeMillis() - lastTypingSentTime < 1000) {
            return;
        }
        if (System.currentTimeMillis() - lastStopTypingTime <= 200) {
            return;
        }
        lastTypingSentTime = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        // JSONObject.put declares a checked JSONException, which is why the put is wrapped in a
        // try block.
        try {
            json.put("typingParam", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LongConnectionManager.getInstance().sendMessage(-1, "", "CHAT_WRITING",
                chatInfo.getAccId(), "WOWO", null, json);
    }

    /**
     * Not throttled, so a stop goes out every time it is called. The time it records opens the 200
     * ms window in which sendTypingStatus stays silent.
     */
    public void sendStopTyping() {
        if (RoleUtils.isManager(chatInfo.getId())) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("typingParam", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        lastStopTypingTime = System.currentTimeMillis();
        LongConnectionManager.getInstance().sendMessage(-1, "", "CHAT_WRITING",
                chatInfo.getAccId(), "WOWO", null, json);
    }

    /**
     * Fills chatInfo's name, avatar and gender from the IM profile, then updates the title and
     * loads couple status. loadCpStatus runs here because it needs the gender set just before.
     */
    private void loadUserInfo() {
        IdGenerator.getUserInfo(chatInfo.getId(), new Consumer<V2TIMUserFullInfo>() {
            @Override
            public void accept(V2TIMUserFullInfo userFullInfo) {
                // The profile arrives asynchronously and the activity may already be destroyed.
                if (isActivityDead()) return;
                if (userFullInfo == null) {
                    return;
                }
                UserInfo3 userInfo = ConversationManager.getInstance().getUserInfo(chatInfo.getId());
                // This case applies when the IM nickname is just the chat id, the chat is not a
                // manager and ConversationManager has cached info. Then the cached name, head
                // image and parsed sex are used instead.
                boolean isSystemUser = TextUtils.equals(userFullInfo.getNickName(), chatInfo.getId())
                        && !RoleUtils.isManager(chatInfo.getId())
                        && userInfo != null;
                if (isSystemUser) {
                    chatInfo.setChatName(userInfo.getNickName());
                    chatInfo.setHeadUrl(userInfo.getHeadImage());
                    chatInfo.setGender(StringHelper.parseIntOrZero(userInfo.getSex()));
                } else {
                    boolean nameEmpty = TextUtils.isEmpty(userFullInfo.getNickName());
                    // An empty IM nickname keeps the name already in chatInfo, for example the one
                    // from the launching intent.
                    chatInfo.setChatName(nameEmpty ? chatInfo.getChatName() : userFullInfo.getNickName());
                    chatInfo.setHeadUrl(userFullInfo.getFaceUrl());
                    chatInfo.setGender(userFullInfo.getGender());
                }
                updateTitle();
                loadCpStatus();
            }
        });
    }

    /**
     * Builds the gift panel. Any existing panel is destroyed and removed first, because setupViews
     * can run again from onNewIntent.
     */
    private void showFindTaPlaceholder() {
        if (giftPanel != null) {
            giftPanel.destroy();
            giftContainer.removeView(giftPanel);
        }
        giftPanel = GiftPanelView.create(giftContainer, 1);
        giftPanel.setChatId(chatInfo.getId());
        // The give button is hidden when the free-stage parameter equals "0".
        giftPanel.setHideGiftGiveButton(TextUtils.equals(AppParams.getFreeStage(), "0"));

        // The receiver is built from chatInfo as it is now, before loadUserInfo's asynchronous
        // update, so it may carry the name and avatar from the intent.
        FourStrings receiver = FourStrings.create(
                chatInfo.getAccId(),
                chatInfo.getId(),
                chatInfo.getChatName(),
                chatInfo.getHeadUrl());
        giftPanel.setGiftReceiveUser(receiver);
        giftPanel.setOnGiftDialogDismissListener(new GiftPanelView.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the panel undoes what the gift button's delayed task did: the input
                // bar's top padding returns to 0 and fullscreen mode ends.
                chatLayout.getInputLayout().setRootPaddingTop(0);
                setFullscreenMode(false);
            }
        });
    }

    private void setupTitleBar() {
        titleBar = chatLayout.getTitleBar();
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                // The soft keyboard is hidden before finishing.
                chatLayout.getInputLayout().hideSoftInput();
                finish();
            }
        });
        // Manager chats get no settings button. Others open the chat settings screen for the
        // current chatInfo.
        if (RoleUtils.isManager(chatInfo.getId())) {
            titleBar.setRightImgBtnVisibility(View.GONE);
        } else {
            titleBar.setRightImgBtnVisibility(View.VISIBLE);
            titleBar.setRightImgBtn(R.drawable.a0y);
            titleBar.setRightBtnImgOnClickListener(new TitleBar.RightImgBtnClickListener() {
                @Override
                public void onClick() {
                    WoWoActChatSetting.launch(activity, chatInfo);
                }
            });
        }
        // Sheet mode hides the top layout, uses a rounded background on a transparent status bar,
        // sets up message listeners on the chat layout and uses size-15 titles. The default mode
        // uses size 18 and the chat background color for both bars.
        if (isEnterFromSource()) {
            titleBar.hideTopLayout();
            titleBar.setBackgroundResource(im.zego.lyricview.R.drawable.bg_top_radius_white_16);
            titleBar.setCustomStatusBarColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.transparent));
            chatLayout.setupMessageListeners();
            titleBar.setLeftImgBtnImg(R.drawable.a0x);
            titleBar.setTitleTextSize(15);
        } else {
            titleBar.setLeftImgBtnImg(R.drawable.a0x);
            titleBar.setTitleTextSize(18);
            titleBar.setBackgroundColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.chat_background_color));
            titleBar.setCustomStatusBarColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.chat_background_color));
        }
        titleBar.setTitelTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_111111));
        titleBar.setDividerVisible(false);
    }

    private void updateTitle() {
        // Falls back to the chat id when no name is known yet.
        String title = TextUtils.isEmpty(chatInfo.getChatName())
                ? chatInfo.getId()
                : chatInfo.getChatName();

        // Titles longer than five characters keep the first four plus "...". For example, "ABCDEF"
        // becomes "ABCD..." while "ABCDE" stays as it is.
        if (title.length() > 5) {
            title = title.substring(0, 4) + "...";
        }

        titleBar.setTitelText(title);
        // Stores the title as the bar reports it, which onTypingStop restores.
        savedTitle = titleBar.getTitle();
    }

    private void setupMessageLayout() {
        CustomMessageLayout messageLayout = chatLayout.getMessageLayout();
        messageLayout.setChatContextFontSize(16);
        messageLayout.setRightChatContentFontColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
        messageLayout.setLeftChatContentFontColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_333333));
        // A scroll step of 10 px or more in either direction slides the find-ta view out; it
        // slides back once scrolling stops.
        messageLayout.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showFindTa();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (Math.abs(dy) >= 10) {
                    hideFindTa();
                }
            }
        });
        messageLayout.setOnItemClickListener(new CustomMessageLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, MessageInfo data) {
                // Passes the adapter position minus one to showItemMenu.
                chatLayout.getMessageLayout().showItemMenu(position - 1, data, view, 0, false);
            }

            @Override
            public void onAvatarClick(View avatarView, int position, MessageInfo data) {
                // ClickGuard rate-limits avatar taps. The detail screen gets the own accid for own
                // messages and the peer's accid otherwise.
                if (!ClickGuard.isAllowed()) {
                    return;
                }
                Bundle args = new Bundle();
                if (data.isSelf()) {
                    args.putString("tagaccid", AppParams.getSelfAccId());
                } else {
                    args.putString("tagaccid", chatInfo.getAccId());
                }
                ActivityLauncher.start(activity, WoWoActUserDetail.class, args);
            }

            @Override
            public void onItemLongClick(View view, int position, MessageInfo data) {
                // A long press opens the chat layout's message menu for that message.
                chatLayout.showMessageMenu(data, true);
            }
        });
    }


    private void setupInputListeners() {
        CustomInputLayout inputLayout = chatLayout.getInputLayout();
        // The panel is shown at once. After 300 ms the input bar gets top padding, the list is
        // refreshed and the side views are hidden through setFullscreenMode.
        inputLayout.setOnSendGiftCallbackListener(new CustomInputLayout.SendGiftListener() {
            @Override
            public void onSendGift() {
                giftPanel.show();
                chatLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatLayout.getInputLayout().setRootPaddingTop((int) getResources().getDimension(R.dimen.du));
                        chatLayout.refreshMessages();
                        setFullscreenMode(true);
                    }
                }, 300);
            }
        });
        inputLayout.setOnFaceViewListener(new CustomInputLayout.FaceViewListener() {
            @Override
            public void onFaceViewChanged(boolean visible) {
                // Opening the face panel hides the side views; closing it brings them back.
                setFullscreenMode(visible);
            }
        });
    }

    /**
     * Hides the find-ta view, audio-room button and banner while a panel is open. Exiting reruns
     * setupAudioRoomEntry, so the button returns only if the chat allows the audio room.
     */
    private void setFullscreenMode(boolean fullscreen) {
        if (fullscreen) {
            findTaView.setVisibility(View.GONE);
            audioRoomButton.setVisibility(View.GONE);
            dragBanner.setVisibility(View.GONE);
        } else {
            showFindTa();
            setupAudioRoomEntry(false);
            dragBanner.setVisibility(View.VISIBLE);
        }
    }

    private void showFindTa() {
        // A running slide-out is cancelled and the view set to GONE, so the slide-in below always
        // starts from the hidden state.
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.cancel();
            findTaView.setVisibility(View.GONE);
        }
        // Only a hidden view that reports hasRoom is shown. It is made visible first because its
        // width is known only after the next layout.
        if (findTaView.getVisibility() == View.GONE && findTaView.hasRoom()) {
            findTaView.setVisibility(View.VISIBLE);
            findTaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Slides from one width left of its place back to 0 over 300 ms. The listener
                    // removes itself so the animation runs once per show.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(findTaView, "translationX",
                            -findTaView.getWidth(), 0);
                    animator.setDuration(300);
                    animator.start();
                    findTaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    private void hideFindTa() {
        // Ignores calls while a slide-out runs, since each scroll step of 10 px or more calls this
        // again.
        if (slideAnimator != null && slideAnimator.isRunning()) {
            return;
        }
        if (findTaView.getVisibility() == View.VISIBLE && findTaView.hasRoom()) {
            // Slides left by the view's own width over 300 ms and sets it to GONE at the end,
            // which showFindTa later checks.
            slideAnimator = ObjectAnimator.ofFloat(findTaView, "translationX", 0, -findTaView.getWidth());
            slideAnimator.setDuration(300);
            slideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    findTaView.setVisibility(View.GONE);
                }
            });
            slideAnimator.start();
        }
    }

    private void loadCountdown() {
        // On success a new chronometer replaces whatever the title bar's left group held. The
        // status time is compared against SystemClock.elapsedRealtime and then used as the
        // countdown base.
        RoomStatusCache.getInstance().loadLoveBellStatus(chatInfo.getId(), new ResultCallback2<ListItem>() {
            @Override
            public void onSuccess(ListItem item) {
                countdownView = new CustomChronometer(activity);
                ViewGroup leftGroup = titleBar.getLeftGroup();
                leftGroup.removeAllViews();
                leftGroup.addView(countdownView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                // With more than 1000 ms left, the countdown runs. For example, a time 60000 ms
                // ahead counts down, and at 0 the listener is cleared, the view hidden and the
                // activity finished. Anything else hides the group at once.
                if (item.getTimeMillis() - SystemClock.elapsedRealtime() > 1000) {
                    leftGroup.setVisibility(View.VISIBLE);
                    countdownView.setTextColor(Color.parseColor("#FF6365"));
                    countdownView.setTextSize(11);
                    countdownView.setVisibility(View.VISIBLE);
                    countdownView.setBase(item.getTimeMillis());
                    countdownView.setCountDown(true);
                    countdownView.setAppendDsc("后消失");
                    countdownView.setTimerListener(new CustomChronometer.OnTimerListener() {
                        @Override
                        public void onTick(long time) {
                            if (time == 0) {
                                countdownView.setTimerListener(null);
                                countdownView.setVisibility(View.INVISIBLE);
                                finish();
                            }
                        }
                    });
                    countdownView.start();
                } else {
                    countdownView.setTimerListener(null);
                    countdownView.stop();
                    countdownView.setVisibility(View.INVISIBLE);
                    leftGroup.setVisibility(View.INVISIBLE);
                    // With too little time left, the chat closes unless the item is selected.
                    if (!item.isSelected()) {
                        finish();
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        // Detaches the keyboard listener so the helper no longer calls into this activity.
        super.onDetachedFromWindow();
        if (keyboardHelper != null) {
            keyboardHelper.setKeyboardListener(null);
        }
    }

    @Override
    public void onKeyboardShow(int height) {
        // In sheet mode the chat grows to 95% of the screen height while typing; for example, 2000
        // px becomes 1900 px.
        keyboardVisible = true;
        if (isEnterFromSource()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatLayout.getLayoutParams();
            params.height = (int) (ScreenUtils.getScreenHeight(this) * 0.95f);

        }
    }

    @Override
    public void onKeyboardHide(int height) {
        keyboardVisible = false;
        // Each keyboard hide sends a stop signal, which also starts the 200 ms quiet window for
        // typing signals.
        sendStopTyping();
        if (isEnterFromSource()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatLayout.getLayoutParams();
            params.height = (int) (ScreenUtils.getScreenHeight(this) * 0.7f);
        }
    }

    /**
     * Handles IM callbacks for sent messages. A message already in the chat manager that was sent
     * by the user gets its custom element's bytes as local JSON, and the list is refreshed. Other
     * messages are ignored.
     */
    private final ImMessageListener messageListener = new ImMessageListener() {
        @Override
        public void onMessageReceived(V2TIMMessage message) {
            // Callbacks can arrive before the layout or chat info exists, or before the chat
            // manager is set.
            if (chatLayout == null || chatInfo == null) {
                return;
            }
            if (chatLayout.getChatManager() == null) {
                return;
            }
            ChatManager chatManager = chatLayout.getChatManager();

            MessageInfo chatMessage = chatManager.findMessage(message.getMsgID());
            if (chatMessage == null) {
                return;
            }
            if (!chatMessage.isSelf()) {
                return;
            }
            V2TIMElem elem = MessageInfo.getFirstElem(message);
            if (elem instanceof V2TIMCustomElem) {
                byte[] data = ((V2TIMCustomElem) elem).getData();
                // The custom payload is decoded with the platform's default charset via new
                // String(byte[]).
                String json = new String(data);
                chatMessage.setLocalJson(json);
                chatMessage.setMessage(message);
                chatManager.updateMessage(chatMessage);
                chatLayout.refreshMessages();
            }
        }
    };


    @Override
    public void update(Observable observable, Object o) {
        // Only ValueHolder events are handled, chosen by their status code.
        if (o instanceof ValueHolder) {
            ValueHolder eventData = (ValueHolder) o;
            switch (eventData.getStatus()) {
                case 36:
                    if (eventData.getPayload() instanceof MessageInfo) {
                        MessageInfo msg = (MessageInfo) eventData.getPayload();
                        ChatManager chatManager = chatLayout.getChatManager();
                        if (chatManager != null) {
                            // For status 36, send statuses 2 and 3 change only the stored status;
                            // any other status replaces the whole message. The list is refreshed
                            // after either.
                            if (msg.getSendStatus() == 2 || msg.getSendStatus() == 3) {
                                chatManager.setMessageStatus(msg, msg.getSendStatus());
                            } else {
                                chatManager.updateMessage(msg);
                            }
                            chatLayout.notifyDataChanged();
                        }
                    }
                    break;
                case 51:
                    // For status 51, the loading dialog shows while the current room is fetched.
                    // It is hidden before the isActivityDead check, so it closes even when no gift
                    // dialog follows.
                    showLoading();
                    RoomApi.getCurrentRoom(new ResultCallback2<GiftItem>() {
                        @Override
                        public void onSuccess(GiftItem room) {
                            hideLoading();
                            if (isActivityDead()) return;
                            SendGiftDialog dialog = SendGiftDialog.create(activity, "2", "12004");
                            dialog.bindGift(chatInfo.getAccId(), chatInfo.getHeadUrl(), room);
                            dialog.show();
                        }

                        @Override
                        public void onError(int code, String desc) {
                            // On failure the server's description is shown as a toast.
                            ToastUtils.show(desc);
                            hideLoading();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns an empty string rather than null when no chat is loaded, unlike getChatUserId.
     */
    public String getChatId() {
        return chatInfo != null ? chatInfo.getId() : "";
    }

    private void showCpRoomEntry() {
        // An empty room id or an error leaves the title bar's right group unchanged. A room id
        // replaces its contents with a room entry view without padding and logs the show.
        FamilyGroupApi.getCpRoomId(chatInfo.getAccId(), new ResultCallback2<String>() {
            @Override
            public void onSuccess(String roomId) {
                if (!TextUtils.isEmpty(roomId)) {
                    AudioRoomEntryView roomEntryView = new AudioRoomEntryView(activity);
                    roomEntryView.bindRoomId(roomId);
                    ViewGroup parent = titleBar.getLayoutRightGroup();
                    parent.removeAllViews();
                    parent.setPadding(0, 0, 0, 0);
                    parent.addView(roomEntryView);
                    parent.setVisibility(View.VISIBLE);
                    ActivityLogger2.logShow("100000365");
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    private void loadCpStatus() {
        // Continues only when the own sex is "1" and the peer's gender is 2, or the own sex is "0"
        // and the peer's gender is 1. Any other pairing returns without a request.
        if (!(TextUtils.equals(AccountManager.getInstance(activity).getSex(), "1") && chatInfo.getGender() == 2)
                && !(TextUtils.equals(AccountManager.getInstance(activity).getSex(), "0") && chatInfo.getGender() == 1)) {
            return;
        }
        RoomApi.getCoupleStatus(chatInfo.getAccId(), new Consumer<SongCacheEntry>() {
            @Override
            public void accept(SongCacheEntry songCacheEntry) {
                // A null result leaves the header untouched. A non-null one is cached under the
                // peer's accid before the views are chosen.
                if (songCacheEntry != null) {
                    KeyedCache.put(chatInfo.getAccId(), songCacheEntry);
                    // Status 3 loads the upgrade views, hides the right group, marks the input bar
                    // as CP and then asks showCpRoomEntry, which may show the right group again
                    // with a room entry.
                    if (songCacheEntry.getStatus() == 3) {
                        loadCpUpgrade();
                        titleBar.getLayoutRightGroup().setVisibility(View.GONE);
                        chatLayout.getInputLayout().setIsCp(true);
                        showCpRoomEntry();
                    } else if (songCacheEntry.getStatus() == 2) {
                        CpBuildView inviteView = new CpBuildView(activity);
                        inviteView.setTargetAccid(chatInfo.getAccId());
                        ViewGroup rightGroup = titleBar.getLayoutRightGroup();
                        rightGroup.removeAllViews();
                        rightGroup.setPadding(0, 0, DensityUtils.dpToPx(8), 0);
                        rightGroup.addView(inviteView);
                        rightGroup.setVisibility(View.VISIBLE);
                        ActivityLogger2.logShow("100000166");
                        chatLayout.getUpgradeCpView().setVisibility(View.GONE);
                        chatLayout.getCpIntimacyView().setVisibility(View.GONE);
                    } else {
                        // Every other status does the same with a CpMatchView bound to the peer's
                        // accid and avatar, logging a different show event.
                        CpMatchView bindView = new CpMatchView(activity);
                        bindView.bindAccid(chatInfo.getAccId(), chatInfo.getHeadUrl());
                        ViewGroup rightGroup = titleBar.getLayoutRightGroup();
                        rightGroup.removeAllViews();
                        rightGroup.setPadding(0, 0, DensityUtils.dpToPx(8), 0);
                        rightGroup.addView(bindView);
                        rightGroup.setVisibility(View.VISIBLE);
                        ActivityLogger2.logShow("100000164");
                        chatLayout.getUpgradeCpView().setVisibility(View.GONE);
                        chatLayout.getCpIntimacyView().setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void loadCpUpgrade() {
        // Uses the same sex and gender check as loadCpStatus.
        if (!(TextUtils.equals(AccountManager.getInstance(activity).getSex(), "1") && chatInfo.getGender() == 2)
                && !(TextUtils.equals(AccountManager.getInstance(activity).getSex(), "0") && chatInfo.getGender() == 1)) {
            return;
        }
        TagApi.getInstance().fetchCpInfo(chatInfo.getAccId(), new ResultCallback2<CpInfo>() {
            @Override
            public void onSuccess(CpInfo cpInfo) {
                if (cpInfo == null) {
                    return;
                }
                // Both views are bound and shown only when a CP entry exists with a build time
                // above 0. Otherwise they keep their current state, and errors are ignored.
                if (cpInfo.getCp() != null && cpInfo.getCp().getBuildTime() > 0) {
                    chatLayout.getUpgradeCpView().bindCpInfo(cpInfo);
                    chatLayout.getUpgradeCpView().setVisibility(View.VISIBLE);
                    chatLayout.getCpIntimacyView().bindCpInfo(cpInfo);
                    chatLayout.getCpIntimacyView().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    private void loadAdBanner() {
        // The banner sits 180 dp above the bottom in sheet mode and 140 dp otherwise.
        if (isEnterFromSource()) {
            dragBanner.setBottomMargin(DensityUtils.dpToPx(180));
        } else {
            dragBanner.setBottomMargin(DensityUtils.dpToPx(140));
        }
        dragBanner.setIndicatorDrawables(R.drawable.al, R.drawable.am);
        BannerRepository.fetchBanners("2", new LoadCallback2() {
            @Override
            public void onLoaded(List<JumpInfo> data) {
                // Data is ignored after the activity is dead; the no-argument callback hides the
                // banner instead.
                if (isActivityDead()) {
                    return;
                }
                dragBanner.setData(data, "100000428");
            }

            @Override
            public void onLoaded() {
                dragBanner.setVisibility(View.GONE);
            }
        });
    }

    public void loadChatHistory() {
        // Clears WordManager, then fetches words, audios and items. The airdrop entry in the input
        // bar becomes visible whether the items request succeeds or fails.
        WordManager.getInstance().clearAll();
        WordManager.fetchWords(null);
        WordManager.fetchAudios(null);
        WordManager.fetchItems(new ResultCallback2<List<QuickMsgInfo>>() {
            @Override
            public void onSuccess(List<QuickMsgInfo> data) {
                chatLayout.getInputLayout().setAirdropVisible(true);
            }

            @Override
            public void onError(int code, String desc) {
                chatLayout.getInputLayout().setAirdropVisible(true);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // In sheet mode the transition override follows super.finish, as overridePendingTransition
        // must come right after finish.
        if (isEnterFromSource()) {
            overridePendingTransition(im.zego.lyricview.R.anim.dialog_slide_in_left,
                    im.zego.lyricview.R.anim.dialog_slide_out_right);
        }
    }

    public void showLoading() {
        if (isActivityDead()) {
            return;
        }
        // The first call creates and shows the dialog; later calls show the same one again.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (isActivityDead()) {
            return;
        }
        // Dismisses only a dialog that exists and is showing, so calling it from onPause without a
        // loader does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Swipe-back is turned off for this screen.
     */
    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * The status bar stays opaque, matching the colors setupTitleBar sets.
     */
    @Override
    protected boolean shouldUseTransparentStatusBar() {
        return false;
    }
}
