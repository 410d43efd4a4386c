package elvemex;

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
    public void findViews() {
        bubbleLayout = (LinearLayout) viewFinder.findViewById(R.id.aqm);
        headerText = (TextView) viewFinder.findViewById(R.id.anu);
        avatarImage = (ImageView) viewFinder.findViewById(R.id.nx);
        titleText = (TextView) viewFinder.findViewById(R.id.aho);
        contentText = (TextView) viewFinder.findViewById(R.id.ahb);
        actionText = (TextView) viewFinder.findViewById(R.id.afe);
        tipText2 = (TextView) viewFinder.findViewById(R.id.da);
    }

    @Override
    public void bindMessage(final MessageInfo message, int position) {
        rootView.setBackgroundResource(im.zego.lyricview.R.drawable.trans_1px);
        rootView.setPadding(0, 0, 0, 0);

        if (message.getElem() instanceof V2TIMCustomElem && listener != null) {
            if (message.getStatus() == 3) {
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (message.getStatus() == 3 && listener != null) {
                            listener.onItemClick(rootView, position, message);
                        }
                    }
                });
            } else {
                rootView.setOnClickListener(null);
            }
        }

        if (message.isSelf()) {
            RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) avatarImage.getLayoutParams();
            avatarParams.addRule(RelativeLayout.ALIGN_LEFT, -1);
            avatarParams.leftMargin = 0;
            avatarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            RelativeLayout.LayoutParams bubbleParams = (RelativeLayout.LayoutParams) bubbleLayout.getLayoutParams();
            bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            bubbleParams.leftMargin = DensityUtils.dpToPx(44);
            bubbleParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.nx);

            bubbleLayout.setPadding(DensityUtils.dpToPx(44), 0, DensityUtils.dpToPx(16), 0);
            bubbleLayout.setBackgroundResource(R.drawable.a1f);
            bubbleLayout.setGravity(Gravity.END);

            titleText.setGravity(Gravity.END);
            contentText.setGravity(Gravity.END);
        } else {
            RelativeLayout.LayoutParams bubbleParams = (RelativeLayout.LayoutParams) bubbleLayout.getLayoutParams();
            bubbleParams.addRule(RelativeLayout.ALIGN_LEFT, -1);
            bubbleParams.leftMargin = 0;
            bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            bubbleLayout.setPadding(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(44), 0);
            bubbleLayout.setBackgroundResource(R.drawable.a1c);
            bubbleLayout.setGravity(Gravity.START);

            RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) avatarImage.getLayoutParams();
            avatarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            avatarParams.leftMargin = DensityUtils.dpToPx(142);
            avatarParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.aqm);

            titleText.setGravity(Gravity.START);
            contentText.setGravity(Gravity.START);
        }

        tipText2.setText("");
        tipText2.setVisibility(View.GONE);

        try {
            JSONObject cpUpgrade = message.getCustomData().optJSONObject("data");
            boolean upgradeSuccess = cpUpgrade.optBoolean("upgradeSuccess");
            String title = cpUpgrade.optString("title");
            String content = cpUpgrade.optString("content");
            String rivalTitle = cpUpgrade.optString("rivalTitle");
            String rivalContent = cpUpgrade.optString("rivalContent");
            String giftIcon = cpUpgrade.optString("giftIcon");
            String jumpUrl = cpUpgrade.optString("jumpUrl");

            String sendAccid = cpUpgrade.optJSONObject("sendUserInfo").optString("accid");
            String targetAccid = cpUpgrade.optJSONObject("targetUserInfo").optString("accid");

            ImageLoader.load(context, avatarImage, giftIcon);

            if (upgradeSuccess) {
                headerText.setText("晋级成功");
                titleText.setText(message.isSelf() ? title : rivalTitle);
                contentText.setVisibility(View.GONE);
                actionText.setText("查看详情");
            } else {
                headerText.setText("CP晋级");
                titleText.setText(message.isSelf() ? title : rivalTitle);
                contentText.setText(message.isSelf() ? content : rivalContent);
                contentText.setVisibility(View.VISIBLE);
                actionText.setText("前往晋级");

                ActivityLogger2.logShow("100000340");
            }

            actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!upgradeSuccess) {
                        ActivityLogger2.logClick("100000340");
                    }

                    String targetUserId = message.isSelf() ? targetAccid : sendAccid;
                    String finalUrl = StringHelper.appendQuery(jumpUrl, "toAccid=" + targetUserId + "&joinSource=" + 2);
                    AgreementNavigator.navigate(context, finalUrl);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.kw;
    }
}
