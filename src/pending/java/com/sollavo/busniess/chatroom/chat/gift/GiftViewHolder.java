/*
 * Renders a chat room gift message as one styled line. The data comes from attachJson and
 * userJson, which are read after the base bind. The line names the receiver as a clickable
 * nickname and the gift count. When a box was opened, it adds the first box item and an optional
 * extra reward. The character "#" holds the place of the gift or box icon and "$" the extra reward
 * icon. Each icon is then loaded at 18dp, and its callback either puts an ImageSpan over its
 * placeholder or deletes the placeholder. boundText records the text of the latest bind, so
 * callbacks from an earlier bind of a reused holder change nothing.
 */
package com.sollavo.busniess.chatroom.chat.gift;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.sollavo.business.image.BitmapCallback;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.util.DensityUtils;
import com.sollavo.busniess.im.model.message.ChatMessage;
import com.sollavo.busniess.im.span.ClickableMovementMethod;
import com.sollavo.busniess.im.span.NickNameClickSpan;
import com.sollavo.lib.common.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天室礼物消息
 */

public class GiftViewHolder extends BaseMessageViewHolder {

    /**
     * Compared by identity in every image callback; it is set before the loads start, so it always
     * points to the newest bind's builder.
     */
    private SpannableStringBuilder boundText;

    public static GiftViewHolder create(View root) {
        return new GiftViewHolder(root);
    }

    public GiftViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(ChatMessage message, int position) {
        super.bind(message, position);
        try {

            //去掉系统原有的copy功能
            contentText.setTextIsSelectable(false);

            String giftId = attachJson.optString("giftId");
            String giftName = attachJson.optString("giftName");
            String giftNum = attachJson.optString("giftNum");
            String giftIcon = attachJson.optString("giftIcon");

            JSONArray boxDetail = attachJson.optJSONArray("boxDetail");

            JSONObject extraReward = attachJson.optJSONObject("extraReward");

            String nickName = userJson.optString("nickName");
            String accid = userJson.optString("accid");

            StringBuilder stringBuffer = new StringBuilder();
            // With nickName "Ann", giftNum "3" and giftName "Rose", this gives "送给 Ann 3 个Rose",
            // and the plain case adds " #" to make 16 characters.
            stringBuffer.append("送给 " + nickName + " " + giftNum + " 个" + giftName);

            String extraMarketUrl = "";

            String str;
            // Only the first boxDetail entry is used, and its static_icon replaces giftIcon as the
            // image for "#".
            boolean isHasBox = (boxDetail != null && boxDetail.length() > 0);
            if (!isHasBox) {
                str = stringBuffer.append(" #").toString();
            } else {
                //礼物箱
                JSONObject boxObject = boxDetail.optJSONObject(0);
                String boxName = boxObject.optString("item_name");
                String marketUrl = boxObject.optString("static_icon");
                int boxGiftNum = boxObject.optInt("num");
                stringBuffer.append(" 开出礼物 " + boxName + " x" + boxGiftNum + " #");

                // A present but empty extraReward object adds no text and leaves extraMarketUrl
                // empty, so no second image load happens.
                if (extraReward != null && extraReward.length() > 0) {
                    String extraName = extraReward.optString("item_name");
                    int extraNum = extraReward.optInt("num");
                    extraMarketUrl = extraReward.optString("static_icon");
                    stringBuffer.append(" 并且获得 " + extraName + " x" + extraNum + " $");
                }
                giftIcon = marketUrl;
                str = stringBuffer.toString();
            }

            SpannableStringBuilder ssb = new SpannableStringBuilder(str);

            //昵称可点击，其后的文字着色
            NickNameClickSpan clickableSpan = new NickNameClickSpan(userClickListener, accid, Color.parseColor("#FFBBDFFF"));
            ForegroundColorSpan whiteSpan = new ForegroundColorSpan(Color.parseColor("#FFFFDB6F"));
            // In "送给 Ann …" this gives 3 to 6: the clickable span covers the nickname, and the
            // colour span runs from its end to the end of the text. An empty nickname gives an
            // empty clickable range.
            int startIndex = str.indexOf(nickName);
            int endIndex = startIndex + nickName.length();
            ssb.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(whiteSpan, endIndex, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // These spans colour only the two connecting phrases and are laid over the range the
            // earlier colour span already covers; each is skipped when its phrase is not found.
            if (isHasBox) {
                String boxTxt = " 开出礼物 ";
                int boxIndex = str.indexOf(boxTxt);
                int boxEnd = boxIndex + boxTxt.length();
                if (boxIndex >= 0 && boxEnd <= ssb.length() && boxEnd > boxIndex) {
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), boxIndex, boxEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                //并且获得礼物文案
                if (extraReward != null) {
                    String extraTxt = " 并且获得 ";
                    int extraIndex = str.indexOf(extraTxt);
                    int extraEnd = extraIndex + extraTxt.length();
                    if (extraIndex >= 0 && extraEnd <= ssb.length() && extraEnd > extraIndex) {
                        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), extraIndex, extraEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            String finalGiftIcon = giftIcon;
            boundText = ssb;
            contentText.setText(ssb);
            contentText.setMovementMethod(ClickableMovementMethod.getInstance());
            // finalGiftIcon and giftIcon hold the same value here, which is either the gift icon
            // or the box item icon.
            ImageLoader.loadBitmapSized(itemView.getContext(), isHasBox ? finalGiftIcon : giftIcon, DensityUtils.dp2px(18), DensityUtils.dp2px(18), new BitmapCallback() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    // A newer bind has replaced boundText, so this result belongs to an older
                    // message and must not touch the reused TextView.
                    if (boundText != ssb) {
                        return;
                    }
                    try {
                        ImageSpan imageSpan = new ImageSpan(itemView.getContext(), bitmap);
                        int giftIndex = ssb.toString().indexOf("#");
                        int giftEnd = giftIndex + 1;
                        if (giftIndex >= 0 && giftEnd <= ssb.length()) {
                            ssb.setSpan(imageSpan, giftIndex, giftEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The text is shown again once the icon is in place.
                    contentText.setText(ssb);
                    contentText.setMovementMethod(ClickableMovementMethod.getInstance());


                    // Top padding depends on text length: the 16-character example above gets 2dp,
                    // and longer texts get 5dp.
                    if (ssb.length() <= 16) {
                        contentText.setPadding(DensityUtils.dp2px(10), DensityUtils.dp2px(2), DensityUtils.dp2px(10), DensityUtils.dp2px(6));
                    } else {
                        contentText.setPadding(DensityUtils.dp2px(10), DensityUtils.dp2px(5), DensityUtils.dp2px(10), DensityUtils.dp2px(6));
                    }
                }

                @Override
                public void onLoadFailed() {
                    if (boundText != ssb) {
                        return;
                    }
                    // On failure the placeholder is deleted so no bare "#" is shown. Text after it
                    // moves back by one character, and the "$" callback still finds its own mark
                    // because it searches the current text again.
                    int giftIndex = ssb.toString().indexOf("#");
                    int giftEnd = giftIndex + 1;
                    if (giftIndex >= 0 && giftEnd <= ssb.length()) {
                        ssb.delete(giftIndex, giftEnd);
                    }
                    contentText.setText(ssb);
                    contentText.setMovementMethod(ClickableMovementMethod.getInstance());
                }
            });

            // extraMarketUrl is only set in the box branch with a non-empty extraReward, so this
            // second load only happens for box gifts with an extra reward.
            if (!StringUtils.isEmpty(extraMarketUrl)) {
                ImageLoader.loadBitmapSized(itemView.getContext(), extraMarketUrl, DensityUtils.dp2px(18), DensityUtils.dp2px(18), new BitmapCallback() {

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (boundText != ssb) {
                            return;
                        }
                        try {
                            ImageSpan imageSpan = new ImageSpan(itemView.getContext(), bitmap);
                            int giftIndex = ssb.toString().indexOf("$");
                            int giftEnd = giftIndex + 1;
                            if (giftIndex >= 0 && giftEnd <= ssb.length()) {
                                ssb.setSpan(imageSpan, giftIndex, giftEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        contentText.setText(ssb);
                        contentText.setMovementMethod(ClickableMovementMethod.getInstance());

                        // The padding rule runs again here, so whichever icon finishes last sets
                        // the padding from the length at that moment. The failure callbacks do not
                        // change the padding.
                        if (ssb.length() <= 16) {
                            contentText.setPadding(DensityUtils.dp2px(10), DensityUtils.dp2px(2), DensityUtils.dp2px(10), DensityUtils.dp2px(6));
                        } else {
                            contentText.setPadding(DensityUtils.dp2px(10), DensityUtils.dp2px(5), DensityUtils.dp2px(10), DensityUtils.dp2px(6));
                        }
                    }

                    @Override
                    public void onLoadFailed() {
                        if (boundText != ssb) {
                            return;
                        }
                        int giftIndex = ssb.toString().indexOf("$");
                        int giftEnd = giftIndex + 1;
                        if (giftIndex >= 0 && giftEnd <= ssb.length()) {
                            ssb.delete(giftIndex, giftEnd);
                        }
                        contentText.setText(ssb);
                        contentText.setMovementMethod(ClickableMovementMethod.getInstance());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
