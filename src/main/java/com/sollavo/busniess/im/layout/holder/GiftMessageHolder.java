/*
 * Renders a gift-style chat bubble from the message's local JSON. bindData first hides the default
 * bubble styling. It then mirrors where the cover and the card background sit, depending on
 * whether the current user sent the message. After that it fills the title and content text and
 * wires a detail tap that opens an H5 page. Views are looked up once in initViews and reused on
 * every bind, so each bind sets every property it changes instead of relying on layout defaults.
 */
package com.sollavo.busniess.im.layout.holder;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.sollavo.business.image.ImageLoader;
import elvemex.EventTracker;
import elvemex.DensityUtils;
import elvemex.MessageInfo;
import com.sollavo.busniess.nativeh5.launcher.H5Launcher;
import elvemex.StringHelper;
import com.xyz.wowokaihei.R;

import org.json.JSONObject;

public class GiftMessageHolder extends BaseMessageHolder {

    private LinearLayout giftBg;
    private ImageView giftCover;
    private TextView giftTitle;
    private TextView giftContent;
    private TextView detailText;
    private TextView tipsText;
    private TextView titleTagText;


    public GiftMessageHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void initViews() {
        giftBg = itemView.findViewById(R.id.viewGiftBg);
        titleTagText = itemView.findViewById(R.id.tv_title_tag);
        giftCover = itemView.findViewById(R.id.ivGiftCover);
        giftTitle = itemView.findViewById(R.id.tv_gift_title);
        giftContent = itemView.findViewById(R.id.tv_gift_content);
        detailText = itemView.findViewById(R.id.tv_detail);
        tipsText = itemView.findViewById(R.id.chat_tips_tv);

    }

    @Override
    public void bindData(final MessageInfo message, final int position) {

        // Makes the standard bubble transparent and removes its padding so that giftBg, styled
        // below, is the only visible bubble.
        contentView.setBackgroundResource(com.svglibrary.R.drawable.trans_1px);
        contentView.setPadding(0, 0, 0, 0);

        // The click listener is only set or cleared when the element is a custom element and a
        // listener exists; otherwise the view keeps whatever listener it already had.
        if (message.getElem() instanceof V2TIMCustomElem && listener != null) {
            if (message.getType() == 3) {
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Re-checked at tap time because listener is read as a field when the
                        // click happens, not captured when it was bound.
                        if (message.getType() == 3 && listener != null) {
                            listener.onItemClick(contentView, position, message);
                        }
                    }
                });

            } else {
                // Clearing here stops a listener set by an earlier type-3 bind from firing for
                // this message.
                contentView.setOnClickListener(null);
            }
        }


        // Own message: the cover is pinned to the parent's left, and the card starts 44dp after
        // the cover's left edge. The card's 44dp left padding keeps text clear of the cover, and
        // the text is end-aligned.
        if (message.isSelf()) {
            RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) giftCover.getLayoutParams();
            coverParams.addRule(RelativeLayout.ALIGN_LEFT, -1);
            coverParams.leftMargin = 0;
            coverParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);


            RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) giftBg.getLayoutParams();
            bgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            bgParams.leftMargin = DensityUtils.dp2px(44);
            bgParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.ivGiftCover);

            // Padding is 44dp on the cover side and 16dp on the other; the received branch swaps
            // these two values.
            giftBg.setPadding(DensityUtils.dp2px(44), 0, DensityUtils.dp2px(16), 0);
            giftBg.setBackgroundResource(R.drawable.im_right_cp_bg);
            giftBg.setGravity(Gravity.END);
            giftTitle.setGravity(Gravity.END);
            giftContent.setGravity(Gravity.END);

        } else {
            RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) giftBg.getLayoutParams();
            bgParams.addRule(RelativeLayout.ALIGN_LEFT, -1);
            bgParams.leftMargin = 0;
            bgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            giftBg.setPadding(DensityUtils.dp2px(16), 0, DensityUtils.dp2px(44), 0);
            giftBg.setBackgroundResource(R.drawable.im_leftt_cp_bg);
            giftBg.setGravity(Gravity.START);

            RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) giftCover.getLayoutParams();

            coverParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            coverParams.leftMargin = DensityUtils.dp2px(142);
            coverParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.viewGiftBg);



            giftTitle.setGravity(Gravity.START);
            giftContent.setGravity(Gravity.START);

        }


        // Tips are always cleared and hidden, whatever the payload says.
        tipsText.setText("");
        tipsText.setVisibility(View.GONE);

        // If the data, sendUserInfo or targetUserInfo object is absent, optJSONObject yields null
        // and the next call throws. Only the stack trace is printed, so the text setup stops
        // partway while the layout changes above stay.
        try {
            JSONObject data = message.getLocalJson().optJSONObject("data");


            // The opt getters fall back to false or an empty string for absent keys, so a missing
            // field shows as blank text rather than failing.
            final boolean upgradeSuccess = data.optBoolean("upgradeSuccess");

            final String title = data.optString("title");
            String content = data.optString("content");

            final String rivalTitle = data.optString("rivalTitle");
            final String rivalContent = data.optString("rivalContent");

            String giftIcon = data.optString("giftIcon");


            final String jumpUrl = data.optString("jumpUrl");


            // Both account ids are read now so the tap handler can target the other party: the
            // sender's copy links to the target, and the receiver's copy links to the sender.
            final String senderAccid = data.optJSONObject("sendUserInfo").optString("accid");
            final String targetAccid = data.optJSONObject("targetUserInfo").optString("accid");

            ImageLoader.loadImageCached(context, giftCover, giftIcon);


            // On upgrade success only the title shows and the content is hidden. Otherwise both
            // show, each taking the self or rival variant by isSelf.
            if (upgradeSuccess) {

                titleTagText.setText("");
                giftTitle.setText(message.isSelf() ? title : rivalTitle);

                giftContent.setVisibility(View.GONE);
                detailText.setText("");

            } else {
                titleTagText.setText("");

                giftTitle.setText(message.isSelf() ? title : rivalTitle);

                giftContent.setText(message.isSelf() ? content : rivalContent);
                giftContent.setVisibility(View.VISIBLE);
                detailText.setText("");
                //埋点上报
                EventTracker.trackEvent("");
            }

            // Example: on a message the user sent with targetAccid "u2", a tap opens jumpUrl with
            // toAccid=u2&joinSource=2 appended.
            detailText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (!upgradeSuccess) {
                        //埋点上报
                        EventTracker.trackEvent("");
                    }

                    String toAccid = message.isSelf() ? targetAccid : senderAccid;

                    H5Launcher.launch(context, StringHelper.appendQuery(jumpUrl, "toAccid=" + toAccid + "&joinSource=2"));

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The ids looked up in initViews must exist in this layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.message_adapter_content_cp;
    }

}
