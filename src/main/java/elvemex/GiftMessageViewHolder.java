/*
 * Chat-list view holder that draws a gift message as a bubble with the gift icon, an action word
 * and a content line. When the message is a group message, it also shows the receiver's avatar and
 * name. onContentInflated looks up the child views once, and bindExtra then rebinds them for every
 * message. Layout rules, margins and padding change with whether the message is the user's own and
 * whether it is a group message. Content comes from the message's local JSON "data" object. If a
 * "boxDetail" array is present, the content line is built with extra styled spans for the
 * blind-box marker and any extra reward.
 */
package elvemex;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼物消息View持有者
 */
public class GiftMessageViewHolder extends MessageViewHolder {

    /**
     * The bubble and the views below are set once in onContentInflated and are valid only after it
     * has run.
     */
    private RelativeLayout bubbleLayout;
    private ImageView giftIcon;
    private TextView actionText;
    private TextView contentText;
    /**
     * Cleared and hidden on every bind and not filled anywhere in this class.
     */
    private TextView hiddenText;
    private ImageView receiverAvatar;
    private TextView receiverName;

    public GiftMessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onContentInflated() {
        // Lookups go through bubbleView, the inflated content from getLayoutId, not through the
        // whole item view.
        bubbleLayout = bubbleView.findViewById(R.id.aqm);
        giftIcon = bubbleView.findViewById(R.id.nx);
        actionText = bubbleView.findViewById(R.id.anu);
        contentText = bubbleView.findViewById(R.id.ahh);
        hiddenText = bubbleView.findViewById(R.id.da);
        receiverAvatar = bubbleView.findViewById(R.id.qt);
        receiverName = bubbleView.findViewById(R.id.anw);
    }

    /**
     * Because holders are reused, each bind resets the root background and padding and the hidden
     * text before any data is applied.
     */
    @Override
    void bindExtra(final MessageInfo message, final int position) {
        rootView.setBackgroundResource(im.zego.lyricview.R.drawable.trans_1px);
        rootView.setPadding(0, 0, 0, 0);
        // A click handler is managed only for custom-element messages when a click listener
        // exists. In other cases the root's current click listener is left as it is.
        if (message.getElem() instanceof V2TIMCustomElem && clickListener != null) {
            if (message.getStatus() == 3) {
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Status is checked again at click time, so a message whose status has
                        // moved off 3 since binding does not report a click.
                        if (message.getStatus() == 3 && clickListener != null) {
                            clickListener.onMessageClick(rootView, position, message);
                        }
                    }
                });
            } else {
                rootView.setOnClickListener(null);
            }
        }
        // Own messages use the sent-side backgrounds, with no icon shift, a 26dp bubble left
        // margin and 46dp/10dp padding. Other users' messages shift the icon 26dp right, use no
        // left margin and use 24dp/30dp padding. Each side has separate group and private
        // backgrounds.
        if (message.isSelf()) {
            bubbleLayout.setBackgroundResource(message.isGroup() ? R.drawable.a0v : R.drawable.a1h);

            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) giftIcon.getLayoutParams();
            iconParams.addRule(RelativeLayout.ALIGN_RIGHT, RelativeLayout.TRUE);
            giftIcon.setTranslationX(0f);

            RelativeLayout.LayoutParams bubbleParams = (RelativeLayout.LayoutParams) bubbleLayout.getLayoutParams();
            bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            bubbleParams.leftMargin = DensityUtils.dpToPx(26);
            bubbleParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.nx);
            bubbleLayout.setPadding(DensityUtils.dpToPx(46), 0, DensityUtils.dpToPx(10), 0);
        } else {
            bubbleLayout.setBackgroundResource(message.isGroup() ? R.drawable.a0u : R.drawable.a1b);

            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) giftIcon.getLayoutParams();
            iconParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.aqm);
            giftIcon.setTranslationX(DensityUtils.dpToPx(26));

            RelativeLayout.LayoutParams bubbleParams = (RelativeLayout.LayoutParams) bubbleLayout.getLayoutParams();
            bubbleParams.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
            bubbleParams.leftMargin = 0;
            bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            bubbleLayout.setPadding(DensityUtils.dpToPx(24), 0, DensityUtils.dpToPx(30), 0);
        }
        // 区分群组和私聊的margin
        ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) contentText.getLayoutParams();
        ViewGroup.MarginLayoutParams actionParams = (ViewGroup.MarginLayoutParams) actionText.getLayoutParams();
        if (message.isGroup()) {
            contentParams.topMargin = DensityUtils.dpToPx(8);
            actionParams.topMargin = DensityUtils.dpToPx(15);
        } else {
            contentParams.topMargin = DensityUtils.dpToPx(2);
            actionParams.topMargin = DensityUtils.dpToPx(18);
        }

        hiddenText.setText("");
        hiddenText.setVisibility(View.GONE);
        // Any exception while reading the JSON or setting text is caught and printed, for example
        // a missing local JSON or "data" object. Views keep whatever was set before the failure.
        try {
            JSONObject data = message.getLocalJson();
            JSONObject jsonData = data.optJSONObject("data");
            String giftName = jsonData.optString("giftName");
            String giftNum = jsonData.optString("giftNum");
            String giftIconUrl = jsonData.optString("giftIcon");
            ImageLoader.load(context, giftIcon, giftIconUrl);
            if (message.isGroup()) {
                actionText.setText("送给");
                receiverAvatar.setVisibility(View.VISIBLE);
                receiverName.setVisibility(View.VISIBLE);
                receiverName.setTextColor(message.isSelf() ? Color.parseColor("#422098") : ResourceUtils.getColor2(im.zego.lyricview.R.color.color_8A75F7));

                // Receiver avatar and name are filled only when both sendUserInfo and
                // targetUserInfo exist; otherwise they keep their earlier content. The avatar
                // falls back to a placeholder drawable when loading fails.
                JSONObject sendUserInfo = jsonData.optJSONObject("sendUserInfo");
                JSONObject targetUserInfo;
                if (sendUserInfo != null && (targetUserInfo = jsonData.optJSONObject("targetUserInfo")) != null) {
                    ImageLoader.loadImageWithError(context, receiverAvatar, targetUserInfo.optString("headImage"), R.drawable.ml);
                    receiverName.setText(targetUserInfo.optString("nickName"));
                }
            } else {
                actionText.setText("送出了");
                receiverAvatar.setVisibility(View.GONE);
                receiverName.setVisibility(View.GONE);
            }
            // Only the first boxDetail entry is used. Example: item_name "A" with extraReward
            // {item_name "B", num 2} builds "A（CP盲盒开出）\n并且获得Bx2".
            JSONArray boxDetail = jsonData.optJSONArray("boxDetail");
            if (boxDetail != null && boxDetail.length() > 0) {
                JSONObject detailItem = boxDetail.optJSONObject(0);
                String itemName = detailItem.optString("item_name");
                StringBuilder customContentBuilder = new StringBuilder();
                customContentBuilder.append(itemName);
                String MAGIC_MILLIBOX = "（CP盲盒开出）";
                customContentBuilder.append(MAGIC_MILLIBOX);
                String extraRewardContent = "";
                // Skipped when the extraReward object is absent or has no keys. A missing "num"
                // gives 0 from optInt, producing "x0".
                JSONObject extraReward = jsonData.optJSONObject("extraReward");
                if (extraReward != null && extraReward.length() > 0) {
                    String extraRewardName = extraReward.optString("item_name");
                    int extraRewardCount = extraReward.optInt("num");
                    extraRewardContent = "\n并且获得" + extraRewardName + "x" + extraRewardCount;
                    customContentBuilder.append(extraRewardContent);
                }
                String sourceString = customContentBuilder.toString();
                SpannableStringBuilder builder = new SpannableStringBuilder(sourceString);
                // The marker is always appended, so it is found. With item_name "A", startIndex is
                // 1 and endIndex is 9, because the marker is 8 characters. The bounds check also
                // guards indexOf returning -1.
                int startIndex = sourceString.indexOf(MAGIC_MILLIBOX);
                int endIndex = startIndex + MAGIC_MILLIBOX.length();
                if (startIndex >= 0 && endIndex <= builder.length() && endIndex > startIndex) {
                    // 快捷的绝对dp字体大小修改API。
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(10, true);
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is inserted at
                    // either end. The span is 10dp, since the second argument marks the size as
                    // dip.
                    builder.setSpan(sizeSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Group messages color the marker according to whether the message is the
                    // user's own. Private messages always use the same color.
                    if (message.isGroup()) {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(message.isSelf() ? "#B88B34" : "#999999"));
                        builder.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#B88B34"));
                        builder.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                if (!StringHelper.isEmptyOrNull(extraRewardContent)) {
                    // The span starts at the leading newline of the reward text, so the newline is
                    // included. It ends at the end of the string.
                    int extraStartIndex = sourceString.indexOf(extraRewardContent);
                    int extraEndIndex = extraStartIndex + extraRewardContent.length();
                    if (extraStartIndex >= 0 && extraEndIndex <= builder.length() && extraEndIndex > extraStartIndex) {
                        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(10, true);
                        builder.setSpan(sizeSpan, extraStartIndex, extraEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (message.isGroup()) {
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(message.isSelf() ? "#EE4E2E" : "#FEB822"));
                            builder.setSpan(colorSpan, extraStartIndex, extraEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#EE4E2E"));
                            builder.setSpan(colorSpan, extraStartIndex, extraEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                contentText.setText(builder);
            } else {
                // Without box details, the content is the gift name plus "x" and the count, so
                // name "花" with count "3" gives "花x3". An empty count gives just the name.
                contentText.setText(giftName + (TextUtils.isEmpty(giftNum) ? "" : "x" + giftNum));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.h4;
    }
}
