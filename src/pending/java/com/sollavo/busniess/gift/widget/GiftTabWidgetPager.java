/*
 * Gift panel that hosts up to three gift tabs (regular, CP when enabled, backpack) in a ViewPager
 * driven by a MagicIndicator tab strip. It also shows wallet balances, a banner for the selected
 * gift, an optional recipient strip at the top, and a count picker with a give button. The
 * constructor inflates the layout, binds views, builds the pagers and navigator, wires the page
 * listener and applies source-specific styling. currentTabKey is the shared state that routes
 * every selection, component and count query to the pager of the visible tab. A give click
 * collects recipients, checks and deducts the locally cached balance or item counts, then reports
 * the result to GiftMenuListener.
 */
package com.sollavo.busniess.gift.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.sollavo.business.H5Urls;
import com.sollavo.business.app.event.AppEvent;
import com.sollavo.business.app.observer.AppEventBus;
import com.sollavo.business.app.session.UserSession;
import com.sollavo.business.common.config.prefs.ConfigStore;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.common.wallet.WalletManager;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.track.EventTracker;
import com.sollavo.business.util.DensityUtils;
import com.sollavo.business.util.ResourceUtils;
import com.sollavo.busniess.chatroom.bean.LiveInfo;
import com.sollavo.busniess.chatroom.bean.SeatUser;
import com.sollavo.busniess.chatroom.manager.LiveRoomManager;
import com.sollavo.busniess.gift.adapter.GiftPagerAdapter2;
import com.sollavo.busniess.gift.cache.GiftDataCache;
import com.sollavo.busniess.gift.entity.GiftComponent;
import com.sollavo.busniess.gift.entity.GiftEntity;
import com.sollavo.busniess.gift.entity.GiftReceiveUser;
import com.sollavo.busniess.gift.listener.CpGiftTabListener;
import com.sollavo.busniess.gift.listener.GiftChangeListener;
import com.sollavo.busniess.gift.listener.GiftSelectListener;
import com.sollavo.busniess.gift.pager.GiftBackPackTabPager;
import com.sollavo.busniess.gift.pager.GiftCpTabPager;
import com.sollavo.busniess.gift.pager.GiftTabPager;
import com.sollavo.busniess.gift.util.GiftModeUtil;
import com.sollavo.busniess.gift.view.ChatRoomSeatGiftUserView;
import com.sollavo.busniess.gift.view.SelectGiftMemberView;
import com.sollavo.busniess.main.view.pager.BasePager;
import com.sollavo.busniess.nativeh5.launcher.H5Launcher;
import com.sollavo.busniess.report.LogReporter;
import com.sollavo.common.view.magicindicator.MagicIndicator;
import com.sollavo.common.view.magicindicator.MagicIndicatorHelper;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs.IndicatorProvider;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.abs.PagerTitleView;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.sollavo.common.view.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleViewForMessage;
import com.sollavo.lib.common.util.ActivityStates;
import com.sollavo.lib.common.util.ContextUtil;
import com.sollavo.lib.common.util.ScreenUtils;
import com.sollavo.lib.common.util.StringUtils;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class GiftTabWidgetPager extends BasePager implements View.OnClickListener, GiftChangeListener, Observer {

    private RelativeLayout bannerLayout;
    private ImageView bannerImage;
    private LinearLayout topUserLayout;
    private RelativeLayout giftLayout;
    private MagicIndicator magicIndicator;
    private ViewPager contentViewPager;
    private View rightLayout;
    private TextView givingButton;
    /**
     * Fixed at construction. It selects the styling branch in applySourceStyle, the log code in
     * buildLogCode, the click tracking in onClick, and the seat, receiver or chat mode checks made
     * through GiftModeUtil.
     */
    private int sourceType;

    /**
     * Tab pagers in display order. Index i here matches ViewPager position i and tabTitles index
     * i, which is what lets onPageChanged map a position back to a pager.
     */
    private final ArrayList<BasePager> pagers = new ArrayList<>();
    /**
     * Holds at most one receiver, because setReceiveUser clears the list before adding. An empty
     * list means no receiver, and onGiveClicked then refuses to send.
     */
    private final List<GiftReceiveUser> receiveUsers = new ArrayList<>();
    /**
     * Collects each title view as the navigator adapter creates it.
     */
    private final List<SimplePagerTitleViewForMessage> titleViews = new ArrayList<>();
    private GiftMenuListener giftMenuListener;
    private GiftComponentDialog giftComponentDialog;
    private ProgressBar sendLoading;
    private TextView giftNumText;
    private TextView moneyText;
    private TextView goApplyText;
    private TextView goldText;
    private List<String> tabTitles;
    /**
     * Maps the tab keys "_gift", "_cp_gift" and "_backpack_gift" to their pagers. onPageChanged
     * searches it by identity to find the key of the selected page.
     */
    private HashMap<String, BasePager> pagerMap;
    private GiftTabPager giftTabPager;
    /**
     * Null when CP gifts were disabled at construction. It is only dereferenced when currentTabKey
     * is "_cp_gift", a key that exists in pagerMap only when this pager was created, or behind an
     * explicit null check.
     */
    private GiftCpTabPager cpTabPager;
    private GiftBackPackTabPager backpackTabPager;
    /**
     * Starts as "_gift" and is changed only in onPageChanged. Every getter and setter that
     * dispatches per tab reads it, so it must always match the visible page.
     */
    private String currentTabKey;

    /**
     * When true, setGiveButtonVisible and setGiftInfoVisible force their views to INVISIBLE
     * whatever argument they get, and onTabChanged stops right after refreshing the banner.
     */
    private boolean hideGiveButton = false;
    private String roomId;
    private String liveId;
    private ImageView selectGiftNumImage;
    private String groupType;
    /**
     * Read only by buildLogCode, which uses it for sources 3 and 4 to choose between two code
     * pairs.
     */
    private int topViewType;
    private int selectedIndex = -1;
    /**
     * Id of the gift whose banner was last handled, so reselecting the same gift does not replay
     * the slide-in. It is reset to empty when the selection becomes null, so the next gift always
     * animates.
     */
    private String bannerGiftId = "";

    /**
     * sourceType is stored before initViews4 runs, because initPagers and applySourceStyle pass it
     * to the pagers and branch on it.
     */
    public GiftTabWidgetPager(@NonNull Context context, int sourceType) {
        super(context);
        this.sourceType = sourceType;
        initViews4();
    }

    /**
     * The order matters. bindViews must run first because initPagers uses contentViewPager and
     * magicIndicator, and applySourceStyle runs last because it calls setGiftPanelType on pagers
     * that initPagers creates.
     */
    private void initViews4() {
        inflate(getContext(), R.layout.gift_dialog_widget_layout, this);
        bindViews();
        initPagers();
        initListeners();
        applySourceStyle();
    }

    private void bindViews() {
        bannerLayout = findViewById(R.id.fl_banner);
        bannerImage = findViewById(R.id.iv_gift_banner);
        topUserLayout = findViewById(R.id.ll_top_user);
        giftLayout = findViewById(R.id.rl_gift);
        magicIndicator = findViewById(R.id.magic_indicator);
        contentViewPager = findViewById(R.id.vp_content_id);
        rightLayout = findViewById(R.id.layoutRight);
        givingButton = findViewById(R.id.btnGiving);
        sendLoading = findViewById(R.id.pb_sender_loading);
        giftNumText = findViewById(R.id.gift_num_text);
        moneyText = findViewById(R.id.tvMoney);
        goApplyText = findViewById(R.id.tvGoApply);
        goldText = findViewById(R.id.tvGiftGold);
        selectGiftNumImage = findViewById(R.id.select_gift_num_image);

        giftNumText.setOnClickListener(this);
        givingButton.setOnClickListener(this);
        goApplyText.setOnClickListener(this);
        goldText.setOnClickListener(this);

        // Registration happens here, during construction. Within this class it is undone only in
        // onPause, and update() receives events the whole time in between.
        AppEventBus.getInstance().addObserver(this);
    }

    /**
     * Stores the group type that showSelectMemberPanel later passes to SelectGiftMemberView, and
     * tracks a show event only for group types "1" and "2".
     */
    public void setGroupType(String groupType) {
        this.groupType = groupType;
        if (TextUtils.equals("1", groupType)) {
            EventTracker.trackShow("");
        } else if (TextUtils.equals("2", groupType)) {
            EventTracker.trackShow("");
        }
    }

    /**
     * Forwards the comma-joined receiver fields to the backpack pager, which initPagers always
     * creates, so this works at any time after construction.
     */
    public void setBackpackReceivers(String accIds, String nickNames, String inviteCodes, String headImgs) {
        backpackTabPager.setRoomInfo(accIds, nickNames, inviteCodes, headImgs);
    }

    /**
     * roomId is later handed to SelectGiftMemberView, and liveId is used by buildLogCode to look
     * up the room's sub-live type. Set these before showing the member panel or sending gifts.
     */
    public void setRoomInfo(String roomId, String liveId, int index) {
        this.roomId = roomId;
        this.liveId = liveId;
        selectedIndex = index;
    }

    /**
     * Showing enlarges the gift area to 364dp and adds a seat-user strip only when topUserLayout
     * is empty, so repeated calls do not stack strips. Hiding removes any child and restores the
     * height from the gift_panel_height dimension.
     */
    public void showSeatGiftPanel(boolean isShow, String roomId) {
        if (isShow) {
            giftLayout.getLayoutParams().height = DensityUtils.dp2px(364);
            if (topUserLayout.getChildCount() <= 0) {
                ChatRoomSeatGiftUserView chatMenberView = new ChatRoomSeatGiftUserView(getContext(), roomId);
                // Lets the strip ask whether the CP tab is current. It reads currentTabKey at call
                // time, not at creation.
                chatMenberView.setOnSelectedCpGiftTabListener(new CpGiftTabListener() {
                    @Override
                    public boolean isCpGiftTabSelected() {
                        return TextUtils.equals(currentTabKey, "_cp_gift");
                    }
                });
                topUserLayout.addView(chatMenberView);
            }
        } else {
            if (topUserLayout.getChildCount() > 0) {
                topUserLayout.removeAllViews();
            }
            giftLayout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.gift_panel_height);
        }
    }

    /**
     * Same pattern as showSeatGiftPanel, but with a member picker. Because only the child count is
     * checked, an existing seat strip prevents the member view from being added.
     */
    public void showSelectMemberPanel(boolean isShow) {
        if (isShow) {
            giftLayout.getLayoutParams().height = DensityUtils.dp2px(364);
            if (topUserLayout.getChildCount() <= 0) {
                SelectGiftMemberView seletMemberView = new SelectGiftMemberView(this.getContext());
                // Receives roomId from setRoomInfo and groupType from setGroupType. Either is
                // still null if its setter has not been called yet.
                seletMemberView.setGroupAndTarget(roomId, groupType);
                seletMemberView.setOnSelectedCpGiftTabListener(new CpGiftTabListener() {
                    @Override
                    public boolean isCpGiftTabSelected() {
                        return TextUtils.equals(currentTabKey, "_cp_gift");
                    }
                });
                topUserLayout.addView(seletMemberView);
            }
        } else {
            if (topUserLayout.getChildCount() > 0) {
                topUserLayout.removeAllViews();
            }
            giftLayout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.gift_panel_height);
        }
    }

    /**
     * Acts only when the top child is a SelectGiftMemberView. With a seat strip or an empty layout
     * the call does nothing.
     */
    public void updateSelectedMember(String groupId, String targetId) {
        View view = topUserLayout.getChildAt(0);
        if (view instanceof SelectGiftMemberView) {
            ((SelectGiftMemberView) view).setGroupAndTarget(groupId, targetId);
        }
    }

    /**
     * onPageChanged runs before the backpack tracking check, so that check sees the key of the
     * page just selected rather than the previous one.
     */
    private void addPageChangeListener() {
        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
                if (TextUtils.equals(currentTabKey, "_backpack_gift")) {
                    EventTracker.trackClick("");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Maps the position to a pager through pagers, then finds that pager's key by identity in
     * pagerMap. If nothing matches, the old key is kept. It then clears the sending state,
     * refreshes the banner and button for the new tab, and calls onVisible(true) on the pager.
     */
    private void onPageChanged(int position) {
        BasePager basePager = pagers.get(position);
        for (Map.Entry<String, BasePager> entry : pagerMap.entrySet()) {
            String key = entry.getKey();
            BasePager value = entry.getValue();
            if (basePager == value) {
                currentTabKey = key;
                break;
            }
        }
        resetGivingState();
        onTabChanged(currentTabKey);
        updateCurrentPager(true);
    }

    public View getBanner() {
        return bannerLayout;
    }

    /**
     * tabTitles, pagers and pagerMap are filled in lockstep so one index describes one tab. With
     * CP disabled there are two tabs and the backpack sits at index 1 instead of 2.
     */
    private void initPagers() {
        tabTitles = new ArrayList<>();
        pagerMap = new HashMap<>();

        tabTitles.add("");
        giftTabPager = new GiftTabPager(getContext(), sourceType);
        giftTabPager.setOnGiftChangeListener(this);
        // Selecting an item in any tab drives the shared banner at the top of the panel.
        giftTabPager.setItemClickListener(new GiftSelectListener() {
            @Override
            public void onGiftSelected(GiftEntity giftEntity) {
                updateBanner(giftEntity);
            }
        });
        pagers.add(giftTabPager);
        pagerMap.put("_gift", giftTabPager);

        if (!LiveRoomManager.getInstance().isCpGiftDisabled()) {
            tabTitles.add("");
            cpTabPager = new GiftCpTabPager(getContext(), sourceType);
            cpTabPager.setOnGiftChangeListener(this);
            cpTabPager.setItemClickListener(new GiftSelectListener() {
                @Override
                public void onGiftSelected(GiftEntity giftEntity) {
                    updateBanner(giftEntity);
                }
            });
            pagers.add(cpTabPager);
            pagerMap.put("_cp_gift", cpTabPager);
        }

        tabTitles.add("");
        backpackTabPager = new GiftBackPackTabPager(getContext(), sourceType);
        backpackTabPager.setOnGiftChangeListener(this);
        backpackTabPager.setItemClickListener(new GiftSelectListener() {
            @Override
            public void onGiftSelected(GiftEntity giftEntity) {
                updateBanner(giftEntity);
            }
        });
        pagers.add(backpackTabPager);
        pagerMap.put("_backpack_gift", backpackTabPager);


        // Position 0 is always the regular gift tab, so this initial key matches the page the
        // ViewPager shows first.
        currentTabKey = "_gift";
        initNavigator();

        GiftPagerAdapter2 adapter2 = new GiftPagerAdapter2(pagers);
        contentViewPager.setAdapter(adapter2);

        // Warms the gift cache, then shows the cached balances and starts a fresh balance request.
        GiftDataCache.preload(null);
        refreshMoney();
    }

    private void initListeners() {
        addPageChangeListener();
    }

    public void refreshMoney() {
        updateMoneyViews(true);
    }

    /**
     * Tells the current pager it became visible with onVisible(false), the non-first form that
     * onPageChanged does not use. It also tracks three show events, but only for source 1 and only
     * while the give button is not hidden.
     */
    public void onPageShown() {
        updateCurrentPager(false);
        if (!hideGiveButton && sourceType == 1) {
            EventTracker.trackShow("");
            EventTracker.trackShow("");
            EventTracker.trackShow("");
        }
    }

    /**
     * Always writes the cached money and gold first. With isCheck it also requests a fresh
     * balance, whose callback overwrites both texts with intCoin and intGold and ignores the
     * double coin value.
     */
    public void updateMoneyViews(boolean isCheck) {
        if (isCheck) {
            moneyText.setText(String.valueOf(WalletManager.getInstance().getMoney()));
            goldText.setText(String.valueOf(WalletManager.getInstance().getGold()));
            //拉取最新的余额
            WalletManager.getInstance().refreshBalance(new WalletManager.BalanceCallback() {
                @Override
                public void onBalance(double coin, final int intCoin, final int intGold) {
                    moneyText.setText(String.valueOf(intCoin));
                    goldText.setText(String.valueOf(intGold));
                }
            });
        } else {
            goldText.setText(String.valueOf(WalletManager.getInstance().getGold()));
            moneyText.setText(String.valueOf(WalletManager.getInstance().getMoney()));
        }
    }

    public void setTopViewType(int type) {
        topViewType = type;
    }

    /**
     * Refreshes seats only when the top child is a ChatRoomSeatGiftUserView. A member picker or an
     * empty layout is left alone.
     */
    public void refreshSeatGiftView() {
        if (null != topUserLayout && topUserLayout.getChildCount() > 0) {
            View view = topUserLayout.getChildAt(0);
            if (view instanceof ChatRoomSeatGiftUserView) {
                ((ChatRoomSeatGiftUserView) view).refreshSeats();
            }
        }
    }

    /**
     * Hides the spinner and restores the default "giving" label only when the label is empty, so a
     * non-empty label is left unchanged.
     */
    public void resetGivingState() {
        if (sendLoading.getVisibility() == View.VISIBLE) {
            sendLoading.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(givingButton.getText().toString())) {
            givingButton.setText(getContext().getString(R.string.gift_str_giving));
        }
    }

    /**
     * False when there is no top strip or when it is the member picker. The result reaches
     * GiftMenuListener.onGiftSent as isAllMember.
     */
    public boolean isSeatGiftChecked() {
        if (null != topUserLayout && topUserLayout.getChildCount() > 0) {
            View view = topUserLayout.getChildAt(0);
            if (view instanceof ChatRoomSeatGiftUserView) {
                return ((ChatRoomSeatGiftUserView) view).isAllChecked();
            }
        }
        return false;
    }

    public void refreshGiftState() {
        updateGiveButton();
    }

    /**
     * The title count follows tabTitles, and clicking a title moves the ViewPager to that index.
     * MagicIndicatorHelper.bind keeps the indicator in step with paging and swiping.
     */
    private void initNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setItemRightInterval(DensityUtils.dp2px(8));
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                // A new title view is built on every call and appended to titleViews, so that list
                // grows each time the navigator rebuilds its titles.
                SimplePagerTitleViewForMessage simplePagerTitleView = new SimplePagerTitleViewForMessage(getContext());
                simplePagerTitleView.getTextView().setText(tabTitles.get(index));
                simplePagerTitleView.setSelectedSize(DensityUtils.sp2px(14.0f));
                simplePagerTitleView.setNormalSize(DensityUtils.sp2px(14.0f));
                if (GiftModeUtil.isChatStyle(getSource())) {
                    simplePagerTitleView.setNormalColor(Color.parseColor(""));
                    simplePagerTitleView.setSelectedColor(Color.parseColor(""));
                } else {
                    simplePagerTitleView.setNormalColor(Color.parseColor(""));
                    simplePagerTitleView.setSelectedColor(Color.parseColor("#CEDEFF"));
                }
                simplePagerTitleView.setSelectedTextBold(true);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is captured per title, so each title opens its own page.
                        contentViewPager.setCurrentItem(index);
                    }
                });
                titleViews.add(simplePagerTitleView);
                return simplePagerTitleView;
            }

            @Override
            public IndicatorProvider getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(ContextUtil.dp2px(context, 3));
                indicator.setLineWidth(ContextUtil.dp2px(context, 10));
                indicator.setRoundRadius(ContextUtil.dp2px(context, 2));
                indicator.setYOffset(4.0f);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                if (GiftModeUtil.isChatStyle(getSource())) {
                    indicator.setColors(Color.parseColor(""), Color.parseColor(""));
                } else {
                    indicator.setColors(Color.parseColor("#CEDEFF"), Color.parseColor("#CEDEFF"));
                }
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        MagicIndicatorHelper.bind(magicIndicator, contentViewPager);
    }

    /**
     * Writes the value into goldText, not moneyText.
     */
    public void setTextMoney(int money) {
        goldText.setText(String.valueOf(money));
    }

    /**
     * For a gift with a banner picture, the animation and image load run only when its id differs
     * from bannerGiftId. A gift without a picture hides the banner. bannerGiftId is updated in
     * both cases, and a null gift hides the banner and clears the id.
     */
    private void updateBanner(final GiftEntity giftEntity) {
        if (null != giftEntity) {
            if (!TextUtils.isEmpty(giftEntity.getGiftBannerPic())) {
                if (!TextUtils.equals(giftEntity.getGiftId(), bannerGiftId)) {
                    bannerImage.setVisibility(VISIBLE);
                    // Starts the banner half a screen to the right. For example, on a 1080px-wide
                    // screen it enters at 540px, overshoots to -40dp, then settles at 0.
                    float marginLeft = ScreenUtils.getScreenWidth(getContext()) / 2.0f;
                    ObjectAnimator oa0 = ObjectAnimator.ofFloat(bannerImage, "translationX",
                            marginLeft, -DensityUtils.dp2px(40));
                    oa0.setDuration(200);

                    ObjectAnimator oa1 = ObjectAnimator.ofFloat(bannerImage, "translationX",
                            -DensityUtils.dp2px(40), 0);
                    oa1.setDuration(200);
                    ObjectAnimator oa3 = ObjectAnimator.ofFloat(bannerImage, "alpha", 0f, 1f);
                    oa3.setDuration(100);
                    AnimatorSet animatorSet = new AnimatorSet();
                    // The first slide (200ms) and the fade-in (100ms) start together, and the
                    // settling slide (200ms) starts after the first slide ends, giving about 400ms
                    // in total. A null interpolator makes all three run linearly.
                    animatorSet.play(oa0).with(oa3).before(oa1);
                    animatorSet.setInterpolator(null);
                    animatorSet.start();
                    ImageLoader.loadImageCached(getContext(), bannerImage, giftEntity.getGiftBannerPic());
                    //点击H5
                    bannerImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(giftEntity.getGiftBannerUrl()))
                                H5Launcher.open(getContext(), giftEntity.getGiftBannerUrl());

                        }
                    });
                }
            } else {
                bannerImage.setVisibility(View.GONE);
            }
            bannerGiftId = giftEntity.getGiftId();
        } else {
            bannerImage.setVisibility(View.GONE);
            bannerGiftId = "";
        }
    }

    /**
     * Dispatches on the view id. The give button first runs the send flow, then records a click
     * event for sources 1, 3 and 4 only.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gift_num_text) {
            showGiftComponentDialog();
        } else if (id == R.id.btnGiving) {
            onGiveClicked();
            if (sourceType == 1) {
                EventTracker.trackClick("");
            } else if (sourceType == 3) {
                EventTracker.trackClick("");
            } else if (sourceType == 4) {
                EventTracker.trackClick("");
            }
        } else if (id == R.id.tvGoApply) {
            onApplyClicked();
            EventTracker.trackClick("");
        } else if (id == R.id.tvGiftGold) {
            H5Launcher.open(getContext(), H5Urls.GOLD_URL);
        }
    }

    /**
     * Reloads the backpack pager only when its tab is visible. Otherwise the call is ignored.
     */
    public void showBackpackLoading() {
        if (TextUtils.equals(currentTabKey, "_backpack_gift")) {
            backpackTabPager.onVisible(true);
        }
    }

    public void showCpLoading() {
        if (TextUtils.equals(currentTabKey, "_cp_gift")) {
            cpTabPager.onVisible(true);
        }
    }

    /**
     * Reports the pay URL with a payFrom parameter taken from buildLogCode(false). For example,
     * source 1 gives "payFrom=14001". It then asks the listener to open the top-up flow.
     */
    private void onApplyClicked() {
        LogReporter.reportUrl(StringUtils.appendParam(H5Urls.PAY_URL,
                "payFrom=" + buildLogCode(false)));
        if (null != giftMenuListener) {
            giftMenuListener.onApplyRequested();
        }
    }

    // 礼物倍数选择
    private void showGiftComponentDialog() {
        // The dialog is created once and reused. Its listener stores the chosen component on the
        // current tab's pager and shows its count, and rotates the arrow up on show and down on
        // dismiss.
        if (giftComponentDialog == null) {
            giftComponentDialog = new GiftComponentDialog(getContext(), getSource());
            giftComponentDialog.setListener(new GiftComponentDialog.ComponentSelectListener() {
                @Override
                public void onComponentSelected(GiftComponent selectedItem) {
                    setCurGiftComponent(selectedItem);
                    giftNumText.setText(String.valueOf(selectedItem.getNum()));
                }

                @Override
                public void onShow() {
                    animateArrow(selectGiftNumImage, true);
                }

                @Override
                public void onDismiss() {
                    animateArrow(selectGiftNumImage, false);
                }
            });
        }
        // The dialog opens only when the current tab has a selected gift, and it is refilled each
        // time from that gift's components and the current component.
        GiftEntity giftEntity = getCurGiftEntity();
        if (null != giftEntity) {
            giftComponentDialog.setData(getCurComponent(), giftEntity.getGiftComponents());
            giftComponentDialog.showAt(rightLayout);
        }
    }

    /**
     * Rotates the arrow 0 to 180 degrees when isUp is true and 180 back to 0 otherwise, over 80ms
     * at constant speed.
     */
    public void animateArrow(ImageView arrowView, boolean isUp) {
        float startRotation = 0f;
        float endRotation = 180f;
        if (!isUp) {
            startRotation = 180f;
            endRotation = 0f;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(arrowView, "rotation", startRotation, endRotation);
        animator.setDuration(80);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * Stops with a log message when the host activity is inactive or no gift is selected. It then
     * works out the recipient count (default 1), checks that a receiver exists and calls sendGift.
     */
    private void onGiveClicked() {
        if (!ActivityStates.isActive(getContext())) {
            LogUtil.logMessage("");
            return;
        }
        GiftEntity selectedDtos = getCurGiftEntity();
        if (null == selectedDtos) {
            LogUtil.logMessage(ResourceUtils.getString(R.string.gift_str_gift_select));
            return;
        }

        int recipientCount = 1;
        // In seat mode with a strip present, the selected seat users' fields are joined with
        // commas. Empty fields become a single space so the four strings keep aligned positions.
        // For example, two users where the second has no nickname give nickNames "x, ".
        if (GiftModeUtil.isSeatMode(getSource())) {
            if (hasSeatUsers()) {
                //过滤出上麦人员
                List<SeatUser> selectedNames = getSelectedSeatUsers();
                if (null != selectedNames && selectedNames.size() > 0) {
                    StringBuilder accIds = new StringBuilder();
                    StringBuilder nickNames = new StringBuilder();
                    StringBuilder inviteCode = new StringBuilder();
                    StringBuilder headPics = new StringBuilder();
                    recipientCount = selectedNames.size();
                    int lastIndex = recipientCount - 1;
                    for (int i = 0; i < recipientCount; i++) {
                        SeatUser user = selectedNames.get(i);
                        accIds.append(StringUtils.isEmpty(user.getAccid()) ? " " : user.getAccid());
                        nickNames.append(StringUtils.isEmpty(user.getNickName()) ? " " : user.getNickName());
                        inviteCode.append(StringUtils.isEmpty(user.getInviteCode()) ? " " : user.getInviteCode());
                        headPics.append(StringUtils.isEmpty(user.getHeadImg()) ? " " : user.getHeadImg());
                        if (i != lastIndex) {
                            accIds.append(",");
                            nickNames.append(",");
                            inviteCode.append(",");
                            headPics.append(",");
                        }
                    }
                    if (null != giftMenuListener) {
                        // The argument order (accIds, inviteCode, nickNames, headPics) follows the
                        // GiftMenuListener signature. When no listener is set, the recipients are
                        // not passed on, but the count still applies.
                        giftMenuListener.onReceiversChosen(accIds.toString(),
                                inviteCode.toString(),
                                nickNames.toString(),
                                headPics.toString());
                    }

                } else {
                    // No seat is selected, so the receiver list is emptied and hasNoReceiver below
                    // blocks the send.
                    clearReceivers();
                }
            }
        } else if (GiftModeUtil.isReceiverMode(getSource())) {
            GiftReceiveUser giftReceiveUser = getGiftReceiveUser();
            if (null != giftReceiveUser && !StringUtils.isEmpty(giftReceiveUser.accIds)) {
                // In receiver mode the count is the number of comma-separated ids. For example,
                // "a,b,c" gives 3.
                recipientCount = giftReceiveUser.accIds.split(",").length;
            }
        }

        // Sending proceeds only when receiveUsers is non-empty at this point. In seat mode that
        // depends on what the listener or an earlier setReceiveUser call left in the list.
        if (hasNoReceiver()) {
            LogUtil.logMessage(ResourceUtils.getString(R.string.im_sender_no_user));
        } else {
            sendGift(selectedDtos, recipientCount);
        }
    }

    /**
     * Returns null when there is no top strip or when the strip is not a seat view.
     */
    public List<SeatUser> getSelectedSeatUsers() {
        List<SeatUser> selectedNames = null;
        if (hasSeatUsers()) {
            View view = topUserLayout.getChildAt(0);
            if (view instanceof ChatRoomSeatGiftUserView) {
                selectedNames = ((ChatRoomSeatGiftUserView) view).getSelectedSeatUsers();
            }
        }
        return selectedNames;
    }

    public void refreshSeatSelection() {
        if (hasSeatUsers()) {
            View view = topUserLayout.getChildAt(0);
            if (view instanceof ChatRoomSeatGiftUserView) {
                ((ChatRoomSeatGiftUserView) view).refreshSeats();
            }
        }
    }

    /**
     * True for any top child, including the member picker, so callers also check the view type.
     */
    private boolean hasSeatUsers() {
        return topUserLayout.getChildCount() > 0;
    }

    /**
     * Works out the per-receiver quantity, then applies tab-specific payment or stock changes to
     * the local caches before reporting the send. Paths that fail a balance or receiver check
     * return without notifying the listener.
     */
    private void sendGift(GiftEntity selectedDtos, int finalReceiverCount) {
        int giftPrice = StringUtils.parseInt(selectedDtos.getTextPrice());

        int giftNumber = 1; //常规送礼数量
        // Fast-send gifts take their count from the component at curGiftFastIndex, which must be
        // within the component list. Component gifts use the picker's count, falling back to 1
        // when it cannot be parsed, and all other gifts send 1.
        if (selectedDtos.isGiftFastSend()) {
            List<GiftComponent> components = selectedDtos.getGiftComponents();
            if (null != components && components.size() > 0) {
                giftNumber = StringUtils.parseInt(components.get(selectedDtos.curGiftFastIndex).getNum());
            }
        } else if (null != getCurComponent() && selectedDtos.isGiftComponent()) {
            //给礼物模块部件GiftComponent赋值数量
            giftNumber = StringUtils.parseInt(getCurComponent().getNum(), 1);
        }

        boolean coinFirstControl = false;


        // Regular tab: an insufficient balance is logged and stops the send. Otherwise total =
        // receivers × number × price; for example, 3 × 10 × 5 = 150.
        if (TextUtils.equals(currentTabKey, "_gift")) {
            if (hasInsufficientBalance(selectedDtos, finalReceiverCount, giftNumber)) {
                logGiftEvent();
                return;
            }
            //计算总价
            int totalPrice = finalReceiverCount * giftNumber * (StringUtils.toInt(giftPrice));
            // Coin-first is decided before deductBalance lowers the gold, so the flag reported to
            // the listener reflects the balance before payment.
            coinFirstControl = canPayWithCoinFirst(totalPrice);
            deductBalance(totalPrice);
        } else if (TextUtils.equals(currentTabKey, "_cp_gift")) {
            // For CP gifts the balance is checked and charged only when the CP pay type is "1".
            // Otherwise only the CP stock is consumed.
            if (TextUtils.equals("1", UserSession.getCpGiftPayType()) && hasInsufficientBalance(selectedDtos, finalReceiverCount, giftNumber)) {
                logGiftEvent();
                return;
            }
            final int totalNum = finalReceiverCount * giftNumber;
            int totalPrice = totalNum * (StringUtils.toInt(giftPrice));
            coinFirstControl = canPayWithCoinFirst(totalPrice);
            if (selectedDtos.getCpNum() > 0) {
                if (TextUtils.equals("1", UserSession.getCpGiftPayType())) {
                    deductBalance(totalPrice);
                }
                // Remaining CP stock is floored at zero. For example, cpNum 5 with 2 receivers × 3
                // gives 0, and the pager shows that count.
                int num = Math.max(selectedDtos.getCpNum() - totalNum, 0);
                selectedDtos.setCpNum(num);
                cpTabPager.updateItemCount(num);
            }
        } else {
            //背包礼物有接收人才可以发送
            GiftReceiveUser receiveUser = getGiftReceiveUser();
            if (null == receiveUser || StringUtils.isEmpty(receiveUser.accIds)) {
                LogUtil.logMessage(ResourceUtils.getString(R.string.im_sender_no_user));
                return;
            }
            //背包礼物扣除数量
            if (selectedDtos.getPackageNum() > 0) {
                // For example, 10 in stock with 2 receivers × 3 leaves 4, which updates the count.
                // A result of 0 or less removes the gift from the backpack pager.
                int usedNum = finalReceiverCount * giftNumber;
                int remain = selectedDtos.getPackageNum() - usedNum;
                selectedDtos.setPackageNum(remain);
                if (remain <= 0) {
                    backpackTabPager.removeGift(selectedDtos);
                } else {
                    backpackTabPager.updateCount(remain);
                }
            }
        }

        // The local deductions above have already happened even when no listener is set. Only the
        // button reset and the report depend on the listener.
        if (null != giftMenuListener) {
            //赠送礼物按钮重置
            givingButton.setText(getContext().getString(R.string.gift_str_giving));
            sendLoading.setVisibility(View.GONE);
            giftMenuListener.onGiftSent(selectedDtos, giftNumber, finalReceiverCount, isSeatGiftChecked(), coinFirstControl);
        }
    }

    /**
     * Records a failed-send event with the "do" variant of the source's log code.
     */
    private void logGiftEvent() {
        LogReporter.report(buildLogCode(true), getLogTag());
    }

    /**
     * Picks a code pair by sourceType, and isDo selects the first code of the pair. Sources 2, 5,
     * 6 and 7 also depend on the room's sub-live type; missing live info counts as 0 and yields
     * "". For example, source 2 with sub-type 2 and isDo true gives "11000". Unlisted sources give
     * "".
     */
    private String buildLogCode(boolean isDo) {
        String logCode = "";
        switch (sourceType) {
            case 1:
                logCode = isDo ? "14002" : "14001";
                break;
            case 2:
                LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(liveId);
                int roomType = null == liveInfo ? 0 : liveInfo.getSubLiveType();
                if (roomType == 1) {
                    logCode = isDo ? "10010" : "10011";
                } else if (roomType == 2) {
                    logCode = isDo ? "11000" : "11001";
                }
                break;
            case 5:
                liveInfo = LiveRoomManager.getInstance().getLiveInfo(liveId);
                roomType = null == liveInfo ? 0 : liveInfo.getSubLiveType();
                if (roomType == 1 || roomType == 2 || roomType == 3) {
                    logCode = isDo ? "18000" : "18001";
                }
                break;
            case 6:
                liveInfo = LiveRoomManager.getInstance().getLiveInfo(liveId);
                roomType = null == liveInfo ? 0 : liveInfo.getSubLiveType();
                if (roomType == 1 || roomType == 2) {
                    logCode = isDo ? "18002" : "18003";
                }
                break;
            case 7:
                liveInfo = LiveRoomManager.getInstance().getLiveInfo(liveId);
                roomType = null == liveInfo ? 0 : liveInfo.getSubLiveType();
                if (roomType == 1) {
                    logCode = isDo ? "20000" : "20001";
                }
                break;
            case 3:
                if (topViewType == 1) {
                    logCode = isDo ? "16003" : "16002";
                } else {
                    logCode = isDo ? "16001" : "16000";
                }
                break;
            case 4:
                if (topViewType == 1) {
                    logCode = isDo ? "17003" : "17002";
                } else {
                    logCode = isDo ? "17001" : "17000";
                }
                break;
        }
        return logCode;
    }


    private String getLogTag() {
        if (sourceType == 1) {
            return "";
        } else {
            return "";
        }
    }

    /**
     * A receiver count of zero or less is treated as 1. For example, 0 receivers, 2 gifts and
     * price 50 check a total of 100.
     */
    private boolean hasInsufficientBalance(GiftEntity selectedDtos, int finalReceiverCount, int giftNumber) {
        //计算总价
        int giftPrice = StringUtils.parseInt(selectedDtos.getTextPrice());
        int count = finalReceiverCount > 0 ? finalReceiverCount : 1;
        int totalPrice = count * giftNumber * (giftPrice);
        return isBalanceInsufficient(totalPrice);
    }

    /**
     * Pays from gold when coin-first applies, otherwise from money. Either balance is floored at
     * zero, and its text is updated to match. Only the locally cached wallet values change here.
     */
    private void deductBalance(int price) {
        if (canPayWithCoinFirst(price)) {
            int goldNum = Math.max(WalletManager.getInstance().getGold() - price, 0);
            WalletManager.getInstance().setGold(goldNum);
            goldText.setText(String.valueOf(goldNum));
        } else {
            int money = Math.max(WalletManager.getInstance().getMoney() - price, 0);
            WalletManager.getInstance().setMoney(money);
            moneyText.setText(String.valueOf(money));
        }
    }

    /**
     * Requires the "key_gift_coin_first" config flag to equal "1" and gold to cover the price. For
     * example, gold 100 against price 100 qualifies.
     */
    private boolean canPayWithCoinFirst(int price) {
        int goldNumber = WalletManager.getInstance().getGold();
        return TextUtils.equals("1", ConfigStore.getString("key_gift_coin_first", "")) && goldNumber >= price;
    }

    /**
     * When coin-first applies the balance is never insufficient. Otherwise money must be positive
     * and at least the price, so money 0 counts as insufficient even for a price of 0.
     */
    private boolean isBalanceInsufficient(int price) {
        if (canPayWithCoinFirst(price)) {
            return false;
        }
        int balance = WalletManager.getInstance().getMoney();
        return balance <= 0 || balance < price;
    }

    /**
     * A disabled count text does not deliver clicks, so the component dialog cannot be opened from
     * it.
     */
    public void setDismissGiftDialogEnabled(boolean enabled) {
        giftNumText.setEnabled(enabled);
    }

    public void dismissGiftComponentDialog() {
        if (null != giftComponentDialog) {
            giftComponentDialog.dismiss();
        }
    }

    /**
     * Called back by the tab pagers when their selection changes. It refreshes the count text and
     * the button state.
     */
    @Override
    public void onGiftChanged() {
        refreshGiftNumText();
        updateGiveButton();
    }

    /**
     * Shows an empty count when the current tab has no component selected.
     */
    private void refreshGiftNumText() {
        GiftComponent component = getCurComponent();
        String num = component != null ? String.valueOf(component.getNum()) : "";
        giftNumText.setText(num);
    }

    /**
     * Non-hosts get a refreshed seat strip, and a member picker is switched back to selecting the
     * user themselves. updateCurrentPager calls this whenever the CP tab becomes current.
     */
    public void resetSelections() {
        if (!LiveRoomManager.getInstance().isHost()) {
            if (null != topUserLayout && topUserLayout.getChildCount() > 0) {
                View view = topUserLayout.getChildAt(0);
                if (view instanceof ChatRoomSeatGiftUserView) {
                    ((ChatRoomSeatGiftUserView) view).refreshSeats();
                }
            }
        }
        if (null != topUserLayout && topUserLayout.getChildCount() > 0) {
            View view = topUserLayout.getChildAt(0);
            if (view instanceof SelectGiftMemberView) {
                ((SelectGiftMemberView) view).selectSelf();
            }
        }
    }

    /**
     * Notifies the pager for currentTabKey, if any, then resets recipient selection when the CP
     * tab is current.
     */
    private void updateCurrentPager(boolean isFirst) {
        BasePager current = pagerMap.get(currentTabKey);
        if (current != null) {
            current.onVisible(isFirst);
        }
        if (TextUtils.equals(currentTabKey, "_cp_gift")) {
            resetSelections();
        }
    }

    /**
     * An unknown key counts as not empty, which gives the normal button styling.
     */
    public boolean isCurrentTabEmpty() {
        if (TextUtils.equals(currentTabKey, "_gift")) {
            return giftTabPager.getCount() == 0;
        } else if (TextUtils.equals(currentTabKey, "_cp_gift")) {
            return cpTabPager.getCount() == 0;
        } else if (TextUtils.equals(currentTabKey, "_backpack_gift")) {
            return backpackTabPager.getCount() == 0;
        } else {
            return false;
        }
    }

    /**
     * The banner is refreshed even when the give button is hidden. An empty tab hides the button
     * and count views; the true argument to those setters means invisible. A non-empty tab goes
     * through the normal count and button refresh.
     */
    @Override
    public void onTabChanged(String tabKey) {
        updateBanner(getCurGiftEntity());
        if (hideGiveButton) return;
        if (TextUtils.equals(tabKey, "_gift") && giftTabPager.getCount() == 0
                || TextUtils.equals(tabKey, "_cp_gift") && cpTabPager.getCount() == 0
                || TextUtils.equals(tabKey, "_backpack_gift") && backpackTabPager.getCount() == 0) {
            setGiveButtonVisible(true);
            setGiftInfoVisible(true);
            updateGiveButtonStyle();
        } else {
            refreshGiftNumText();
            updateGiveButton();
        }
    }

    /**
     * The setters take "hide" flags. With a component gift selected, both the button and the count
     * area are shown. With a plain gift, the count area is hidden. With no gift, both are hidden.
     */
    private void updateGiveButton() {
        GiftEntity giftEntity = getCurGiftEntity();
        boolean hasGift = giftEntity != null;
        boolean isShowGiftInfo = hasGift && giftEntity.isGiftComponent();
        setGiftInfoVisible(!isShowGiftInfo);
        setGiveButtonVisible(!hasGift);
        updateGiveButtonStyle();
    }

    /**
     * An empty tab gets the "null" button shapes, and a tab with gifts gets the normal apply
     * shapes, in chat or room variants. The width is reset to 64dp on every call.
     */
    private void updateGiveButtonStyle() {
        //礼物为空的时候
        if (isCurrentTabEmpty()) {
            if (GiftModeUtil.isChatStyle(getSource())) {
                givingButton.setBackgroundResource(R.drawable.gift_chat_btn_apply_null_shape);
                givingButton.setTextColor(Color.parseColor(""));
            } else {
                givingButton.setBackgroundResource(R.drawable.gift_btn_apply_null_shape);
                givingButton.setTextColor(Color.parseColor(""));
            }
        } else {
            //对应模块样式
            if (GiftModeUtil.isChatStyle(getSource())) {
                givingButton.setBackgroundResource(R.drawable.gift_btn_chat_apply_shape);
                givingButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.white));
            } else {
                givingButton.setBackgroundResource(R.drawable.gift_btn_apply_shape);
                givingButton.setTextColor(Color.parseColor(""));
            }
        }
        givingButton.getLayoutParams().width = DensityUtils.dp2px(64);
    }

    /**
     * Returns null when the current tab has nothing selected or the key is unknown.
     */
    public GiftEntity getCurGiftEntity() {
        GiftEntity giftEntity = null;
        if (TextUtils.equals(currentTabKey, "_gift")) {
            giftEntity = giftTabPager.getCurGiftEntity();
        } else if (TextUtils.equals(currentTabKey, "_cp_gift")) {
            giftEntity = cpTabPager.getCurGiftEntity();
        } else if (TextUtils.equals(currentTabKey, "_backpack_gift")) {
            giftEntity = backpackTabPager.getCurGiftEntity();
        }
        return giftEntity;
    }

    private GiftComponent getCurComponent() {
        GiftComponent component = null;
        if (TextUtils.equals(currentTabKey, "_gift")) {
            component = giftTabPager.getCurComponent();
        } else if (TextUtils.equals(currentTabKey, "_cp_gift")) {
            component = cpTabPager.getCurComponent();
        } else if (TextUtils.equals(currentTabKey, "_backpack_gift")) {
            component = backpackTabPager.getCurComponent();
        }
        return component;
    }

    private void setCurGiftComponent(GiftComponent giftComponent) {
        if (TextUtils.equals(currentTabKey, "_gift")) {
            giftTabPager.setCurGiftComponent(giftComponent);
        } else if (TextUtils.equals(currentTabKey, "_cp_gift")) {
            cpTabPager.setCurGiftComponent(giftComponent);
        } else if (TextUtils.equals(currentTabKey, "_backpack_gift")) {
            backpackTabPager.setCurGiftComponent(giftComponent);
        }
    }

    public void setGiftBackground(int resId) {
        giftLayout.setBackgroundResource(resId);
    }

    public void setGiftBackgroundColor(int color) {
        giftLayout.setBackgroundColor(color);
    }

    /**
     * Replaces any previous receiver, so the list never holds more than the latest one.
     */
    public void setReceiveUser(GiftReceiveUser receiveUser) {
        receiveUsers.clear();
        receiveUsers.add(receiveUser);
    }

    public void clearReceivers() {
        receiveUsers.clear();
    }

    /**
     * Returns a new empty GiftReceiveUser instead of null when none is set, so callers test accIds
     * rather than null.
     */
    public GiftReceiveUser getGiftReceiveUser() {
        return receiveUsers != null && receiveUsers.size() > 0 ?
                receiveUsers.get(0) : new GiftReceiveUser();
    }

    public boolean hasNoReceiver() {
        return receiveUsers == null || receiveUsers.size() == 0;
    }

    /**
     * Sources 1, 3 and 4 use one palette with blue arrows, and 2, 5, 6 and 7 use another with pink
     * arrows. Any other value keeps the layout defaults. Each existing pager then receives the
     * source type.
     */
    private void applySourceStyle() {
        int source = getSource();
        switch (source) {
            case 1:
            case 3:
            case 4:
                moneyText.setTextColor(Color.parseColor(""));
                goApplyText.setTextColor(Color.parseColor(""));
                goApplyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_gift_apply_blue_arrow, 0);
                rightLayout.setBackgroundResource(R.drawable.ic_gift_chat_num_bg);
                givingButton.setBackgroundResource(R.drawable.gift_chat_btn_apply_null_shape);
                givingButton.setTextColor(Color.parseColor(""));
                selectGiftNumImage.setImageResource(R.drawable.ic_gift_chat_up_arrow);
                giftNumText.setTextColor(Color.parseColor(""));
                goldText.setTextColor(Color.parseColor(""));
                goldText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_gift_gold, 0, R.drawable.ic_gold_apply_blue_arrow, 0);
                break;
            case 2:
            case 5:
            case 6:
            case 7:
                moneyText.setTextColor(Color.parseColor(""));
                goApplyText.setTextColor(Color.parseColor(""));
                goApplyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_gift_apply_pink_arrow, 0);
                rightLayout.setBackgroundResource(R.drawable.ic_gift_room_num_bg);
                givingButton.setBackgroundResource(R.drawable.gift_chat_btn_apply_null_shape);
                givingButton.setTextColor(Color.parseColor(""));
                selectGiftNumImage.setImageResource(R.drawable.ic_gift_room_up_arrow);
                giftNumText.setTextColor(Color.parseColor(""));
                goldText.setTextColor(Color.parseColor(""));
                goldText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_gift_gold, 0, R.drawable.ic_gold_apply_pink_arrow, 0);
                break;
        }

        giftTabPager.setGiftPanelType(sourceType);
        if (null != cpTabPager) {
            cpTabPager.setGiftPanelType(sourceType);
        }
        backpackTabPager.setGiftPanelType(sourceType);
    }

    public int getSource() {
        return sourceType;
    }

    public void setOnGiftMenuListener(GiftMenuListener giftMenuListener) {
        this.giftMenuListener = giftMenuListener;
    }

    /**
     * hideGiveButton is assigned first, so the three setters below see it. With true, all these
     * views become invisible. With false, they are all shown until the next tab or selection
     * change restyles them.
     */
    public void setHideGiftGiveButton(boolean isHide) {
        hideGiveButton = isHide;
        setPriceViewsVisible(isHide);
        setGiveButtonVisible(isHide);
        setGiftInfoVisible(isHide);
    }

    /**
     * The argument means "hide": true makes these views INVISIBLE (still taking space), false
     * makes them VISIBLE.
     */
    private void setPriceViewsVisible(boolean isVisible) {
        goApplyText.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
        moneyText.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
        goldText.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Also a "hide" flag: true means INVISIBLE. While hideGiveButton is set, the button stays
     * invisible whatever the argument.
     */
    private void setGiveButtonVisible(boolean isVisible) {
        if (hideGiveButton) {
            givingButton.setVisibility(View.INVISIBLE);
        } else {
            givingButton.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Same inverted flag, applied to the count text, its container and the arrow together.
     */
    private void setGiftInfoVisible(boolean isVisible) {
        if (hideGiveButton) {
            giftNumText.setVisibility(View.INVISIBLE);
            rightLayout.setVisibility(View.INVISIBLE);
            selectGiftNumImage.setVisibility(View.INVISIBLE);
        } else {
            giftNumText.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
            rightLayout.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
            selectGiftNumImage.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Returns the recipient strip or member picker, or null when neither is shown.
     */
    public View getLayoutTopChildView() {
        if (topUserLayout.getChildCount() > 0) {
            View view = topUserLayout.getChildAt(0);
            return view;
        } else {
            return null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // After this call the panel no longer receives event-bus updates. Within this class
        // registration happens only during construction.
        AppEventBus.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only events with code 11 are handled, and they trigger a fresh balance request whose
        // callback overwrites both balance texts. All other events are ignored.
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            if (event.getCode() == 11) {
                WalletManager.getInstance().refreshBalance(new WalletManager.BalanceCallback() {
                    @Override
                    public void onBalance(double coin, int intCoin, int intGold) {
                        moneyText.setText(String.valueOf(intCoin));
                        goldText.setText(String.valueOf(intGold));
                    }
                });
            }
        }
    }

    /**
     * Callbacks to the hosting screen. onReceiversChosen gets parallel comma-joined fields, one
     * position per seat user. onGiftSent gets the gift, the per-receiver quantity, the receiver
     * count, whether all seats were checked, and whether gold was used first. onApplyRequested
     * follows the pay report.
     */
    public interface GiftMenuListener {
        void onReceiversChosen(String accIds, String inviteCode, String nickNames, String headImgs);

        void onGiftSent(GiftEntity giftEntity,
                        int comboCount,
                        int receiverCount,
                        boolean isAllMember,
                        boolean isCoinFirst);

        void onApplyRequested();
    }
}
