/*
 * Shows which group members are chosen as gift recipients, using a count label and up to five
 * overlapping round avatars laid out from the right. A selection comes in through setSelectMember.
 * It can also come from selectSelf, which picks the current account after a group membership check
 * and then posts the choice on AppEventBus. Clicking the view opens the group member list with the
 * group, target and current selection, unless the CP gift tab listener reports that its tab is
 * selected. setGroupAndTarget must run before a click or selectSelf, because both read groupId.
 */
package com.sollavo.busniess.gift.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavo.business.app.account.manager.AccountManager;
import com.sollavo.business.app.bus.AppEventBus;
import com.sollavo.business.app.event.AppEvent;
import com.sollavo.business.common.callback.ResultCallback3;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.util.DensityUtils;
import com.sollavo.busniess.family.FamilyApi;
import com.sollavo.busniess.family.activity.WoWoGroupMemberActivity;
import com.sollavo.busniess.family.bean.GroupMemberInfo;
import com.sollavo.busniess.family.bean.SelectMemberResult;
import com.sollavo.busniess.gift.listener.CpGiftTabListener;
import com.sollavo.lib.common.util.DrawableUtils;
import com.sollavo.lib.common.util.StringUtils;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class SelectGiftMemberView extends RelativeLayout {
    private TextView countText;
    private RelativeLayout avatarContainer;
    /**
     * Account ids of the current selection; they are passed to the member list on click, returned
     * by getSelectAccIds, and replaced whole on each new selection.
     */
    private String selectAccIds;
    private String groupId;
    private String targetId;
    private CpGiftTabListener cpGiftTabListener;

    public SelectGiftMemberView(Context context) {
        super(context);
        initView();
    }

    /**
     * Inflates the layout into this view and gives it a white background whose first four corner
     * radius values are 16dp and last four are 0. The count starts at zero.
     */
    private void initView() {
        inflate(getContext(), R.layout.gift_select_member, this);
        int dp16 = DensityUtils.dp2px(16);
        int color = Color.parseColor("#FFFFFF");
        Drawable drawable = DrawableUtils.createRoundRectDrawable(color,
                new float[]{dp16, dp16, dp16, dp16, 0, 0, 0, 0},
                255);
        this.setBackground(drawable);

        this.countText = findViewById(R.id.tv_member);
        this.avatarContainer = findViewById(R.id.rl_member_body);
        countText.setText("0人");

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the CP gift tab is selected, the member list is not opened, and a notice
                // goes to LogUtil.show instead.
                if (canSendGift()) {
                    LogUtil.show("CP盲盒只能送给你的唯一CP哦~");
                    return;
                }
                WoWoGroupMemberActivity.start(getContext(),
                        groupId, targetId, selectAccIds);
            }
        });
    }

    /**
     * Acts only when the CP gift tab is selected and the account id is non-empty, and the
     * selection changes only if checkGroupMember reports true.
     */
    public void selectSelf() {
        if (canSendGift()) {
            String accId = AccountManager.getInstance(getContext()).getAccId();
            if (StringUtils.isEmpty(accId)) {
                return;
            }
            FamilyApi.checkGroupMember(accId, groupId, new ResultCallback3<Boolean>() {
                @Override
                public void onResult(Boolean success) {
                    if (success) {
                        selectAccIds = accId;
                        List<GroupMemberInfo> members = new ArrayList<>();
                        GroupMemberInfo member = new GroupMemberInfo();
                        member.setAccId(accId);
                        member.setHeadImg(AccountManager.getInstance(getContext()).getHeadImg());
                        member.setNickName(AccountManager.getInstance(getContext()).getNickName());
                        members.add(member);
                        setSelectMember(members);
                        SelectMemberResult result = new SelectMemberResult();
                        result.setToAccId(accId);
                        result.setResult(members);
                        // Posts the same result shown above on the app event bus as a type 39
                        // event.
                        AppEvent appEvent = new AppEvent();
                        appEvent.setType(39);
                        appEvent.setData(result);
                        AppEventBus.getInstance().post(appEvent);
                    }
                }
            });
        }
    }

    public void setGroupAndTarget(String groupId, String targetId) {
        this.groupId = groupId;
        this.targetId = targetId;
    }

    /**
     * The account ids are always taken from the result, and a null member list clears the avatars
     * and shows zero.
     */
    public void setSelectMember(SelectMemberResult result) {
        this.selectAccIds = result.getToAccId();
        List<GroupMemberInfo> value = result.getResult();
        if (value == null) {
            avatarContainer.removeAllViews();
            countText.setText("0人");
        } else {
            setSelectMember(value);
        }
    }

    /**
     * The label shows the full count, but at most five 22dp avatars are drawn, each aligned to the
     * right edge and moved left by i*22 - i*5 dp so neighbours overlap by 5dp. Example: i = 2
     * gives 44 - 10 = 34dp, computed from pixel values. With 8 members the label reads 8 and slot
     * i = 0, the rightmost, shows the more icon instead of a head image.
     */
    private void setSelectMember(List<GroupMemberInfo> list) {
        avatarContainer.removeAllViews();
        int translation = DensityUtils.dp2px(5);
        int size = DensityUtils.dp2px(22);
        int showMaxSize = Math.min(list.size(), 5);
        countText.setText(list.size() + "人");
        for (int i = 0; i < showMaxSize; i++) {
            GroupMemberInfo info = list.get(i);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.drawable.default_circle_head);
            LayoutParams layoutParams = new LayoutParams(size, size);
            imageView.setLayoutParams(layoutParams);
            // The rule is added after setLayoutParams and still applies because the view holds
            // this same params object.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.rightMargin = i == 0 ? 0 : i * size - i * translation;
            if (list.size() > 5 && i == 0) {
                imageView.setImageResource(R.drawable.ic_select_member_more);
            } else {
                ImageLoader.loadCircleImage(getContext(),
                        imageView,
                        info.getHeadImg(),
                        R.drawable.default_circle_head,
                        Color.parseColor("#FFFFFF"),
                        DensityUtils.dp2px(1));
            }
            avatarContainer.addView(imageView);
        }
    }

    /**
     * 返回账号ID
     */
    public String getSelectAccIds() {
        return selectAccIds;
    }

    /**
     * True only when a listener is set and it reports that the CP gift tab is selected.
     */
    private boolean canSendGift() {
        return cpGiftTabListener != null && cpGiftTabListener.isCpGiftTabSelected();
    }

    public void setOnSelectedCpGiftTabListener(CpGiftTabListener listener) {
        cpGiftTabListener = listener;
    }
}
