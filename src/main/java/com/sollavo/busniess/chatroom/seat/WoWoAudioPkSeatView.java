/*
 * Adapts the base seat view for a PK room. It inflates its own layout and fetches one extra view.
 * After the base bind has set every icon, it hides the gender, invite, host, level and cute-sister
 * views, blanks two backgrounds and sets a leader badge. It also supplies its own empty-seat
 * caption, mute handling and pedestal drawables for positions 1 to 8.
 */
package com.sollavo.busniess.chatroom.seat;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.xyz.wowokaihei.R;

import elvemex.AppParams;
import elvemex.KtvManager;
import elvemex.SeatInfo;

/**
 * PK 场麦位：
 * - 使用独立布局，在基类 {@link WoWoSeatView} 基础上隐藏性别状态、邀请、等级等业务图标
 * - 队长位置的图标
 * - 头像框大小
 * - 空位显示「虚位以待」占位
 * - 按麦位序号选择底座图
 */
public class WoWoAudioPkSeatView extends WoWoSeatView {
    
    /**
     * Assigned in findViews, which the base constructor calls before this class's field
     * initializers would run. Giving this field an initializer would overwrite that lookup.
     */
    protected ImageView leaderIcon;
    
    public WoWoAudioPkSeatView(Context context) {
        super(context);
    }

    public WoWoAudioPkSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WoWoAudioPkSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateLayout() {
        // The base constructor still looks up its children by id in whatever this inflates, and
        // bind uses most of them without null checks, so this layout must carry those ids.
        LayoutInflater.from(getContext()).inflate(R.layout.bu, this, true);
    }

    @Override
    protected void findViews() {
        leaderIcon = findViewById(R.id.sl);
    }
    
    @Override
    public void bind(int position, SeatInfo data) {
        // Must run first: the base bind may make these icons visible, and the lines below force
        // them off again for both empty and occupied seats.
        super.bind(position, data);
        hostIcon.setVisibility(View.GONE);
        femaleStatusIcon.setVisibility(View.GONE);
        maleStatusIcon.setVisibility(View.GONE);
        inviteIcon.setVisibility(View.GONE);
        maleLevelIcon.setVisibility(View.GONE);
        levelLayout.setVisibility(View.GONE);
        cuteSisterIcon.setVisibility(View.GONE);
        rootLayout.setBackgroundResource(im.zego.lyricview.R.drawable.trans_1px);
        nicknameText.setBackgroundResource(im.zego.lyricview.R.drawable.trans_1px);
        updateLeaderIcon(position, data);
    }
    
    @Override
    protected void loadAvatar(SeatInfo data) {
        avatarView.setAvatarWithFrame(data.getUser().getHeadImg(), data.getPropHeadFrame(), 77);
    }

    protected void updateLeaderIcon(int position, SeatInfo data) {
        // Also runs for empty seats, since bind always calls it. A non-leader gets the trans_1px
        // drawable instead of being hidden, so the icon keeps its layout space.
        if (data.isLeader()) {
            leaderIcon.setImageResource(R.drawable.ue);
        } else {
            leaderIcon.setImageResource(im.zego.lyricview.R.drawable.trans_1px);
        }
    }
    
    @Override
    protected void updateMuteState(SeatInfo data) {
        // Only reached for occupied seats, so getUser is non-null. A muted seat fades out the
        // speaking wave through show(). On the local uid's own seat the mute flag is also passed
        // to KtvManager.
        if (data.isCloseSpeak()) {
            show();
        }
        if (TextUtils.equals(AppParams.getUid(), data.getUser().getAccid())) {
            KtvManager.getInstance().applyVolumeLevel(data.isCloseSpeak());
        }
        avatarView.setBadge(data.isCloseSpeak(),R.drawable.vz);
    }

    @Override
    protected void setDefaultSeat(SeatInfo data) {
        emptyText.setVisibility(View.INVISIBLE);
        nicknameText.setVisibility(View.VISIBLE);
        nicknameText.setBackgroundResource(im.zego.lyricview.R.drawable.trans_1px);
        nicknameText.setText("虚位以待");
        // Alpha 0x99 makes the placeholder caption white at about 60 percent opacity.
        nicknameText.setTextColor(Color.parseColor("#99FFFFFF"));
        avatarView.setIvHeadImg(R.drawable.ud);
    }

    @Override
    protected int getSeatDrawable(int position, SeatInfo data, boolean showCpIcon) {
        // Unlike the base, there is no empty-seat check, so empty seats 1 to 8 also get a
        // pedestal, and any other position returns 0 (no left drawable). The mapping is offset
        // from the base: position 3 without CP gives w3 here but w4 there.
        switch (position) {
            case 1:
                return showCpIcon ? R.drawable.wh : R.drawable.w1;
            case 2:
                return showCpIcon ? R.drawable.wi : R.drawable.w2;
            case 3:
                return showCpIcon ? R.drawable.wj : R.drawable.w3;
            case 4:
                return showCpIcon ? R.drawable.wk : R.drawable.w4;
            case 5:
                return showCpIcon ? R.drawable.wl : R.drawable.w5;
            case 6:
                return showCpIcon ? R.drawable.wm : R.drawable.w6;
            case 7:
                return showCpIcon ? R.drawable.wn : R.drawable.w7;
            case 8:
                return showCpIcon ? R.drawable.wo : R.drawable.w8;
            default:
                return 0;
        }
    }

}
