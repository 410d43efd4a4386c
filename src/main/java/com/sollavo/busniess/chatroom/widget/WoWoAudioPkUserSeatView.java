/*
 * Displays one PK seat: an avatar, a decorative frame and a ranking number. setUser either fills
 * the seat from a user or resets it to a side-specific placeholder. The side flag picks the number
 * colour when filled and the placeholder avatar when empty. The user last set is kept and returned
 * by getNumberOnUser, which gives null after a reset.
 */
package com.sollavo.busniess.chatroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import elvemex.PkInfo;

/**
 * 麦序控件
 */
public class WoWoAudioPkUserSeatView extends RelativeLayout {
    private ImageView avatarView;
    private ImageView frameView;
    private TextView numberText;
    private Context context;

    private PkInfo.PkUser pkUser;

    public WoWoAudioPkUserSeatView(Context context) {
        super(context);
        initViews(context);
    }

    public WoWoAudioPkUserSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;

        inflate(context,R.layout.bd,this);

        avatarView = findViewById(R.id.mb);
        frameView = findViewById(R.id.qe);
        numberText = findViewById(R.id.ai5);
    }

    /**
     * seatIndex is zero-based, and isLeft picks the pink or blue number colour and the matching
     * placeholder.
     */
    public void setUser(PkInfo.PkUser pkUser, int seatIndex, boolean isLeft) {
        if (pkUser != null) {
            this.pkUser = pkUser;

            ImageLoader.loadImage(context, avatarView, pkUser.getHeadImage());
            frameView.setImageResource(R.drawable.pa);
            // Integer addition happens before the string concatenation, so index 0 displays "1".
            numberText.setText(seatIndex + 1 + "");
            numberText.setTextColor(Color.parseColor(isLeft?"#FF3F93": "#338BEB"));
        } else {
            this.pkUser = null;
            if(isLeft) {
                avatarView.setImageResource(R.drawable.p7);
            }else{
                avatarView.setImageResource(R.drawable.p_);
            }
            // Replaces the frame with a transparent 1px image rather than hiding the view, so the
            // seat keeps its size.
            frameView.setImageResource(im.zego.lyricview.R.drawable.trans_1px);
            numberText.setText("");
        }
    }

    /**
     * Returns the user from the last non-null setUser call, or null after a reset.
     */
    public PkInfo.PkUser getNumberOnUser() {
        return  pkUser;
    }
}
