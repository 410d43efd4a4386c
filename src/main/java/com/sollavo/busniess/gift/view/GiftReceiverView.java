package com.sollavo.busniess.gift.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;

import elvemex.DensityUtils;
import elvemex.FamilyMember;

/**
 * The card of a group member shown above the gift panel (GroupChatActivity.showUserCard): the
 * member's avatar and nickname, "@TA" to mention the member, a gift button that sends the
 * member a gift, and a close button.
 */
public class GiftReceiverView extends LinearLayout {

    public interface SelectListener {
        void onSelect(FamilyMember member);

        void onClose();

        /** A gift for the member: who it goes to, the picture shown for it, and the member's accid. */
        void onSend(String targetUid, String faceUrl, String accid);
    }

    private final ImageView avatar;
    private final TextView nickName;
    private final TextView atButton;
    private final TextView giftButton;
    private final TextView closeButton;

    public GiftReceiverView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dpToPx(12);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.WHITE);
        avatar = new ImageView(context);
        addView(avatar, new LayoutParams(DensityUtils.dpToPx(44), DensityUtils.dpToPx(44)));
        nickName = new TextView(context);
        nickName.setTextColor(0xFF222222);
        nickName.setTextSize(15);
        LayoutParams nameParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        nameParams.leftMargin = padding;
        addView(nickName, nameParams);
        atButton = button(context, "@TA");
        giftButton = button(context, "送礼物");
        closeButton = button(context, "关闭");
    }

    private TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(0xFF8D69F7);
        view.setTextSize(14);
        int padding = DensityUtils.dpToPx(8);
        view.setPadding(padding, padding, padding, padding);
        addView(view);
        return view;
    }

    public void setup(String familyGroupId, String groupId, String groupType, final FamilyMember member,
                      final SelectListener listener) {
        ImageLoader.load(getContext(), avatar, member.getHeadImg());
        nickName.setText(member.getNickName());
        atButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelect(member);
            }
        });
        giftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSend(member.getAccid(), member.getHeadImg(), member.getAccid());
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });
    }
}
