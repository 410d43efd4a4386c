/*
 * Shows a rounded, translucent panel of three seat views listing the top PK users for the left
 * side. initViews inflates the layout and stores the seats in the order v8, v7, v6, so bindPkRank
 * hands the first user to the v8 seat. bindPkRank makes the panel visible and fills the seats, and
 * resetRank clears every seat and hides the panel. Both pass true as the side flag, so the seats
 * use left-side colours and empty-seat avatars.
 */
package com.sollavo.busniess.chatroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

import elvemex.DisplayUtils;
import elvemex.DrawableUtils;
import elvemex.PkInfo;

/**
 * 音频PK排行榜
 */
public class AudioPkSeatsLeftRank extends LinearLayout {

    private List<WoWoAudioPkUserSeatView> seatViews;

    public AudioPkSeatsLeftRank(Context context) {
        super(context);
        initViews();
    }

    public AudioPkSeatsLeftRank(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AudioPkSeatsLeftRank(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        inflate(getContext(), R.layout.bb,this);

        setBackground(DrawableUtils.createRoundedDrawable(Color.parseColor("#33FFFFFF"), DisplayUtils.dpToPx(16)));

        WoWoAudioPkUserSeatView user1View = findViewById(R.id.v6);
        WoWoAudioPkUserSeatView user2View = findViewById(R.id.v7);
        WoWoAudioPkUserSeatView user3View = findViewById(R.id.v8);

        // Index 0 is the v8 seat, so the order here is the reverse of the lookup order above; the
        // right-side panel keeps the forward order.
        seatViews = new ArrayList<>();
        seatViews.add(user3View);
        seatViews.add(user2View);
        seatViews.add(user1View);
    }

    public void bindPkRank(PkInfo pkInfo) {
        if(getVisibility() == GONE){
            setVisibility(VISIBLE);
        }

        List<PkInfo.PkUser> pkUsers = pkInfo.getPkUsers();
        for(int i=0;i<seatViews.size();i++){
            WoWoAudioPkUserSeatView userSeatView = seatViews.get(i);

            // A null or short list clears the remaining seats; with two users, index 2 (the v6
            // seat) is set empty.
            if(pkUsers!=null && pkUsers.size()>0 && pkUsers.size()>i){
                PkInfo.PkUser user = pkUsers.get(i);
                userSeatView.setUser(user,i,true);
            }else{
                userSeatView.setUser(null,i,true);
            }
        }

    }

    /**
     * Clears each seat with its index before hiding the panel, so the seat shows the left
     * placeholder avatar and no number.
     */
    public void resetRank(){
        for(int i=0;i<seatViews.size();i++){
            WoWoAudioPkUserSeatView userSeatView = seatViews.get(i);
            userSeatView.setUser(null,i,true);
        }

        if(getVisibility() == VISIBLE){
            setVisibility(GONE);
        }
    }
}
