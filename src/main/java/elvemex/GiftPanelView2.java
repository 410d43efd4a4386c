/*
 * Builds a tabbed gift panel. A ViewPager holds a regular gift list, an optional CP gift list and
 * a backpack list, and a tab indicator is bound to it. Above the pager sit a seat or member
 * selector, balance labels and a send row with a quantity picker. currentTabKey is derived from
 * the selected page, and every query for the current gift or quantity component is routed to the
 * matching panel through it. Panel change callbacks and tab switches both run through
 * refreshSendState, which shows or hides the send and quantity controls. The send button calls
 * sendCurrentGift, which counts receivers, then sendGift, which checks and deducts balance or item
 * counts and notifies OnGiftMenuListener.
 */
package elvemex;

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

import androidx.viewpager.widget.ViewPager;

import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.gift.view.CpMemberSelectView;
import com.sollavo.busniess.gift.view.GiftSeatSelectView;
import com.sollavo.common.view.magicindicator.MagicIndicator;
import com.sollavo.common.view.magicindicator.ViewPagerHelper;
import com.xyz.wowokaihei.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements OnGiftChangeListener so every child panel reports selection changes here. Implements
 * Observer so EventBus events can re-register the balance listener.
 */
public class GiftPanelView2 extends BasePanelView implements View.OnClickListener, Observer, OnGiftChangeListener {

    private ImageView bannerImage;
    private RelativeLayout bannerLayout;
    private LinearLayout seatContainer;
    private RelativeLayout giftContainer;
    /**
     * Scene code fixed at construction. It picks the styling in applySourceStyle, the log codes in
     * buildLogCode and onClick, and, through SourceHelper, whether seat mode or receiver mode
     * applies when sending.
     */
    private int source;
    private MagicIndicator tabIndicator;
    private ViewPager giftViewPager;
    private GiftPagerPanel giftListPanel;
    /**
     * Stays null when the current room is type 4, because initGiftPanels then never creates the CP
     * tab. Code that reaches it only runs once currentTabKey is "_cp_gift", and that key can only
     * be set when this panel exists.
     */
    private CpGiftPanel cpGiftPanel;
    private GiftBackpackPanel backpackGiftPanel;

    /**
     * Pages in ViewPager order, so a list index equals a tab index. Without the CP tab, the
     * backpack panel sits at index 1 instead of 2.
     */
    private final ArrayList<BasePanelView> panelList = new ArrayList<>();
    /**
     * Filled in step with panelList, so the title at index i labels the page at index i.
     */
    private List<String> tabTitles;
    /**
     * Maps the keys "_gift", "_cp_gift" and "_backpack_gift" to their panels. onPageSelected
     * searches it in reverse, from panel to key.
     */
    private HashMap<String, BasePanelView> tabMap;

    /**
     * Starts as "_gift". Every getter and setter that works per tab compares against this key.
     */
    private String currentTabKey;

    private OnGiftMenuListener onGiftMenuListener;
    private View componentContainer;
    private TextView sendButton;
    private ProgressBar progressBar;
    private TextView componentButton;
    private TextView balanceText, bagTab, moneyText;
    /**
     * Created on the first quantity-button click and reused after that.
     */
    private ChoicePopupWindow componentDialog;
    private ImageView arrowImage;
    /**
     * Receives every tab title view the navigator adapter builds.
     */
    private final List<ColorTabView> cpTabViews = new ArrayList<>();
    /**
     * Id of the gift whose banner was last shown. The banner animation replays only when a
     * different id arrives. Reset to "" when no gift is selected.
     */
    private String lastGiftId = "";
    private String roomId;

    // 是否隐藏礼物赠送相关按钮
    private boolean hideGiveButton = false;
    /**
     * Read by showCpGiftPanel when it builds the CP member selector. Set it through setGiftTarget
     * before that call.
     */
    private String anchorId;
    private String groupType;
    private int selectedIndex = -1;

    /**
     * Used only when source is 3 or 4. A value of 1 there selects the alternate pair of recharge
     * log codes.
     */
    private int topViewType;

    /**
     * Registered with AirdropCounter at most once. It holds this view only through a
     * WeakReference, so the registration itself does not keep the view reachable.
     */
    private AirdropCounter.OnCountChangeListener countChangeListener;

    /**
     * source is assigned before initView because initGiftPanels and applySourceStyle both read it.
     */
    public GiftPanelView2(Context context, int source) {
        super(context);
        this.source = source;
        initView();
    }

    /**
     * Order matters. bindViews must run first, because initGiftPanels needs the pager and
     * indicator and applySourceStyle needs the bound labels and the created panels.
     */
    private void initView() {
        inflate(getContext(), R.layout.gg, this);
        bindViews();
        initGiftPanels();
        setupListeners();
        applySourceStyle();
    }

    /**
     * Besides looking up the views and wiring the four click targets, this registers the view with
     * EventBus. release undoes that registration.
     */
    private void bindViews() {
        bannerLayout = findViewById(R.id.hw);
        bannerImage = findViewById(R.id.qu);
        seatContainer = findViewById(R.id.yg);
        giftContainer = findViewById(R.id.a4j);

        tabIndicator = findViewById(R.id.z3);
        giftViewPager = findViewById(R.id.arm);

        componentContainer = findViewById(R.id.uv);
        sendButton = findViewById(R.id.cd);
        progressBar = findViewById(R.id.a1s);
        componentButton = findViewById(R.id.j2);
        balanceText = findViewById(R.id.acx);
        bagTab = findViewById(R.id.acs);
        moneyText = findViewById(R.id.acp);
        arrowImage = findViewById(R.id.a90);

        componentButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        bagTab.setOnClickListener(this);
        moneyText.setOnClickListener(this);
        EventBus.getInstance().addObserver(this);
    }

    /**
     * Stores the group type for later CP member views, and logs a show event only for the values
     * "1" and "2".
     */
    public void setGroupType(String groupType) {
        this.groupType = groupType;
        if (TextUtils.equals("1", groupType)) {
            ActivityLogger2.logShow("100000099");
        } else if (TextUtils.equals("2", groupType)) {
            ActivityLogger2.logShow("100000123");

        }
    }

    /**
     * 设置背包相关参数
     */
    public void setBackpackReceivers(String roomNo, String familyRoomNo, String accid, String fmlNo) {
        // The backpack panel is always created, so no null check is needed here.
        backpackGiftPanel.setRoomParams(roomNo, familyRoomNo, accid, fmlNo);
    }

    /**
     * 设置主播id
     */
    public void setGiftTarget(String anchorId, String roomId, int selectedIndex) {
        // roomId is later used by buildLogCode to look up the room's sub live type. selectedIndex
        // is only stored.
        this.anchorId = anchorId;
        this.roomId = roomId;
        this.selectedIndex = selectedIndex;
    }

    public void showGiftSeatPanel(boolean isShow, String roomNo) {
        // On show, the container gets a fixed 364dp height. A GiftSeatSelectView is added only
        // when the seat container is empty, so repeated calls keep the existing selector. If a CP
        // member selector is already there, no seat selector is added at all.
        if (isShow) {
            // 设置面板固定高度
            giftContainer.getLayoutParams().height = DensityUtils.dpToPx(364);
            // 显示送礼麦位
            if (seatContainer.getChildCount() <= 0) {
                GiftSeatSelectView giftSeatSelectView = new GiftSeatSelectView(getContext(), roomNo);
                // The callback lets the seat selector ask whether the CP tab is the current tab at
                // the moment it checks.
                giftSeatSelectView.setOnSelectedCpGiftTabListener(new Selectable() {
                    @Override
                    public boolean isSelected() {
                        return TextUtils.equals(currentTabKey, "_cp_gift");
                    }
                });
                seatContainer.addView(giftSeatSelectView);
            }
        } else {
            if (seatContainer.getChildCount() > 0) {
                seatContainer.removeAllViews();
            }
            // Restores the default height from the dimension resource once the selector is
            // removed.
            giftContainer.getLayoutParams().height = (int) getResources().getDimension(R.dimen.du);
        }
    }

    public void showCpGiftPanel(boolean isShow) {
        // Same flow as showGiftSeatPanel, but it adds a CpMemberSelectView. anchorId and groupType
        // are read only when the view is built; later changes must go through updateSeatInfo.
        if (isShow) {
            // 设置面板固定高度
            giftContainer.getLayoutParams().height = DensityUtils.dpToPx(364);
            // 显示送礼麦位
            if (seatContainer.getChildCount() <= 0) {
                CpMemberSelectView cpMemberSelectView = new CpMemberSelectView(getContext());
                cpMemberSelectView.setGroupInfo(anchorId, groupType);
                cpMemberSelectView.setOnSelectedCpGiftTabListener(new Selectable() {
                    @Override
                    public boolean isSelected() {
                        return TextUtils.equals(currentTabKey, "_cp_gift");
                    }
                });
                seatContainer.addView(cpMemberSelectView);
            }
        } else {
            if (seatContainer.getChildCount() > 0) {
                seatContainer.removeAllViews();
            }
            giftContainer.getLayoutParams().height = (int) getResources().getDimension(R.dimen.du);
        }
    }

    public void updateSeatInfo(String groupId, String groupName) {
        // getChildAt returns null for an empty container, so the instanceof test fails and nothing
        // happens. A GiftSeatSelectView child is also ignored.
        View view = seatContainer.getChildAt(0);
        if (view instanceof CpMemberSelectView) {
            CpMemberSelectView memberSelectView = (CpMemberSelectView) view;
            memberSelectView.setGroupInfo(groupId, groupName);
        }
    }

    /**
     * 礼物界面滚动监听
     */
    private void initPageListener() {
        giftViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs the outer handler first so currentTabKey already names the new page when
                // the backpack log check below reads it.
                GiftPanelView2.this.onPageSelected(position);
                if (TextUtils.equals(currentTabKey, "_backpack_gift")) {
                    // 打开背包，日志切换上报
                    ActivityLogger2.logClick("100000200");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void onPageSelected(int position) {
        // Maps the page index back to a tab key by comparing panel identity across tabMap.
        // Example: with no CP tab, position 1 is the backpack panel, so the key becomes
        // "_backpack_gift". The position comes from an adapter built on this same list, so it
        // stays in range.
        BasePanelView findGiftPanel = panelList.get(position);
        for (Map.Entry<String, BasePanelView> entry : tabMap.entrySet()) {
            String key = entry.getKey();
            BasePanelView currentGiftPanel = entry.getValue();
            if (findGiftPanel == currentGiftPanel) {
                currentTabKey = key;
                break;
            }
        }
        // 更改tab时，判断是否显示按钮和送礼
        resetSendButton();
        // After the key changes, the send button state is reset, the banner and send controls are
        // updated for the new gift, and the newly shown panel is told it is visible.
        onTabChanged(currentTabKey);
        // 被选中
        refreshCurrentTab(true);
    }

    public View getBanner() {
        return bannerLayout;
    }

    private void initGiftPanels() {
        // Each panel gets this view as its change listener and a click callback that leads to
        // onGiftSelected. Titles, panelList and tabMap are filled together so their indices line
        // up.
        tabTitles = new ArrayList<>();
        tabMap = new HashMap<>();

        // 添加礼物模块
        tabTitles.add("礼物");
        giftListPanel = new GiftPagerPanel(getContext(), source);
        giftListPanel.setOnGiftChangeListener(this);
        giftListPanel.setItemClickListener(new Callback3() {
            @Override
            public void onResult(GiftItem4 gift) {
                onGiftSelected(gift);
            }
        });
        panelList.add(giftListPanel);
        tabMap.put("_gift", giftListPanel);

        // 部分房间类型不显示cp礼物模块
        if (!LiveRoomManager.getInstance().isCurrentRoomType4()) {
            // 添加CP模块
            tabTitles.add("CP礼物");
            // Only rooms that are not type 4 get a CP tab. Otherwise cpGiftPanel stays null and
            // the backpack moves up one index.
            cpGiftPanel = new CpGiftPanel(getContext(), source);
            cpGiftPanel.setOnGiftChangeListener(this);
            cpGiftPanel.setItemClickListener(new Callback3() {
                @Override
                public void onResult(GiftItem4 gift) {
                    onGiftSelected(gift);
                }
            });
            panelList.add(cpGiftPanel);
            tabMap.put("_cp_gift", cpGiftPanel);
        }

        // 添加背包模块
        tabTitles.add("背包");
        backpackGiftPanel = new GiftBackpackPanel(getContext(), source);
        backpackGiftPanel.setOnGiftChangeListener(this);
        backpackGiftPanel.setItemClickListener(new Callback3() {
            @Override
            public void onResult(GiftItem4 gift) {
                onGiftSelected(gift);
            }
        });
        panelList.add(backpackGiftPanel);
        tabMap.put("_backpack_gift", backpackGiftPanel);

        // Must be set before initTabs and setAdapter. The pager starts on page 0, which is always
        // the regular gift panel.
        currentTabKey = "_gift";
        initTabs();
        PageAdapter adapter = new PageAdapter(panelList);
        giftViewPager.setAdapter(adapter);
        // 加载首充账号
        GiftApi.fetchGiftCoinFirst(null);
        // 刷新余额
        refreshBalances();
    }

    private void setupListeners() {
        initPageListener();
    }

    /**
     * 显示额度
     */
    public void refreshBalances() {
        // Goes through the branch that also registers the balance change listener.
        updateBalances(true);
    }

    /**
     * 刷新当前页签并上报展示日志
     */
    public void reportGiftPanelShown() {
        // Tells the current panel false, unlike onPageSelected, which tells it true. On the CP tab
        // the seat views are refreshed as well.
        refreshCurrentTab(false);

        // The show logs are skipped while the give controls are hidden, and they are sent only for
        // source 1.
        if (!hideGiveButton) {
            if (source == 1) {
                // 日志上报
                // 展示礼物面板-【showLuckGift】ACT: 100000196
                ActivityLogger2.logShow("100000196");
                // 展示充值面板-【showTopUpPanel】ACT: 100000198
                ActivityLogger2.logShow("100000198");
                // E: 100000200 - Bag Pack Show event
                ActivityLogger2.logShow("100000200");
            }
        }
    }

    /**
     * 显示额度
     */
    public void updateBalances(boolean isServerMoney) {
        // Both branches write the same two labels from AirdropCounter and differ only in order.
        // Only the server branch also registers the count listener.
        if (isServerMoney) {
            balanceText.setText(String.valueOf(AirdropCounter.getInstance().getBalance()));
            moneyText.setText(String.valueOf(AirdropCounter.getInstance().getCoinCount()));
            registerCountListener();
        } else {
            moneyText.setText(String.valueOf(AirdropCounter.getInstance().getCoinCount()));
            balanceText.setText(String.valueOf(AirdropCounter.getInstance().getBalance()));
        }
    }

    private void registerCountListener() {
        // Called from updateBalances(true) and from EventBus status-11 events. The null check
        // keeps this view to at most one registered listener, because the field is never cleared.
        if (countChangeListener == null) {
            countChangeListener = createCountListener(this);
            AirdropCounter.getInstance().addOnCountChangeListener(countChangeListener);
        } else {
            // No second listener, but the wallet is still asked for the latest balances.
            AirdropCounter.getInstance().addOnCountChangeListener(null);
        }
    }

    /**
     * Static so the anonymous listener captures no hidden reference to the view, only the
     * WeakReference. giftPoint goes to the balance label and giftCoin to the money label;
     * giftCoinPoint is not displayed.
     */
    private static AirdropCounter.OnCountChangeListener createCountListener(GiftPanelView2 view) {
        final WeakReference<GiftPanelView2> ref = new WeakReference<>(view);
        return new AirdropCounter.OnCountChangeListener() {
            @Override
            public void onCountChanged(double giftCoinPoint, int giftPoint, int giftCoin) {
                GiftPanelView2 panel = ref.get();
                // Once the view has been garbage collected, incoming count updates are dropped.
                if (panel != null) {
                    panel.balanceText.setText(String.valueOf(giftPoint));
                    panel.moneyText.setText(String.valueOf(giftCoin));
                }
            }
        };
    }

    public void setTopViewType(int topViewType) {
        this.topViewType = topViewType;
    }

    /**
     * 重新选择麦位
     */
    public void resetSeatSelection() {
        // Only a GiftSeatSelectView reloads its seats; a CP member selector is left alone.
        if (seatContainer != null && seatContainer.getChildCount() > 0) {
            if (seatContainer.getChildAt(0) instanceof GiftSeatSelectView) {
                GiftSeatSelectView seatSelectView = (GiftSeatSelectView) seatContainer.getChildAt(0);
                seatSelectView.reloadSeats();
            }
        }
    }

    /**
     * 重置发送按钮
     */
    public void resetSendButton() {
        // Hides the spinner, and puts back the default label only when the button text is empty.
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(GONE);
        }
        if (StringHelper.isEmptyOrNull(sendButton.getText().toString())) {
            sendButton.setText(getContext().getString(R.string.j9));
        }
    }

    /**
     * 麦位选中是否已满
     *
     * @return true：已满 false：未满
     */
    public boolean isSeatSelectionFull() {
        // Returns false when no selector is present or when the selector is a CP member view.
        if (seatContainer != null && seatContainer.getChildCount() > 0) {
            if (seatContainer.getChildAt(0) instanceof GiftSeatSelectView) {
                GiftSeatSelectView seatSelectView = (GiftSeatSelectView) seatContainer.getChildAt(0);
                return seatSelectView.isAllSelected();
            }
        }
        return false;
    }

    /**
     * Re-applies the visibility and style of the send and quantity controls for the current gift.
     */
    public void onBalanceUpdated() {
        refreshSendState();
    }


    private void initTabs() {
        // Builds a scrollable, non-stretching tab strip with 8dp spacing. Clicking a tab moves the
        // pager, and ViewPagerHelper.bind lets the indicator follow pager scrolling.
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setScrollPivotX(0.65f);
        navigator.setAdjustMode(false);
        navigator.setItemRightInterval(DensityUtils.dpToPx(8));
        navigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against titles not being built yet, reporting zero tabs.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public SizeChangeListener getTitleView(Context context, int index) {
                ColorTabView titleView = new ColorTabView(getContext());
                titleView.getTextView().setText(tabTitles.get(index));
                titleView.setSelectedSize(DensityUtils.spToPx(14));
                titleView.setNormalSize(DensityUtils.spToPx(14));
                // Light-theme sources get grey and near-black text; the others get blue-grey and
                // pale-blue text. Selected and normal states use the same 14sp size.
                if (SourceHelper.isLightTheme(getSource())) {
                    titleView.setNormalColor(Color.parseColor("#999999"));
                    titleView.setSelectedColor(Color.parseColor("#111111"));
                } else {
                    titleView.setNormalColor(Color.parseColor("#767E9E"));
                    titleView.setSelectedColor(Color.parseColor("#CEDEFF"));
                }
                titleView.setSelectedTextBold(true);
                titleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is the adapter position of this title, which matches the pager
                        // page because the titles and pages were built in step.
                        giftViewPager.setCurrentItem(index);
                    }
                });
                cpTabViews.add(titleView);
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LineIndicator indicator = new LineIndicator(context);
                // MODE_EXACTLY keeps the underline a fixed 10dp wide, 3dp tall, with 2dp rounded
                // corners. The colours follow the theme.
                indicator.setMode(LineIndicator.MODE_EXACTLY);
                indicator.setLineHeight(ContextDimenUtils.dpToPx(context, 3));
                indicator.setLineWidth(ContextDimenUtils.dpToPx(context, 10));
                indicator.setRoundRadius(ContextDimenUtils.dpToPx(context, 2));
                indicator.setYOffset(4);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                if (SourceHelper.isLightTheme(getSource())) {
                    indicator.setColors(Color.parseColor("#111111"), Color.parseColor("#111111"));
                } else {
                    indicator.setColors(Color.parseColor("#CEDEFF"), Color.parseColor("#CEDEFF"));
                }
                return indicator;
            }
        });
        tabIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(tabIndicator, giftViewPager);
    }

    /**
     * 设置心币余额
     */
    public void setTextMoney(int balance) {
        // Overwrites the money label directly, without updating AirdropCounter.
        moneyText.setText(String.valueOf(balance));
    }

    /**
     * 选中礼物，切换礼物时更新礼物横幅
     */
    private void onGiftSelected(GiftItem4 gift) {
        // Example: selecting gift A with a banner picture shows and animates the banner. Selecting
        // A again skips the animation. Selecting a gift without a picture hides the banner. A null
        // gift hides it and clears lastGiftId, so the next selection animates again.
        if (gift != null) {
            if (!TextUtils.isEmpty(gift.getGiftBannerPic())) {
                if (!TextUtils.equals(gift.getGiftId(), lastGiftId)) {
                    bannerImage.setVisibility(VISIBLE);
                    // The banner slides from half a screen width right to 40dp left of rest over
                    // 200ms while fading in over 100ms. It then settles back to 0 over another
                    // 200ms.
                    int dis = ScreenUtils.getScreenWidth(getContext());

                    ObjectAnimator animatorTopIn = ObjectAnimator.ofFloat(bannerImage, "translationX", dis / 2f, -DensityUtils.dpToPx(40));
                    animatorTopIn.setDuration(200);

                    ObjectAnimator animatorTranslateIn = ObjectAnimator.ofFloat(bannerImage, "translationX", -DensityUtils.dpToPx(40), 0);
                    animatorTranslateIn.setDuration(200);

                    ObjectAnimator animatorAlphaIn = ObjectAnimator.ofFloat(bannerImage, "alpha", 0.0f, 1f);
                    animatorAlphaIn.setDuration(100);

                    AnimatorSet animatorSet = new AnimatorSet();
                    // The entry slide and fade start together, and the settle slide runs only
                    // after the entry slide ends.
                    animatorSet.play(animatorTopIn).with(animatorAlphaIn).before(animatorTranslateIn);
                    // A null interpolator makes the child animators run linearly.
                    animatorSet.setInterpolator(null);
                    animatorSet.start();

                    ImageLoader.load(getContext(), bannerImage, gift.getGiftBannerPic());
                    // The listener captures the current gift, so tapping opens that gift's banner
                    // link. It does nothing when the link is empty.
                    bannerImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!TextUtils.isEmpty(gift.getGiftBannerUrl())) {
                                AgreementNavigator.open(getContext(), gift.getGiftBannerUrl());
                            }
                        }
                    });
                }
            } else {
                bannerImage.setVisibility(GONE);
            }
            // Recorded even when the banner is hidden, so a gift without a picture still resets
            // the comparison.
            lastGiftId = gift.getGiftId();
        } else {
            bannerImage.setVisibility(View.GONE);
            lastGiftId = "";
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view id. For the send button, the click log code depends on
        // source and is logged whether or not the send went through.
        int id = view.getId();
        if (id == R.id.j2) {
            toggleComponentDialog();
        } else if (id == R.id.cd) {
            // 赠送礼物
            sendCurrentGift();
            if (source == 1) {
                ActivityLogger2.logClick("100000196");
            } else if (source == 3) {
                ActivityLogger2.logClick("100000099");
            } else if (source == 4) {
                ActivityLogger2.logClick("100000123");
            }
        } else if (id == R.id.acs) {
            // 充值
            onGiftRechargeClicked();
            // 点击【showTopUpPanel】ACT:100000198
            ActivityLogger2.logClick("100000198");
        } else if (id == R.id.acp) {
            // 点击心财富-跳转webView
            AgreementNavigator.open(getContext(), ApiUrls.webPageNeedBackUrl);
        }
    }

    /**
     * 刷新背包礼物选中
     */
    public void refreshBackpackSelection() {
        // Only acts while the backpack tab is current, re-notifying that panel that it is visible.
        if (TextUtils.equals(currentTabKey, "_backpack_gift")) {
            backpackGiftPanel.onVisibleChanged(true);
        }
    }

    /**
     * 刷新CP礼物选中/取消
     */
    public void refreshCpGiftSelection() {
        // Only acts on the CP tab, where cpGiftPanel is guaranteed to exist.
        if (TextUtils.equals(currentTabKey, "_cp_gift")) {
            cpGiftPanel.onVisibleChanged(true);
        }
    }


    /**
     * 礼物充值
     */
    private void onGiftRechargeClicked() {
        // Uses the normal (not insufficient-balance) log code for the recharge dialog, then
        // notifies the menu listener if one is set.
        String logCode = buildLogCode(false);
        InsufficientBalanceHelper.showRechargeDialog(logCode);
        if (onGiftMenuListener != null) {
            onGiftMenuListener.onRechargeRequested();
        }
    }

    /**
     * 赠送列表
     */
    private void toggleComponentDialog() {
        // Choosing an item stores the quantity component on the current tab's panel and shows its
        // count on the button. The arrow rotates on show and dismiss.
        if (componentDialog == null) {
            componentDialog = new ChoicePopupWindow(getContext(), getSource());
            componentDialog.setListener(new ChoicePopupWindow.OnChoiceListener() {
                @Override
                public void onItemSelected(GiftComponent item) {
                    setCurGiftComponent(item);
                    componentButton.setText(String.valueOf(item.getCount()));
                }

                @Override
                public void onShown() {
                    rotateArrow(arrowImage, true);
                }

                @Override
                public void onDismiss() {
                    rotateArrow(arrowImage, false);
                }
            });
        }
        GiftItem4 entity = getCurGiftEntity();
        // The popup opens only when the current tab has a selected gift. It is given the current
        // component and that gift's component list.
        if (entity != null) {
            componentDialog.setItems(getCurComponent(), entity.getGiftComponents());
            componentDialog.showAt(componentContainer);
        }
    }


    /**
     * 翻转动画
     */
    public void rotateArrow(ImageView imageView, boolean isExpand) {
        // Expanding rotates the arrow 0 to 180 degrees and collapsing rotates it back, each in
        // 80ms at constant speed.
        float start = 0f, end = 180f;
        if (!isExpand) {
            start = 180f;
            end = 0f;
        }
        ObjectAnimator rotationAnimation = ObjectAnimator.ofFloat(imageView, "rotation", start, end);
        rotationAnimation.setDuration(80);
        rotationAnimation.setInterpolator(new LinearInterpolator());
        rotationAnimation.start();
    }

    /**
     * 发送礼物
     */
    private void sendCurrentGift() {

        // With no network, or no gift selected on the current tab, a toast is shown and nothing is
        // sent.
        if (!NetworkUtils2.isNetworkAvailable(getContext())) {
            ToastUtils.show("网络异常");
            return;
        }
        GiftItem4 giftItem = getCurGiftEntity();
        if (giftItem == null) {
            ToastUtils.show(ResourceUtils.getString2(R.string.j8));
            return;
        }

        // The receiver count defaults to 1 and is replaced by the number of selected seats in seat
        // mode, or by the number of stored receiver ids in receiver mode.
        int receiverCount = 1;
        if (SourceHelper.isSeatMode(getSource())) {
            if (hasSeatView()) {
                List<UserInfo> selectedSeatUsers = getSelectedSeatUsers();
                // 选中麦位情况
                if (selectedSeatUsers != null && selectedSeatUsers.size() > 0) {
                    StringBuilder accidLable = new StringBuilder();
                    StringBuilder nicknameLable = new StringBuilder();
                    StringBuilder codeLable = new StringBuilder();
                    StringBuilder headImgLable = new StringBuilder();
                    receiverCount = selectedSeatUsers.size();
                    int lastIndex = receiverCount - 1;

                    for (int i = 0; i < receiverCount; i++) {
                        UserInfo selectedSeatUser = selectedSeatUsers.get(i);
                        // Empty fields become a single space so the four comma lists keep the same
                        // positions. Example: users Ann and Bob, where Bob has no nickname, give
                        // "Ann, " for nicknames.
                        accidLable.append(StringHelper.isEmptyOrNull(selectedSeatUser.getAccid()) ? " " : selectedSeatUser.getAccid());
                        nicknameLable.append(StringHelper.isEmptyOrNull(selectedSeatUser.getNickName()) ? " " : selectedSeatUser.getNickName());
                        codeLable.append(StringHelper.isEmptyOrNull(selectedSeatUser.getInviteCode()) ? " " : selectedSeatUser.getInviteCode());
                        headImgLable.append(StringHelper.isEmptyOrNull(selectedSeatUser.getHeadImg()) ? " " : selectedSeatUser.getHeadImg());
                        if (i != lastIndex) {
                            accidLable.append(",");
                            nicknameLable.append(",");
                            codeLable.append(",");
                            headImgLable.append(",");
                        }
                    }
                    if (onGiftMenuListener != null) {
                        // The joined lists are passed to the listener in accid, code, nickname,
                        // headImg order.
                        onGiftMenuListener.onSeatReceivers(accidLable.toString(), codeLable.toString(), nicknameLable.toString(), headImgLable.toString());
                    }
                } else { // 未选中麦位
                    // 未选中麦位,清空
                    clearReceiveUsers();
                }
            }
        } else if (SourceHelper.isReceiverMode(getSource())) {
            FourStrings receiveUser = getGiftReceiveUser();
            if (receiveUser != null && !StringHelper.isEmptyOrNull(receiveUser.first)) {
                // Example: a stored first field of "a,b,c" gives three receivers.
                String[] size = receiveUser.first.split(",");
                receiverCount = size.length;
            }
        }

        // The final gate checks the stored receiveUsers list, not the seat selection.
        if (hasNoReceiveUser()) {
            ToastUtils.show(ResourceUtils.getString2(R.string.kr));
        } else {
            sendGift(giftItem, receiverCount);
        }
    }

    /**
     * 获取GiftSeatSelectView中selectedSeatUsers
     */
    public List<UserInfo> getSelectedSeatUsers() {
        // Returns null when the container is empty or holds a CP member selector.
        List<UserInfo> selectedSeatUsers = null;
        if (hasSeatView()) {
            View seatChildAt = seatContainer.getChildAt(0);
            if (seatChildAt instanceof GiftSeatSelectView) {
                GiftSeatSelectView giftSeatSelectView = (GiftSeatSelectView) seatChildAt;
                selectedSeatUsers = giftSeatSelectView.getSelectedSeatUsers();
            }
        }
        return selectedSeatUsers;
    }

    /**
     * 重新选择麦位
     */
    public void resetSeatView() {
        // Same effect as resetSeatSelection, with the emptiness test done through hasSeatView.
        if (hasSeatView()) {
            View seatChildAt = seatContainer.getChildAt(0);
            if (seatChildAt instanceof GiftSeatSelectView) {
                GiftSeatSelectView giftSeatSelectView = (GiftSeatSelectView) seatChildAt;
                giftSeatSelectView.reloadSeats();
            }
        }
    }

    private boolean hasSeatView() {
        // Any child counts, including a CP member selector.
        return seatContainer.getChildCount() > 0;
    }

    /**
     * 发送礼物
     *
     * @param giftEntity 礼物
     * @param numFinal   接收人数
     */
    private void sendGift(GiftItem4 giftEntity, int numFinal) {
        // 礼物默认价格,原价

        int giftCoin = 0;

        // giftCoin stays 0 on the backpack path. The price is read from the gift's text price.
        int giftPrice = StringHelper.parseIntOrZero(giftEntity.getTextPrice());

        // 礼物默认1个
        int comCount = 1;
        // 普通快捷礼物
        if (giftEntity.isGiftFastSend()) {
            // Fast-send gifts take the count of the component at curGiftFastIndex. Component gifts
            // take the picker's current count, defaulting to 1. All other gifts send 1.
            if (giftEntity.getGiftComponents() != null && giftEntity.getGiftComponents().size() > 0) {
                comCount = StringHelper.parseIntOrZero(giftEntity.getGiftComponents().get(
                        giftEntity.curGiftFastIndex).getCount());
            }
        } else if (getCurComponent() != null && giftEntity.isGiftComponent()) {
            comCount = StringHelper.parseIntOrDefault(getCurComponent().getCount(), 1);
        }

        boolean isPayWithCoin;
        // Regular tab. Example: 3 receivers × component count 10 × price 5 costs 150. If the
        // balance cannot cover it, the recharge dialog opens and the send stops.
        if (TextUtils.equals(currentTabKey, "_gift")) { // 礼物
            boolean isNotEnough = canSendWithBalance(giftEntity, numFinal, comCount);
            if (isNotEnough) {
                reportSendGift();
                return;
            }

            int count = numFinal * comCount;
            giftCoin = count * StringHelper.toIntOrZero(giftPrice);
            // 余额减去消耗
            isPayWithCoin = isCoinPayment(giftCoin);
            deductBalance(giftCoin);
        } else if (TextUtils.equals(currentTabKey, "_cp_gift")) { // CP礼物
            // On the CP tab, the balance is checked and charged only when the free stage flag
            // equals "1".
            if (TextUtils.equals("1", AppParams.getFreeStage())) {
                boolean isNotEnough = canSendWithBalance(giftEntity, numFinal, comCount);
                if (isNotEnough) {
                    reportSendGift();
                    return;
                }
            }

            int count = numFinal * comCount;
            giftCoin = count * StringHelper.toIntOrZero(giftPrice);
            isPayWithCoin = isCoinPayment(giftCoin);

            // CP礼物用完了，使用完更新礼物数量
            if (giftEntity.getCpNum() > 0) { // 减去数量，更新背包
                // 余额减去消耗
                if (TextUtils.equals("1", AppParams.getFreeStage())) {
                    deductBalance(giftCoin);
                }

                // 设置数量
                giftEntity.setCpNum(Math.max(giftEntity.getCpNum() - count, 0));
                // 更新数量
                cpGiftPanel.updateCount(giftEntity.getCpNum());
            }
        } else { // 背包礼物
            // getGiftReceiveUser never returns null. With no receiver it returns an empty
            // FourStrings, so the check on first is the one that matters.
            FourStrings receiveUser = getGiftReceiveUser();
            // Backpack sends need a stored receiver with a non-empty first field.
            if (receiveUser == null || StringHelper.isEmptyOrNull(receiveUser.first)) {
                ToastUtils.show(ResourceUtils.getString2(R.string.kr));
                return;
            }

            // 减去数量，更新背包
            if (giftEntity.getPackageNum() > 0) {
                // Example: 5 in the backpack with 2 receivers × 3 each gives -1, so the gift is
                // removed from the backpack list. A result above 0 only updates the shown count.
                int num = giftEntity.getPackageNum() - numFinal * comCount;
                // 设置数量
                giftEntity.setPackageNum(num);
                if (num <= 0) {
                    backpackGiftPanel.removeGift(giftEntity);
                } else { // 更新数量
                    backpackGiftPanel.updateGiftCount(num);
                }
            }
            // Backpack items are never paid with coins.
            isPayWithCoin = false;
        }

        if (onGiftMenuListener != null) {
            // 显示成功后显示送出文本
            sendButton.setText(getContext().getString(R.string.j9));
            progressBar.setVisibility(View.GONE);
            onGiftMenuListener.onGiftSent(giftEntity, comCount, numFinal, isSeatSelectionFull(), isPayWithCoin);
        }
    }


    /**
     * 余额不足时提示充值
     */
    private void reportSendGift() {
        // Uses the insufficient-balance log code plus a tag that is only non-empty for source 1.
        String logCode = buildLogCode(true);
        InsufficientBalanceHelper.showRechargeDialogWithAction(logCode, getLogTag());
    }


    /**
     * 构建礼物充值日志
     *
     * @param isInsufficient 余额不足
     * @return logCode
     */
    private String buildLogCode(boolean isInsufficient) {
        // Picks a code by source and, for sources 2, 5, 6 and 7, by the room's sub live type
        // looked up with roomId. Example: source 2 with sub type 3, or with no room found (type
        // 0), yields "".
        String logCode = "";
        int liveType = 0;
        if (source == 1) {
            logCode = isInsufficient ? "14002" : "14001";
        } else if (source == 2) {
            liveType = 0;
            LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
            if (roomInfo != null) {
                liveType = roomInfo.getSubLiveType();
            }
            if (liveType == 1) {
                logCode = isInsufficient ? "10010" : "10011";
            } else if (liveType == 2) {
                logCode = isInsufficient ? "11000" : "11001";
            }
        } else if (source == 5) {
            liveType = 0;
            LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
            if (roomInfo != null) {
                liveType = roomInfo.getSubLiveType();
            }
            if (liveType == 1 || liveType == 2 || liveType == 3) {
                logCode = isInsufficient ? "18000" : "18001";
            }
        } else if (source == 6) {
            liveType = 0;
            LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
            if (roomInfo != null) {
                liveType = roomInfo.getSubLiveType();
            }
            if (liveType == 1 || liveType == 2) {
                logCode = isInsufficient ? "18002" : "18003";
            }
        } else if (source == 7) {
            liveType = 0;
            LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
            if (roomInfo != null) {
                liveType = roomInfo.getSubLiveType();
            }
            if (liveType == 1) {
                logCode = isInsufficient ? "20000" : "20001";
            }
        } else if (source == 3) {
            // 主页切换、非切换
            if (topViewType == 1) {
                logCode = isInsufficient ? "16003" : "16002";
            } else {
                logCode = isInsufficient ? "16001" : "16000";
            }
        } else if (source == 4) {
            // 主页切换、非切换
            if (topViewType == 1) {
                logCode = isInsufficient ? "17003" : "17002";
            } else {
                logCode = isInsufficient ? "17001" : "17000";
            }
        }
        return logCode;
    }

    /**
     * 记录发送礼物的类型
     *
     * @return logTag
     */
    private String getLogTag() {
        // Only source 1 has a tag; every other source returns "".
        String logTag = "";
        if (source == 1) {
            logTag = "100000178";
        }
        return logTag;
    }

    /**
     * 判断余额是否不足
     *
     * @return true：不足
     */
    private boolean canSendWithBalance(GiftItem4 gift, int numFinal, int comCount) {
        // Returns true when the balance is insufficient, despite the name. A receiver count of 0
        // or less is treated as 1. Example: numFinal 0, comCount 10, price 5 gives a cost of 50.
        if (numFinal <= 0) { // 份数至少按1计算
            numFinal = 1;
        }
        int count = numFinal * comCount;
        int costCoin = count * StringHelper.parseIntOrZero(gift.getTextPrice());
        if (isBalanceInsufficient(costCoin)) { //判断余额是否充足
            return true;
        }
        return false;
    }

    /**
     * 扣减余额并更新显示
     */
    private void deductBalance(int amount) {
        // Charges the coin count when coin payment applies, otherwise the general balance. The
        // result is floored at 0 and written back to AirdropCounter and its label.
        boolean isCoinPayment = isCoinPayment(amount);
        if (isCoinPayment) {
            int newCoinAmount = Math.max(AirdropCounter.getInstance().getCoinCount() - amount, 0);
            AirdropCounter.getInstance().setCoinCount(newCoinAmount);
            moneyText.setText(String.valueOf(newCoinAmount));
        } else {
            int newBalance = Math.max(AirdropCounter.getInstance().getBalance() - amount, 0);
            AirdropCounter.getInstance().setBalance(newBalance);
            balanceText.setText(String.valueOf(newBalance));
        }
    }

    /**
     * 首充模式下，是否按心币消耗
     *
     * @return true or false
     */
    private boolean isCoinPayment(int giftCoin) {
        // Coins are used only when the stored first-charge flag is "1" and the coins cover the
        // whole cost. Example: 100 coins against a 150 cost gives false, so the balance pays.
        int coinCount = AirdropCounter.getInstance().getCoinCount();
        String pushGiftCoin = PreferenceStore.getString("key_gift_coin_first", "");
        return TextUtils.equals("1", pushGiftCoin) && coinCount >= giftCoin;
    }

    /**
     * 判断余额是否不足
     *
     * @param money 花费
     * @return true or false
     */
    private boolean isBalanceInsufficient(int money) {
        // Coin payment is never insufficient. Otherwise a balance of zero or less, or one below
        // the cost, fails. Example: balance 0 with cost 0 is still insufficient.
        boolean isCoinPayment = isCoinPayment(money);
        if (isCoinPayment) {
            return false;
        }
        int balance = AirdropCounter.getInstance().getBalance();
        return balance <= 0 || balance < money ? true : false;
    }

    /**
     * 是否设置数量的点击
     */
    public void setDismissGiftDialogEnabled(boolean isClickable) {
        // Enables or disables the quantity button that opens the popup.
        componentButton.setEnabled(isClickable);
    }

    /**
     * 关闭dismiss popupWindow
     */
    public void dismissComponentDialog() {
        // Safe to call before the popup was ever created.
        if(componentDialog != null) {
            componentDialog.dismiss();
        }
    }


    @Override
    public void onGiftChanged() {
        updateComponentText();
        refreshSendState();
    }



    private void updateComponentText() {
        GiftComponent component = getCurComponent();
        // Shows an empty label when the current tab has no component.
        componentButton.setText(component != null ? String.valueOf(component.getCount()) : "");
    }

    /**
     * 刷新cp礼物麦位
     */
    public void refreshCpSeatViews() {
        // 刷新游戏房麦位状态
        if (!LiveRoomManager.getInstance().isCurrentRoomType4()) {
            // The two checks are independent. The seat selector reloads only outside type-4 rooms,
            // while a CP member selector always selects the current user.
            if (seatContainer != null && seatContainer.getChildCount() > 0) {
                View seatChildAt = seatContainer.getChildAt(0);
                if (seatChildAt instanceof GiftSeatSelectView) {
                    GiftSeatSelectView giftSeatSelectView = (GiftSeatSelectView) seatChildAt;
                    giftSeatSelectView.reloadSeats();
                }
            }
        }

        // 游戏房cp送礼,只选中自己
        if (seatContainer != null && seatContainer.getChildCount() > 0) {
            View seatChildAt = seatContainer.getChildAt(0);
            if (seatChildAt instanceof CpMemberSelectView) {
                CpMemberSelectView selectMemberView = (CpMemberSelectView) seatChildAt;
                selectMemberView.selectSelf();
            }
        }
    }

    /**
     * 刷新当前tab
     */
    private void refreshCurrentTab(boolean isVisibility) {
        // Looks up the panel by the current key. The CP seat refresh runs only on the CP tab.
        BasePanelView giftPanel = tabMap.get(currentTabKey);
        if (giftPanel != null) {
            giftPanel.onVisibleChanged(isVisibility);
        }
        // 刷新麦位
        if (TextUtils.equals(currentTabKey, "_cp_gift")) {
            refreshCpSeatViews();
        }
    }

    /**
     * 当前tabList是否为空
     *
     * @return true or false
     */
    public boolean isCurrentTabEmpty() {
        // Returns false for an unknown key.
        if (TextUtils.equals(currentTabKey, "_gift")) {
            return giftListPanel.getCount() != 0 ? false : true;
        } else if (TextUtils.equals(currentTabKey, "_cp_gift")) {
            return cpGiftPanel.getCount() != 0 ? false : true;
        } else if (TextUtils.equals(currentTabKey, "_backpack_gift")) {
            return backpackGiftPanel.getCount() != 0 ? false : true;
        }
        return false;
    }

    @Override
    public void onTabChanged(String tabKey) {
        //礼物名称，背景图片刷新
        GiftItem4 curGiftEntity = getCurGiftEntity();
        onGiftSelected(curGiftEntity);
        // 隐藏礼物赠送相关操作
        if (hideGiveButton) {
            return;
        }

        // On an empty tab both the send and quantity controls are hidden and the empty style is
        // applied. The CP test only reaches cpGiftPanel when the key is "_cp_gift", which exists
        // only with that panel.
        if ((TextUtils.equals(tabKey, "_gift") && giftListPanel.getCount() == 0)
                || (TextUtils.equals(tabKey, "_cp_gift") && cpGiftPanel.getCount() == 0)
                || (TextUtils.equals(tabKey, "_backpack_gift") && backpackGiftPanel.getCount() == 0)) {
            // 当前空的，不能赠送
            setSendButtonVisibility(true);
            setComponentVisibility(true);
            updateSendButtonStyle();
        } else {
            updateComponentText();
            refreshSendState();
        }

    }

    /**
     * 1.刷新默认数量
     * 2.更新送礼默认显示隐藏
     */
    public void refreshSendState() {
        // Example: a selected gift without components shows the send button and hides the quantity
        // controls. No selected gift hides both.
        GiftItem4 entity = getCurGiftEntity();

        // 1.刷新赠送，送出，默认显示隐藏
        boolean hasGift = entity != null;
        // 有数量的背包和礼物显示 下拉列表
        boolean hideComponentUI = !hasGift || !entity.isGiftComponent();
        // 没有礼物，送出显示，数量隐藏
        setComponentVisibility(hideComponentUI);
        // 礼物也没有显示送出
        setSendButtonVisibility(!hasGift);
        // 根据礼物有无更改样式
        updateSendButtonStyle();
    }

    /**
     * 更新赠送样式
     */
    private void updateSendButtonStyle() {
        // Background and text colour depend on whether the current tab is empty and on the theme.
        // The width is always set to 64dp.
        if (isCurrentTabEmpty()) {
            // 当前页签空的
            if (SourceHelper.isLightTheme(getSource())) {
                sendButton.setBackgroundResource(R.drawable.eq);
                sendButton.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                sendButton.setBackgroundResource(R.drawable.en);
                sendButton.setTextColor(Color.parseColor("#8E8D8F"));
            }
        } else {
            // 送出
            if (SourceHelper.isLightTheme(getSource())) {
                sendButton.setBackgroundResource(R.drawable.ep);
                sendButton.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
            } else {
                sendButton.setBackgroundResource(R.drawable.eo);
                sendButton.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
        // 所有都是64dp
        sendButton.getLayoutParams().width = DensityUtils.dpToPx(64);
    }

    /**
     * 当前页面实体
     */
    public GiftItem4 getCurGiftEntity() {
        // Returns null for an unknown key. Each branch reads the selection held by that tab's
        // panel.
        if (TextUtils.equals(currentTabKey, "_gift")) {
            return giftListPanel.getCurGiftEntity();
        } else if (TextUtils.equals(currentTabKey, "_cp_gift")) {
            return cpGiftPanel.getCurGiftEntity();
        } else if (TextUtils.equals(currentTabKey, "_backpack_gift")) {
            return backpackGiftPanel.getCurGiftEntity();
        }
        return null;
    }

    /**
     * 获取数量
     */
    private GiftComponent getCurComponent() {
        if (TextUtils.equals(currentTabKey, "_gift")) {
            return giftListPanel.getCurComponent();
        } else if (TextUtils.equals(currentTabKey, "_cp_gift")) {
            return cpGiftPanel.getCurComponent();
        } else if (TextUtils.equals(currentTabKey, "_backpack_gift")) {
            return backpackGiftPanel.getCurComponent();
        }
        return null;
    }

    /**
     * 设置数量
     */
    private void setCurGiftComponent(GiftComponent item) {
        // Writes only to the current tab's panel, so the other tabs keep their own quantity
        // choice.
        if (TextUtils.equals(currentTabKey, "_gift")) {
            giftListPanel.setCurGiftComponent(item);
        } else if (TextUtils.equals(currentTabKey, "_cp_gift")) {
            cpGiftPanel.setCurGiftComponent(item);
        } else if (TextUtils.equals(currentTabKey, "_backpack_gift")) {
            backpackGiftPanel.setCurGiftComponent(item);
        }
    }

    /**
     * 设置礼物面板背景
     */
    public void setGiftBackground(int resId) {
        // Applies to the container that holds the pager.
        giftContainer.setBackgroundResource(resId);
    }

    /**
     * 设置礼物面板背景颜色
     */
    public void setGiftBackgroundColor(int color) {
        giftContainer.setBackgroundColor(color);
    }

    /**
     * Holds at most one receiver, because setGiftReceiveUser replaces the whole content.
     */
    private final List<FourStrings> receiveUsers = new ArrayList<>();

    /**
     * 设置礼物赠送用户
     */
    public void setGiftReceiveUser(FourStrings info) {
        // Clearing first means each call replaces the previous receiver rather than adding to it.
        receiveUsers.clear();
        receiveUsers.add(info);
    }

    /**
     * 清空选择用户
     */
    public void clearReceiveUsers() {
        receiveUsers.clear();
    }

    /**
     * Never returns null. An empty FourStrings stands for "none set", so callers check first
     * instead.
     */
    public FourStrings getGiftReceiveUser() {
        // Returns the single stored receiver, or a new empty instance when none is stored.
        if (receiveUsers != null && receiveUsers.size() > 0) {
            return receiveUsers.get(0);
        }
        return new FourStrings();
    }

    public boolean hasNoReceiveUser() {
        // A stored receiver with an empty first field still counts as present here. The backpack
        // path in sendGift checks first again for that reason.
        return receiveUsers == null || receiveUsers.size() == 0;
    }

    /**
     * 根据业务场景修改样式
     */
    private void applySourceStyle() {
        // Sources 1, 3 and 4 get dark text and one drawable set; 2, 5, 6 and 7 get white text and
        // another. Any other value keeps the layout defaults. The source is then passed to every
        // panel, with a null check for the optional CP panel.
        switch (getSource()) {
            case 1:
            case 3:
            case 4:
                balanceText.setTextColor(Color.parseColor("#111111"));
                bagTab.setTextColor(Color.parseColor("#B774FF"));
                bagTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sh, 0);
                componentContainer.setBackgroundResource(R.drawable.sk);
                sendButton.setBackgroundResource(R.drawable.eq);
                sendButton.setTextColor(Color.parseColor("#FFFFFF"));
                arrowImage.setImageResource(R.drawable.sl);
                componentButton.setTextColor(Color.parseColor("#111111"));
                moneyText.setTextColor(Color.parseColor("#111111"));
                moneyText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pj, 0, R.drawable.sr, 0);
                break;
            case 2:
            case 5:
            case 6:
            case 7:
                balanceText.setTextColor(Color.parseColor("#FFFFFF"));
                bagTab.setTextColor(Color.parseColor("#B774FF"));
                bagTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.si, 0);
                componentContainer.setBackgroundResource(R.drawable.so);
                sendButton.setBackgroundResource(R.drawable.eq);
                sendButton.setTextColor(Color.parseColor("#FFFFFF"));
                arrowImage.setImageResource(R.drawable.sp);
                componentButton.setTextColor(Color.parseColor("#FFFFFF"));
                moneyText.setTextColor(Color.parseColor("#FFFFFF"));
                moneyText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pj, 0, R.drawable.ss, 0);
                break;
            default:
                break;
        }

        giftListPanel.setGiftPanelType(source);
        if (cpGiftPanel != null) {
            cpGiftPanel.setGiftPanelType(source);
        }
        backpackGiftPanel.setGiftPanelType(source);
    }

    public int getSource() {
        return source;
    }

    /**
     * 设置点击监听
     */
    public void setOnGiftMenuListener(OnGiftMenuListener listener) {
        this.onGiftMenuListener = listener;
    }

    public void setHideGiftGiveButton(boolean isHide) {
        // 记录状态
        this.hideGiveButton = isHide;
        setSeatVisibility(isHide);
        setSendButtonVisibility(isHide);
        setComponentVisibility(isHide);
    }

    /**
     * 设置余额是否隐藏
     */
    private void setSeatVisibility(boolean isHide) {
        // Affects the balance and recharge labels. INVISIBLE keeps their layout space.
        bagTab.setVisibility(isHide ? INVISIBLE : VISIBLE);
        balanceText.setVisibility(isHide ? INVISIBLE : VISIBLE);
        moneyText.setVisibility(isHide ? INVISIBLE : VISIBLE);

    }

    /**
     * 设置送出赠送按钮是否显示
     */
    private void setSendButtonVisibility(boolean hideComponentUI) {
        // 隐藏赠送按钮，也隐藏送出按钮
        if (hideGiveButton) {
            // The hide flag overrides the argument.
            sendButton.setVisibility(INVISIBLE);
        } else {
            sendButton.setVisibility(hideComponentUI ? INVISIBLE : VISIBLE);
        }
    }

    /**
     * 设置数量选择控件显隐，要么全部隐藏，要么全部显示
     */
    private void setComponentVisibility(boolean hideComponentUI) {
        // 隐藏赠送按钮，也隐藏 数量控制按钮
        if (hideGiveButton) {
            // The quantity button, its container and the arrow are always hidden or shown
            // together.
            componentButton.setVisibility(INVISIBLE);
            componentContainer.setVisibility(INVISIBLE);
            arrowImage.setVisibility(INVISIBLE);
        } else {
            componentButton.setVisibility(hideComponentUI ? INVISIBLE : VISIBLE);
            componentContainer.setVisibility(hideComponentUI ? INVISIBLE : VISIBLE);
            arrowImage.setVisibility(hideComponentUI ? INVISIBLE : VISIBLE);
        }
    }

    public View getLayoutTopChildView() {
        // Returns the seat or member selector, or null when none is attached.
        if (seatContainer.getChildCount() > 0) {
            return seatContainer.getChildAt(0);
        } else {
            return null;
        }
    }

    /**
     * 释放资源，取消监听
     */
    @Override
    public void release() {
        super.release();
        // Stops EventBus delivery to this view. The AirdropCounter listener is not removed here.
        EventBus.getInstance().deleteObserver(this);
    }


    @Override
    public void update(Observable observable, Object o) {
        // Only a ValueHolder with status 11 triggers a new registration attempt; every other event
        // is ignored.
        if (o instanceof ValueHolder) {
            ValueHolder valueHolder = (ValueHolder) o;
            if (valueHolder.getStatus() == 11) {
                registerCountListener();
            }
        }
    }

    /**
     * 礼物监听
     */
    public interface OnGiftMenuListener {

        /**
         * 点击充值
         */
        void onRechargeRequested();

        /**
         * 赠送礼物后刷新余额，数量等
         * @param itemData 礼物
         * @param sendCount 每份数量
         * @param maxCount 份数
         * @param isSeatFull 麦位是否已选满
         * @param isPayWithCoin 是否使用心币消耗
         */
        void onGiftSent(GiftItem4 itemData, int sendCount, int maxCount, boolean isSeatFull, boolean isPayWithCoin);

        /**
         * Each argument is a comma-joined list in the same seat order, with blank entries as a
         * single space. Note that code comes before nickname in the parameter order.
         */
        void onSeatReceivers(String accidLable, String codeLable, String nicknameLable, String headImgLable);
    }
}
