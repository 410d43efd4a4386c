package elvemex;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.sollavo.business.image.ImageLoader;

import org.json.JSONObject;

/**
 * Renders a CP upgrade message card: the layout mirrors by sender, and the text and action button
 * depend on upgrade state and whether the current user is one of the two parties.
 */
public class CpUpgradeViewHolder extends MessageViewHolder {

    private LinearLayout contentLayout;
    private TextView actionView;
    private ImageView avatarView;
    private TextView primaryText;
    private TextView secondaryText;
    private TextView titleView;
    private TextView hiddenView;

    public CpUpgradeViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews() {
        contentLayout = viewFinder.findViewById(com.xyz.wowokaihei.R.id.aqm);
        titleView = viewFinder.findViewById(com.xyz.wowokaihei.R.id.anu);
        avatarView = viewFinder.findViewById(com.xyz.wowokaihei.R.id.nx);
        primaryText = viewFinder.findViewById(com.xyz.wowokaihei.R.id.aho);
        secondaryText = viewFinder.findViewById(com.xyz.wowokaihei.R.id.ahb);
        actionView = viewFinder.findViewById(com.xyz.wowokaihei.R.id.afe);
        hiddenView = viewFinder.findViewById(com.xyz.wowokaihei.R.id.da);
    }

    @Override
    public int getLayoutId() {
        return com.xyz.wowokaihei.R.layout.l4;
    }

    @Override
    public void bindMessage(final ChatMessage message, final int position) {
        // Background and padding are reset on every bind because recycled item views may carry
        // another message type's styling.
        itemView.setBackgroundResource(im.zego.lyricview.R.drawable.trans_1px);
        itemView.setPadding(0, 0, 0 ,0);
        // When the payload is not a custom element or no listener is set, the previous click
        // listener on a recycled view is left as it was.
        if (message.getCustomElem() instanceof V2TIMCustomElem && clickListener != null) {
            if (message.getMsgType() == 3) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (message.getMsgType() == 3 && clickListener != null) {
                            clickListener.onMessageClick(itemView, position, message);
                        }
                    }
                });
            } else {
                itemView.setOnClickListener(null);
            }
        }
        RelativeLayout.LayoutParams avatarParams;

        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();

        if (message.isFromSelf()) {
            avatarParams = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
            // Passing -1 as the anchor clears the rule set by the other branch, so rules from a
            // recycled view do not pile up.
            avatarParams.addRule(RelativeLayout.ALIGN_LEFT, -1);
            avatarParams.leftMargin = 0;
            avatarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            // The content box is anchored to the avatar and inset by 44dp, which leaves room for
            // the gift icon on the left.
            contentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            contentParams.leftMargin = DisplayUtils.dpToPx(44);
            contentParams.addRule(RelativeLayout.ALIGN_LEFT, com.xyz.wowokaihei.R.id.nx);
            contentLayout.setPadding(DisplayUtils.dpToPx(44), 0, DisplayUtils.dpToPx(16), 0);
            contentLayout.setBackgroundResource(com.xyz.wowokaihei.R.drawable.a1f);
            contentLayout.setGravity(Gravity.END);
            primaryText.setGravity(Gravity.END);
            secondaryText.setGravity(Gravity.END);
        } else {
            // This mirrors the self branch: clear the avatar anchor, then pin the content to the
            // parent's left.
            contentParams.addRule(RelativeLayout.ALIGN_LEFT, -1);
            contentParams.leftMargin = 0;
            contentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            contentLayout.setPadding(DisplayUtils.dpToPx(16), 0, DisplayUtils.dpToPx(44), 0);
            contentLayout.setBackgroundResource(com.xyz.wowokaihei.R.drawable.a1c);
            contentLayout.setGravity(Gravity.START);

            avatarParams = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
            avatarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            // The avatar is offset 142dp from the content box's left edge, which places it on the
            // box's right side.
            avatarParams.leftMargin = DisplayUtils.dpToPx(142);
            avatarParams.addRule(RelativeLayout.ALIGN_LEFT, com.xyz.wowokaihei.R.id.aqm);

            primaryText.setGravity(Gravity.START);
            secondaryText.setGravity(Gravity.START);
        }

        // The hidden view is always cleared, so stale text from a recycled view never shows.
        hiddenView.setText("");
        hiddenView.setVisibility(View.GONE);

        try {

            // A missing "data", "sendUserInfo" or "targetUserInfo" object throws a
            // NullPointerException, which the outer catch swallows. The rest of the card then
            // keeps its previous content.
            JSONObject extraJson = message.getExtraJson();
            JSONObject dataJson = extraJson.optJSONObject("data");
            final boolean upgradeSuccess = dataJson.optBoolean("upgradeSuccess");
            final String entrySource = dataJson.optString("cpEntrySource");
            String title = dataJson.optString("title");
            String content = dataJson.optString("content");
            String rivalTitle = dataJson.optString("rivalTitle");
            String familyTitle = dataJson.optString("familyTitle");
            String rivalContent = dataJson.optString("rivalContent");
            String giftIcon = dataJson.optString("giftIcon");
            final String jumpUrl = dataJson.optString("jumpUrl");

            JSONObject sendUserInfoObj = dataJson.optJSONObject("sendUserInfo");
            JSONObject targetUserInfoObj = dataJson.optJSONObject("targetUserInfo");
            final String sendAccid = sendUserInfoObj.optString("accid");
            final String targetAccid = targetUserInfoObj.optString("accid");
            ImageLoader.load(context, avatarView, giftIcon);

            // Only the sender or target account sees the action button. Other viewers get a
            // shorter 104dp card with no action, while parties get 124dp.
            final String myAccid = AccountManager.getInstance(rootView.getContext()).getAccid();
            if (upgradeSuccess) {
                titleView.setText("晋级成功");
                // Self-sent messages show "title" and received ones show "rivalTitle". The same
                // choice picks "content" or "rivalContent" below.
                primaryText.setText(message.isFromSelf() ? title : rivalTitle);
                secondaryText.setVisibility(View.GONE);
                if (!TextUtils.equals(myAccid, sendAccid) && !TextUtils.equals(myAccid, targetAccid)) {
                    actionView.setText("");
                    actionView.setVisibility(View.GONE);
                    contentParams.height = DisplayUtils.dpToPx(104);
                    if (message.isFromSelf()) {
                        contentLayout.setBackgroundResource(com.xyz.wowokaihei.R.drawable.a1g);
                    } else {
                        contentLayout.setBackgroundResource(com.xyz.wowokaihei.R.drawable.a1d);
                    }
                } else {
                    actionView.setText("查看详情");
                    actionView.setVisibility(View.VISIBLE);
                    contentParams.height = DisplayUtils.dpToPx(124);
                }
            } else {
                titleView.setText("CP晋级");
                primaryText.setText(message.isFromSelf() ? title : rivalTitle);
                secondaryText.setText(message.isFromSelf()  ? content : rivalContent);
                secondaryText.setVisibility(View.VISIBLE);
                if (!TextUtils.equals(myAccid, sendAccid) && !TextUtils.equals(myAccid, targetAccid)) {
                    actionView.setText("");
                    actionView.setVisibility(View.GONE);
                    contentParams.height = DisplayUtils.dpToPx(104);
                    if (message.isFromSelf()) {
                        contentLayout.setBackgroundResource(com.xyz.wowokaihei.R.drawable.a1g);
                    } else {
                        contentLayout.setBackgroundResource(com.xyz.wowokaihei.R.drawable.a1d);
                    }
                } else {
                    actionView.setText("前往晋级");
                    actionView.setVisibility(View.VISIBLE);
                    contentParams.height = DisplayUtils.dpToPx(124);
                    // Show events are logged only for a pending upgrade, with an event ID chosen
                    // by entry source. Sources other than 2, 3 or 4 are not logged.
                    if ("2".equals(entrySource)) {
                        ActivityLogger2.logShow("100000340");
                    } else if ("3".equals(entrySource)) {
                        ActivityLogger2.logShow("100000336");
                    } else if ("4".equals(entrySource)) {
                        ActivityLogger2.logShow("100000337");
                    }
                }
            }
            // Entry sources 3 and 4 override the primary text with "familyTitle" in both states.
            if ("3".equals(entrySource) || "4".equals(entrySource)) {
                primaryText.setText(familyTitle);
            }

            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is attached even when the button is hidden, so it checks again
                    // that the viewer is a party. It then opens jumpUrl aimed at the other party,
                    // for example sender viewing gives toAccid=targetAccid.
                    if (TextUtils.equals(myAccid, sendAccid) || TextUtils.equals(myAccid, targetAccid)) {
                        String toAccid = TextUtils.equals(myAccid, sendAccid) ? targetAccid : sendAccid;
                        AgreementNavigator.openUrl(context, StringHelper.appendQuery(jumpUrl,
                                "toAccid=" + toAccid + "&joinSource=" + entrySource));
                        // Click events are logged only for a pending upgrade, matching the show
                        // logging above.
                        if (!upgradeSuccess) {
                            if ("2".equals(entrySource)) {
                                ActivityLogger2.logClick("100000340");
                            } else if ("3".equals(entrySource)) {
                                ActivityLogger2.logClick("100000336");
                            } else if ("4".equals(entrySource)) {
                                ActivityLogger2.logClick("100000337");
                            }
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
