/*
 * Base view holder for message rows built from a JSON payload. The constructor finds the name
 * view, and bind() unpacks the message's local JSON into fields that subclasses read. Each JSON
 * object field falls back to an empty object, so subclasses can call opt methods on it without
 * null checks. The remaining helpers post a user event on the EventBus, show a copy popup at a
 * view, and fill a role tag label that gets an asynchronously loaded nine-patch background.
 */
package elvemex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.image.BitmapCallback;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.common.view.widget.WoWoMediumBoldTextView;
import com.xyz.wowokaihei.R;

import org.json.JSONObject;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    protected WoWoMediumBoldTextView nameView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.ae6);
        // A transparent highlight color means that selecting text or pressing a link in the name
        // shows no colored background.
        nameView.setHighlightColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.transparent));
    }

    protected MessageInfo message;
    protected JSONObject sendUserInfo;

    /**
     * Each call replaces every field from the new message, so a recycled holder keeps nothing from
     * its previous row. roomId becomes an empty string when the key is absent, because optString
     * returns "" by default.
     */
    public void bind(MessageInfo msg, int position) {
        this.message = msg;
        data = msg.getLocalJson().optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        sendUserInfo = data.optJSONObject("sendUserInfo");
        if (sendUserInfo == null) {
            sendUserInfo = new JSONObject();
        }
        targetUserInfo = data.optJSONObject("targetUserInfo");
        if (targetUserInfo == null) {
            targetUserInfo = new JSONObject();
        }
        roomId = data.optString("roomId");
    }

    protected JSONObject targetUserInfo;
    protected String roomId;
    protected JSONObject data;


    /**
     * An empty or null id posts nothing. Otherwise a ValueHolder with status 27 and the sender id
     * as payload goes to the default EventBus.
     */
    protected void sendEvent(Context context, String sendUserId, String currentPlayAudio) {
        if (StringHelper.isEmptyOrNull(sendUserId)) {
            return;
        }
        ValueHolder valueHolder = new ValueHolder();
        valueHolder.setStatus(27);
        valueHolder.setPayload(sendUserId);
        EventBus.getDefault().post(valueHolder);
    }

    protected void showPopup(View anchorView, String data) {
        CopyPopupWindow copyPopup = new CopyPopupWindow(anchorView.getContext());
        copyPopup.showAt(anchorView, data);
    }


    /**
     * An empty label hides the view. A role level whose icon resource is 0 also hides it, but the
     * text is still set below.
     */
    protected void setTagText(TextView textView, String label, int level) {
        if (TextUtils.isEmpty(label)) {
            textView.setVisibility(View.GONE);
        } else {
            int backgroundRes = CpTypes.getRoleIconRes(level);
            try {
                if (backgroundRes == 0) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    // The bitmap arrives asynchronously and is turned into a nine-patch so the
                    // background stretches with the text. If that conversion returns null, or the
                    // load is cleared, the plain resource is used instead.
                    ImageLoader.loadResourceBitmap(this.itemView.getContext(), backgroundRes, new BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            Drawable nine = ResourceUtils.toNinePatchDrawable(itemView.getResources(), bitmap);
                            if (null != nine) {
                                textView.setBackground(nine);
                            } else {
                                textView.setBackgroundResource(backgroundRes);
                            }
                        }
                        @Override
                        public void onCleared() {
                            textView.setBackgroundResource(backgroundRes);
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
                textView.setVisibility(View.GONE);
            }
            // Labels longer than 4 characters are cut, so "abcdefgh" becomes "abcd...", then "的"
            // and the level description are appended.
            int all = 4;
            if (label.length() > all) {
                label = label.substring(0, all) + "...";
            }
            label += "的" + CpTypes.getDescription(level);
            textView.setText(label);
        }
    }

}
