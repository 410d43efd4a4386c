/*
 * Builds the panel in a send-airdrop dialog where the user picks a luxury or super gift bag, a
 * recipient condition and an immediate or delayed drop, then submits the airdrop. Nothing loads
 * until setAirdropParams stores the addresses and requests both the bag config and the coin
 * balance. The config returns through onConfigLoaded, which fills the two bag lists and redraws
 * through updateBagDisplay. That redraw sets commodityId, and the send button needs it. Clicks in
 * onClick change the shared selection fields, and the send result comes back through onSendSuccess
 * or onSendFailed, which notify the listener and close the dialog.
 */
package com.sollavo.busniess.airdrops.pager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.svglibrary.R;
import com.sollavo.business.H5Urls;
import com.sollavo.business.app.event.AppEventBus;
import com.sollavo.business.common.wallet.WalletManager;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.utils.DensityUtils;
import com.sollavo.business.utils.ResourceUtils;
import com.sollavo.busniess.airdrops.bean.AirdropsBean;
import com.sollavo.busniess.airdrops.bean.AirdropsConfigBean;
import com.sollavo.busniess.airdrops.bean.AirdropsNodeBean;
import com.sollavo.busniess.airdrops.bean.Tools;
import com.sollavo.busniess.airdrops.api.AirdropsApi;
import com.sollavo.busniess.airdrops.listener.AirdropsCallbacks;
import com.sollavo.busniess.report.LogReporter;
import com.sollavo.busniess.main.view.pager.BasePager;
import com.sollavo.lib.common.utils.DrawableUtils;
import com.sollavo.lib.common.utils.NetworkUtils;
import com.sollavo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pager is its own click handler for every interactive view and its own AirdropsApi callback,
 * so both config loading and send results reach the same instance and the same selection state.
 */
public class SendAirdropsPager extends BasePager implements View.OnClickListener, AirdropsApi.AirdropsSendCallback {
    private LinearLayout llLuxury, llSuper;
    private TextView tvLuxury, tvLuxuryHint, tvSuper, tvSuperHint;
    private ImageView ivLuxuryArrow, ivSuperArrow;
    private TextView tvChange;

    private LinearLayout llGift;
    private TextView tvLabelName, tvLabelTag;
    private ImageView ivGift1, ivGift2, ivGift3, ivGift4;
    private TextView tvGift1, tvGift2, tvGift3, tvGift4;
    private TextView tvGiftCoin1, tvGiftCoin2, tvGiftCoin3, tvGiftCoin4;
    private TextView tvGiftNum1, tvGiftNum2, tvGiftNum3, tvGiftNum4;
    private TextView tvGiftLabel1, tvGiftLabel2, tvGiftLabel3, tvGiftLabel4;
    private LinearLayout llLabel;

    private TextView tvConditionNo, tvConditionFemale, tvConditionMale;
    private TextView tvDelay, tvNow;
    private TextView tvSend;

    private Drawable bgSelected;
    private Drawable bgLuxury, bgSuper, bgPill;

    /**
     * Selected tier: 1 picks from luxuryBags and 2 from superBags. Both updateBagTabs and
     * updateBagDisplay branch on this value, so any new value would leave the tabs and the gift
     * rows untouched.
     */
    private int bagType = 1; // 1:luxury 2:super
    /**
     * Sent unchanged as the condition argument of sendAirdrops. The female view sets 2 and the
     * male view sets 1, so the two tabs are not in layout order.
     */
    private int conditionType = 0; // 0:無 1:男性 2:女性
    /**
     * Either 0 for "now" or 180 for "delay". Only the sign matters when sending, because it is
     * turned into a send mode of 1 or 2.
     */
    private int delaySeconds = 0;

    /**
     * Filled only by onConfigLoaded, and a list is replaced only when the config holds a non-empty
     * list for that tier. Both lists start empty, so hasBags is false before the config arrives.
     */
    private List<AirdropsBean> luxuryBags = new ArrayList<>();
    private List<AirdropsBean> superBags = new ArrayList<>();
    /**
     * Position of the shown bag within its tier's list, cycled by the change button. Each read is
     * guarded by a size check, so an index past the end shows no bag rather than throwing.
     */
    private int luxuryBagIndex;
    private int superBagIndex;
    /**
     * Coin count compared with the bag price before sending. It starts from the wallet's cached
     * value and is replaced when the wallet's refresh callback fires.
     */
    private int coinBalance;
    private String senderAddress;
    private String recipientAddress;
    private String tokenAddress;
    /**
     * Id of the bag currently shown, copied from the selected AirdropsBean in updateBagDisplay.
     * The send button does nothing while it is empty.
     */
    private String commodityId;
    private String source;
    private String extraParam;

    private AirdropsCallbacks.AirdropsListener listener;
    private Activity activity;
    /**
     * Dialog that hosts this pager. It is dismissed after a successful send or when the balance is
     * too low, and only while the activity is not finishing.
     */
    private Dialog dialog;

    /**
     * Stores the send parameters, then loads the bag config and the coin balance.
     */
    public void setAirdropParams(String senderAddress, String recipientAddress, String tokenAddress, String source, String extraParam) {
        this.senderAddress = senderAddress;
        this.recipientAddress = recipientAddress;
        this.tokenAddress = tokenAddress;
        this.source = source;
        this.extraParam = extraParam;
        // The config result arrives through onConfigLoaded on this pager, which fills the bag
        // lists. Until then, sending is ignored because commodityId is still empty.
        AirdropsApi.loadConfig(this);
        getCoinNum();
    }

    /**
     * Inflates the layout first, because every view field stays null until initViews runs. It then
     * applies the rounded backgrounds and paints the default selection of luxury tier and no
     * condition.
     */
    public SendAirdropsPager(@NonNull Activity activity, Dialog dialog) {
        super(activity);
        this.activity = activity;
        this.dialog = dialog;
        initViews();

        // The rounded drawables are built once and reused. bgLuxury and bgPill are also the
        // unselected backgrounds that updateBagTabs and updateConditionTabs restore when a tab
        // loses selection.
        bgLuxury = DrawableUtils.getRoundDrawable(ResourceUtils.getColor(R.color.color_B3FFFFFF), DensityUtils.dp2px(16));
        bgSuper = DrawableUtils.getRoundDrawable(ResourceUtils.getColor(R.color.color_B3FFFFFF), DensityUtils.dp2px(16));
        bgPill = DrawableUtils.getRoundDrawable(ResourceUtils.getColor(R.color.color_B3FFFFFF), DensityUtils.dp2px(8));
        bgSelected = DrawableUtils.getRoundDrawable(ResourceUtils.getColor(R.color.color_8D69F7), DensityUtils.dp2px(25));
        tvSend.setBackground(bgSelected);
        llLuxury.setBackground(bgLuxury);
        llSuper.setBackground(bgLuxury);
        llGift.setBackground(DrawableUtils.getRoundDrawable(ResourceUtils.getColor(R.color.color_B3FFFFFF), DensityUtils.dp2px(16)));
        tvConditionNo.setBackground(bgPill);
        tvConditionFemale.setBackground(bgPill);
        tvConditionMale.setBackground(bgPill);
        // Runs after the backgrounds are set because it replaces the luxury tab's background with
        // the selected shape when bagType is 1. Running it earlier would let the plain background
        // overwrite the highlight.
        updateBagTabs();
        updateConditionTabs();
    }

    /**
     * Reports whether the config gave at least one bag in either tier. It stays false until
     * onConfigLoaded has received a non-empty list.
     */
    public boolean hasBags() {
        return luxuryBags.size() > 0 || superBags.size() > 0;
    }

    /**
     * Receives onAirdropsSent after a successful send. It may be null, and onSendSuccess checks
     * for that before calling it.
     */
    public void setOnAirdropsListener(AirdropsCallbacks.AirdropsListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        // Inflates pager_send_airdrops with this pager as the parent, so the views are attached
        // here and can be looked up from the returned root.
        View dialog = inflate(getContext(), com.xyz.sollavo.R.layout.pager_send_airdrops, this);

        llLuxury = dialog.findViewById(com.xyz.sollavo.R.id.ll_luxury);
        tvLuxury = dialog.findViewById(com.xyz.sollavo.R.id.tv_luxury);
        tvLuxuryHint = dialog.findViewById(com.xyz.sollavo.R.id.tv_luxury_hint);
        ivLuxuryArrow = dialog.findViewById(com.xyz.sollavo.R.id.iv_luxury_right);
        llSuper = dialog.findViewById(com.xyz.sollavo.R.id.ll_super);
        tvSuper = dialog.findViewById(com.xyz.sollavo.R.id.tv_super);
        tvSuperHint = dialog.findViewById(com.xyz.sollavo.R.id.tv_super_hint);
        ivSuperArrow = dialog.findViewById(com.xyz.sollavo.R.id.iv_super_right);
        tvChange = dialog.findViewById(com.xyz.sollavo.R.id.tv_change);

        llGift = dialog.findViewById(com.xyz.sollavo.R.id.ll_gift);
        llLabel = dialog.findViewById(com.xyz.sollavo.R.id.ll_label);
        tvLabelName = dialog.findViewById(com.xyz.sollavo.R.id.tv_label_name);
        tvLabelTag = dialog.findViewById(com.xyz.sollavo.R.id.tv_label_tag);
        ivGift1 = dialog.findViewById(com.xyz.sollavo.R.id.svg_gift1);
        tvGift1 = dialog.findViewById(com.xyz.sollavo.R.id.tv_gift1);
        tvGiftCoin1 = dialog.findViewById(com.xyz.sollavo.R.id.tv_gift_coin1);
        tvGiftNum1 = dialog.findViewById(com.xyz.sollavo.R.id.tv_gift_num1);
        tvGiftLabel1 = dialog.findViewById(com.xyz.sollavo.R.id.tv_gift_label1);
        ivGift2 = dialog.findViewById(com.xyz.sollavo.R.id.svg_gift2);
        tvGift2 = dialog.findViewById(com.xyz.sollavo.R.id.tv_gift2);
        tvGiftCoin2 = dialog.findViewById(com.xyz.sollavo.R.id.tv_gift_coin2);
        tvGiftNum2 = dialog.findViewById(com.xyz.sollavo.R.id.tv_gift_num2);
        tvGiftLabel2 = dialog.findViewById(com.xyz.sollavo.R.id.tv_gift_label2);
        ivGift3 = dialog.findViewById(com.xyz.sollavo.R.id.svg_gift3);
        tvGift3 = dialog.findViewById(com.xyz.sollavo.R.id.tv_gift3);
        tvGiftCoin3 = dialog.findViewById(com.xyz.sollavo.R.id.tv_gift_coin3);
        tvGiftNum3 = dialog.findViewById(com.xyz.sollavo.R.id.tv_gift_num3);
        tvGiftLabel3 = dialog.findViewById(com.xyz.sollavo.R.id.tv_gift_label3);
        ivGift4 = dialog.findViewById(com.xyz.sollavo.R.id.svg_gift4);
        tvGift4 = dialog.findViewById(com.xyz.sollavo.R.id.tv_gift4);
        tvGiftCoin4 = dialog.findViewById(com.xyz.sollavo.R.id.tv_gift_coin4);
        tvGiftNum4 = dialog.findViewById(com.xyz.sollavo.R.id.tv_gift_num4);
        tvGiftLabel4 = dialog.findViewById(com.xyz.sollavo.R.id.tv_gift_label4);

        tvConditionNo = dialog.findViewById(com.xyz.sollavo.R.id.tv_condition_no);
        tvConditionFemale = dialog.findViewById(com.xyz.sollavo.R.id.tv_condition_female);
        tvConditionMale = dialog.findViewById(com.xyz.sollavo.R.id.tv_condition_male);
        tvDelay = dialog.findViewById(com.xyz.sollavo.R.id.tv_delay);
        tvNow = dialog.findViewById(com.xyz.sollavo.R.id.tv_now);
        tvSend = dialog.findViewById(com.xyz.sollavo.R.id.tv_send);

        // Only these nine views get this pager as their click handler, and onClick dispatches on
        // their ids. A new clickable view must be registered here as well as handled there.
        llLuxury.setOnClickListener(this);
        llSuper.setOnClickListener(this);
        tvChange.setOnClickListener(this);
        tvConditionNo.setOnClickListener(this);
        tvConditionFemale.setOnClickListener(this);
        tvConditionMale.setOnClickListener(this);
        tvDelay.setOnClickListener(this);
        tvNow.setOnClickListener(this);
        tvSend.setOnClickListener(this);
    }

    /**
     * Opens the recharge page with a payFrom query value chosen from source. Source "4" and source
     * "3" each map to a fixed code, and any other source, including null, sends an empty payFrom.
     */
    private void openRecharge() {
        String payFrom = "";
        // The comparison is written as the literal's equals call, so a null source falls through
        // to the empty value instead of throwing.
        if ("4".equals(source)) {
            payFrom = "17005";
        } else if ("3".equals(source)) {
            payFrom = "16005";
        }
        String rechargeUrl = StringUtils.appendQuery(H5Urls.RECHARGE, "payFrom=" + payFrom);
        LogReporter.openUrl(rechargeUrl);
    }

    /**
     * Sets coinBalance from the wallet's cached count at once, so a balance exists even before the
     * refresh answers, then asks the wallet for a fresh count.
     */
    private void getCoinNum() {
        coinBalance = WalletManager.getInstance().getCoinNum();

        WalletManager.getInstance().requestCoinNum(new WalletManager.CoinCallback() {
            @Override
            public void onCoinResult(double cacheMillValue, int coinINum, int coinOutNum) {
                // Keeps only the coinINum argument of the refresh and ignores the other two
                // values. A send clicked before this fires is checked against the cached count.
                coinBalance = coinINum;
            }
        });
    }

    /**
     * Highlights the selected tier with the selected shape, a fully opaque arrow and a purple
     * hint. The other tier gets the plain rounded background, a 30% alpha arrow and dark hint
     * text. Neither branch runs for a bagType other than 1 or 2.
     */
    private void updateBagTabs() {
        if (bagType == 1) {
            ivLuxuryArrow.setAlpha(1f);
            llLuxury.setBackgroundResource(com.xyz.sollavo.R.drawable.shape_airdrops_type_sel_bg);
            tvLuxury.setTextColor(ResourceUtils.getColor(R.color.color_999999));
            tvLuxuryHint.setTextColor(ResourceUtils.getColor(R.color.color_8D69F7));

            ivSuperArrow.setAlpha(0.3f);
            llSuper.setBackground(bgLuxury);
            tvSuper.setTextColor(ResourceUtils.getColor(R.color.color_999999));
            tvSuperHint.setTextColor(ResourceUtils.getColor(R.color.color_333333));
        } else if (bagType == 2) {
            ivLuxuryArrow.setAlpha(0.3f);
            llLuxury.setBackground(bgLuxury);
            tvLuxury.setTextColor(ResourceUtils.getColor(R.color.color_999999));
            tvLuxuryHint.setTextColor(ResourceUtils.getColor(R.color.color_333333));

            ivSuperArrow.setAlpha(1f);
            llSuper.setBackgroundResource(com.xyz.sollavo.R.drawable.shape_airdrops_type_sel_bg);
            tvSuper.setTextColor(ResourceUtils.getColor(R.color.color_999999));
            tvSuperHint.setTextColor(ResourceUtils.getColor(R.color.color_8D69F7));
        }
    }

    /**
     * Gives exactly one of the three condition pills the selected shape and purple text, and
     * resets the other two to bgPill with dark text. The branches follow the field's mapping,
     * where 2 selects the female pill and 1 the male pill.
     */
    private void updateConditionTabs() {
        if (conditionType == 0) {
            tvConditionNo.setBackgroundResource(com.xyz.sollavo.R.drawable.shape_airdrops_condition_sel_bg);
            tvConditionNo.setTextColor(ResourceUtils.getColor(R.color.color_8D69F7));
            tvConditionFemale.setBackground(bgPill);
            tvConditionFemale.setTextColor(ResourceUtils.getColor(R.color.color_222222));
            tvConditionMale.setBackground(bgPill);
            tvConditionMale.setTextColor(ResourceUtils.getColor(R.color.color_222222));
        } else if (conditionType == 2) {
            tvConditionNo.setBackground(bgPill);
            tvConditionNo.setTextColor(ResourceUtils.getColor(R.color.color_222222));
            tvConditionFemale.setBackgroundResource(com.xyz.sollavo.R.drawable.shape_airdrops_condition_sel_bg);
            tvConditionFemale.setTextColor(ResourceUtils.getColor(R.color.color_8D69F7));
            tvConditionMale.setBackground(bgPill);
            tvConditionMale.setTextColor(ResourceUtils.getColor(R.color.color_222222));
        } else if (conditionType == 1) {
            tvConditionNo.setBackground(bgPill);
            tvConditionNo.setTextColor(ResourceUtils.getColor(R.color.color_222222));
            tvConditionFemale.setBackground(bgPill);
            tvConditionFemale.setTextColor(ResourceUtils.getColor(R.color.color_222222));
            tvConditionMale.setBackgroundResource(com.xyz.sollavo.R.drawable.shape_airdrops_condition_sel_bg);
            tvConditionMale.setTextColor(ResourceUtils.getColor(R.color.color_8D69F7));
        }
    }

    /**
     * Redraws the bag area from the current tier and index. Both tier price labels are refreshed,
     * but the name, tag, gift rows and commodityId come only from the selected tier's bag.
     */
    private void updateBagDisplay() {
        // The price text set here is read back by the send button as the cost, so this label and
        // the cost check must stay in step.
        if (luxuryBags.size() > luxuryBagIndex) {
            tvLuxury.setText("" + luxuryBags.get(luxuryBagIndex).getDPrice());
        }
        if (superBags.size() > superBagIndex) {
            tvSuper.setText("" + superBags.get(superBagIndex).getDPrice());
        }

        // Resolves to null when the selected tier has no bag at the current index. For example,
        // with bagType 2 and an empty superBags list, bag stays null and commodityId ends up null.
        AirdropsBean bag = null;
        if (bagType == 1 && luxuryBags.size() > luxuryBagIndex) {
            bag = luxuryBags.get(luxuryBagIndex);
        } else if (bagType == 2 && superBags.size() > superBagIndex) {
            bag = superBags.get(superBagIndex);
        }

        commodityId = null;
        if (bag != null) {
            // An empty pack name leaves the previous name in place, while an empty tag hides the
            // tag view.
            if (!TextUtils.isEmpty(bag.getPack_name())) {
                tvLabelName.setText(bag.getPack_name());
            }
            if (!TextUtils.isEmpty(bag.getPack_tag())) {
                tvLabelTag.setVisibility(VISIBLE);
                tvLabelTag.setText(bag.getPack_tag());
            } else {
                tvLabelTag.setVisibility(GONE);
            }

            // commodityId is cleared above when no bag exists for the selected tier. Sending is
            // skipped while it is still empty, for example before the config has loaded.
            commodityId = bag.getCommodityId();
            // Shows one gift row per tool, for up to four tools. The branches only differ in how
            // many rows become visible before each shown row is filled in. A null tool list
            // changes none of the rows, so whatever was drawn for an earlier bag stays.
            List<Tools> tools = bag.getTools();
            if (tools != null) {
                // Four or more tools fill all four rows, and any tool after the fourth is not
                // shown. For example, five tools fill rows 1 to 4 from indices 0 to 3.
                if (tools.size() > 3) {
                    ivGift1.setVisibility(VISIBLE);
                    tvGift1.setVisibility(VISIBLE);
                    tvGiftCoin1.setVisibility(VISIBLE);
                    tvGiftNum1.setVisibility(VISIBLE);
                    ivGift2.setVisibility(VISIBLE);
                    tvGift2.setVisibility(VISIBLE);
                    tvGiftCoin2.setVisibility(VISIBLE);
                    tvGiftNum2.setVisibility(VISIBLE);

                    ivGift3.setVisibility(VISIBLE);
                    tvGift3.setVisibility(VISIBLE);
                    tvGiftCoin3.setVisibility(VISIBLE);
                    tvGiftNum3.setVisibility(VISIBLE);
                    ivGift4.setVisibility(VISIBLE);
                    tvGift4.setVisibility(VISIBLE);
                    tvGiftCoin4.setVisibility(VISIBLE);
                    tvGiftNum4.setVisibility(VISIBLE);

                    tvGift1.setText(tools.get(0).getItem_name());
                    tvGiftCoin1.setText("" + tools.get(0).getdPrice());
                    // Quantity is shown with an "x" prefix, so a tool with num 3 reads "x3". The
                    // per-tool tag label is shown only when the tag is non-empty.
                    tvGiftNum1.setText("x" + tools.get(0).getNum());
                    ImageLoader.loadImage(activity, ivGift1, tools.get(0).getStatic_icon());
                    if (!TextUtils.isEmpty(tools.get(0).getPack_item_tag())) {
                        tvGiftLabel1.setVisibility(VISIBLE);
                        tvGiftLabel1.setText(tools.get(0).getPack_item_tag());
                    } else {
                        tvGiftLabel1.setVisibility(GONE);
                    }

                    tvGift2.setText(tools.get(1).getItem_name());
                    tvGiftCoin2.setText("" + tools.get(1).getdPrice());
                    tvGiftNum2.setText("x" + tools.get(1).getNum());
                    ImageLoader.loadImage(activity, ivGift2, tools.get(1).getStatic_icon());
                    if (!TextUtils.isEmpty(tools.get(1).getPack_item_tag())) {
                        tvGiftLabel2.setVisibility(VISIBLE);
                        tvGiftLabel2.setText(tools.get(1).getPack_item_tag());
                    } else {
                        tvGiftLabel2.setVisibility(GONE);
                    }

                    tvGift3.setText(tools.get(2).getItem_name());
                    tvGiftCoin3.setText("" + tools.get(2).getdPrice());
                    tvGiftNum3.setText("x" + tools.get(2).getNum());
                    ImageLoader.loadImage(activity, ivGift3, tools.get(2).getStatic_icon());
                    if (!TextUtils.isEmpty(tools.get(2).getPack_item_tag())) {
                        tvGiftLabel3.setVisibility(VISIBLE);
                        tvGiftLabel3.setText(tools.get(2).getPack_item_tag());
                    } else {
                        tvGiftLabel3.setVisibility(GONE);
                    }

                    tvGift4.setText(tools.get(3).getItem_name());
                    tvGiftCoin4.setText("" + tools.get(3).getdPrice());
                    tvGiftNum4.setText("x" + tools.get(3).getNum());
                    ImageLoader.loadImage(activity, ivGift4, tools.get(3).getStatic_icon());
                    if (!TextUtils.isEmpty(tools.get(3).getPack_item_tag())) {
                        tvGiftLabel4.setVisibility(VISIBLE);
                        tvGiftLabel4.setText(tools.get(3).getPack_item_tag());
                    } else {
                        tvGiftLabel4.setVisibility(GONE);
                    }
                } else if (tools.size() > 2) {
                    ivGift1.setVisibility(VISIBLE);
                    tvGift1.setVisibility(VISIBLE);
                    tvGiftCoin1.setVisibility(VISIBLE);
                    tvGiftNum1.setVisibility(VISIBLE);
                    ivGift2.setVisibility(VISIBLE);
                    tvGift2.setVisibility(VISIBLE);
                    tvGiftCoin2.setVisibility(VISIBLE);
                    tvGiftNum2.setVisibility(VISIBLE);

                    ivGift3.setVisibility(VISIBLE);
                    tvGift3.setVisibility(VISIBLE);
                    tvGiftCoin3.setVisibility(VISIBLE);
                    tvGiftNum3.setVisibility(VISIBLE);
                    ivGift4.setVisibility(GONE);
                    tvGift4.setVisibility(GONE);
                    tvGiftCoin4.setVisibility(GONE);
                    tvGiftNum4.setVisibility(GONE);

                    tvGift1.setText(tools.get(0).getItem_name());
                    tvGiftCoin1.setText("" + tools.get(0).getdPrice());
                    tvGiftNum1.setText("x" + tools.get(0).getNum());
                    ImageLoader.loadImage(activity, ivGift1, tools.get(0).getStatic_icon());
                    if (!TextUtils.isEmpty(tools.get(0).getPack_item_tag())) {
                        tvGiftLabel1.setVisibility(VISIBLE);
                        tvGiftLabel1.setText(tools.get(0).getPack_item_tag());
                    } else {
                        tvGiftLabel1.setVisibility(GONE);
                    }

                    tvGift2.setText(tools.get(1).getItem_name());
                    tvGiftCoin2.setText("" + tools.get(1).getdPrice());
                    tvGiftNum2.setText("x" + tools.get(1).getNum());
                    ImageLoader.loadImage(activity, ivGift2, tools.get(1).getStatic_icon());
                    if (!TextUtils.isEmpty(tools.get(1).getPack_item_tag())) {
                        tvGiftLabel2.setVisibility(VISIBLE);
                        tvGiftLabel2.setText(tools.get(1).getPack_item_tag());
                    } else {
                        tvGiftLabel2.setVisibility(GONE);
                    }

                    tvGift3.setText(tools.get(2).getItem_name());
                    tvGiftCoin3.setText("" + tools.get(2).getdPrice());
                    tvGiftNum3.setText("x" + tools.get(2).getNum());
                    ImageLoader.loadImage(activity, ivGift3, tools.get(2).getStatic_icon());
                    if (!TextUtils.isEmpty(tools.get(2).getPack_item_tag())) {
                        tvGiftLabel3.setVisibility(VISIBLE);
                        tvGiftLabel3.setText(tools.get(2).getPack_item_tag());
                    } else {
                        tvGiftLabel3.setVisibility(GONE);
                    }
                } else if (tools.size() > 1) {
                    ivGift1.setVisibility(VISIBLE);
                    tvGift1.setVisibility(VISIBLE);
                    tvGiftCoin1.setVisibility(VISIBLE);
                    tvGiftNum1.setVisibility(VISIBLE);
                    ivGift2.setVisibility(VISIBLE);
                    tvGift2.setVisibility(VISIBLE);
                    tvGiftCoin2.setVisibility(VISIBLE);
                    tvGiftNum2.setVisibility(VISIBLE);

                    ivGift3.setVisibility(GONE);
                    tvGift3.setVisibility(GONE);
                    tvGiftCoin3.setVisibility(GONE);
                    tvGiftNum3.setVisibility(GONE);
                    ivGift4.setVisibility(GONE);
                    tvGift4.setVisibility(GONE);
                    tvGiftCoin4.setVisibility(GONE);
                    tvGiftNum4.setVisibility(GONE);

                    tvGift1.setText(tools.get(0).getItem_name());
                    tvGiftCoin1.setText("" + tools.get(0).getdPrice());
                    tvGiftNum1.setText("x" + tools.get(0).getNum());
                    ImageLoader.loadImage(activity, ivGift1, tools.get(0).getStatic_icon());
                    if (!TextUtils.isEmpty(tools.get(0).getPack_item_tag())) {
                        tvGiftLabel1.setVisibility(VISIBLE);
                        tvGiftLabel1.setText(tools.get(0).getPack_item_tag());
                    } else {
                        tvGiftLabel1.setVisibility(GONE);
                    }

                    tvGift2.setText(tools.get(1).getItem_name());
                    tvGiftCoin2.setText("" + tools.get(1).getdPrice());
                    tvGiftNum2.setText("x" + tools.get(1).getNum());
                    ImageLoader.loadImage(activity, ivGift2, tools.get(1).getStatic_icon());
                    if (!TextUtils.isEmpty(tools.get(1).getPack_item_tag())) {
                        tvGiftLabel2.setVisibility(VISIBLE);
                        tvGiftLabel2.setText(tools.get(1).getPack_item_tag());
                    } else {
                        tvGiftLabel2.setVisibility(GONE);
                    }
                } else if (tools.size() > 0) {
                    ivGift1.setVisibility(VISIBLE);
                    tvGift1.setVisibility(VISIBLE);
                    tvGiftCoin1.setVisibility(VISIBLE);
                    tvGiftNum1.setVisibility(VISIBLE);
                    ivGift2.setVisibility(GONE);
                    tvGift2.setVisibility(GONE);
                    tvGiftCoin2.setVisibility(GONE);
                    tvGiftNum2.setVisibility(GONE);

                    ivGift3.setVisibility(GONE);
                    tvGift3.setVisibility(GONE);
                    tvGiftCoin3.setVisibility(GONE);
                    tvGiftNum3.setVisibility(GONE);
                    ivGift4.setVisibility(GONE);
                    tvGift4.setVisibility(GONE);
                    tvGiftCoin4.setVisibility(GONE);
                    tvGiftNum4.setVisibility(GONE);

                    tvGift1.setText(tools.get(0).getItem_name());
                    tvGiftCoin1.setText("" + tools.get(0).getdPrice());
                    tvGiftNum1.setText("x" + tools.get(0).getNum());
                    ImageLoader.loadImage(activity, ivGift1, tools.get(0).getStatic_icon());
                    if (!TextUtils.isEmpty(tools.get(0).getPack_item_tag())) {
                        tvGiftLabel1.setVisibility(VISIBLE);
                        tvGiftLabel1.setText(tools.get(0).getPack_item_tag());
                    } else {
                        tvGiftLabel1.setVisibility(GONE);
                    }
                } else {
                    ivGift1.setVisibility(GONE);
                    tvGift1.setVisibility(GONE);
                    tvGiftCoin1.setVisibility(GONE);
                    tvGiftNum1.setVisibility(GONE);
                    ivGift2.setVisibility(GONE);
                    tvGift2.setVisibility(GONE);
                    tvGiftCoin2.setVisibility(GONE);
                    tvGiftNum2.setVisibility(GONE);

                    ivGift3.setVisibility(GONE);
                    tvGift3.setVisibility(GONE);
                    tvGiftCoin3.setVisibility(GONE);
                    tvGiftNum3.setVisibility(GONE);
                    ivGift4.setVisibility(GONE);
                    tvGift4.setVisibility(GONE);
                    tvGiftCoin4.setVisibility(GONE);
                    tvGiftNum4.setVisibility(GONE);
                    tvGiftLabel1.setVisibility(GONE);
                    tvGiftLabel2.setVisibility(GONE);
                    tvGiftLabel3.setVisibility(GONE);
                    tvGiftLabel4.setVisibility(GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Tier clicks change bagType and repaint both the tabs and the contents. Condition and
        // delay clicks only change their own field and styling, and the send click only reads
        // state.
        int id = view.getId();
        if (id == com.xyz.sollavo.R.id.ll_luxury) {
            bagType = 1;
            updateBagTabs();
            updateBagDisplay();
        } else if (id == com.xyz.sollavo.R.id.ll_super) {
            bagType = 2;
            updateBagTabs();
            updateBagDisplay();
        } else if (id == com.xyz.sollavo.R.id.tv_change) {
            // Moves to the next bag in the selected tier and wraps around. With three bags, index
            // 2 becomes (2 + 1) % 3 = 0. The size check avoids a modulo by zero when that tier is
            // empty.
            if (bagType == 1 && luxuryBags.size() > 0) {
                luxuryBagIndex = (luxuryBagIndex + 1) % luxuryBags.size();
            } else if (bagType == 2 && superBags.size() > 0) {
                superBagIndex = (superBagIndex + 1) % superBags.size();
            }
            updateBagDisplay();
        } else if (id == com.xyz.sollavo.R.id.tv_condition_no) {
            conditionType = 0;
            updateConditionTabs();
        } else if (id == com.xyz.sollavo.R.id.tv_condition_female) {
            conditionType = 2;
            updateConditionTabs();
        } else if (id == com.xyz.sollavo.R.id.tv_condition_male) {
            conditionType = 1;
            updateConditionTabs();
        } else if (id == com.xyz.sollavo.R.id.tv_delay) {
            // Choosing delay stores 180 seconds and swaps the selected and unselected icons
            // between the delay and now options. The now option below reverses both.
            delaySeconds = 3 * 60;
            tvDelay.setCompoundDrawablesWithIntrinsicBounds(com.xyz.sollavo.R.drawable.send_airdrop_dialog_sel, 0, 0, 0);
            tvNow.setCompoundDrawablesWithIntrinsicBounds(com.xyz.sollavo.R.drawable.send_airdrop_dialog_unsel, 0, 0, 0);
        } else if (id == com.xyz.sollavo.R.id.tv_now) {
            delaySeconds = 0;
            tvDelay.setCompoundDrawablesWithIntrinsicBounds(com.xyz.sollavo.R.drawable.send_airdrop_dialog_unsel, 0, 0, 0);
            tvNow.setCompoundDrawablesWithIntrinsicBounds(com.xyz.sollavo.R.drawable.send_airdrop_dialog_sel, 0, 0, 0);
        } else if (id == com.xyz.sollavo.R.id.tv_send) {
            // Sending is ignored until a bag has been resolved. This covers the time before the
            // config has loaded and any tier whose index has no bag.
            if (!TextUtils.isEmpty(commodityId)) {
                if (bagType == 1 || bagType == 2) {
                    // Without a network connection the click returns with no message and no state
                    // change.
                    if (!NetworkUtils.isConnected()) {
                        return;
                    }
                    // The cost is read back from the tier's price label, the text that
                    // updateBagDisplay set from getDPrice, and not from the bag object itself.
                    String bagCost;
                    if (bagType == 1)
                        bagCost = tvLuxury.getText().toString();
                    else if (bagType == 2)
                        bagCost = tvSuper.getText().toString();
                    else
                        bagCost = "";
                    int bagCostP = StringUtils.toInt(bagCost);
                    // If the price is higher than the balance, no request is sent. For example, a
                    // price of 500 against a balance of 300 logs a low-balance message, opens the
                    // recharge page and closes the dialog.
                    if (bagCostP > coinBalance) {
                        LogUtil.logMessage("您的金币不足，请前往充值～");
                        openRecharge();
                        //关闭
                        if (!activity.isFinishing() && dialog != null) {
                            dialog.dismiss();
                        }
                        return;
                    }

                    // 发送空投
                    AirdropsApi.sendAirdrops(commodityId, conditionType, (delaySeconds > 0 ? 2 : 1), senderAddress, recipientAddress, tokenAddress, source, extraParam, bagType, this);
                } else {
                    LogUtil.logMessage("请重新选择空投类型");
                }
            }
        }
    }

    @Override
    public void onConfigLoaded(AirdropsConfigBean config) {
        // Replaces each tier's list only when the config supplies a non-empty one, and takes that
        // tier's hint text from its first bag's category name. The indices are not reset, so a
        // shorter new list can leave an index past the end, and then that tier shows no bag.
        List<AirdropsBean> luxuryBagList = config.getLuxury_bags();
        List<AirdropsBean> superBagList = config.getSuper_bags();
        if (luxuryBagList != null && luxuryBagList.size() > 0) {
            luxuryBags.clear();
            luxuryBags.addAll(luxuryBagList);
            tvLuxuryHint.setText(luxuryBags.get(0).getCate_name());
        }

        if (superBagList != null && superBagList.size() > 0) {
            superBags.clear();
            superBags.addAll(superBagList);
            tvSuperHint.setText(superBags.get(0).getCate_name());
        }
        // Runs even when both lists were empty or null, so commodityId is still recalculated for
        // the current selection.
        updateBagDisplay();
    }

    @Override
    public void onSendSuccess(AirdropsNodeBean result) {
        // The listener gets the result before the event is posted and before the dialog closes, so
        // it runs while the pager is still showing.
        if (listener != null) {
            listener.onAirdropsSent(result);
        }

        // Broadcasts the send result on the app event bus under event code 115, so other screens
        // can react without holding the listener.
        AppEventBus.getInstance().post(115, result);

        // Closes the dialog only if the activity is not finishing and a dialog was supplied.
        if (!activity.isFinishing() && dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSendFailed(String message) {
        // On failure the dialog stays open so the user can try again. The server message is
        // logged, or a fixed failure text when the message is empty.
        LogUtil.logMessage(TextUtils.isEmpty(message) ? "发送空投失败" : message);
    }

    @Override
    public void onWarning(String message) {

    }
}
