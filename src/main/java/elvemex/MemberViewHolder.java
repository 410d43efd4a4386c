/*
 * Binds one chat message row from the sender's JSON, read from sendUserInfo after super.bind. It
 * sets the avatar with its head frame, the title image, the penalty title text, the wealth icon,
 * the couple tag, the badge icon and the nickname, plus the bubble behind nameView. The bubble
 * image is downloaded asynchronously, and boundItem lets the callback skip a row that has since
 * been rebound. Each view's visibility and color is set on every branch because holders are
 * recycled and would otherwise keep the previous message's state.
 */
package elvemex;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.transition.Transition;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.widget.NinePatchChunk;
import com.sollavo.busniess.mine.view.widget.WoWoHeadFrameView;
import com.xyz.wowokaihei.R;

import java.io.File;

import org.json.JSONObject;

public class MemberViewHolder extends BaseViewHolder {
    protected WoWoHeadFrameView headFrame;
    protected TextView nickView;
    private ImageView cuteSisterIcon;
    private ImageView titleIcon;
    private TextView punishTitle;
    protected TextView cpNick;
    private ImageView wealthIcon;
    private ImageView extraIcon;
    /**
     * Built once per holder and reused whenever no valid bubble image applies.
     */
    private final GradientDrawable defaultBubble;
    /**
     * Holds the item from the latest bind, so download callbacks can tell whether the holder has
     * been reused since.
     */
    private MessageInfo boundItem;

    public MemberViewHolder(View view) {
        super(view);
        headFrame = view.findViewById(R.id.uc);
        cpNick = view.findViewById(R.id.aeu);
        nickView = view.findViewById(R.id.ajr);
        cuteSisterIcon = view.findViewById(R.id.ml);
        wealthIcon = view.findViewById(R.id.um);
        extraIcon = view.findViewById(R.id.p3);
        titleIcon = view.findViewById(R.id.ms);
        punishTitle = view.findViewById(R.id.akx);
        int dp12 = DisplayUtils.dpToPx(12);
        // top-left corner square, all other corners rounded
        defaultBubble = DrawableUtils.createCornerRadiiDrawable(Color.parseColor("#1AA4C7FF"), new float[]{0, 0, dp12, dp12, dp12, dp12, dp12, dp12}, 255);
    }

    @Override
    public void bind(MessageInfo item, int position) {
        super.bind(item, position);
        boundItem = item;
        // nameView is inherited from BaseViewHolder and shows the message text.
        nameView.setTextIsSelectable(true);
        // Resets to white on every bind, because a bubble frame on an earlier item may have
        // changed the text color.
        nameView.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
        String headImage = sendUserInfo.optString("headImage");
        String nick = sendUserInfo.optString("nickName");
        String sex = sendUserInfo.optString("sex");
        String cpName = sendUserInfo.optString("cpNick");
        int cpType = sendUserInfo.optInt("cpType");
        String accid = sendUserInfo.optString("accid");
        String cuteSisterTag = sendUserInfo.optString("cuteSisterTag");
        String headFrameUrl = sendUserInfo.optString("headFrame");
        // When "headFrame" is missing or empty, the URL is taken from the "propHeadFrame" object
        // instead.
        if (TextUtils.isEmpty(headFrameUrl)) {
            headFrameUrl = PropHeadFrame.getHeadFrameUrl(sendUserInfo.optJSONObject("propHeadFrame"));
        }
        headFrame.setAvatarWithStyle(headImage, headFrameUrl, 33);

        String propTitleUrl = PersonalityStyle.getPropTitleUrl(sendUserInfo.optJSONObject("propTitle"));
        if (StringHelper.isEmptyOrNull(propTitleUrl)) {
            titleIcon.setVisibility(View.GONE);
        } else {
            titleIcon.setVisibility(View.VISIBLE);
            ImageLoader.load(itemView.getContext(), titleIcon, propTitleUrl);
        }
        String propPunishTitle = PersonalityStyle.getPropTitleText(sendUserInfo.optJSONObject("propPunishTitle"));
        if (StringHelper.isEmptyOrNull(propPunishTitle)) {
            punishTitle.setVisibility(View.GONE);
        } else {
            punishTitle.setVisibility(View.VISIBLE);
            punishTitle.setText(propPunishTitle);
        }
        JSONObject wealthLevelModel = sendUserInfo.optJSONObject("wealthLevelModel");
        {
            // The icon is hidden when the wealth model is missing or its icon string is empty.
            if (wealthLevelModel != null) {
                String icon = wealthLevelModel.optString("icon");
                if (StringHelper.isEmptyOrNull(icon)) {
                    wealthIcon.setVisibility(View.GONE);
                } else {
                    ImageLoader.load(itemView.getContext(), wealthIcon, icon);
                    wealthIcon.setVisibility(View.VISIBLE);
                }
            } else {
                wealthIcon.setVisibility(View.GONE);
            }
        }
        PropBubbleFrame frame = PropBubbleFrame.parse(sendUserInfo.optString("propBubbleFrame"));
        // The bubble image is used only when a frame parsed and it has a non-empty dynamic style;
        // otherwise the default bubble is applied right away.
        if (frame != null && !TextUtils.isEmpty(frame.getDynamicStyle())) {
            // Asynchronous download. The callback may run after this holder is rebound to another
            // item, so it checks the bound item before styling the row.
            ImageLoader.downloadFile(itemView.getContext(), frame.getDynamicStyle(), new ImageCallback<File>() {
                @Override
                public void onResourceReady(File file, Transition<? super File> transition) {
                    // Compares references: if the holder now shows a different message, the result
                    // is discarded so it does not style the wrong row.
                    if (boundItem != item) {
                        return;
                    }
                    // If the file does not load as a nine-patch, the row falls back to the default
                    // bubble.
                    NinePatchDrawable ninePatchDrawable = NinePatchChunk.loadNinePatch(file, false, false);
                    if (ninePatchDrawable != null) {
                        int dp16 = DisplayUtils.dpToPx(16);
                        int dp6 = DisplayUtils.dpToPx(6);
                        int dp3 = DisplayUtils.dpToPx(3);
                        // The padding is 16dp left and right, 6dp on top and 9dp at the bottom, to
                        // fit text inside the nine-patch image.
                        nameView.setPadding(dp16, dp6, dp16, dp6 + dp3);
                        nameView.setBackground(ninePatchDrawable);
                    } else {
                        nameView.setBackground(defaultBubble);
                    }
                }

                @Override
                public void onLoadFailed(Drawable error) {
                    if (boundItem != item) {
                        return;
                    }
                    nameView.setBackground(defaultBubble);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {

                }
            });
            // The text color is set at once, before the download finishes, with "#FFFFFF" as the
            // default.
            int color = ResourceUtils.parseColorOrDefault(frame.getGradient(), "#FFFFFF");
            nameView.setTextColor(color);
        } else {
            nameView.setBackground(defaultBubble);
        }
        if (!TextUtils.isEmpty(cpName)) {
            setTagText(cpNick, cpName, cpType);
        } else {
            cpNick.setVisibility(View.GONE);
        }
        headFrame.setOnClickListener((v) -> sendEvent(v.getContext(), accid, null));
        // Only the exact string "1" shows the badge; anything else, including an empty value,
        // hides it.
        if (TextUtils.equals(cuteSisterTag, "1")) {
            cuteSisterIcon.setVisibility(View.VISIBLE);
        } else {
            cuteSisterIcon.setVisibility(View.GONE);
        }
        // When a couple tag, badge or title is showing, a nickname over 6 characters is cut, for
        // example "ABCDEFGHI" becomes "ABCDEF...".
        if ((cpNick.getVisibility() == View.VISIBLE || cuteSisterIcon.getVisibility() == View.VISIBLE || titleIcon.getVisibility() == View.VISIBLE) && nick != null && nick.length() > 6) {
            nick = nick.substring(0, 6) + "...";
        }
        nickView.setText(nick);
        // The avatar and the nickname both send the same event with the sender's accid.
        nickView.setOnClickListener((v) -> sendEvent(v.getContext(), accid, null));
    }
}
