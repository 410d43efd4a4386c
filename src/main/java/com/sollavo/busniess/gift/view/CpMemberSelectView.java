/*
 * Shows the chosen gift recipients of a group as a count label plus up to five overlapping
 * avatars, and opens the member picker on tap. setGroupInfo should run before a tap or selectSelf,
 * since both pass groupId on. The public setSelectMember takes a SelectMemberResult, stores its
 * target account id and redraws the avatars. When the Selectable given to
 * setOnSelectedCpGiftTabListener reports selected, the picker is blocked. In that mode selectSelf
 * fills the selection with the account's CP partner once FamilyGroupApi confirms the partner is in
 * the group, then posts the result on the EventBus.
 */
package com.sollavo.busniess.gift.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvavan.WoWoActGroupMember;
import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

import elvemex.AccountManager;
import elvemex.DimensionUtils;
import elvemex.DrawableUtils;
import elvemex.EventBus;
import elvemex.FamilyGroupApi;
import elvemex.GroupMemberItem;
import com.sollavo.busniess.family.bean.SelectMemberResult;
import elvemex.Consumer;
import elvemex.Selectable;
import elvemex.SingleCallback;
import elvemex.StringHelper;
import elvemex.ToastUtils;
import elvemex.ValueHolder;

public class CpMemberSelectView extends RelativeLayout {

    private String groupId;
    private String ownerAccId;
    /**
     * Single account id passed to the picker as the current choice and returned by
     * getSelectAccIds; it stays null until a selection is set.
     */
    private String selectedAccId;
    private TextView countView;
    /**
     * A null listener means CP-only mode is off; see isCpOnlyMode.
     */
    private Selectable cpTabListener;
    private RelativeLayout avatarContainer;

    public CpMemberSelectView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.gj, this);

        // Only the first four radii entries get 16dp. These are the x and y radii of the first two
        // corners in the eight-value corner layout, so the panel is rounded along one edge and
        // square on the other.
        int radius = DimensionUtils.dpToPx(16);
        int color = Color.parseColor("#FFFFFF");
        float[] radii = new float[8];
        radii[0] = radius;
        radii[1] = radius;
        radii[2] = radius;
        radii[3] = radius;
        radii[4] = 0;
        radii[5] = 0;
        radii[6] = 0;
        radii[7] = 0;
        setBackground(DrawableUtils.createCornerRadiiDrawable(color, radii, 255));

        countView = findViewById(R.id.aj3);
        avatarContainer = findViewById(R.id.a56);

        // Shows zero until setSelectMember draws a real count.
        countView.setText("0人");

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In CP-only mode the recipient is fixed to the partner, so the picker is not
                // opened.
                if (isCpOnlyMode()) {
                    ToastUtils.show("CP盲盒只能送给你的唯一CP哦~");
                    return;
                }
                WoWoActGroupMember.start(getContext(), groupId, ownerAccId, selectedAccId);
            }
        });
    }

    /**
     * Does nothing outside CP-only mode or when no CP partner id is stored. The selection only
     * changes inside the asynchronous callback, and only if the partner is confirmed to be inside
     * groupId.
     */
    public void selectSelf() {
        if (isCpOnlyMode()) {
            AccountManager accountManager = AccountManager.getInstance(getContext());
            String accId = accountManager.getCpOtherAccId();
            if (!StringHelper.isEmptyOrNull(accId)) {
                FamilyGroupApi.checkFamilyInside(accId, groupId, new SingleCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean success) {
                        if (success) {
                            selectedAccId = accId;
                            List<GroupMemberItem> members = new ArrayList<>();
                            GroupMemberItem memberItem = new GroupMemberItem();
                            memberItem.setAccId(accId);
                            memberItem.setHeadImg(AccountManager.getInstance(getContext()).getCpOtherHeadImg());
                            memberItem.setNickName(AccountManager.getInstance(getContext()).getCpNick());
                            members.add(memberItem);
                            setSelectMember(members);

                            // Besides redrawing, the same one-member list is posted as a status-39
                            // ValueHolder, so other EventBus listeners learn the new recipient.
                            SelectMemberResult result = new SelectMemberResult();
                            result.setToAccId(accId);
                            result.setResult(members);

                            ValueHolder holder = new ValueHolder();
                            holder.setStatus(39);
                            holder.setPayload(result);
                            EventBus.getInstance().post(holder);
                        }
                    }
                });
            }
        }
    }

    public void setGroupInfo(String groupId, String ownerAccId) {
        this.groupId = groupId;
        this.ownerAccId = ownerAccId;
    }

    /**
     * A null result list clears the avatars and shows 0人, yet the target id is still taken from
     * the result.
     */
    public void setSelectMember(SelectMemberResult selectMembers) {
        this.selectedAccId = selectMembers.getToAccId();
        List<GroupMemberItem> result = selectMembers.getResult();
        if (result == null) {
            avatarContainer.removeAllViews();
            countView.setText("0人");
        } else {
            setSelectMember(result);
        }
    }

    private void setSelectMember(List<GroupMemberItem> selectAvatars) {
        avatarContainer.removeAllViews();
        int avatarOffset = DimensionUtils.dpToPx(5); // 头像间的重叠偏移量（5dp转px）
        int avatarSize = DimensionUtils.dpToPx(22); // 头像大小（22dp转px）
        // At most five avatars are drawn while the label shows the full size, so 8 members draw
        // five avatars under "8人".
        int min = Math.min(selectAvatars.size(), 5);
        countView.setText(selectAvatars.size() + "人");
        for (int i = 0; i < min; i++) {
            GroupMemberItem member = selectAvatars.get(i);
            ImageView avatarView = new ImageView(getContext());
            avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            avatarView.setImageResource(R.drawable.ml);
            LayoutParams params = new LayoutParams(avatarSize, avatarSize);
            avatarView.setLayoutParams(params);
            params.addRule(ALIGN_PARENT_RIGHT); // 对齐父布局右侧
            // Each avatar is right-aligned and pushed left by i times (size minus offset), so
            // neighbours overlap by the offset. With 22dp and 5dp, i=2 gives a right margin of
            // about 34dp in px. Children added later draw over earlier ones.
            int marginStart = i == 0 ? 0 : i * avatarSize - i * avatarOffset;
            params.rightMargin = marginStart;
            // With more than five members, the rightmost slot shows the fixed wz drawable instead
            // of the first member's picture. ml is the placeholder set before loading.
            if (selectAvatars.size() > 5 && i == 0) {
                avatarView.setImageResource(R.drawable.wz);
            } else {
                ImageLoader.loadImageWithRadius(getContext(), avatarView, member.getHeadImg(), R.drawable.ml,
                        DimensionUtils.dpToPx(1), Color.parseColor("#FFFFFF"));
            }

            avatarContainer.addView(avatarView);
        }
    }

    public String getSelectAccIds() {
        return selectedAccId;
    }

    private boolean isCpOnlyMode() {
        if (cpTabListener == null) {
            return false;
        }
        return cpTabListener.isSelected();
    }

    public void setOnSelectedCpGiftTabListener(Selectable cpTabListener) {
        this.cpTabListener = cpTabListener;
    }
}
