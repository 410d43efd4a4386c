/*
 * Renders one chat line for a gift message. bind builds a sentence naming the receiver, the count
 * and the gift, and adds the first box item and any extra reward when box detail is present. The
 * nickname becomes a clickable span, and '#' and '$' mark where icons go. Icons load
 * asynchronously; each callback turns its placeholder into an image span or deletes it, and
 * redraws only if the holder still shows the same text.
 */
package elvemex;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.sollavo.business.image.BitmapCallback;
import com.sollavo.business.image.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftRewardHolder extends MemberViewHolder {

    /**
     * Text from the latest bind. Async image callbacks compare against it so that a callback from
     * an earlier bind, after the holder was reused, does not overwrite the view.
     */
    private SpannableStringBuilder currentText;

    public static GiftRewardHolder create(View view) {
        return new GiftRewardHolder(view);
    }

    public GiftRewardHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(MessageInfo data, int position) {
        super.bind(data, position);

        try {
            nameView.setTextIsSelectable(false);

            this.data.optString("giftId");
            String giftName = this.data.optString("giftName");
            String giftNum = this.data.optString("giftNum");

            String giftIcon = this.data.optString("giftIcon");//盲盒显示详情时，不显示该图标
            JSONArray boxDetailDatas = this.data.optJSONArray("boxDetail");

            JSONObject extraReward = this.data.optJSONObject("extraReward");//是 {}

            String nickName = targetUserInfo.optString("nickName");
            String accid = targetUserInfo.optString("accid");

            //送给 {昵称} {数量} 个{礼物名}
            String myText = "送给 " + nickName +" " + giftNum + " 个"+giftName;

            boolean needBox = false;
            String item_name="";
            String static_icon = "";
            int num=0;
            boolean hasExtra = extraReward != null;
            String item_name_extra = "";
            int num_extra = 0;
            String static_icon_extra = "";
            // Only the first box entry is used. For example, item_name "Star" with num 2 appends "
            // 开出礼物 Star x2 #".
            if(boxDetailDatas != null && boxDetailDatas.length() > 0){
                needBox = true;

                JSONObject item = boxDetailDatas.optJSONObject(0);
                item_name = item.optString("item_name");
                static_icon = item.optString("static_icon");
                num = item.optInt("num");

                myText += " 开出礼物 "+ item_name+" x"+num+" #";

                // 额外奖励只在开出盲盒时显示
                if(extraReward != null && extraReward.length() > 0){
                    item_name_extra = extraReward.optString("item_name");
                    num_extra = extraReward.optInt("num");
                    static_icon_extra = extraReward.optString("static_icon");

                    myText += " 并且获得 " + item_name_extra +" x"+num_extra+" $";
                }
            }else{
                // Without box detail, the gift's own icon goes at this '#'.
                myText += " #";
            }



            final SpannableStringBuilder str = new SpannableStringBuilder(myText);
            currentText = str;

            // The link span covers just the nickname. Yellow runs from the nickname's end to the
            // end of the text, and the white spans below are laid over parts of that range.
            ClickableLinkSpan spanLink = new ClickableLinkSpan(roomId, accid, Color.parseColor("#FFBBDFFF"));
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#FFFFDB6F"));
            // With the fixed three-character prefix, "Ann" is found at 3, so the link covers 3 to
            // 6.
            int pos = myText.indexOf(nickName);//身份
            str.setSpan(spanLink, pos, pos+(nickName.length()), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            str.setSpan(yellowSpan, pos+(nickName.length()), myText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if(needBox){
                ForegroundColorSpan whiteSpan = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
                String box = " 开出礼物 ";
                int box_pos = myText.indexOf(box);
                // The bounds checks keep setSpan from receiving out-of-range indexes, which would
                // throw.
                if (box_pos >= 0 && (box_pos + box.length()) <= str.length() && (box_pos + box.length()) > box_pos) {
                    str.setSpan(whiteSpan, box_pos, box_pos+box.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }

                if(hasExtra){
                    String ex = " 并且获得 ";
                    int ex_pos = myText.indexOf(ex);
                    if (ex_pos >= 0 && (ex_pos + ex.length()) <= str.length() && (ex_pos + ex.length()) > ex_pos) {
                        str.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), ex_pos, ex_pos+ex.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }


            nameView.setText(str);
            nameView.setMovementMethod(ClickSpanMovement.getInstance());

            // When a box was opened, the first item's icon replaces the gift icon.
            String icoUrl = giftIcon;
            if(needBox){
                icoUrl = static_icon;
            }

            // Loads an 18dp bitmap. The callback can arrive after the holder has been bound to
            // another message.
            ImageLoader.loadBitmap(itemView.getContext(), icoUrl, DensityUtils.dpToPx(18), DensityUtils.dpToPx(18), new BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    try {

                        ImageSpan imageSpan = new ImageSpan(itemView.getContext(), bitmap);

                        // The image span covers the single '#' character, so the icon is drawn in
                        // its place.
                        int pos = str.toString().indexOf("#");
                        if (pos >= 0 && (pos + 1) <= str.length()) {
                            str.setSpan(imageSpan, pos, pos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The span is still added to str, but a stale text is not pushed to the view.
                    if (currentText != str) return;
                    nameView.setText(str);
                    nameView.setMovementMethod(ClickSpanMovement.getInstance());
                    // str.length counts the placeholders too. Text of 16 characters or fewer gets
                    // 2dp top padding, and longer text gets 5dp.
                    if(str.length()<=16){
                        nameView.setPadding(DensityUtils.dpToPx(10), DensityUtils.dpToPx(2),
                                DensityUtils.dpToPx(10), DensityUtils.dpToPx(6));
                    }else{
                        nameView.setPadding(DensityUtils.dpToPx(10), DensityUtils.dpToPx(5),
                                DensityUtils.dpToPx(10), DensityUtils.dpToPx(6));
                    }

                }

                @Override
                public void onCleared() {
                    // No bitmap will come, so the placeholder is removed to avoid showing a
                    // literal '#'. This shifts any later '$' left by one.
                    int pos = str.toString().indexOf("#");
                    if (pos >= 0 && (pos + 1) <= str.length()) {
                        str.delete(pos, pos + 1);
                    }

                    if (currentText != str) return;
                    nameView.setText(str);
                    nameView.setMovementMethod(ClickSpanMovement.getInstance());
                }
            });

            // A second load runs only when the extra reward has an icon URL.
            if(!StringHelper.isEmptyOrNull(static_icon_extra)){
                ImageLoader.loadBitmap(itemView.getContext(), static_icon_extra, DensityUtils.dpToPx(18), DensityUtils.dpToPx(18), new BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        try {

                            ImageSpan imageSpan = new ImageSpan(itemView.getContext(), bitmap);

                            // The '$' is searched for afresh because deleting the '#' may have
                            // moved it.
                            int pos = str.toString().indexOf("$");
                            if (pos >= 0 && (pos + 1) <= str.length()) {
                                str.setSpan(imageSpan, pos, pos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (currentText != str) return;
                        nameView.setText(str);
                        nameView.setMovementMethod(ClickSpanMovement.getInstance());
                        if(str.length()<=16){
                            nameView.setPadding(DensityUtils.dpToPx(10), DensityUtils.dpToPx(2),
                                    DensityUtils.dpToPx(10), DensityUtils.dpToPx(6));
                        }else{
                            nameView.setPadding(DensityUtils.dpToPx(10), DensityUtils.dpToPx(5),
                                    DensityUtils.dpToPx(10), DensityUtils.dpToPx(6));
                        }

                    }

                    @Override
                    public void onCleared() {
                        // Removes the '$' when its icon is cleared, as done for '#' above.
                        int pos = str.toString().indexOf("$");
                        if (pos >= 0 && (pos + 1) <= str.length()) {
                            str.delete(pos, pos + 1);
                        }

                        if (currentText != str) return;
                        nameView.setText(str);
                        nameView.setMovementMethod(ClickSpanMovement.getInstance());
                    }
                });
            }



        } catch (Exception e) {
            // Any failure in bind is printed, and the view keeps whatever text was set before the
            // failure.
            e.printStackTrace();
        }
    }
}
