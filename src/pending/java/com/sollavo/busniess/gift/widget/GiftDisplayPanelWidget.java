/*
 * Hosts the gift panel, a bottom sheet holding a GiftTabWidgetPager, together with overlay views
 * that play received gifts and a one-shot gold animation for large luck values. Sending starts in
 * the pager and arrives at onGiftSent, which builds a SendGiftInfo by source mode (live, chat or
 * other) and hands it to GiftDataCache; a failed send reloads the backpack, CP and money views.
 * Receiving arrives through the AppEventBus observer, which filters gift messages by source and
 * target and then routes them to the small or big gift view. The ids set by setLiveInfo,
 * setTargetChatId and setChatId feed both paths, and onDestroy must be called to unregister the
 * observer and release the gift views.
 */
package com.sollavo.busniess.gift.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.zalronix.SVGAImageView;
import com.zalronix.l000_2;
import com.zalronix.li00IIlii0;
import com.sollavo.business.app.account.manager.AccountManager;
import com.sollavo.business.app.event.AppEventBus;
import com.sollavo.business.app.model.AppEvent;
import com.sollavo.business.app.session.UserSession;
import com.sollavo.business.common.callback.ResultCallback2;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.common.wallet.WalletManager;
import com.sollavo.business.report.bean.ErrorReport;
import com.sollavo.business.report.manager.ErrorReporter;
import com.sollavo.business.util.DensityUtils;
import com.sollavo.busniess.audio.SoundPlayer;
import com.sollavo.busniess.chatroom.bean.LiveInfo;
import com.sollavo.busniess.chatroom.manager.LiveRoomManager;
import com.sollavo.busniess.gift.bean.GiftMessageBean;
import com.sollavo.busniess.gift.entity.GiftEntity;
import com.sollavo.busniess.gift.entity.GiftReceiveUser;
import com.sollavo.busniess.gift.entity.SendGiftInfo;
import com.sollavo.busniess.gift.entity.SendUserInfo;
import com.sollavo.busniess.gift.listener.PositionListener;
import com.sollavo.busniess.gift.listener.SendGiftStatusListener;
import com.sollavo.busniess.gift.manager.GiftDataCache;
import com.sollavo.busniess.gift.util.GiftModeUtil;
import com.sollavo.busniess.gift.util.GiftRepository;
import com.sollavo.busniess.gift.view.BigGiftView;
import com.sollavo.busniess.gift.view.SmallGiftParentView;
import com.sollavo.busniess.im.activity.WoWoSingleChatActivity;
import com.sollavo.lib.common.util.ScreenUtils;
import com.xyz.wowokaihei.R;

import java.util.Observable;
import java.util.Observer;

/**
 * Serves as the click handler for the background view, as the pager's GiftMenuListener, and as an
 * observer of the app event bus.
 */
public class GiftDisplayPanelWidget extends RelativeLayout implements View.OnClickListener, GiftTabWidgetPager.GiftMenuListener, Observer {

    private LinearLayout giftGroupLayout;
    private View clickBgView;
    private View maskView;
    private RelativeLayout dialogContainer;

    private Animation inAnimation;
    private Animation outAnimation;

    private GiftTabWidgetPager tabWidgetPager;

    private OnGiftDialogDismissListener dismissListener;

    private SmallGiftParentView smallGiftGroupView;  //小礼物
    private BigGiftView bigGiftView; //大礼物
    private RelativeLayout giftAreaContainer;
    private SVGAImageView luckGoldAnim; //幸运礼物
    private RelativeLayout topViewContainer;

    /**
     * Stays -1 until setLiveInfo sets it. It is passed to the pager by setTargetChatId and copied
     * into every chat and live send request.
     */
    private int selectedTab = -1;
    private String chatTargetId; //主播userId/群组id/单聊id
    private String targetId;
    private String groupId;
    /**
     * Set only by setPanelState and cleared on every hidePanel call.
     */
    private boolean fullScreen;
    private String liveId;//直播间Id


    private String giftName;//活动礼物名称
    private String giftExtra;//活动礼物商品链接
    /**
     * Read only by the incoming-message filter for sources that are neither live nor chat, where
     * the message target id must contain it.
     */
    private String chatId;

    private SendGiftStatusListener sendGiftStatusListener;

    /**
     * When true, update drops gift messages before any other check, including the status-listener
     * notification.
     */
    private boolean pauseReceiveGiftMsg = false;

    /**
     * Mode value read by GiftModeUtil. It chooses the send path, the panel background and which
     * incoming gift messages this widget accepts.
     */
    private int source;

    private SoundPlayer luckAudioPlayer;
    /**
     * Guards playLuckGoldAnim so that further triggers are ignored until the SVGA callback clears
     * it.
     */
    private boolean luckAnimPlaying = false;

    public void setGroupType(String groupType) {
        // Requires the pager, which exists only when the widget's context is an Activity.
        tabWidgetPager.setGroupType(groupType);
    }

    /**
     * 设置聊天id
     *
     * @param chatId chatId
     */
    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    /**
     * 设置用户私密聊天
     *
     * @param chatTargetId userId
     */
    public void setTargetChatId(String chatTargetId) {
        this.chatTargetId = chatTargetId;
        // Uses the chat target both as the room id and as the backpack receiver target, with empty
        // group and live ids, and passes the current selectedTab.
        tabWidgetPager.setRoomInfo(chatTargetId, "", selectedTab);
        tabWidgetPager.setBackpackReceivers(chatTargetId, chatTargetId, "", "");
    }

    /**
     * 设置用户私密聊天
     *
     * @param targetId 目标用户id
     * @param groupId  群组id
     * @param liveId   直播间Id
     */
    public void setSendInfo(String chatTargetId, String targetId, String groupId, String liveId) {
        this.targetId = targetId;
        this.groupId = groupId;
        // Only the pager receives chatTargetId and liveId here; the widget's own chatTargetId and
        // liveId fields, used by sending and by the incoming filter, stay unchanged.
        tabWidgetPager.setBackpackReceivers(chatTargetId, targetId, groupId, liveId);
    }

    /**
     * 用于直播间
     *
     * @param chatTargetId userId
     * @param liveId       直播间Id
     * @param selectedTab  当前tab页
     * @param giftName     礼物名称
     * @param giftExtra    活动礼物商品链接
     */
    public void setLiveInfo(String chatTargetId, String liveId, int selectedTab, String giftName, String giftExtra) {
        this.chatTargetId = chatTargetId;
        this.liveId = liveId;
        this.selectedTab = selectedTab;
        this.giftName = giftName;
        this.giftExtra = giftExtra;
        // The liveId and selectedTab stored here are what sendLiveGift uses to look up LiveInfo
        // and fill the request. Incoming live gift messages must match this chatTargetId.
        tabWidgetPager.setRoomInfo(chatTargetId, liveId, selectedTab);
    }

    public GiftDisplayPanelWidget(Context context, int source) {
        super(context);
        // Assigned before initView because initTabPager hands it to the pager and updateBackground
        // reads it.
        this.source = source;
        initView(context);
    }

    public GiftDisplayPanelWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
        initView(context);
    }

    public GiftDisplayPanelWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
        initView(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GiftWidgetPanel);
            // Reads index 0 of the GiftWidgetPanel styleable, with 0 as the default; when attrs is
            // null the field keeps its initial 0. The TypedArray is recycled straight after, as
            // the framework requires.
            this.source = typedArray.getInteger(0, 0);
            typedArray.recycle();
        }
    }

    /**
     * Construction order matters: the tab pager must exist before the observer, luck listener and
     * background setup run, since updateBackground and later setters call it directly. If
     * initTabPager bails out because the context is not an Activity, tabWidgetPager stays null and
     * updateBackground skips the background setup.
     */
    private void initView(Context context) {
        inflate(context, R.layout.gift_display_panel_layout, this);
        giftAreaContainer = (RelativeLayout) findViewById(R.id.giftAreaContainer);
        giftGroupLayout = (LinearLayout) findViewById(R.id.giftGroup);
        clickBgView = findViewById(R.id.clickBg);
        maskView = findViewById(R.id.viewMask);
        dialogContainer = (RelativeLayout) findViewById(R.id.dialog_container);
        topViewContainer = (RelativeLayout) findViewById(com.xyz.lib.R.id.container);
        smallGiftGroupView = (SmallGiftParentView) findViewById(R.id.smallGiftGroupView);
        bigGiftView = (BigGiftView) findViewById(R.id.bigGiftView);
        luckGoldAnim = (SVGAImageView) findViewById(R.id.svgGoldAnim);
        // One loop, so the gold animation plays once per trigger and its finish callback can reset
        // luckAnimPlaying.
        luckGoldAnim.setLoops(1);
        initTabPager();
        registerObserver();
        setupLuckAnimationListener();
        updateBackground();
        adjustTopMargin();
        GiftRepository.init();
        clickBgView.setOnClickListener(this);
    }

    private void adjustTopMargin() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MarginLayoutParams layoutParams = (MarginLayoutParams) smallGiftGroupView.getLayoutParams();
            // Pushes the small-gift overlay below the status bar plus 64dp. For example, a 75px
            // status bar with dpToPx(64) returning 192 gives a 267px top margin. Below KitKat the
            // inflated margin is left as is.
            layoutParams.setMargins(0, ScreenUtils.getStatusBarHeight(getContext()) + DensityUtils.dpToPx(64), 0, 0);
            smallGiftGroupView.setLayoutParams(layoutParams);
        }
    }

    private void updateBackground() {
        if (tabWidgetPager == null) {
            return;
        }
        if (GiftModeUtil.isLiveSource(getSource())) {
            // Live sources get the default shape and every other source gets the chat shape;
            // hideTopView restores these after showTopView has replaced them with a flat color.
            tabWidgetPager.setGiftBackground(R.drawable.gift_widget_default_bg_shape);
        } else {
            tabWidgetPager.setGiftBackground(R.drawable.gift_widget_chat_bg_shape);
        }
    }

    private Animation getInAnimation() {
        // Loaded lazily and cached. onDestroy cancels and clears both animations, so a later show
        // or hide loads them again.
        if (inAnimation == null) {
            inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_in);
        }
        return inAnimation;
    }

    private Animation getOutAnimation() {
        if (outAnimation == null) {
            outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_out);
        }
        return outAnimation;
    }

    public void showDialogView(View view) {
        // Clears the container first, so only the view passed last is shown.
        dialogContainer.removeAllViews();
        dialogContainer.addView(view);
    }

    public void removeDialogView(View view) {
        dialogContainer.removeView(view);
    }


    private void registerObserver() {
        AppEventBus.getInstance().addObserver(this);
    }

    /**
     * 触发幸运礼物
     */
    private void setupLuckAnimationListener() {
        // The small-gift view reports a number through this listener; a value of 500 or more
        // starts the gold animation.
        smallGiftGroupView.setOnGiftLuckAnimationListener(new PositionListener() {
            @Override
            public void onPositionChanged(int position) {
                playLuckGoldAnim(position);
            }
        });
    }


    private void sendChatGift(GiftEntity ent, int quantity, boolean fromKeyboard) {
        SendGiftInfo req = new SendGiftInfo();
        final GiftReceiveUser giftReceiveUser = tabWidgetPager.getGiftReceiveUser();
        // Rebuilds the receiver from the fields of the pager's current selection. If
        // getGiftReceiveUser returns null, the field access throws, and onGiftSent's catch reports
        // the exception.
        GiftReceiveUser receiveUser = GiftReceiveUser.create(giftReceiveUser.userId, giftReceiveUser.userName, giftReceiveUser.avatarUrl, giftReceiveUser.level);
        req.setReceiveUser(receiveUser);
        req.setGiftEntity(ent);
        req.setGiftCount(quantity);
        req.setChatTargetId(chatTargetId);
        req.setSelectedTab(selectedTab);
        req.setTargetId(targetId);
        req.setGroupId(groupId);
        req.setSource(getSource());
        // Chat requests carry targetId and groupId but no live id and no activity gift fields.
        req.setFromPanel(fromKeyboard);
        GiftDataCache.sendGift(req, new ResultCallback2<SendGiftInfo>() {
            // Only failures are handled: the message is logged and the backpack, CP and money
            // views are reloaded. Success has nothing to do here.
            @Override
            public void onError(int code, String msg) {
                LogUtil.logMessage(msg);

                refreshAfterGift();
            }

            @Override
            public void onSuccess(SendGiftInfo resp) {
            }
        });
    }


    private void sendLiveGift(GiftEntity ent, int quantity, boolean fromKeyboard) {

        LiveRoomManager roomManager = LiveRoomManager.getInstance();
        LiveInfo liveInfo = roomManager.getLiveInfo(liveId);
        // Falls back to sub-type 0 when LiveRoomManager has no info for this liveId.
        int subLiveType = 0;
        if (liveInfo != null) {
            subLiveType = liveInfo.getSubLiveType();
        }
        SendGiftInfo req = new SendGiftInfo();

        final GiftReceiveUser giftReceiveUser = tabWidgetPager.getGiftReceiveUser();
        GiftReceiveUser receiveUser = GiftReceiveUser.create(giftReceiveUser.userId, giftReceiveUser.userName, giftReceiveUser.avatarUrl, giftReceiveUser.level);
        req.setReceiveUser(receiveUser);
        req.setGiftEntity(ent);
        req.setGiftCount(quantity);
        req.setLiveId(liveId);
        req.setChatTargetId(chatTargetId);
        req.setSubLiveType(subLiveType);
        req.setSelectedTab(selectedTab);
        // The activity gift name and product link from setLiveInfo travel only with live requests.
        req.setGiftName(giftName);
        req.setGiftExtra(giftExtra);
        req.setTargetId(targetId);
        req.setSource(getSource());
        req.setFromPanel(fromKeyboard);

        GiftDataCache.sendGift(req, new ResultCallback2<SendGiftInfo>() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.logMessage(msg);

                refreshAfterGift();
            }

            @Override
            public void onSuccess(SendGiftInfo resp) {
            }
        });
    }


    private void sendDefaultGift(GiftEntity ent, int quantity, boolean fromKeyboard) {
        SendGiftInfo req = new SendGiftInfo();
        // Other sources send only the receiver, gift, count, source and panel flag, with no chat,
        // group or live ids.
        req.setReceiveUser(GiftReceiveUser.create(tabWidgetPager.getGiftReceiveUser().userId, tabWidgetPager.getGiftReceiveUser().userName, tabWidgetPager.getGiftReceiveUser().avatarUrl, tabWidgetPager.getGiftReceiveUser().level));
        req.setGiftEntity(ent);
        req.setGiftCount(quantity);
        req.setSource(getSource());
        req.setFromPanel(fromKeyboard);
        GiftDataCache.sendGift(req, new ResultCallback2<SendGiftInfo>() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.logMessage(msg);

                refreshAfterGift();
            }

            @Override
            public void onSuccess(SendGiftInfo resp) {
            }
        });
    }

    private void refreshAfterGift() {
        // Shared failure handler for all three send paths.
        tabWidgetPager.showBackpackLoading();
        tabWidgetPager.showCpLoading();
        tabWidgetPager.updateMoneyViews(true);
    }

    private void addLuckReward(int luckReward) {
        if (luckReward > 0) {
            // Applies a luck win locally: a balance of 1000 with a reward of 50 is stored and
            // shown as 1050. A zero or negative reward changes nothing.
            int currentBalance = WalletManager.getInstance().getBalance() + luckReward;
            WalletManager.getInstance().setBalance(currentBalance);
            tabWidgetPager.setTextMoney(currentBalance);
        }
    }

    @Override
    public void onApplyRequested() {
        // An apply request from the pager closes the whole panel.
        hidePanel();
    }

    public void setGiftReceiveUser(GiftReceiveUser giftReceiveUser) {
        // A null receiver is ignored, so the pager keeps its current selection.
        if (giftReceiveUser == null) {
            return;
        }

        tabWidgetPager.setReceiveUser(giftReceiveUser);
    }

    public void refreshTabs() {
        tabWidgetPager.clearReceivers();
    }

    /**
     * hide gift give button
     *
     * @param hideGiftGiveButton true hide, false display
     */
    public void setHideGiftGiveButton(boolean hideGiftGiveButton) {
        tabWidgetPager.setHideGiftGiveButton(hideGiftGiveButton);
    }

    public void resetTabs() {
        tabWidgetPager.refreshGiftState();
    }

    public GiftTabWidgetPager getGiftTabWidgetPage() {
        return tabWidgetPager;
    }

    public SmallGiftParentView getSmallGiftGroupView() {
        return smallGiftGroupView;
    }

    public View getLayoutTopChildView() {
        return tabWidgetPager.getLayoutTopChildView();
    }

    /**
     * Builds the tab pager only when hosted in an Activity. On a non-Activity context hidePanel is
     * called while tabWidgetPager is still null, so it skips the pager calls.
     */
    private void initTabPager() {
        if (getActivity() == null) {
            hidePanel();
            return;
        }

        // Clearing first keeps at most one pager in the group.
        giftGroupLayout.removeAllViews();

        tabWidgetPager = new GiftTabWidgetPager(getContext(), source);
        tabWidgetPager.setOnGiftMenuListener(this);
        giftGroupLayout.addView(tabWidgetPager);
    }

    public void hideBigGiftView() {
        // INVISIBLE keeps the view's layout space, unlike GONE. pause and resume are paired with
        // these visibility changes.
        bigGiftView.setVisibility(View.INVISIBLE);
        bigGiftView.pause();
    }

    public void showBigGiftView() {
        bigGiftView.setVisibility(View.VISIBLE);
        bigGiftView.resume();
    }

    public void showPanel() {
        // The dismiss flag is re-enabled on every call, but the slide-in and the seat, money and
        // page refreshes run only when the panel was GONE, so repeated calls do not replay them.
        tabWidgetPager.setDismissGiftDialogEnabled(true);
        if (giftGroupLayout.getVisibility() == GONE) {
            giftAreaContainer.startAnimation(getInAnimation());
            giftGroupLayout.setVisibility(VISIBLE);
            clickBgView.setVisibility(VISIBLE);
            tabWidgetPager.refreshSeatGiftView(); //显示刷新麦序
            tabWidgetPager.refreshMoney();
            tabWidgetPager.onPageShown();
        }
    }

    public void hidePanel() {
        // Reset on every hide, so isGiftFullScreen reads false afterwards.
        fullScreen = false;
        if (tabWidgetPager != null) {
            tabWidgetPager.setDismissGiftDialogEnabled(false);
        }
        // The slide-out and the dismiss listener fire only on a visible-to-gone change, so calling
        // this on a hidden panel notifies nobody.
        if (giftGroupLayout.getVisibility() == VISIBLE) {
            giftAreaContainer.startAnimation(getOutAnimation());
            giftGroupLayout.setVisibility(GONE);
            clickBgView.setVisibility(GONE);
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
        // The pager's component dialog is dismissed even when the panel was already hidden.
        if (tabWidgetPager != null) {
            tabWidgetPager.dismissGiftComponentDialog();
        }
        // In the single-chat screen the focused view loses focus when the panel closes.
        if (getActivity() instanceof WoWoSingleChatActivity) {
            View focusView = getActivity().getCurrentFocus();
            if (focusView != null) {
                focusView.clearFocus();
            }
        }
    }

    public boolean isPanelShowing() {
        return giftGroupLayout.getVisibility() == VISIBLE;
    }

    public void setPanelExpanded(boolean expanded) {
        setPanelState(expanded, false);
    }


    public void setPanelState(boolean expanded, boolean fullscreen) {
        this.fullScreen = fullscreen;
        // Only the seat gift panel reacts to this call; the fullscreen flag is kept for
        // isGiftFullScreen.
        tabWidgetPager.showSeatGiftPanel(expanded, liveId);
    }

    public void setGiftBarVisible(boolean barVisible) {
        tabWidgetPager.showSelectMemberPanel(barVisible);
    }

    public void setGiftPagerInfo(String seatNo, String name) {
        tabWidgetPager.updateSelectedMember(seatNo, name);
    }

    private FragmentActivity getActivity() {
        // Returns null for a non-Activity context, such as an application context; initTabPager
        // and hidePanel depend on that.
        if (getContext() instanceof Activity) {
            return (FragmentActivity) getContext();
        }
        return null;
    }

    public int getSource() {
        return source;
    }

    public void handleGiftMessage(final GiftMessageBean model) {
        if (model == null) {
            return;
        }

        final GiftEntity ent = model.getGiftEntity();
        if (ent == null) {
            return;
        }
        SendUserInfo userInfo = model.getSendUserInfo();
        // Luck rewards are credited only when the current user sent the gift and the message
        // reports at least one luck hit. The gift is still displayed in every case.
        if (userInfo != null && TextUtils.equals(UserSession.getUserId(), userInfo.userId)) {
            if (model.getGiftLuckTimes() > 0) {
                addLuckReward(model.getGiftLuckReward());
            }
        }

        // Big gifts are queued once per unit, so a count of 3 enqueues the same message three
        // times. Small gifts are passed once, and the count is left to the small-gift view.
        if (ent.isBigGift()) {
            int count = model.getGiftCount();
            for (int i = 0; i < count; i++) {
                showBigGift(model);
            }
        } else {
            showSmallGift(model);
        }
    }

    private void showSmallGift(GiftMessageBean model) {
        smallGiftGroupView.showGift(model);
    }

    public int getGiftLayoutMaxNum() {
        return smallGiftGroupView.getGiftLayoutMaxNum();
    }

    private void showBigGift(GiftMessageBean model) {
        if (model != null) {
            bigGiftView.enqueueGift(model);
        }
    }

    private void playLuckGoldAnim(int goldNum) {
        if (luckAnimPlaying) {
            return;
        }
        // Values below 500 are ignored: 300 does nothing, while 600 plays the sound and the
        // animation once.
        if (goldNum >= 500) {
            luckAnimPlaying = true;

            // The player is created on first use, reused afterwards, and stopped when its clip
            // completes.
            if (luckAudioPlayer == null)
                luckAudioPlayer = new SoundPlayer();
            luckAudioPlayer.play("gift_audio_luck_gold.mp3", false, new SoundPlayer.SoundPlayerCallback() {
                @Override
                public void onComplete() {
                    if (luckAudioPlayer != null) {
                        luckAudioPlayer.stop();
                    }
                }
            });

            // Only the no-argument lIlI0iiI00 override does work: it clears the playing flag and
            // calls iIilI0l on the view. The other two overrides are empty.
            luckGoldAnim.setCallback(new l000_2() {
                @Override
                public void lIlI0iiI00() {
                    luckAnimPlaying = false;
                    luckGoldAnim.iIilI0l();
                }

                @Override
                public void l000() {

                }

                @Override
                public void lIlI0iiI00(int i, double v) {

                }
            });
            // Hands the view and the asset file name to li00IIlii0.l000; luckAnimPlaying stays
            // true until the callback above runs.
            li00IIlii0.l000(luckGoldAnim, "gift_luck_gold.svga");
        }
    }

    public static GiftDisplayPanelWidget create(ViewGroup parent, int source) {
        // Uses the source constructor, so no XML attributes are read.
        GiftDisplayPanelWidget giftDisplayPanelWidget = new GiftDisplayPanelWidget(parent.getContext(), source);
        parent.addView(giftDisplayPanelWidget);

        return giftDisplayPanelWidget;
    }

    public static void remove(ViewGroup parent, GiftDisplayPanelWidget giftDisplayPanelWidget) {
        // Only detaches the view and does not call onDestroy, so the caller still has to release
        // it.
        if (parent == null || giftDisplayPanelWidget == null) {
            return;
        }

        parent.removeView(giftDisplayPanelWidget);
    }

    @Override
    public void onClick(View view) {
        // Only the background view is registered with this listener in initView, so a tap on it
        // closes the panel.
        if (view.getId() == R.id.clickBg) {
            hidePanel();
        }
    }

    @Override
    public void onGiftSent(GiftEntity gift, int sendCount, int vipLevel, boolean updateCombo, final boolean isLuckGift) {
        // The isLuckGift argument is passed into each send method's fromKeyboard parameter and
        // ends up in setFromPanel; vipLevel and updateCombo are not used.
        try {
            if (GiftModeUtil.isLiveSource(getSource())) {
                sendLiveGift(gift, sendCount, isLuckGift);
            } else if (GiftModeUtil.isChatSource(getSource())) {
                sendChatGift(gift, sendCount, isLuckGift);
            } else {
                sendDefaultGift(gift, sendCount, isLuckGift);
            }
        } catch (Exception e) {
            // Any exception while building or sending the request is reported as an error event
            // and printed. No refresh runs in that case.
            ErrorReport report = new ErrorReport();
            report.setType(6);
            report.setEventName("im_build_gift_bean_error");
            report.setErrorMessage(e.getMessage());
            report.setDescription("build gift message bean error");
            ErrorReporter.report(report);
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiversChosen(String userId, String userName, String avatar, String level) {
        // Wraps the pager's selection in a GiftReceiveUser and pushes it back to the pager.
        setGiftReceiveUser(GiftReceiveUser.create(userId, userName, avatar, level));
    }

    /**
     * Each part is null-checked, and the pager is paused rather than released. This must run when
     * the host goes away.
     */
    public void onDestroy() {
        if (smallGiftGroupView != null)
            smallGiftGroupView.reset();
        if (bigGiftView != null) {
            bigGiftView.release();
        }
        if (tabWidgetPager != null)
            tabWidgetPager.onPause();
        if (inAnimation != null) {
            inAnimation.cancel();
            inAnimation = null;
        }
        if (outAnimation != null) {
            outAnimation.cancel();
            outAnimation = null;
        }
        // Without this call the event bus keeps this widget registered, and update keeps running
        // after the screen is gone.
        AppEventBus.getInstance().deleteObserver(this);
    }

    /**
     * 设置是否暂停接收礼物消息
     */
    public void setPauseReceiveGiftMsg(boolean pauseReceiveGiftMsg) {
        this.pauseReceiveGiftMsg = pauseReceiveGiftMsg;
    }

    @Override
    public void update(Observable o, Object event) {
        if (event instanceof AppEvent) {
            AppEvent appEvent = (AppEvent) event;
            int eventType = appEvent.getCode();
            // Code 29 carries a GiftMessageBean; other payload types under that code are ignored.
            if (eventType == 29) {
                if (appEvent.getData() instanceof GiftMessageBean) {
                    GiftMessageBean bean = (GiftMessageBean) appEvent.getData();
                    if (bean != null) {
                        // Checks run in order: pause flag, then source, then target. Once the
                        // pause and source checks pass, the status listener is notified whether or
                        // not the target matched.
                        if (pauseReceiveGiftMsg) {
                            return;
                        }
                        //只处理本控件来源的礼物
                        if (bean.getGiftSource() != getSource()) {
                            return;
                        }
                        //接收礼物消息
                        String targetId = bean.getTargetChatId();
                        // Live and chat sources need an exact chatTargetId match. Other sources
                        // accept a target id that contains both the current user id and chatId.
                        if (GiftModeUtil.isLiveSource(bean.getGiftSource()) || GiftModeUtil.isChatSource(bean.getGiftSource())) {
                            //直播间、麦序送礼
                            if (TextUtils.equals(chatTargetId, targetId)) {
                                handleGiftMessage(bean);
                            }
                        } else {
                            if (targetId.contains(AccountManager.getInstance(getContext()).getUserId()) && targetId.contains(chatId)) {
                                handleGiftMessage(bean);
                            }
                        }
                        if (sendGiftStatusListener != null) {
                            sendGiftStatusListener.onSendGiftStatus(getSource());
                        }
                    }
                }
            } else if (eventType == 22) {
                // Codes 22, 49 and 50 only refresh parts of the pager and are skipped when there
                // is no pager.
                if (tabWidgetPager != null) {
                    tabWidgetPager.refreshMoney();
                }
                LogUtil.logMessage("充值成功");
            } else if (eventType == 49) {
                if (tabWidgetPager != null) {
                    tabWidgetPager.showCpLoading();
                }
            } else if (eventType == 50) {
                if (tabWidgetPager != null) {
                    tabWidgetPager.showBackpackLoading();
                }
            }
        }
    }

    public void refreshIfShowing() {
        if (isPanelShowing()) {
            // The seat selection is refreshed only while the panel is visible; showPanel does its
            // own seat refresh when it opens the panel.
            tabWidgetPager.refreshSeatSelection();
        }
    }

    public void showTopView(View view, int topViewType) {
        if (view == null)
            return;
        if (topViewType == 1) {
            // Replaces any earlier top view. Only type 1 is handled, and other types are ignored.
            if (topViewContainer.getChildCount() > 0)
                topViewContainer.removeAllViews();
            topViewContainer.addView(view);
            if (GiftModeUtil.isLiveSource(getSource())) {
                // While a top view is shown, a flat color replaces the drawable background and the
                // banner is hidden.
                tabWidgetPager.setGiftBackgroundColor(Color.parseColor("#201F3D"));
            } else {
                tabWidgetPager.setGiftBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            tabWidgetPager.getBanner().setVisibility(GONE);
            tabWidgetPager.setTopViewType(topViewType);
        }
    }

    public void hideTopView(View view, int topViewType) {
        if (view == null) {
            return;
        }
        if (topViewType == 1) {
            topViewContainer.removeView(view);
            // Restores the drawable for private and live sources only; other sources keep the flat
            // color set by showTopView.
            if (GiftModeUtil.isPrivateSource(getSource())) {
                tabWidgetPager.setGiftBackground(R.drawable.gift_widget_chat_bg_shape);
            } else if (GiftModeUtil.isLiveSource(getSource())) {
                tabWidgetPager.setGiftBackground(R.drawable.gift_widget_default_bg_shape);
            }
            tabWidgetPager.getBanner().setVisibility(VISIBLE);
            // Type 0 tells the pager that no top view is shown.
            tabWidgetPager.setTopViewType(0);
        }
    }

    public boolean isGiftFullScreen() {
        // True only after setPanelState was called with fullscreen true while the panel is
        // visible.
        return isPanelShowing() && fullScreen;
    }

    public void setOnSendGiftStatusListener(SendGiftStatusListener sendGiftStatusListener) {
        this.sendGiftStatusListener = sendGiftStatusListener;
    }

    public void setOnGiftDialogDismissListener(OnGiftDialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Called from hidePanel only when a visible panel is actually closed.
     */
    public interface OnGiftDialogDismissListener {
        void onDismiss();
    }
}
