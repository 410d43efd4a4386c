/*
 * Shows two airdrop bag categories as tabs, lets the user pick a bag, a type chip and a sort
 * order, and sends a join request for the chosen bag. bindPackData stores the request context,
 * asks AirdropApi for bag info and starts tracking the coin balance. onInfoLoaded fills luxuryBags
 * and superBags and calls refreshPackDisplay, which uses currentTab and that tab's index to fill
 * the pack name, the tag, up to four tool rows and selectedCommodityId. The confirm click compares
 * the shown price with coinBalance, then either opens recharge and closes the dialog or calls
 * joinAirdrop, whose callbacks notify the listener, post an event and dismiss the dialog.
 */
package elvemex;

import com.sollavo.busniess.airdrops.bean.AirdropsBean;
import com.sollavo.busniess.airdrops.bean.AirdropsConfigBean;
import com.sollavo.busniess.airdrops.bean.AirdropsNodeBean;
import com.sollavo.busniess.airdrops.bean.Tools;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;

import im.zego.lyricview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener and as the AirdropApi callback, so view clicks and request
 * results both land on this object and share its fields.
 */
public class AirdropPackView extends BaseLayoutView implements View.OnClickListener, AirdropApi.AirdropCallback {
    private Activity activity;
    private Dialog dialog;
    /**
     * Integer coin balance, kept current by the listener registered in getCoinNum; the confirm
     * click compares it with the price parsed from the tab's price text.
     */
    private int coinBalance;
    /**
     * Kept in a field so the same listener instance can be removed before a new one is added, and
     * again when the view detaches.
     */
    private AirdropCounter.OnCountChangeListener coinListener;
    /**
     * 1 selects the luxury tab and 2 the super tab; updateTabStyle, refreshPackDisplay and the
     * confirm branch act only on these two values, and the view starts on 1.
     */
    private int currentTab = 1;

    private LinearLayout luxuryTab;
    private LinearLayout superTab;
    private TextView luxuryTitle;
    private TextView superTitle;
    private TextView packName;
    private TextView packTag;

    private TextView switchButton;
    private ImageView luxuryTabIcon;
    private TextView luxuryPrice;
    private ImageView superTabIcon;
    private TextView superPrice;

    private ImageView tool1Icon;
    private ImageView tool2Icon;
    private ImageView tool3Icon;
    private ImageView tool4Icon;

    private TextView tool1Name;
    private TextView tool2Name;
    private TextView tool3Name;
    private TextView tool4Name;

    private TextView tool1Price;
    private TextView tool2Price;
    private TextView tool3Price;
    private TextView tool4Price;

    private TextView tool1Num;
    private TextView tool2Num;
    private TextView tool3Num;
    private TextView tool4Num;

    private TextView tool1Tag;
    private TextView tool2Tag;
    private TextView tool3Tag;
    private TextView tool4Tag;

    private TextView typeTab0;
    private TextView typeTab2;
    private TextView typeTab1;

    private TextView sortAscView;
    private TextView sortDescView;
    private TextView confirmButton;

    /**
     * bagType and channelCode are passed unchanged to joinAirdrop; bagType also picks the recharge
     * source in navigateRecharge.
     */
    private String bagType;
    private String channelCode;
    /**
     * Selected type chip, 0, 1 or 2, sent as is to joinAirdrop; its default of 0 makes the
     * constructor's updateTypeFilter highlight typeTab0.
     */
    private int typeIndex;
    /**
     * Set to 180 by the ascending view and 0 by the descending one; at join time a value of 0 or
     * less is sent as 1 and anything above as 2, so the default sends 1.
     */
    private int sortAngle = 0;
    /**
     * Commodity id of the bag last shown by refreshPackDisplay; the confirm click returns early
     * while it is null or empty, which holds until bag info has been displayed.
     */
    private String selectedCommodityId;
    /**
     * Each list is filled only in onInfoLoaded, and only when the response holds a non-empty list
     * for that category.
     */
    private List<AirdropsBean> luxuryBags = new ArrayList<>();
    private List<AirdropsBean> superBags = new ArrayList<>();
    /**
     * Position of the shown bag in each list; the switch button advances the current tab's index
     * and wraps to the start.
     */
    private int luxuryIndex;
    private int superIndex;
    private Drawable tabBg;
    private Drawable switchBarBg;
    private Drawable chipBg;
    private Drawable selectedBg;
    private LinearLayout switchBar;
    private LinearLayout llToolsContainer;
    /**
     * Receives the join result in onJoined; may stay null, in which case only the event bus post
     * happens.
     */
    private AirdropDialog.OnAirdropListener airdropListener;
    private String sourceId;
    private String sourceTag;
    private String deviceId;

    /**
     * Views must be bound before the drawables are applied, because the background calls below use
     * the bound fields. The constructor ends by applying the tab and chip styles, so tab 1 and
     * chip 0 look selected before any data arrives.
     */
    public AirdropPackView(Activity activity, Dialog dialog) {
        super(activity);
        this.activity = activity;
        this.dialog = dialog;
        bindViews();

        // Each background is a rounded rectangle in a fixed color, with the radius given in dp and
        // converted to pixels, e.g. 16 dp for the tabs and 8 dp for the chips.
        tabBg = DrawableUtils.createRoundedDrawable(
                ResourceUtils.getColor2(R.color.color_B3FFFFFF),
                DensityUtils.dpToPx(16));
        switchBarBg = DrawableUtils.createRoundedDrawable(
                ResourceUtils.getColor2(R.color.color_B3FFFFFF),
                DensityUtils.dpToPx(16));
        chipBg = DrawableUtils.createRoundedDrawable(
                ResourceUtils.getColor2(R.color.color_B3FFFFFF),
                DensityUtils.dpToPx(8));
        selectedBg = DrawableUtils.createRoundedDrawable(
                ResourceUtils.getColor2(R.color.color_8D69F7),
                DensityUtils.dpToPx(25));
        confirmButton.setBackground(selectedBg);

        // These plain backgrounds are the unselected look; updateTabStyle right after replaces the
        // selected tab's background with a drawable resource.
        luxuryTab.setBackground(tabBg);
        superTab.setBackground(tabBg);
        switchBar.setBackground(DrawableUtils.createRoundedDrawable(ResourceUtils.getColor2(R.color.color_B3FFFFFF),
                DensityUtils.dpToPx(16)));
        typeTab0.setBackground(chipBg);
        typeTab2.setBackground(chipBg);
        typeTab1.setBackground(chipBg);
        updateTabStyle();
        updateTypeFilter();
    }

    /**
     * Nothing is shown until this runs: the stored fields travel unchanged into joinAirdrop, and
     * the load request passes this view as its callback, so onInfoLoaded fills the lists later.
     * Calling it again does not stack balance listeners, because getCoinNum removes the old one
     * first.
     */
    public void bindPackData(String sourceId, String sourceTag, String deviceId, String bagType, String channelCode) {
        this.sourceId = sourceId;
        this.sourceTag = sourceTag;
        this.deviceId = deviceId;
        this.bagType = bagType;
        this.channelCode = channelCode;
        AirdropApi.loadAirdropInfo(this);
        getCoinNum();
    }

    /**
     * False until onInfoLoaded has received at least one non-empty bag list; the lists are never
     * cleared without being refilled.
     */
    public boolean hasAirdrops() {
        return luxuryBags.size() > 0 || superBags.size() > 0;
    }

    public void setOnAirdropsListener(AirdropDialog.OnAirdropListener airdropListener) {
        this.airdropListener = airdropListener;
    }

    /**
     * Inflates the layout with this view as parent, so the children are attached to it, then
     * caches each child in a field and routes the nine clickable ones to onClick.
     */
    private void bindViews() {
        View view = inflate(getContext(), com.xyz.sollavo.R.layout.ms, this);
        luxuryTab = view.findViewById(com.xyz.sollavo.R.id.x5);
        luxuryPrice = view.findViewById(com.xyz.sollavo.R.id.aix);
        luxuryTitle = view.findViewById(com.xyz.sollavo.R.id.aiy);
        luxuryTabIcon = view.findViewById(com.xyz.sollavo.R.id.rn);
        superTab = view.findViewById(com.xyz.sollavo.R.id.y8);
        superPrice = view.findViewById(com.xyz.sollavo.R.id.an7);
        superTitle = view.findViewById(com.xyz.sollavo.R.id.an8);
        superTabIcon = view.findViewById(com.xyz.sollavo.R.id.tv);
        switchButton = view.findViewById(com.xyz.sollavo.R.id.ae1);
        switchBar = view.findViewById(com.xyz.sollavo.R.id.wr);
        llToolsContainer = view.findViewById(com.xyz.sollavo.R.id.x2);
        packName = view.findViewById(com.xyz.sollavo.R.id.ail);
        packTag = view.findViewById(com.xyz.sollavo.R.id.aim);
        tool1Icon = view.findViewById(com.xyz.sollavo.R.id.a_o);
        tool1Name = view.findViewById(com.xyz.sollavo.R.id.ah3);
        tool1Price = view.findViewById(com.xyz.sollavo.R.id.ah8);
        tool1Num = view.findViewById(com.xyz.sollavo.R.id.ahj);
        tool1Tag = view.findViewById(com.xyz.sollavo.R.id.ahd);
        tool2Icon = view.findViewById(com.xyz.sollavo.R.id.a_p);
        tool2Name = view.findViewById(com.xyz.sollavo.R.id.ah4);
        tool2Price = view.findViewById(com.xyz.sollavo.R.id.ah9);
        tool2Num = view.findViewById(com.xyz.sollavo.R.id.ahk);
        tool2Tag = view.findViewById(com.xyz.sollavo.R.id.ahe);
        tool3Icon = view.findViewById(com.xyz.sollavo.R.id.a_q);
        tool3Name = view.findViewById(com.xyz.sollavo.R.id.ah5);
        tool3Price = view.findViewById(com.xyz.sollavo.R.id.ah_);
        tool3Num = view.findViewById(com.xyz.sollavo.R.id.ahl);
        tool3Tag = view.findViewById(com.xyz.sollavo.R.id.ahf);
        tool4Icon = view.findViewById(com.xyz.sollavo.R.id.a_r);
        tool4Name = view.findViewById(com.xyz.sollavo.R.id.ah6);
        tool4Price = view.findViewById(com.xyz.sollavo.R.id.aha);
        tool4Num = view.findViewById(com.xyz.sollavo.R.id.ahm);
        tool4Tag = view.findViewById(com.xyz.sollavo.R.id.ahg);
        typeTab0 = view.findViewById(com.xyz.sollavo.R.id.aeg);
        typeTab2 = view.findViewById(com.xyz.sollavo.R.id.aee);
        typeTab1 = view.findViewById(com.xyz.sollavo.R.id.aef);
        sortAscView = view.findViewById(com.xyz.sollavo.R.id.af7);
        sortDescView = view.findViewById(com.xyz.sollavo.R.id.ak0);
        confirmButton = view.findViewById(com.xyz.sollavo.R.id.am6);

        luxuryTab.setOnClickListener(this);
        superTab.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        typeTab0.setOnClickListener(this);
        typeTab2.setOnClickListener(this);
        typeTab1.setOnClickListener(this);
        sortAscView.setOnClickListener(this);
        sortDescView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    // The recharge source code depends on the bag type
    private void navigateRecharge() {
        // A bag type other than the two listed leaves the source empty, and the recharge dialog
        // still opens.
        String source = "";
        if ("4".equals(bagType)) {
            source = "17005";
        } else if ("3".equals(bagType)) {
            source = "16005";
        }
        InsufficientBalanceHelper.showRechargeDialog(source);
    }

    /**
     * Takes the current balance at once and then follows every change until the view leaves its
     * window, so the check before a join uses the latest integer balance.
     */
    private void getCoinNum() {
        coinBalance = AirdropCounter.getInstance().getBalance();
        // Removing the previous listener first keeps repeated bindPackData calls from leaving
        // older listeners on the shared counter.
        AirdropCounter.getInstance().removeOnCountChangeListener(coinListener);
        coinListener = new AirdropCounter.OnCountChangeListener() {
            @Override
            public void onCountChanged(double balance, int intBalance, int diff) {
                // Only the integer balance is kept; the double balance and the change amount are
                // ignored.
                AirdropPackView.this.coinBalance = intBalance;
            }
        };
        AirdropCounter.getInstance().addOnCountChangeListener(coinListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters so the shared counter stops holding and updating this view once it has left
        // the window.
        AirdropCounter.getInstance().removeOnCountChangeListener(coinListener);
    }

    /**
     * Highlights the selected tab with a drawable resource, full icon opacity and the accent title
     * color, and dims the other tab's icon to 30 percent with the plain rounded background. A
     * value other than 1 or 2 leaves both tabs as they were.
     */
    private void updateTabStyle() {
        if (currentTab == 1) {
            luxuryTabIcon.setAlpha(1f);
            luxuryTab.setBackgroundResource(com.xyz.sollavo.R.drawable.gu);
            luxuryPrice.setTextColor(ResourceUtils.getColor2(R.color.color_999999));
            luxuryTitle.setTextColor(ResourceUtils.getColor2(R.color.color_8D69F7));
            superTabIcon.setAlpha(0.3f);
            superTab.setBackground(tabBg);
            superPrice.setTextColor(ResourceUtils.getColor2(R.color.color_999999));
            superTitle.setTextColor(ResourceUtils.getColor2(R.color.color_333333));
        } else if (currentTab == 2) {
            luxuryTabIcon.setAlpha(0.3f);
            luxuryTab.setBackground(tabBg);
            luxuryPrice.setTextColor(ResourceUtils.getColor2(R.color.color_999999));
            luxuryTitle.setTextColor(ResourceUtils.getColor2(R.color.color_333333));
            superTabIcon.setAlpha(1f);
            superTab.setBackgroundResource(com.xyz.sollavo.R.drawable.gu);
            superPrice.setTextColor(ResourceUtils.getColor2(R.color.color_999999));
            superTitle.setTextColor(ResourceUtils.getColor2(R.color.color_8D69F7));
        }
    }

    /**
     * Gives the chip matching typeIndex the selected drawable and accent text color, and resets
     * the other two to chipBg and dark text. Exactly one chip looks selected for 0, 1 or 2.
     */
    private void updateTypeFilter() {
        if (typeIndex == 0) {
            typeTab0.setBackgroundResource(com.xyz.sollavo.R.drawable.gt);
            typeTab0.setTextColor(ResourceUtils.getColor2(R.color.color_8D69F7));
            typeTab2.setBackground(chipBg);
            typeTab2.setTextColor(ResourceUtils.getColor2(R.color.color_222222));
            typeTab1.setBackground(chipBg);
            typeTab1.setTextColor(ResourceUtils.getColor2(R.color.color_222222));
        } else if (typeIndex == 2) {
            typeTab0.setBackground(chipBg);
            typeTab0.setTextColor(ResourceUtils.getColor2(R.color.color_222222));
            typeTab2.setBackgroundResource(com.xyz.sollavo.R.drawable.gt);
            typeTab2.setTextColor(ResourceUtils.getColor2(R.color.color_8D69F7));
            typeTab1.setBackground(chipBg);
            typeTab1.setTextColor(ResourceUtils.getColor2(R.color.color_222222));
        } else if (typeIndex == 1) {
            typeTab0.setBackground(chipBg);
            typeTab0.setTextColor(ResourceUtils.getColor2(R.color.color_222222));
            typeTab2.setBackground(chipBg);
            typeTab2.setTextColor(ResourceUtils.getColor2(R.color.color_222222));
            typeTab1.setBackgroundResource(com.xyz.sollavo.R.drawable.gt);
            typeTab1.setTextColor(ResourceUtils.getColor2(R.color.color_8D69F7));
        }
    }

    /**
     * Rebuilds the visible pack from currentTab and that tab's index. Both tab prices are
     * refreshed first, whichever tab is selected, because the confirm click reads the price back
     * from these text views.
     */
    private void refreshPackDisplay() {
        if (luxuryBags.size() > luxuryIndex) {
            // The price is shown as getDPrice joined with an empty string; this text is parsed
            // back to an int when confirming, so it serves both as display and as the price
            // source.
            luxuryPrice.setText(luxuryBags.get(luxuryIndex).getDPrice() + "");
        }
        if (superBags.size() > superIndex) {
            superPrice.setText(superBags.get(superIndex).getDPrice() + "");
        }

        // bag stays null when the current list's size is not above its index, e.g. an empty list
        // before data arrives; then nothing below runs and selectedCommodityId keeps its previous
        // value.
        AirdropsBean bag = null;
        if (currentTab == 1 && luxuryBags.size() > luxuryIndex) {
            bag = luxuryBags.get(luxuryIndex);
        } else if (currentTab == 2 && superBags.size() > superIndex) {
            bag = superBags.get(superIndex);
        }
        if (bag != null) {
            // An empty pack name leaves the previous name on screen instead of clearing it.
            if (!TextUtils.isEmpty(bag.getPack_name())) {
                packName.setText(bag.getPack_name());
            }
            // Unlike the name, the tag is hidden when empty, so a stale tag from another bag does
            // not stay visible.
            if (!TextUtils.isEmpty(bag.getPack_tag())) {
                packTag.setVisibility(View.VISIBLE);
                packTag.setText(bag.getPack_tag());
            } else {
                packTag.setVisibility(View.GONE);
            }

            // Storing the id here ties the confirm button to whichever bag is currently displayed,
            // so switching tab or bag changes what is joined.
            selectedCommodityId = bag.getCommodityId();

            // A null tool list leaves every tool row as it was.
            List<Tools> tools = bag.getTools();
            if (tools != null) {
                // Branches on list size to show four, three, two, one or no tool rows. Only the
                // first four entries are used, so a list of six still shows four rows. Each shown
                // row gets a name, a price, the count and an icon, plus a tag only when the item's
                // tag is non-empty.
                if (tools.size() > 3) {
                    tool1Icon.setVisibility(View.VISIBLE);
                    tool1Name.setVisibility(View.VISIBLE);
                    tool1Price.setVisibility(View.VISIBLE);
                    tool1Num.setVisibility(View.VISIBLE);
                    tool2Icon.setVisibility(View.VISIBLE);
                    tool2Name.setVisibility(View.VISIBLE);
                    tool2Price.setVisibility(View.VISIBLE);
                    tool2Num.setVisibility(View.VISIBLE);
                    tool3Icon.setVisibility(View.VISIBLE);
                    tool3Name.setVisibility(View.VISIBLE);
                    tool3Price.setVisibility(View.VISIBLE);
                    tool3Num.setVisibility(View.VISIBLE);
                    tool4Icon.setVisibility(View.VISIBLE);
                    tool4Name.setVisibility(View.VISIBLE);
                    tool4Price.setVisibility(View.VISIBLE);
                    tool4Num.setVisibility(View.VISIBLE);
                    tool1Name.setText(tools.get(0).getItem_name());
                    tool1Price.setText(tools.get(0).getdPrice() + "");
                    // The count gets an x prefix, e.g. a count of 3 reads x3.
                    tool1Num.setText("x" + tools.get(0).getNum());
                    // The icon loads through ImageLoader with the activity as context.
                    ImageLoader.load(activity, tool1Icon, tools.get(0).getStatic_icon());
                    if (!TextUtils.isEmpty(tools.get(0).getPack_item_tag())) {
                        tool1Tag.setVisibility(View.VISIBLE);
                        tool1Tag.setText(tools.get(0).getPack_item_tag());
                    } else {
                        tool1Tag.setVisibility(View.GONE);
                    }
                    tool2Name.setText(tools.get(1).getItem_name());
                    tool2Price.setText(tools.get(1).getdPrice() + "");
                    tool2Num.setText("x" + tools.get(1).getNum());
                    ImageLoader.load(activity, tool2Icon, tools.get(1).getStatic_icon());
                    if (!TextUtils.isEmpty(tools.get(1).getPack_item_tag())) {
                        tool2Tag.setVisibility(View.VISIBLE);
                        tool2Tag.setText(tools.get(1).getPack_item_tag());
                    } else {
                        tool2Tag.setVisibility(View.GONE);
                    }
                    tool3Name.setText(tools.get(2).getItem_name());
                    tool3Price.setText(tools.get(2).getdPrice() + "");
                    tool3Num.setText("x" + tools.get(2).getNum());
                    ImageLoader.load(activity, tool3Icon, tools.get(2).getStatic_icon());
                    if (!TextUtils.isEmpty(tools.get(2).getPack_item_tag())) {
                        tool3Tag.setVisibility(View.VISIBLE);
                        tool3Tag.setText(tools.get(2).getPack_item_tag());
                    } else {
                        tool3Tag.setVisibility(View.GONE);
                    }
                    tool4Name.setText(tools.get(3).getItem_name());
                    tool4Price.setText(tools.get(3).getdPrice() + "");
                    tool4Num.setText("x" + tools.get(3).getNum());
                    ImageLoader.load(activity, tool4Icon, tools.get(3).getStatic_icon());
                    if (!TextUtils.isEmpty(tools.get(3).getPack_item_tag())) {
                        tool4Tag.setVisibility(View.VISIBLE);
                        tool4Tag.setText(tools.get(3).getPack_item_tag());
                    } else {
                        tool4Tag.setVisibility(View.GONE);
                    }
                } else if (tools.size() > 2) {
                    tool1Icon.setVisibility(View.VISIBLE);
                    tool1Name.setVisibility(View.VISIBLE);
                    tool1Price.setVisibility(View.VISIBLE);
                    tool1Num.setVisibility(View.VISIBLE);
                    tool2Icon.setVisibility(View.VISIBLE);
                    tool2Name.setVisibility(View.VISIBLE);
                    tool2Price.setVisibility(View.VISIBLE);
                    tool2Num.setVisibility(View.VISIBLE);
                    tool3Icon.setVisibility(View.VISIBLE);
                    tool3Name.setVisibility(View.VISIBLE);
                    tool3Price.setVisibility(View.VISIBLE);
                    tool3Num.setVisibility(View.VISIBLE);
                    tool4Icon.setVisibility(View.GONE);
                    tool4Name.setVisibility(View.GONE);
                    tool4Price.setVisibility(View.GONE);
                    tool4Num.setVisibility(View.GONE);
                    tool1Name.setText(tools.get(0).getItem_name());
                    tool1Price.setText(tools.get(0).getdPrice() + "");
                    tool1Num.setText("x" + tools.get(0).getNum());
                    ImageLoader.load(activity, tool1Icon, tools.get(0).getStatic_icon());
                    if (!TextUtils.isEmpty(tools.get(0).getPack_item_tag())) {
                        tool1Tag.setVisibility(View.VISIBLE);
                        tool1Tag.setText(tools.get(0).getPack_item_tag());
                    } else {
                        tool1Tag.setVisibility(View.GONE);
                    }
                    tool2Name.setText(tools.get(1).getItem_name());
                    tool2Price.setText(tools.get(1).getdPrice() + "");
                    tool2Num.setText("x" + tools.get(1).getNum());
                    ImageLoader.load(activity, tool2Icon, tools.get(1).getStatic_icon());
                    if (!TextUtils.isEmpty(tools.get(1).getPack_item_tag())) {
                        tool2Tag.setVisibility(View.VISIBLE);
                        tool2Tag.setText(tools.get(1).getPack_item_tag());
                    } else {
                        tool2Tag.setVisibility(View.GONE);
                    }
                    tool3Name.setText(tools.get(2).getItem_name());
                    tool3Price.setText(tools.get(2).getdPrice() + "");
                    tool3Num.setText("x" + tools.get(2).getNum());
                    ImageLoader.load(activity, tool3Icon, tools.get(2).getStatic_icon());
                    if (!TextUtils.isEmpty(tools.get(2).getPack_item_tag())) {
                        tool3Tag.setVisibility(View.VISIBLE);
                        tool3Tag.setText(tools.get(2).getPack_item_tag());
                    } else {
                        tool3Tag.setVisibility(View.GONE);
                    }
                } else if (tools.size() > 1) {
                    tool1Icon.setVisibility(View.VISIBLE);
                    tool1Name.setVisibility(View.VISIBLE);
                    tool1Price.setVisibility(View.VISIBLE);
                    tool1Num.setVisibility(View.VISIBLE);
                    tool2Icon.setVisibility(View.VISIBLE);
                    tool2Name.setVisibility(View.VISIBLE);
                    tool2Price.setVisibility(View.VISIBLE);
                    tool2Num.setVisibility(View.VISIBLE);
                    tool3Icon.setVisibility(View.GONE);
                    tool3Name.setVisibility(View.GONE);
                    tool3Price.setVisibility(View.GONE);
                    tool3Num.setVisibility(View.GONE);
                    tool4Icon.setVisibility(View.GONE);
                    tool4Name.setVisibility(View.GONE);
                    tool4Price.setVisibility(View.GONE);
                    tool4Num.setVisibility(View.GONE);
                    tool1Name.setText(tools.get(0).getItem_name());
                    tool1Price.setText(tools.get(0).getdPrice() + "");
                    tool1Num.setText("x" + tools.get(0).getNum());
                    ImageLoader.load(activity, tool1Icon, tools.get(0).getStatic_icon());
                    if (!TextUtils.isEmpty(tools.get(0).getPack_item_tag())) {
                        tool1Tag.setVisibility(View.VISIBLE);
                        tool1Tag.setText(tools.get(0).getPack_item_tag());
                    } else {
                        tool1Tag.setVisibility(View.GONE);
                    }
                    tool2Name.setText(tools.get(1).getItem_name());
                    tool2Price.setText(tools.get(1).getdPrice() + "");
                    tool2Num.setText("x" + tools.get(1).getNum());
                    ImageLoader.load(activity, tool2Icon, tools.get(1).getStatic_icon());
                    if (!TextUtils.isEmpty(tools.get(1).getPack_item_tag())) {
                        tool2Tag.setVisibility(View.VISIBLE);
                        tool2Tag.setText(tools.get(1).getPack_item_tag());
                    } else {
                        tool2Tag.setVisibility(View.GONE);
                    }
                } else if (tools.size() > 0) {
                    tool1Icon.setVisibility(View.VISIBLE);
                    tool1Name.setVisibility(View.VISIBLE);
                    tool1Price.setVisibility(View.VISIBLE);
                    tool1Num.setVisibility(View.VISIBLE);
                    tool2Icon.setVisibility(View.GONE);
                    tool2Name.setVisibility(View.GONE);
                    tool2Price.setVisibility(View.GONE);
                    tool2Num.setVisibility(View.GONE);
                    tool3Icon.setVisibility(View.GONE);
                    tool3Name.setVisibility(View.GONE);
                    tool3Price.setVisibility(View.GONE);
                    tool3Num.setVisibility(View.GONE);
                    tool4Icon.setVisibility(View.GONE);
                    tool4Name.setVisibility(View.GONE);
                    tool4Price.setVisibility(View.GONE);
                    tool4Num.setVisibility(View.GONE);
                    tool1Name.setText(tools.get(0).getItem_name());
                    tool1Price.setText(tools.get(0).getdPrice() + "");
                    tool1Num.setText("x" + tools.get(0).getNum());
                    ImageLoader.load(activity, tool1Icon, tools.get(0).getStatic_icon());
                    if (!TextUtils.isEmpty(tools.get(0).getPack_item_tag())) {
                        tool1Tag.setVisibility(View.VISIBLE);
                        tool1Tag.setText(tools.get(0).getPack_item_tag());
                    } else {
                        tool1Tag.setVisibility(View.GONE);
                    }
                } else {
                    tool1Icon.setVisibility(View.GONE);
                    tool1Name.setVisibility(View.GONE);
                    tool1Price.setVisibility(View.GONE);
                    tool1Num.setVisibility(View.GONE);
                    tool2Icon.setVisibility(View.GONE);
                    tool2Name.setVisibility(View.GONE);
                    tool2Price.setVisibility(View.GONE);
                    tool2Num.setVisibility(View.GONE);
                    tool3Icon.setVisibility(View.GONE);
                    tool3Name.setVisibility(View.GONE);
                    tool3Price.setVisibility(View.GONE);
                    tool3Num.setVisibility(View.GONE);
                    tool4Icon.setVisibility(View.GONE);
                    tool4Name.setVisibility(View.GONE);
                    tool4Price.setVisibility(View.GONE);
                    tool4Num.setVisibility(View.GONE);
                    tool1Tag.setVisibility(View.GONE);
                    tool2Tag.setVisibility(View.GONE);
                    tool3Tag.setVisibility(View.GONE);
                    tool4Tag.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Dispatches on the clicked view's id. Tab clicks restyle and redisplay, and the switch button
     * cycles bags. Chip and sort clicks only change state and styling, which is read when joining.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.xyz.sollavo.R.id.x5:
                currentTab = 1;
                updateTabStyle();
                refreshPackDisplay();
                break;
            case com.xyz.sollavo.R.id.y8:
                currentTab = 2;
                updateTabStyle();
                refreshPackDisplay();
                break;
            case com.xyz.sollavo.R.id.ae1:
                if (currentTab == 1 && luxuryBags.size() > 0) {
                    // Wraps around, e.g. with 3 bags index 2 becomes (2 + 1) % 3 = 0; the size
                    // checks keep the modulus away from zero.
                    luxuryIndex = (luxuryIndex + 1) % luxuryBags.size();
                } else if (currentTab == 2 && superBags.size() > 0) {
                    superIndex = (superIndex + 1) % superBags.size();
                }
                refreshPackDisplay();
                break;
            // Chip clicks change typeIndex and its styling only; the bag display does not depend
            // on the chip.
            case com.xyz.sollavo.R.id.aef:
                typeIndex = 1;
                updateTypeFilter();
                break;
            case com.xyz.sollavo.R.id.aee:
                typeIndex = 2;
                updateTypeFilter();
                break;
            case com.xyz.sollavo.R.id.aeg:
                typeIndex = 0;
                updateTypeFilter();
                break;
            // The two sort views swap the same pair of drawables, so one shows the selected icon
            // and the other the unselected one.
            case com.xyz.sollavo.R.id.af7:
                sortAngle = 180;
                sortAscView.setCompoundDrawablesWithIntrinsicBounds(com.xyz.sollavo.R.drawable.a58, 0, 0, 0);
                sortDescView.setCompoundDrawablesWithIntrinsicBounds(com.xyz.sollavo.R.drawable.a59, 0, 0, 0);
                break;
            case com.xyz.sollavo.R.id.ak0:
                sortAngle = 0;
                sortAscView.setCompoundDrawablesWithIntrinsicBounds(com.xyz.sollavo.R.drawable.a59, 0, 0, 0);
                sortDescView.setCompoundDrawablesWithIntrinsicBounds(com.xyz.sollavo.R.drawable.a58, 0, 0, 0);
                break;
            // Confirm: requires a displayed bag, a valid tab and a logged-in user, then checks the
            // balance before joining. Each failed requirement returns quietly, without a message.
            case com.xyz.sollavo.R.id.am6:
                if (TextUtils.isEmpty(selectedCommodityId))
                    return;
                if (currentTab == 1 || currentTab == 2) {
                    if (!AppParams.isLoggedIn())
                        return;
                    // The price is read from the tab's text view that refreshPackDisplay filled
                    // from the current bag, e.g. a text of 500 against a balance of 300 fails the
                    // check below.
                    String priceStr = "";
                    if (currentTab == 1)
                        priceStr = luxuryPrice.getText().toString();
                    else if (currentTab == 2)
                        priceStr = superPrice.getText().toString();
                    // Insufficient balance: shows a toast, opens recharge and closes the dialog
                    // when the activity is not finishing; no join request is sent.
                    if (StringHelper.parseIntOrZero(priceStr) > coinBalance) {
                        ToastUtils.show("您的金币不足，请前往充值～");
                        navigateRecharge();
                        if (!activity.isFinishing()) {
                            if (dialog != null)
                                dialog.dismiss();
                        }
                        return;
                    }
                    // sortAngle 0 is sent as 1 and 180 as 2, and currentTab is passed along too.
                    // The result comes back through onJoined or onJoinError on this view.
                    AirdropApi.joinAirdrop(selectedCommodityId, typeIndex, sortAngle <= 0 ? 1 : 2, sourceId, sourceTag,
                            deviceId, bagType, channelCode, currentTab, this);
                } else {
                    ToastUtils.show("请重新选择空投类型");
                }
                break;
        }
    }

    /**
     * Replaces each list only when the response carries a non-empty one, so a null or empty
     * category keeps its earlier bags. Each tab title comes from the first bag's category name.
     * The indices are not reset, so an index past the end of a shorter new list makes
     * refreshPackDisplay skip that bag.
     */
    @Override
    public void onInfoLoaded(AirdropsConfigBean result) {
        List<AirdropsBean> dataLuxury = result.getLuxury_bags();
        List<AirdropsBean> dataSuper = result.getSuper_bags();
        if (dataLuxury != null && dataLuxury.size() > 0) {
            luxuryBags.clear();
            luxuryBags.addAll(dataLuxury);
            luxuryTitle.setText(luxuryBags.get(0).getCate_name());
        }
        if (dataSuper != null && dataSuper.size() > 0) {
            superBags.clear();
            superBags.addAll(dataSuper);
            superTitle.setText(superBags.get(0).getCate_name());
        }
        refreshPackDisplay();
    }

    @Override
    public void onJoined(AirdropsNodeBean result) {
        if (airdropListener != null) {
            airdropListener.onAirdrop(result);
        }
        EventBus.getInstance().post(115, result);
        // Dismissal is skipped while the activity is finishing.
        if (!activity.isFinishing()) {
            if (dialog != null)
                dialog.dismiss();
        }
    }

    @Override
    public void onInfoError(String msg) {
    }

    @Override
    public void onJoinError(String error) {
        // Shows the error text, or a fixed fallback message when the text is null or empty; the
        // dialog is left open.
        ToastUtils.show(TextUtils.isEmpty(error) ? "发送空投失败" : error);
    }
}
