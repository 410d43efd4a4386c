/*
 * Runs a group chat screen whose behaviour switches on groupType, where "1" opens family details
 * and "2" opens small-group details. onCreate binds the views and reads a ChatInfo from the intent
 * extras. setupChatMode then sets up the title bar, input, message list, gift panel, banner and
 * airdrop float. loadGroupInfo then fetches group details, which overwrite groupType and set
 * myRole and the family and small-group ids pushed into the gift panel, chat layout and input.
 * After that, three listeners registered in onCreate and removed in onDestroy drive the screen:
 * the long-connection listener queues join notices, the IM listener refreshes self-sent custom
 * messages, and EventBus updates are dispatched by status code in update(). Subclasses supply the
 * layout resource and the gift and airdrop switches that gate several of those update cases.
 */
package elvemex;

import com.sollavo.busniess.family.bean.SelectMemberResult;
import com.sollavo.busniess.airdrops.bean.AirdropsNodeBean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalronix.SVGAImageView;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.garvavan.WoWoActChatRoomAudio;
import com.garvavan.WoWoActFamilyDetails;
import com.garvavan.WoWoActGroupAtMeMessage;
import com.garvavan.WoWoActSmallGroupDetail;
import com.garvavan.WoWoActUserDetail;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.widget.CustomChatEditText;
import com.sollavo.busniess.airdrops.view.WoWoAirdropsFloatView;
import com.sollavo.busniess.banner.view.WoWoDragBannerView;
import com.sollavo.busniess.gift.view.CpMemberSelectView;
import com.sollavo.busniess.gift.view.FamilyRoomGiftUserView;
import com.sollavo.busniess.mine.userprofile.UserProfileBean;
import com.sollavo.busniess.im.input.CustomInputLayout;
import com.sollavo.busniess.im.layout.view.CustomChatLayout;
import com.sollavo.busniess.im.message.CustomMessageLayout;
import com.sollavo.busniess.push.PushNotifier;
import com.sollavo.common.view.widget.TitleBar;
import com.xyz.wowokaihei.R;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;
import okio.ByteString;

public abstract class GroupChatActivity extends BaseActivity implements Observer, ChatPresenter.KeyboardListener, ErrorProvider {
    protected CustomChatLayout chatLayout;
    private TextView unreadMessageTip;
    private TextView atMeButton;
    protected LinearLayout familyBar;
    private ImageView groupAvatar;
    private TextView groupTypeText;
    protected ChatInfo chatInfo;
    private String groupType;
    private WoWoDragBannerView dragBanner;
    private SVGAImageView giftSvgaView;
    private SVGAImageView airdropsSvgaView;
    /**
     * Set from the banner fetch result. When the airdrop float hides or has nothing to show, the
     * banner is made visible again only if this is true.
     */
    private boolean hasBannerData;
    /**
     * Parsed from the group details role, or from a FAMILY_MEMBER_INFO_CHANGE event for the
     * current user. A value of 1 enables the family leave hint, and the value is passed to the
     * message item menu.
     */
    private int myRole;
    /**
     * Set in onCreate to this instance's hashCode as a string.
     */
    protected String hashTag;
    /**
     * The gift from the last status-29 event. showGiftAnimation needs it, and applyGiftImages
     * reads its animation config.
     */
    private GiftInfo pendingGift;
    private GiftPanelView giftPanel;
    private ViewGroup giftPanelContainer;
    private TitleBar titleBar;
    private boolean notInGroup;
    private ChatPresenter chatPresenter;
    private View dimView;
    /**
     * Tracks the keyboard callbacks from ChatPresenter. In float mode, a tap on the dim view
     * closes the keyboard when this is true and finishes the screen when it is false.
     */
    private boolean keyboardShown;
    /**
     * The last RecyclerView scroll state. When the @ button's hide animation ends, it slides back
     * in only if this is SCROLL_STATE_IDLE.
     */
    protected int scrollState;
    /**
     * Guards hideAtMeButton so a second call during the 350 ms slide-out is ignored.
     */
    private boolean atMeAnimating;
    private AirdropDialog chatRequest;
    /**
     * Only set when a groupType "2" details load carries family info. The airdrop dialog uses it
     * as the target family, and the user card binds it.
     */
    private String familyGroupId;
    private LoadingDialog loadingDialog;
    private WoWoAirdropsFloatView airdropsFloatView;
    private boolean airdropsAnimating;
    /**
     * Time of the last accepted airdrop animation request, used for the 50 ms throttle in
     * playAirdropsAnimation.
     */
    private long lastAirdropTime;

    /**
     * Handles only messages the chat manager already holds and marks as sent by this user. For
     * those, the stored local JSON is replaced with the custom element's bytes, decoded with the
     * platform default charset, and the list is refreshed. Any other message, or a first element
     * that is not custom, is ignored.
     */
    private final ImMessageListener messageListener = new ImMessageListener() {
        @Override
        public void onMessageReceived(V2TIMMessage msg) {
            // Messages can arrive before the layout and chat info are set, or after they are torn
            // down, so the handler bails out then.
            if (chatLayout == null || null == chatInfo || chatLayout.getChatManager() == null) {
                return;
            }
            ChatManager chatManager = chatLayout.getChatManager();
            MessageInfo chatMessage = chatManager.findMessage(msg.getMsgID());
            if (chatMessage != null && chatMessage.isSelf()) {
                V2TIMElem v2TIMElem = MessageInfo.getFirstElem(msg);
                if (v2TIMElem instanceof V2TIMCustomElem) {
                    V2TIMCustomElem customElem = (V2TIMCustomElem) v2TIMElem;
                    byte[] data = customElem.getData();
                    chatMessage.setLocalJson(new String(data));
                    chatMessage.setMessage(msg);
                    chatManager.updateMessage(chatMessage);
                    chatLayout.refreshMessages();
                }
            }
        }
    };

    /**
     * A joinGroupChat event is always queued. The animation chain is started only when none is
     * running, so notices play one at a time in arrival order. A FAMILY_MEMBER_INFO_CHANGE event
     * changes myRole only when its accid is the current user's and it carries a role; the new role
     * is also cached under this chat id.
     */
    private final CpEventListener imListener = new CpEventListener() {
        @Override
        public void onMessage(JSONObject data, String eventType) {
            if ("joinGroupChat".equals(eventType)) {
                joinQueue.add(data);
                if (!joinNoticeShowing) {
                    showNextJoinNotice();
                }
            } else if ("FAMILY_MEMBER_INFO_CHANGE".equals(eventType)) {
                try {
                    String accid = data.optString("accid");
                    if (TextUtils.equals(AppParams.getAccId(), accid)) {
                        if (data.has("role")) {
                            myRole = data.optInt("role");
                            RoomUtil.saveRole(chatInfo.getId(), String.valueOf(myRole));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onConnecting() {

        }

        @Override
        public void onNotConnected() {

        }
    };

    private RelativeLayout joinNoticeLayout;
    private ImageView joinAvatar;
    private TextView joinNicknameText;
    private TextView joinHintText;
    private ImageView joinRoleIcon;
    /**
     * True while the join-notice chain runs. It is cleared only when showNextJoinNotice finds the
     * queue empty.
     */
    private boolean joinNoticeShowing;

    /**
     * The long-connection callback adds to this queue and the animation chain polls from it, one
     * event per notice.
     */
    private final ConcurrentLinkedQueue<JSONObject> joinQueue = new ConcurrentLinkedQueue<>();
    /**
     * Horizontal rest position of a join notice, 12 dp from the left. The notice slides in from
     * the screen width to here and then exits to minus joinNoticeEndX.
     */
    private final int joinNoticeStartX = DensityUtils.dpToPx(12);
    private final int joinNoticeEndX = DensityUtils.dpToPx(138);
    /**
     * Main-thread handler for the delayed unread-tip increments. removeCallbacksAndMessages(null)
     * drops every pending one, which cancels queued count updates.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Gates the update cases that show user cards, gift animations and unread counts. Together
     * with isAirdropsEnabled, it also gates the member-selection cases.
     */
    protected abstract boolean isGiftEnabled();

    protected abstract boolean isAirdropsEnabled();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up immediately after inflating the subclass layout. Every later step
        // dereferences them.
        setContentView(getLayoutRes());
        setStatusBarDark(true);
        hashTag = String.valueOf(hashCode());
        giftPanelContainer = findViewById(R.id.a6u);
        chatLayout = findViewById(R.id.d3);
        unreadMessageTip = findViewById(R.id.acy);
        atMeButton = findViewById(R.id.ade);
        familyBar = findViewById(R.id.wd);
        groupTypeText = findViewById(R.id.aft);
        groupAvatar = findViewById(R.id.tc);
        joinNoticeLayout = findViewById(R.id.a4_);
        joinAvatar = findViewById(R.id.q6);
        joinNicknameText = findViewById(R.id.afu);
        joinHintText = findViewById(R.id.afs);
        joinRoleIcon = findViewById(R.id.sl);
        giftSvgaView = findViewById(R.id.a_v);
        dimView = findViewById(R.id.aqs);
        dragBanner = findViewById(R.id.fu);
        airdropsFloatView = findViewById(R.id.b6);
        airdropsSvgaView = findViewById(R.id.a_i);

        // Without a ChatInfo extra the screen finishes with a toast and returns before any
        // listener is registered or the presenter is created.
        Bundle bundle = getIntent().getExtras();
        chatInfo = bundle != null ? (ChatInfo) bundle.getSerializable("chatInfo") : null;
        if (chatInfo == null) {
            finish();
            ToastUtils.showToast(ResourceUtils.getString(R.string.la));
            return;
        }
        // Refreshes the current user's IM profile info before the chat is set up.
        IdGenerator.syncSelfInfo();
        // One 55 dp radius array gives the @ button and the family bar the same shape: only the
        // first two and last two corner values are rounded.
        int radius = DensityUtils.dpToPx(55);
        atMeButton.setBackground(DrawableUtils.createCornerRadiiDrawable(Color.parseColor("#FFFFFF"), new float[]{
                radius, radius, 0, 0, 0, 0, radius, radius
        }, 255));
        familyBar.setBackground(DrawableUtils.createCornerRadiiDrawable(Color.parseColor("#FFFFFF"), new float[]{
                radius, radius, 0, 0, 0, 0, radius, radius
        }, 255));
        // A 12 dp-corner left-to-right gradient background for the unread-message tip.
        GradientDrawable msgTipDrawable = DrawableUtils.createGradientDrawable(DensityUtils.dpToPx(12),
                new int[]{
                        0xFFFFFDF7,
                        0xFFFFFFFF},
                GradientDrawable.Orientation.LEFT_RIGHT);
        unreadMessageTip.setBackground(msgTipDrawable);
        // Clears any pushed notification for this chat once it is open. onDestroy does the same
        // again.
        PushNotifier.getInstance().cancelNotification(chatInfo.getId());
        // Builds the UI from the groupType carried by ChatInfo. loadGroupInfo runs next and may
        // later replace groupType with the server value.
        setupChatMode();
        loadGroupInfo();
        // The long-connection listener, the IM message listener and the EventBus observer
        // registered here are all removed in onDestroy.
        LongConnectionManager.getInstance().ensureConnected();
        LongConnectionManager.getInstance().addMessageListener(imListener);
        ChatRouterImpl.addListener(messageListener);
        EventBus.getInstance().addObserver(this);
        // The presenter is created once per instance. Its keyboard listener is cleared in
        // onDetachedFromWindow.
        if (null == chatPresenter) {
            chatPresenter = new ChatPresenter(this);
            chatPresenter.setKeyboardListener(this);
        }
    }

    /**
     * Enter source "2" selects the compact overlay mode. That mode uses a 70% height chat, a dim
     * backdrop, a transparent title bar, a 95% height with the keyboard up, and a slide transition
     * on finish.
     */
    private boolean isFromFloatEntry() {
        return chatInfo != null && TextUtils.equals("2", chatInfo.getEnterSource());
    }

    @Override
    protected void onResume() {
        // Resumes gift-message reception and the banner scroll that onPause stopped, and rechecks
        // the family leave hint.
        super.onResume();
        if (giftPanel != null) {
            giftPanel.refreshIfShowing();
            giftPanel.setPauseReceiveGiftMsg(false);
        }
        dragBanner.startAutoScroll();
        refreshFamilyLeaveHint();
    }

    /**
     * Hook for subclasses, called only when the message list settles to the idle state.
     */
    public void onMessageScrollState(RecyclerView recyclerView, int newState) {
    }

    /**
     * Hook for subclasses, called only for scroll steps where abs(dy) is at least 10.
     */
    public void onMessageScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops voice playback, hides the big gift view and pauses gift messages while the screen
        // is not in front.
        VoicePlayer.getInstance().stop();
        if (giftPanel != null) {
            giftPanel.hideBigGiftView();
            giftPanel.setPauseReceiveGiftMsg(true);
        }
        hideLoading();
        dragBanner.stopAutoScroll();
    }

    protected abstract int getLayoutRes();

    @Override
    protected boolean shouldUseTransparentStatusBar() {
        return false;
    }

    /**
     * Runs from onCreate and again from onNewIntent with the new ChatInfo. Example in float mode
     * with a 2000 px screen: the chat is 1400 px high, the family bar top margin is 800 px, and
     * the @ button top margin is 800 px plus 46 dp.
     */
    private void setupChatMode() {
        if (isFromFloatEntry()) {
            ViewGroup.LayoutParams lp = chatLayout.getLayoutParams();
            ((RelativeLayout.LayoutParams) lp).height = (int) (ScreenUtils.getScreenHeight(this) * 0.7f);
            ((RelativeLayout.LayoutParams) familyBar.getLayoutParams()).topMargin = (int) (ScreenUtils.getScreenHeight(this) * 0.4f);
            ((RelativeLayout.LayoutParams) atMeButton.getLayoutParams()).topMargin = (int) (ScreenUtils.getScreenHeight(this) * 0.4f) + DensityUtils.dpToPx(46);
            dimView.setVisibility(View.VISIBLE);
            dimView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (keyboardShown) {
                        chatLayout.getInputLayout().hideSoftInput();
                    } else {
                        finish();
                    }
                }
            });
        }
        // resolveGroupType must run first, because every init step after it reads groupType.
        resolveGroupType();
        initTitleBar();

        initMessageInput();
        initMessageLayout();
        initGiftPanel();
        // initGiftPanel runs before initInputLayout, so the gift button callback registered there
        // always has a panel to show.
        initInputLayout();
        checkSendPermission();
        initAtMeButton();

        initFamilyPKEntrance();
        loadBanner();
        initAirdropsFloat();
    }

    /**
     * Managers get no right-side button. Everyone else gets a details button whose log id and
     * target screen follow groupType ("1" for the family details screen, otherwise the small-group
     * details screen).
     */
    private void initTitleBar() {
        titleBar = chatLayout.getTitleBar();
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                chatLayout.getInputLayout().hideSoftInput();
                finish();
            }
        });
        if (RoleUtils.isManager(chatInfo.getId())) {
            titleBar.setRightImgBtnVisibility(View.GONE);
        } else {
            titleBar.setRightImgBtnVisibility(View.VISIBLE);
            titleBar.setRightImgBtn(R.drawable.sv);
            final boolean isFamily = TextUtils.equals("1", groupType);
            ActivityLogger2.logShow(isFamily ? "100000107" : "100000131");
            titleBar.setRightBtnImgOnClickListener(new TitleBar.RightImgBtnClickListener() {
                @Override
                public void onClick() {
                    ActivityLogger2.logClick(isFamily ? "100000107" : "100000131");
                    if (isFamily) {
                        WoWoActFamilyDetails.launch(activity, chatInfo.getId());
                    } else {
                        WoWoActSmallGroupDetail.launch(activity, chatInfo.getId());
                    }
                }
            });
            // When BlackGroupManager.isEnabled is true, a second 56x23 dp button shows an SVGA
            // icon and opens ApiUrls.cpDetailListUrl.
            if (BlackGroupManager.isEnabled()) {
                titleBar.setRightImgBtn2Visibility(View.VISIBLE);
                titleBar.setRightBtn2OnClickListener(new TitleBar.RightBtnClickListener() {
                    @Override
                    public void onClick() {
                        ActivityLogger2.logClick(isFamily ? "100000362" : "100000363");
                        AgreementNavigator.open(activity, ApiUrls.cpDetailListUrl);
                    }
                });
                SVGAImageView imageView = titleBar.getRightImgBtn2();
                imageView.getLayoutParams().height = DensityUtils.dpToPx(23);
                imageView.getLayoutParams().width = DensityUtils.dpToPx(56);

                com.zalronix.SVGAImageLoader.loadIntoView(imageView, "wowo_cp_detail_list_icon.svga");
                ActivityLogger2.logShow(isFamily ? "100000362" : "100000363");
            }
        }
        // Float mode uses a transparent, top-rounded title bar and 15 sp title text. Otherwise the
        // title bar uses the chat background colour and 18 sp title text.
        if (isFromFloatEntry()) {
            titleBar.setBackgroundColor(Color.TRANSPARENT);
            titleBar.setBackgroundResource(im.zego.lyricview.R.drawable.bg_top_radius_white_16);
            titleBar.setCustomStatusBarColor(ResourceUtils.getColor(im.zego.lyricview.R.color.transparent));
            chatLayout.setTransparentStyle();
            titleBar.setLeftImgBtnImg(R.drawable.a1j);
            titleBar.setTitleTextSize(15);
        } else {
            titleBar.setLeftImgBtnImg(R.drawable.a0x);
            titleBar.setTitleTextSize(18);
            titleBar.setBackgroundColor(ResourceUtils.getColor(im.zego.lyricview.R.color.chat_background_color));
            titleBar.setCustomStatusBarColor(ResourceUtils.getColor(im.zego.lyricview.R.color.chat_background_color));
        }
        titleBar.setTitelTextColor(ResourceUtils.getColor(im.zego.lyricview.R.color.color_111111));
        titleBar.setDividerVisible(false);
    }

    private void initAtMeButton() {
        atMeButton.setText("@我");
        atMeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard drops rapid repeat taps, so the at-me screen opens once per tap
                // burst.
                if (!ClickGuard.tryClick()) return;
                ActivityLauncher.launch(v.getContext(), WoWoActGroupAtMeMessage.class);
                hideAtMeButton();
            }
        });
    }

    /**
     * The PK entrance is updated only for groupType "1". Other types leave it in its layout state.
     */
    private void initFamilyPKEntrance() {
        if (TextUtils.equals("1", groupType)) {
            chatLayout.getFamilyPKEntranceView().updateEntrance(true, chatInfo.getId());
        }
    }

    /**
     * The hint is refreshed only for groupType "1" with myRole 1. It runs on resume and again
     * after group details load, since myRole may change.
     */
    private void refreshFamilyLeaveHint() {
        if (TextUtils.equals("1", groupType)) {
            if (myRole != 1) return;
            chatLayout.getFamilyLeaveVerifyHintView().refresh(chatInfo.getId());
        }
    }

    /**
     * Type "1" requests banner location "3" and raises the banner's bottom margin to 160 dp. Type
     * "2" requests location "4". Any other type returns without a fetch.
     */
    private void loadBanner() {
        String location;
        String eventId;
        if (TextUtils.equals("1", groupType)) {
            eventId = "100000429";
            location = "3";
            dragBanner.setBottomMargin(DensityUtils.dpToPx(160));
        } else if (TextUtils.equals("2", groupType)) {
            eventId = "100000430";
            location = "4";
        } else {
            eventId = "";
            location = "";
        }
        if (TextUtils.isEmpty(location)) return;
        dragBanner.setIndicatorDrawables(R.drawable.al, R.drawable.am);
        BannerRepository.fetchBanners(location, new LoadCallback2() {
            @Override
            public void onLoaded(List<JumpInfo> bannerInfos) {
                // The fetch may return after the activity is destroyed, so the result is dropped
                // then.
                if (isActivityDestroyed()) return;
                dragBanner.setData(bannerInfos, eventId);
                if (bannerInfos.size() > 0) {
                    hasBannerData = true;
                } else {
                    hasBannerData = false;
                }
            }

            @Override
            public void onLoaded() {
                dragBanner.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The airdrop float and the banner take turns. When the float becomes visible the banner is
     * hidden, and when it hides the banner returns only if a banner list with items was loaded. A
     * load error changes neither view.
     */
    private void initAirdropsFloat() {
        airdropsFloatView.setSessionInfo(chatInfo.getId(), groupType);
        airdropsFloatView.setOnAirdropsFloatListener(new WoWoAirdropsFloatView.AirdropsFloatListener() {
            @Override
            public void onVisibleChanged(boolean visible) {
                if (visible) {
                    airdropsFloatView.setVisibility(View.VISIBLE);
                    dragBanner.setVisibility(View.GONE);
                    ActivityLogger2.logShow(TextUtils.equals("1", groupType) ? "100000446" : "100000447");
                } else {
                    if (hasBannerData) {
                        dragBanner.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        AirdropApi.loadGroupAirdrops(chatInfo.getId(), new AirdropApi.GroupAirdropsCallback() {
            @Override
            public void onLoaded(List<AirdropsNodeBean> data) {
                airdropsFloatView.setAirdrops(data);
                if (airdropsFloatView.hasAirdrops()) {
                    airdropsFloatView.setVisibility(View.VISIBLE);
                    dragBanner.setVisibility(View.GONE);
                } else {
                    if (hasBannerData) {
                        dragBanner.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    /**
     * Slides the button right by its own width over 350 ms, then sets it to GONE. If the list is
     * idle at that moment, showAtMeButton slides it straight back in.
     */
    private void hideAtMeButton() {
        if (atMeAnimating) return;
        if (atMeButton.getVisibility() == View.VISIBLE) {
            atMeAnimating = true;
            ObjectAnimator atMeAnimator = ObjectAnimator.ofFloat(atMeButton, "translationX",
                    0, atMeButton.getWidth());
            atMeAnimator.setDuration(350);
            atMeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    atMeButton.setVisibility(View.GONE);
                    atMeAnimating = false;
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        showAtMeButton();
                    }
                }
            });
            atMeAnimator.start();
        }
    }

    private void checkSendPermission() {
        // Permission scene 3 is used for groupType "1" and 4 for any other type. Only a true
        // result enables input; false or an error leaves the input as it was.
        int scene = TextUtils.equals("1", groupType) ? 3 : 4;
        GiftDataManager.checkPermission(scene, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (data) {
                    chatLayout.getInputLayout().setInputEnabled(true);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        });
    }

    private void initInputLayout() {
        CustomInputLayout inputLayout = chatLayout.getInputLayout();
        inputLayout.setOnSendGiftCallbackListener(new CustomInputLayout.SendGiftListener() {
            @Override
            public void onSendGift() {
                giftPanel.show();
            }
        });
        inputLayout.setOnFaceViewListener(new CustomInputLayout.FaceViewListener() {
            @Override
            public void onFaceViewChanged(boolean visible) {
                toggleBannerForFaceView(visible);
            }
        });
        inputLayout.setOnAirdropsClickListener(new CustomInputLayout.AirdropsClickListener() {
            @Override
            public void onAirdropsClick() {
                ActivityLogger2.logClick(TextUtils.equals("1", groupType) ? "100000444" : "100000445");
                openAirdropDialog(0);
            }
        });
    }

    /**
     * For groupType "2", the target is the stored familyGroupId with this chat as the group, scene
     * "4". Otherwise this chat is the family target with an empty group id, scene "3". The chat id
     * is always the session id.
     */
    private void openAirdropDialog(int type) {
        chatRequest = new AirdropDialog(activity);

        String targetFamilyId;
        String targetGroupId;
        String sceneType;
        if (TextUtils.equals("2", groupType)) {
            targetFamilyId = familyGroupId;
            targetGroupId = chatInfo.getId();
            sceneType = "4";
        } else {
            targetFamilyId = chatInfo.getId();
            targetGroupId = "";
            sceneType = "3";
        }
        String sessionId = chatInfo.getId();
        chatRequest.configure(sessionId, targetFamilyId, targetGroupId, sceneType, "", new AirdropDialog.OnAirdropSelectListener() {
            @Override
            public void onAirdropSelected(AirdropsNodeBean data) {

            }
        });
    }

    // 表情面板展开时隐藏横幅，收起时显示
    private void toggleBannerForFaceView(boolean faceShown) {
        if (faceShown) {
            dragBanner.setVisibility(View.GONE);
        } else {
            dragBanner.setVisibility(View.VISIBLE);
        }
    }

    private void initGiftPanel() {
        // On a second run from onNewIntent, the old panel is destroyed and detached before its
        // replacement is created, so only one panel sits in the container.
        if (giftPanel != null) {
            giftPanel.destroy();
            giftPanelContainer.removeView(giftPanel);
        }
        // Panel scene 3 is used for groupType "1" and 4 otherwise, the same mapping as
        // checkSendPermission.
        giftPanel = GiftPanelView.create(giftPanelContainer,
                TextUtils.equals("1", groupType) ? 3 : 4);
        giftPanel.setChatId(chatInfo.getId());
        giftPanel.setAutoDismiss(true);
        if (chatInfo instanceof GroupChatInfo) {
            GroupChatInfo groupChatInfo = (GroupChatInfo) chatInfo;
            giftPanel.setBanner(groupChatInfo.getId(), groupChatInfo.getGroupType());
        }
    }

    private void initMessageInput() {
        // initLayout must run before getInputLayout is configured with the group type.
        chatLayout.initLayout();
        chatLayout.getInputLayout().setFamilyInputLayout(groupType);
        unreadMessageTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatLayout.getMessageLayout().scrollToBottom();
                hideUnreadTip();
            }
        });
    }

    private void initMessageLayout() {
        CustomMessageLayout messageLayout = chatLayout.getMessageLayout();
        messageLayout.setChatContextFontSize(16);
        messageLayout.setRightChatContentFontColor(ResourceUtils.getColor(im.zego.lyricview.R.color.white));
        messageLayout.setLeftChatContentFontColor(ResourceUtils.getColor(im.zego.lyricview.R.color.color_333333));

        messageLayout.setOnItemClickListener(new CustomMessageLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, MessageInfo message) {
                // The menu receives the position shifted down by one, along with myRole and
                // whether the group is type "1".
                chatLayout.getMessageLayout().showItemMenu(position - 1, message,
                        view, myRole, TextUtils.equals("1", groupType));
            }

            @Override
            public void onAvatarClick(View view, int position, MessageInfo message) {
                // For another user's avatar, the AccId is read from a custom field of that user's
                // IM profile before the card opens. The user's own avatar opens their detail page
                // directly.
                if (!ClickGuard.tryClick()) return;
                Bundle bundle = new Bundle();
                if (message.isSelf()) {
                    String accid = AppParams.getAccId();
                    bundle.putString("tagaccid", accid);
                    ActivityLauncher.launchWithBundle(activity, WoWoActUserDetail.class, bundle);
                } else {
                    String senderId = message.getSender();
                    IdGenerator.getUserInfo(senderId, new Consumer<V2TIMUserFullInfo>() {
                        @Override
                        public void accept(V2TIMUserFullInfo data) {
                            String senderAccid = IdGenerator.getCustomInfoValue(data, "AccId");
                            showUserCard(senderAccid);
                        }
                    });
                }

            }

            @Override
            public void onItemLongClick(View view, int position, MessageInfo message) {
                chatLayout.showMessageMenu(message, true);
            }
        });
        messageLayout.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Records every scroll state for the @ button logic. The idle branch hides the tip
                // at the bottom, brings the @ button back and calls the subclass hook.
                scrollState = newState;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (chatLayout.getMessageLayout().isAtBottom()) {
                        hideUnreadTip();
                    }
                    showAtMeButton();
                    onMessageScrollState(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Steps smaller than 10 px in either direction are ignored, so tiny movements do
                // not reset the tip.
                if (Math.abs(dy) < 10) return;
                onMessageScrolled(recyclerView, dx, dy);
                // Only when the tip has empty text and is GONE, and the first visible item is 10
                // or above it (for example position 8, but not 11), pending increments are
                // cancelled and the tip is reset through updateUnreadTip(false).
                if (StringHelper.isEmptyOrNull(unreadMessageTip.getText().toString())
                        && unreadMessageTip.getVisibility() == View.GONE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager)
                            recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int position = layoutManager.findFirstVisibleItemPosition();
                        if (position <= 10) {
                            mainHandler.removeCallbacksAndMessages(null);
                            updateUnreadTip(false);
                        }
                    }
                }
            }
        });
    }

    private void resolveGroupType() {
        // Only a GroupChatInfo supplies a type. Any other ChatInfo leaves groupType unchanged,
        // which on first run means null.
        if (chatInfo instanceof GroupChatInfo) {
            groupType = ((GroupChatInfo) chatInfo).getGroupType();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new ChatInfo replaces the current one. The listeners stay registered. The details
        // fetch is asynchronous, so setupChatMode first rebuilds the UI with the new ChatInfo's
        // own group type.
        if (intent != null && intent.getExtras() != null) {
            ChatInfo newChatInfo = (ChatInfo) intent.getExtras().getSerializable("chatInfo");
            if (newChatInfo == null) return;
            chatInfo = newChatInfo;
            loadGroupInfo();
            setupChatMode();
        }
    }

    // 拉取群组详情并刷新页面
    public void loadGroupInfo() {
        // Precondition: chatInfo must be a GroupChatInfo here, because the cast is unchecked.
        FamilyGroupApi.getGroupDetail(((GroupChatInfo) chatInfo).getGroupType(),
                chatInfo.getId(), new SingleCallback<FamilyGroup>() {
                    @Override
                    public void onResult(FamilyGroup data) {
                        // The response can arrive after the screen is gone, so it is dropped then.
                        if (ActivityUtils.isActivityDead(activity)) {
                            return;
                        }
                        chatLayout.setChatInfo(chatInfo);
                        RoomUtil.clearCache(chatInfo.getId());
                        if (data != null) {
                            openJumpUrl(data);
                            // From here on, the server's groupType replaces the one from ChatInfo
                            // for every later check.
                            groupType = data.getGroupType();
                            TextView titleText = (TextView) titleBar.getTitleText();
                            FamilyGroup.FamilyGroupInfo familyGroupInfo = data.getFamilyGroupInfo();
                            FamilyGroup.SmallGroupInfo smallGroupInfo = data.getSmallGroupInfo();
                            familyBar.setVisibility(View.GONE);
                            // A role that does not parse becomes 0. That is not 1, so the family
                            // leave hint stays off.
                            myRole = StringHelper.parseIntOrZero(data.getRole());
                            RoomUtil.saveRole(chatInfo.getId(), data.getRole());
                            String familyGroupId = "";
                            String smallGroupId = "";
                            // For type "1", the family id comes from family info. If small-group
                            // info exists, the bar offers a jump to the small group, and the
                            // family id is taken from the small group instead.
                            if (TextUtils.equals("1", groupType)) {
                                titleText.setCompoundDrawablePadding(0);
                                titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                if (familyGroupInfo != null) {
                                    familyGroupId = familyGroupInfo.getGroupId();
                                }
                                if (smallGroupInfo != null) {
                                    groupTypeText.setText("去小组");
                                    familyBar.setVisibility(View.VISIBLE);
                                    familyGroupId = smallGroupInfo.getFamilyGroupId();
                                    smallGroupId = smallGroupInfo.getGroupId();
                                    RoomUtil.saveGroupName(chatInfo.getId(), smallGroupInfo.getGroupName());
                                    ImageLoader.load(activity, groupAvatar, smallGroupInfo.getGroupCover(), R.drawable.ml);
                                    ActivityLogger2.logShow("100000095");
                                }
                                refreshFamilyLeaveHint();
                            } else if (TextUtils.equals("2", groupType)) {
                                titleText.setIncludeFontPadding(false);
                                titleText.setCompoundDrawablePadding(DensityUtils.dpToPx(5));
                                titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ro, 0);
                                smallGroupId = chatInfo.getId();
                                if (familyGroupInfo != null) {
                                    familyBar.setVisibility(View.VISIBLE);
                                    groupTypeText.setText("去家族");
                                    familyGroupId = familyGroupInfo.getGroupId();
                                    GroupChatActivity.this.familyGroupId = familyGroupInfo.getGroupId();
                                    ImageLoader.load(activity, groupAvatar, familyGroupInfo.getGroupCover(), R.drawable.ml);
                                    ActivityLogger2.logShow("100000119");
                                }
                                if (smallGroupInfo != null) {
                                    familyGroupId = smallGroupInfo.getFamilyGroupId();
                                    smallGroupId = smallGroupInfo.getGroupId();
                                }
                            }
                            giftPanel.setGroupType(groupType);
                            // The resolved ids reach the gift panel, the chat layout and the
                            // input. The family id fills both of the first two arguments of the
                            // last two calls.
                            giftPanel.setUserInfo(chatInfo.getId(), familyGroupId, smallGroupId, "");
                            chatLayout.setGroupInfo(familyGroupId, familyGroupId, smallGroupId, groupType);
                            chatLayout.getInputLayout().setFamilyInfo(familyGroupId, familyGroupId, smallGroupId, groupType);

                            notInGroup = !data.isInGroup();
                            // When the user is not a member, the conversation is added and then
                            // removed once that call succeeds or fails. Members get their
                            // conversation cleared instead.
                            if (notInGroup) {
                                ConversationRepository.addConversation(chatInfo.getId(), new V2TIMCallback() {
                                    @Override
                                    public void onSuccess() {
                                        ConversationRepository.removeConversation(chatInfo.getId());
                                    }

                                    @Override
                                    public void onError(int code, String desc) {
                                        ConversationRepository.removeConversation(chatInfo.getId());
                                    }
                                });
                            } else {
                                ConversationRepository.clearConversation(chatInfo.getId());
                            }
                            String enterFrom = chatInfo.getEnterSource();
                            if (TextUtils.equals(enterFrom, "1")) {
                                // 进群来源为 1 时，关闭已打开的语音聊天室页面
                                Activity audioActivity = ActivityStack.findActivity(WoWoActChatRoomAudio.class.getCanonicalName());
                                if (audioActivity != null) {
                                    audioActivity.finish();
                                }
                            }
                        } else {
                            // 没有群组详情，关闭页面
                            familyBar.setVisibility(View.GONE);
                            finish();
                        }
                    }
                });
    }

    public void refreshGroupStatus() {
        if (chatInfo != null) {
            FamilyGroupApi.touchGroup(((GroupChatInfo) chatInfo).getGroupType(), chatInfo.getId());
        }
    }

    // 依次播放队列中的入群提示
    public void showNextJoinNotice() {
        // Each call takes at most one event. An empty queue ends the chain and hides the notice
        // view.
        JSONObject event = joinQueue.poll();
        if (event == null) {
            joinNoticeShowing = false;
            joinNoticeLayout.setVisibility(View.GONE);
        } else {
            String groupId = event.optString("groupId");
            // An event for another group is consumed without an animation, and the next queued
            // event is taken at once so the chain keeps draining.
            if (TextUtils.equals(groupId, chatInfo.getId())) {
                joinNoticeShowing = true;
                joinNoticeLayout.setVisibility(View.VISIBLE);
                // The icon is reset to a transparent placeholder before the role is checked. Role
                // 1, deputies and elders get an icon and one background. Any other role keeps the
                // placeholder and gets the other background.
                joinRoleIcon.setImageResource(im.zego.lyricview.R.drawable.trans_1px);
                int role = event.optInt("role");
                int background = R.drawable.su;
                if (role == 1) {
                    joinRoleIcon.setImageResource(R.drawable.v3);
                } else if (RoleUtils.isDeputy(role)) {
                    joinRoleIcon.setImageResource(R.drawable.v5);
                } else if (RoleUtils.isElder(role)) {
                    joinRoleIcon.setImageResource(R.drawable.v1);
                } else {
                    background = R.drawable.st;
                }
                joinNoticeLayout.setBackgroundResource(background);
                String avatar = event.optString("headImg");
                String nickName = event.optString("nickName");
                joinNicknameText.setText(nickName);
                ImageLoader.loadCircle(this, joinAvatar, avatar, R.drawable.ml,
                        DensityUtils.dpToPx(1), (int) -1.5776502E09F);
                // The notice slides in from the screen width to 12 dp, holds for 1500 ms, then
                // slides out to minus 138 dp. setDuration(1000) on the set applies to both moves,
                // so one notice takes about 3.5 s.
                int screenWidth = ScreenUtils.getScreenWidth(this);
                AnimatorSet enterSet = new AnimatorSet();

                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(joinNoticeLayout, "translationX", screenWidth, joinNoticeStartX);
                objectAnimator.setInterpolator(new DecelerateInterpolator());

                ObjectAnimator endAnimator = ObjectAnimator.ofFloat(joinNoticeLayout, "translationX", joinNoticeStartX, -joinNoticeEndX);
                endAnimator.setStartDelay(1500);
                enterSet.play(endAnimator).after(objectAnimator);
                // When the whole set ends, the next queued event is taken. That is what makes the
                // chain drain one notice after another.
                enterSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showNextJoinNotice();
                    }
                });
                enterSet.setDuration(1000);
                enterSet.start();
            } else {
                showNextJoinNotice();
            }
        }
    }

    public void openJumpUrl(FamilyGroup data) {
        // Runs the jump URL carried by a GroupChatInfo whenever it is non-empty, on every
        // successful details load, including after onNewIntent.
        if (chatInfo instanceof GroupChatInfo && !TextUtils.isEmpty(((GroupChatInfo) chatInfo).getJumpUrl())) {
            new JumpExecutor(this, ScreenUtils.getScreenHeight(this), 1, true)
                    .execute(((GroupChatInfo) chatInfo).getJumpUrl());
        }
    }

    /**
     * The unread count lives in the view's tag. Resetting it here means the next increment starts
     * again from 1.
     */
    private void hideUnreadTip() {
        unreadMessageTip.setVisibility(View.GONE);
        unreadMessageTip.setText("0条新消息");
        unreadMessageTip.setTag(0);
    }

    private void showAtMeButton() {
        // Nothing is shown while BlockChecker reports blocked, and the button is animated only
        // when it is GONE.
        if (BlockChecker.isBlocked()) return;
        if (atMeButton.getVisibility() == View.GONE) {
            atMeButton.setVisibility(View.VISIBLE);
            // The view is made visible first and the animation waits for the next layout pass, so
            // getWidth returns the laid-out width. The listener removes itself after one run.
            atMeButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ObjectAnimator atMeAnimator = ObjectAnimator.ofFloat(atMeButton, "translationX",
                            atMeButton.getWidth(), 0);
                    atMeAnimator.setDuration(350);
                    atMeAnimator.start();
                    atMeButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * At the bottom of the list, the tip is hidden and reset. Otherwise it is shown; with isAdd,
     * the tag count goes up by one and the text is capped. For example, a tag of 5 becomes "6条新消息"
     * and a tag of 99 becomes "99+条新消息". Without isAdd, the count resets to 0 but the tip stays
     * visible.
     */
    private void updateUnreadTip(boolean isAdd) {
        if (chatLayout.getMessageLayout().isAtBottom()) {
            unreadMessageTip.setVisibility(View.GONE);
            hideUnreadTip();
        } else {
            unreadMessageTip.setVisibility(View.VISIBLE);
            int unreadCount = StringHelper.toIntOrZero(unreadMessageTip.getTag());
            if (isAdd) {
                unreadCount++;
                unreadMessageTip.setTag(unreadCount);
                int tag = StringHelper.toIntOrZero(unreadMessageTip.getTag());
                unreadMessageTip.setText(tag > 99 ? (99 + "+条新消息")
                        : (tag + "条新消息" + ""));
            } else {
                unreadMessageTip.setText("0条新消息");
                unreadMessageTip.setTag(0);
            }
        }
    }

    protected void showUserCard(String accid) {
        // Shows the loading dialog for the member lookup. Both the success path and the error path
        // hide it again.
        showLoading();
        FamilyGroupApi.getUsersByAccids(accid, new ResultCallback2<List<FamilyMember>>() {
            @Override
            public void onSuccess(List<FamilyMember> members) {
                // The card uses the first member returned for the single accid that was requested.
                FamilyMember data = members.get(0);
                hideLoading();
                giftPanel.setVisibleAnimated(false);
                FourStrings receiver = FourStrings.create(data.getAccid(),
                        data.getInviteCode(), data.getNickName(),
                        data.getHeadImg());
                giftPanel.setGiftReceiveUser(receiver);
                // The panel's top views are replaced with one receiver card, and the looked-up
                // member becomes the gift receiver.
                giftPanel.clearTopViews();
                FamilyRoomGiftUserView receiverView = new FamilyRoomGiftUserView(activity);
                giftPanel.addTopView(receiverView, 1);
                // This local type is read from ChatInfo, not from the field that group details may
                // have updated.
                String groupType = chatInfo instanceof GroupChatInfo
                        ? ((GroupChatInfo) chatInfo).getGroupType() : "";
                // The card shows the member as the group's member list gives it.
                UserProfileBean user = new UserProfileBean();
                user.setAccid(data.getAccid());
                user.setInviteCode(data.getInviteCode());
                user.setNickName(data.getNickName());
                user.setHeadImage(data.getHeadImg());
                user.setSex(data.getSex());
                user.setAge(data.getAge());
                receiverView.bind(familyGroupId, chatInfo.getId(), groupType, user, new FamilyRoomGiftUserView.ItemActionCallback() {
                    @Override
                    public void onAtClick(UserProfileBean data) {
                        // Mentioning closes the panel, inserts the mention and opens the keyboard.
                        // The list scrolls to the bottom 200 ms later, once the keyboard has had
                        // time to resize the layout.
                        giftPanel.hide();
                        CustomChatEditText inputText = chatLayout.getInputLayout().getInputText();
                        inputText.insertMentionWithData("@", data.getNickName(), data.getInviteCode(), data.getAccid(), data.getHeadImage());
                        ScreenUtils.showKeyboard(inputText);
                        chatLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                chatLayout.getMessageLayout().scrollToBottom();
                            }
                        }, 200);
                    }

                    @Override
                    public void onDismiss() {
                        if (giftPanel.isShowing()) {
                            giftPanel.hide();
                        }
                    }

                    @Override
                    public void onAddFriend(String url, String id, String name) {
                        showGiftPanel(url, id, name);
                    }
                });

                // After each dismissal, auto-dismiss is turned back on, the panel is refreshed and
                // the same receiver card is added again. A later opening of the panel then still
                // shows it.
                giftPanel.setOnGiftDialogDismissListener(new GiftPanelView.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        giftPanel.setAutoDismiss(true);
                        giftPanel.refresh();
                        giftPanel.addTopView(receiverView, 1);
                    }
                });
                giftPanel.show();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                hideLoading();
            }
        });
    }

    @Override
    public String getErrorMessage() {
        // Reports the chat id as the error context, or an empty string when no chat is set.
        return chatInfo != null ? chatInfo.getId() : "";
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only ValueHolder payloads are handled, and each case reads the status code from the
        // holder. Status codes with no case are ignored.
        if (arg instanceof ValueHolder) {
            ValueHolder holder = (ValueHolder) arg;
            int statusCode = holder.getStatus();
            switch (statusCode) {
                case 27: {
                    // Status 27 opens the user card for an accid payload, when gifts are enabled.
                    if (isGiftEnabled() && holder.getPayload() instanceof String) {
                        showUserCard((String) holder.getPayload());
                    }
                    break;
                }
                case 29: {
                    // Status 29 stores the gift and tries to play it. The animation starts only
                    // once giftSent is also true.
                    if (isGiftEnabled() && holder.getPayload() instanceof GiftInfo) {
                        this.pendingGift = (GiftInfo) holder.getPayload();
                        showGiftAnimation();
                    }
                    break;
                }
                case 43: {
                    // Status 43 finishes the screen when the payload names this group. The payload
                    // is cast to String without a check.
                    String groupId = (String) holder.getPayload();
                    if (TextUtils.equals(chatInfo.getId(), groupId)) {
                        finish();
                    }
                    break;
                }
                case 40: {
                    // Status 40 at the bottom of the list hides a visible tip and cancels pending
                    // increments. Away from the bottom, the count goes up by one after 150 ms
                    // through mainHandler, so a later move to the bottom can cancel it.
                    if (isGiftEnabled() && holder.getPayload() instanceof MessageInfo) {
                        if (chatLayout.getMessageLayout().isAtBottom()) {
                            if (unreadMessageTip.getVisibility() == View.VISIBLE) {
                                mainHandler.removeCallbacksAndMessages(null);
                                unreadMessageTip.setVisibility(View.GONE);
                                hideUnreadTip();
                            }
                        } else {
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updateUnreadTip(true);
                                }
                            }, 150);
                        }
                    }
                    break;
                }
                case 37: {
                    if (holder.getPayload() instanceof String) {
                        String groupId = (String) holder.getPayload();
                        if (TextUtils.equals(chatInfo.getId(), groupId)) {
                            // Status 37 slides the @ button in for this group only.
                            showAtMeButton();
                        }
                    }
                    break;
                }
                case 39: {
                    if (isGiftEnabled() || isAirdropsEnabled()) {
                        if (giftPanel != null) {
                            View topChildView = giftPanel.getLayoutTopChildView();
                            // Status 39 applies a member selection only while the panel's top view
                            // is a CpMemberSelectView. The selected accids then become the gift
                            // receivers.
                            if (topChildView instanceof CpMemberSelectView) {
                                Object data = holder.getPayload();
                                if (data instanceof SelectMemberResult) {
                                    CpMemberSelectView memberView = (CpMemberSelectView) topChildView;
                                    memberView.setSelectMember((SelectMemberResult) data);
                                    giftPanel.setGiftReceiveUser(FourStrings.create(memberView.getSelectAccIds()));
                                }
                            }
                        }
                    }
                    break;
                }
                case 44: {
                    if (isGiftEnabled() || isAirdropsEnabled()) {
                        Object data = holder.getPayload();
                        if (data instanceof SelectMemberResult) {
                            SelectMemberResult result = (SelectMemberResult) data;
                            List<GroupMemberItem> members = result.getResult();
                            // An empty selection returns from update() at once rather than
                            // breaking out of the switch.
                            if (members == null || members.size() == 0) return;
                            CustomChatEditText inputText = chatLayout.getInputLayout().getInputText();
                            for (int i = 0; i < members.size(); i++) {
                                GroupMemberItem item = members.get(i);
                                inputText.insertMentionWithData("@", item.getNickName(), item.getInviteCode(), item.getAccId(), item.getHeadImg());
                            }
                            // Status 44 inserts one mention per selected member. Focus and the
                            // keyboard come at 100 ms and the scroll to the bottom at 150 ms, so
                            // the scroll follows the keyboard opening.
                            chatLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    inputText.requestFocus();
                                    ScreenUtils.showKeyboard(inputText);
                                }
                            }, 100);
                            chatLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    chatLayout.getMessageLayout().scrollToBottom();
                                }
                            }, 150);
                        }
                    }
                    break;
                }
                case 36: {
                    if (holder.getPayload() instanceof MessageInfo) {
                        MessageInfo msg = (MessageInfo) holder.getPayload();
                        ChatManager chatManager = chatLayout.getChatManager();
                        if (chatManager != null) {
                            boolean result;
                            // Send status 2 or 3 changes only the stored status; any other status
                            // replaces the whole message. The list is notified only when the chat
                            // manager reports a change.
                            if (msg.getSendStatus() == 2
                                    || msg.getSendStatus() == 3) {
                                result = chatManager.updateStatus(msg, msg.getSendStatus());
                            } else {
                                result = chatManager.updateMessage(msg);
                            }
                            if (result) {
                                chatLayout.notifyDataChanged();
                            }
                        }
                    }
                    break;
                }
                case 45: {
                    GroupInfo groupInfo = (GroupInfo) holder.getPayload();
                    // Status 45 renames the chat when the payload's group id matches this one. A
                    // null payload is ignored.
                    if (groupInfo != null && TextUtils.equals(groupInfo.getGroupId(), chatInfo.getId())) {
                        chatInfo.setChatName(groupInfo.getGroupName());
                        chatLayout.setChatInfo(chatInfo);
                    }
                    break;
                }
                case 114: {
                    String orderNo = (String) holder.getPayload();
                    // Status 114 removes an airdrop by order number, and status 115 adds one and
                    // plays its animation.
                    airdropsFloatView.removeByOrderId(orderNo);
                    break;
                }
                case 115: {
                    AirdropsNodeBean airdrop = (AirdropsNodeBean) holder.getPayload();
                    airdropsFloatView.addAirdrop(airdrop);
                    playAirdropsAnimation(airdrop.getAirdropsType());
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void playAirdropsAnimation(int airdropsType) {
        // Requests within 50 ms of the last accepted one are dropped. For example, calls at 0 ms
        // and 30 ms play once, while calls at 0 ms and 60 ms restart the animation.
        if (System.currentTimeMillis() - lastAirdropTime <= 50) return;
        lastAirdropTime = System.currentTimeMillis();
        if (airdropsAnimating) {
            airdropsSvgaView.stopAnimation(true);
        }
        String url = "";
        // Type 1 and type 2 each pick their own SVGA asset. Any other type loads an empty name.
        if (airdropsType == 1) {
            url = "wowo_airdrops_luxury_gift_anim.svga";
        } else if (airdropsType == 2) {
            url = "wowo_airdrops_super_gift_anim.svga";
        }
        airdropsSvgaView.setVisibility(View.VISIBLE);
        // Each accepted call posts its own 4 s timer, which stops the view, hides it and clears
        // the running flag.
        ThreadUtils2.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                airdropsSvgaView.stopAnimation(true);
                airdropsSvgaView.setVisibility(View.GONE);
                airdropsAnimating = false;
            }
        }, 4000);
        airdropsAnimating = true;
        com.zalronix.SVGAImageLoader.loadIntoView(airdropsSvgaView, url);
    }

    /**
     * Set true only by a successful send in showGiftPanel's dialog. showGiftAnimation needs it
     * along with pendingGift.
     */
    private boolean giftSent;

    private void showGiftPanel(String giftId, String giftName, String accountId) {
        // The current room's gift item is fetched first. Type "2" uses entry "6" and scene
        // "17004", and any other type uses "5" and "16004". An error shows its message only when
        // it is non-empty.
        GiftApi.getCurrentRoom(new ResultCallback<GiftItem>() {
            @Override
            public void onSuccess(GiftItem data) {
                String entry;
                String scene;
                if (TextUtils.equals("2", groupType)) {
                    entry = "6";
                    scene = "17004";
                } else {
                    entry = "5";
                    scene = "16004";
                }
                SendGiftDialog dialog = SendGiftDialog.create(activity, entry, scene, accountId, chatInfo.getId());
                dialog.bindGift(giftId, giftName, data);
                dialog.setResultCallback(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean data) {
                        if (data) {
                            giftSent = true;
                            showGiftAnimation();
                        }
                    }
                });
                dialog.show();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.showToast(errorMessage);
                }
            }
        });
    }

    private void showGiftAnimation() {
        // Plays only when a gift event has arrived and a send has succeeded. Small gifts and big
        // gifts that are not SVGA play nothing here.
        if (pendingGift == null || !giftSent) return;
        GiftItem4 gift = pendingGift.getGiftEntity();
        if (gift == null) return;
        if (gift.isBigGift()) {
            String path = GiftHelper.getGiftFilePath(gift);
            File file = new File(path);
            boolean exists = file.exists();
            if (gift.isSVGA()) {
                // A downloaded gift file is preferred. Without one, the special icon URL is loaded
                // instead.
                playGiftSvga(exists ? file.getPath() : gift.getSpecialIcon(), exists);
            }
        }
    }

    private void playGiftSvga(String source, boolean local) {
        giftSvgaView.setVisibility(View.VISIBLE);
        // One loop only. On finish the view goes INVISIBLE and stops, and a load error also hides
        // it.
        giftSvgaView.setLoops(1);
        giftSvgaView.setCallback(new com.zalronix.SVGACallback() {
            @Override
            public void onFinished() {
                giftSvgaView.setVisibility(View.INVISIBLE);
                giftSvgaView.stopAnimation();
            }

            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onPause() {

            }
        });
        if (local) {
            com.zalronix.SVGAImageLoader.loadFile(source, new ResultCallback2<com.zalronix.SVGAVideoEntity>() {
                @Override
                public void onSuccess(com.zalronix.SVGAVideoEntity data) {
                    applyGiftImages(data);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    giftSvgaView.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            com.zalronix.SVGAImageLoader.loadUrl(source, new ResultCallback2<com.zalronix.SVGAVideoEntity>() {
                @Override
                public void onSuccess(com.zalronix.SVGAVideoEntity data) {
                    applyGiftImages(data);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    giftSvgaView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    private void applyGiftImages(com.zalronix.SVGAVideoEntity svgaEntity) {
        try {
            // Config items whose key is missing from the movie's image map are skipped. Type "1"
            // draws text in the given colour (white when empty) at the given size (32 when not
            // positive). Type "2" swaps in an image.
            Map<String, ByteString> images = svgaEntity.getMovieItem().images;
            com.zalronix.SVGADynamicEntity dynamicEntity = new com.zalronix.SVGADynamicEntity();
            AnimationConfig animationConfig = pendingGift.getAnimationConfig();
            if (animationConfig != null
                    && animationConfig.getData() != null
                    && !animationConfig.getData().isEmpty()) {
                for (AnimationConfig.AnimationItem item : animationConfig.getData()) {
                    if (item == null
                            || !images.containsKey(item.getKey())) {
                        continue;
                    }
                    if (TextUtils.equals("1", item.getType())) {
                        String color = item.getTextColr();
                        int fontSize = item.getTextSize();
                        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                        textPaint.setColor(!TextUtils.isEmpty(color)
                                ? ResourceUtils.parseColor(color)
                                : ResourceUtils.getColor(im.zego.lyricview.R.color.white));
                        textPaint.setTextSize(fontSize > 0 ? fontSize : 32);
                        dynamicEntity.setDynamicText(item.getValue(), textPaint, item.getKey());
                    } else if (TextUtils.equals("2", item.getType())) {
                        dynamicEntity.setDynamicImage(item.getValue(), item.getKey());
                    }
                }
            }
            // The drawable combines the movie with the dynamic entries and then starts. Any
            // exception on the way is printed, and no animation starts.
            com.zalronix.SVGADrawable drawable = new com.zalronix.SVGADrawable(svgaEntity, dynamicEntity);
            giftSvgaView.setImageDrawable(drawable);
            giftSvgaView.startAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The gift panel, the message adapter and the chat layout are released before
        // super.onDestroy. After it, notifications, cached room data, listeners, pending tip
        // updates and the airdrop float are cleaned up.
        if (giftPanel != null) {
            giftPanel.destroy();
            GiftPanelView.remove(giftPanelContainer, giftPanel);
        }
        if (chatLayout.getMessageLayout().getAdapter() != null) {
            chatLayout.getMessageLayout().getAdapter().release();
        }
        chatLayout.release();
        // Touches the group on the server as the screen closes, if a chat was set.
        refreshGroupStatus();
        super.onDestroy();
        if (chatInfo != null) {
            PushNotifier.getInstance().cancelNotification(chatInfo.getId());
            RoomUtil.clearCache(chatInfo.getId());
        }
        LongConnectionManager.getInstance().removeMessageListener(imListener);
        ChatRouterImpl.removeListener(messageListener);
        EventBus.getInstance().deleteObserver(this);
        mainHandler.removeCallbacksAndMessages(null);
        airdropsFloatView.release();
    }

    public void showLoading() {
        if (isActivityDestroyed()) return;
        // The dialog is created once and reused. Calls after the activity is destroyed do nothing.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (isActivityDestroyed()) return;
        if (loadingDialog != null) {
            // Dismisses only a dialog that exists and is showing. Calls after the activity is
            // destroyed do nothing.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The slide transition is applied after super.finish, and only in float mode.
        if (isFromFloatEntry()) {
            this.overridePendingTransition(im.zego.lyricview.R.anim.dialog_slide_in_left,
                    im.zego.lyricview.R.anim.dialog_slide_out_right);
        }
    }

    @Override
    public void onKeyboardShow(int height) {
        keyboardShown = true;
        // In float mode the chat grows to 95% of the screen height while the keyboard is up; on a
        // 2000 px screen that is 1900 px. It returns to 70%, or 1400 px, when the keyboard hides.
        if (isFromFloatEntry()) {
            ViewGroup.LayoutParams lp = chatLayout.getLayoutParams();
            ((RelativeLayout.LayoutParams) lp).height = (int) (ScreenUtils.getScreenHeight(this) * 0.95f);
        }
    }

    @Override
    public void onKeyboardHide(int height) {
        keyboardShown = false;
        if (isFromFloatEntry()) {
            ViewGroup.LayoutParams lp = chatLayout.getLayoutParams();
            ((RelativeLayout.LayoutParams) lp).height = (int) (ScreenUtils.getScreenHeight(this) * 0.7f);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the presenter from calling back into this screen once it leaves the window.
        if (chatPresenter != null) {
            chatPresenter.setKeyboardListener(null);
        }
    }
}
