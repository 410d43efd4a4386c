/*
 * Same panel as the left rank, but for the right side: three seat views inside a rounded
 * translucent background. The seats are kept in the same order as their lookups (a33, a34, a35),
 * so the first PK user goes to the a33 seat. bindPkRank shows the panel and fills the seats from
 * the user list, and resetRank empties them and hides the panel. false is passed as the side flag,
 * which gives the seats right-side number colours and empty avatars.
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
public class AudioPkSeatsRightRank extends LinearLayout {

    private List<WoWoAudioPkUserSeatView> seatViews;

    public AudioPkSeatsRightRank(Context context) {
        super(context);
        initViews();
    }

    public AudioPkSeatsRightRank(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AudioPkSeatsRightRank(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        inflate(getContext(), R.layout.bc,this);

        setBackground(DrawableUtils.createRoundedDrawable(Color.parseColor("#33FFFFFF"), DisplayUtils.dpToPx(16)));

        WoWoAudioPkUserSeatView user1View = findViewById(R.id.a33);
        WoWoAudioPkUserSeatView user2View = findViewById(R.id.a34);
        WoWoAudioPkUserSeatView user3View = findViewById(R.id.a35);

        // Unlike the left panel, index 0 here is the first seat looked up, so both panels put the
        // top user in a different layout position.
        seatViews = new ArrayList<>();
        seatViews.add(user1View);
        seatViews.add(user2View);
        seatViews.add(user3View);
    }

    public void bindPkRank(PkInfo pkInfo) {
        if(getVisibility() == GONE){
            setVisibility(VISIBLE);
        }

        List<PkInfo.PkUser> pkUsers = pkInfo.getPkUsers();
        for(int i=0;i<seatViews.size();i++){
            WoWoAudioPkUserSeatView userSeatView = seatViews.get(i);

            // Any seat with no matching user is cleared; a null list or a single user leaves seats
            // 1 and 2 empty.
            if(pkUsers!=null && pkUsers.size()>0 && pkUsers.size()>i){
                PkInfo.PkUser user = pkUsers.get(i);
                userSeatView.setUser(user,i,false);
            }else{
                userSeatView.setUser(null,i,false);
            }
        }

    }

    /**
     * Empties all three seats, then hides the panel until the next bindPkRank call makes it
     * visible again.
     */
    public void resetRank(){
        for(int i=0;i<seatViews.size();i++){
            WoWoAudioPkUserSeatView userSeatView = seatViews.get(i);
            userSeatView.setUser(null,i,false);
        }

        if(getVisibility() == VISIBLE){
            setVisibility(GONE);
        }
    }
}
