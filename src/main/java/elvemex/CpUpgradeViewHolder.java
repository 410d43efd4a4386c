/*
 * Binds a custom IM message that describes a CP upgrade into a chat card. onContentInflated caches
 * the card's child views. bindExtra then mirrors the layout for own versus received messages and
 * reads the upgrade fields from the message's local JSON under "data". It picks the header, title,
 * body and action text from the success flag and the entry source. Whether the current account is
 * the sender or the target decides the card height, the background, and whether the action shows
 * and responds. Tapping the action logs a click for a pending upgrade and opens the jump URL with
 * the peer account and join source appended.
 */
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
import com.xyz.wowokaihei.R;

import org.json.JSONObject;

public class CpUpgradeViewHolder extends MessageViewHolder {
    private TextView headerText;
    private LinearLayout bubbleLayout;
    private ImageView avatarImage;
    private TextView titleText;
    private TextView contentText;
    private TextView actionText;
    private TextView tipText2;

    public CpUpgradeViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onContentInflated() {
        // bindExtra dereferences every one of these fields without null checks, so they must be
        // looked up before any bind runs.
        bubbleLayout = (LinearLayout) bubbleView.findViewById(R.id.aqm);
        headerText = (TextView) bubbleView.findViewById(R.id.anu);
        avatarImage = (ImageView) bubbleView.findViewById(R.id.nx);
        titleText = (TextView) bubbleView.findViewById(R.id.aho);
        contentText = (TextView) bubbleView.findViewById(R.id.ahb);
        actionText = (TextView) bubbleView.findViewById(R.id.afe);
        tipText2 = (TextView) bubbleView.findViewById(R.id.da);
    }

    @Override
    void bindExtra(final MessageInfo message, final int position) {
        // The row's own background and padding are cleared so that only the bubble drawable chosen
        // below frames the card.
        rootView.setBackgroundResource(im.zego.lyricview.R.drawable.trans_1px);
        rootView.setPadding(0, 0, 0, 0);

        // A row listener is attached only for custom elements when a click listener exists; a
        // status other than 3 removes any earlier one.
        if (message.getElem() instanceof V2TIMCustomElem && clickListener != null) {
            if (message.getStatus() == 3) {
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Status is checked again at click time, so a message whose status changes
                        // after binding stops dispatching clicks.
                        if (message.getStatus() == 3 && clickListener != null) {
                            clickListener.onItemClick(rootView, position, message);
                        }
                    }
                });
            } else {
                rootView.setOnClickListener(null);
            }
        }

        // Own messages push the bubble 44dp from the left with end-aligned text; received messages
        // keep the bubble at the left and offset the avatar by 142dp, with start-aligned text.
        if (message.isSelf()) {
            RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) avatarImage.getLayoutParams();
            avatarParams.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
            avatarParams.leftMargin = 0;
            avatarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            RelativeLayout.LayoutParams bubbleParams = (RelativeLayout.LayoutParams) bubbleLayout.getLayoutParams();
            bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            bubbleParams.leftMargin = DensityUtils.dpToPx(44);
            bubbleParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.nx);

            bubbleLayout.setPadding(DensityUtils.dpToPx(44), 0, DensityUtils.dpToPx(16), 0);
            bubbleLayout.setBackgroundResource(R.drawable.a1f);
            bubbleLayout.setGravity(Gravity.END);

            titleText.setGravity(Gravity.END);
            contentText.setGravity(Gravity.END);
        } else {
            RelativeLayout.LayoutParams bubbleParams = (RelativeLayout.LayoutParams) bubbleLayout.getLayoutParams();
            bubbleParams.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
            bubbleParams.leftMargin = 0;
            bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            bubbleLayout.setPadding(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(44), 0);
            bubbleLayout.setBackgroundResource(R.drawable.a1c);
            bubbleLayout.setGravity(Gravity.START);

            RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) avatarImage.getLayoutParams();
            avatarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            avatarParams.leftMargin = DensityUtils.dpToPx(142);
            avatarParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.aqm);

            titleText.setGravity(Gravity.START);
            contentText.setGravity(Gravity.START);
        }

        // The second tip is cleared and hidden on every bind, and nothing later in this method
        // shows it again.
        tipText2.setText("");
        tipText2.setVisibility(View.GONE);

        // A missing "data", "sendUserInfo" or "targetUserInfo" object throws here and lands in the
        // catch, leaving the layout above applied but the text fields unchanged.
        try {
            JSONObject cpUpgrade = message.getLocalJson().optJSONObject("data");
            // optBoolean gives false when the flag is absent, so such a card renders as a pending
            // upgrade; the optString reads give an empty string when a field is absent.
            final boolean upgradeSuccess = cpUpgrade.optBoolean("upgradeSuccess");
            final String entrySource = cpUpgrade.optString("cpEntrySource");
            String familyTitle = cpUpgrade.optString("familyTitle");
            String title = cpUpgrade.optString("title");
            String content = cpUpgrade.optString("content");
            String rivalTitle = cpUpgrade.optString("rivalTitle");
            String rivalContent = cpUpgrade.optString("rivalContent");
            String giftIcon = cpUpgrade.optString("giftIcon");
            final String jumpUrl = cpUpgrade.optString("jumpUrl");

            final String sendAccid = cpUpgrade.optJSONObject("sendUserInfo").optString("accid");
            final String targetAccid = cpUpgrade.optJSONObject("targetUserInfo").optString("accid");

            // The gift icon URL is loaded into the view cached as the avatar.
            ImageLoader.load(context, avatarImage, giftIcon);

            // Only the sender or target account sees the action button. Other viewers get a
            // shorter 104dp card with no action, while parties get 124dp.
            final String myAccid = AccountManager.getInstance(rootView.getContext()).getAccid();
            final boolean isParty = TextUtils.equals(myAccid, sendAccid) || TextUtils.equals(myAccid, targetAccid);
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) bubbleLayout.getLayoutParams();
            contentParams.height = DensityUtils.dpToPx(isParty ? 124 : 104);
            actionText.setVisibility(isParty ? View.VISIBLE : View.GONE);
            // Non-parties also get a separate background drawable, replacing the one set in the
            // mirroring step above.
            if (!isParty) {
                bubbleLayout.setBackgroundResource(message.isSelf() ? R.drawable.a1g : R.drawable.a1d);
            }

            if (upgradeSuccess) {
                headerText.setText("晋级成功");
                // The viewer's own message shows "title"; a received one shows "rivalTitle". In
                // the success state the body is hidden.
                titleText.setText(message.isSelf() ? title : rivalTitle);
                contentText.setVisibility(View.GONE);
                actionText.setText("查看详情");
            } else {
                headerText.setText("CP晋级");
                titleText.setText(message.isSelf() ? title : rivalTitle);
                // Only the pending state fills and shows the body, choosing "content" or
                // "rivalContent" the same way as the title.
                contentText.setText(message.isSelf() ? content : rivalContent);
                contentText.setVisibility(View.VISIBLE);
                actionText.setText("前往晋级");

                // Show events are logged only for a pending upgrade that a party sees, with an
                // event ID chosen by entry source (2 when none is given).
                if (isParty) {
                    ActivityLogger2.logShow(cpEventId(entrySource));
                }
            }
            // Entry sources 3 and 4 override the title with "familyTitle" in both states.
            if ("3".equals(entrySource) || "4".equals(entrySource)) {
                titleText.setText(familyTitle);
            }

            actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is already hidden for non-parties; this guard also makes the
                    // listener do nothing if it is triggered for them anyway.
                    if (!isParty) {
                        return;
                    }
                    if (!upgradeSuccess) {
                        ActivityLogger2.logClick(cpEventId(entrySource));
                    }

                    // The peer is whichever account is not the viewer's. For example, if the
                    // viewer is the sender "a" and the target is "b", the peer is "b".
                    String targetUserId = TextUtils.equals(myAccid, sendAccid) ? targetAccid : sendAccid;
                    // An empty entry source is sent as join source "2". With peer "b" and no
                    // source, the appended query is "toAccid=b&joinSource=2".
                    String finalUrl = StringHelper.appendQuery(jumpUrl, "toAccid=" + targetUserId + "&joinSource="
                            + (TextUtils.isEmpty(entrySource) ? "2" : entrySource));
                    AgreementNavigator.open(context, finalUrl);
                }
            });

        } catch (Exception e) {
            // Any parsing failure is only printed, so the card stays in whatever partial state the
            // steps before the throw left it.
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.kw;
    }

    /** The event ID of a CP upgrade by its entry source: 3 and 4 come from a family, 2 otherwise. */
    private static String cpEventId(String entrySource) {
        if ("3".equals(entrySource)) {
            return "100000336";
        } else if ("4".equals(entrySource)) {
            return "100000337";
        }
        // Every other value, including null and the empty string, falls through to this ID.
        return "100000340";
    }
}
