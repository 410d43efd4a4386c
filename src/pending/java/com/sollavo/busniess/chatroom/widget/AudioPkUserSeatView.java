/*
 * Shows one seat in an audio PK ranking. A seated user gets a round avatar, a frame and a 1-based
 * position, while an empty seat gets a placeholder that depends on its side.
 */
package com.sollavo.busniess.chatroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.chatroom.bean.PkRankUserInfo;
import com.xyz.wowokaihei.R;

public class AudioPkUserSeatView extends RelativeLayout {

    private Context context;
    private ImageView avatarView;
    private ImageView frameView;
    private TextView indexText;
    private PkRankUserInfo.PkUser seatUser;

    public AudioPkUserSeatView(Context context) {
        super(context);
        initViews(context);
    }

    public AudioPkUserSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        inflate(context, R.layout.audio_pk_user_seat_view, this);
        avatarView = findViewById(R.id.im_fans_user);
        frameView = findViewById(R.id.iv_fans_user_frame);
        indexText = findViewById(R.id.tv_index);
    }


    /**
     * With a user, the seat shows their avatar, frame and position. With null, it resets to the
     * left or right placeholder, a transparent frame and no number.
     */
    public void setSeatUser(PkRankUserInfo.PkUser user, int index, boolean left) {
        if (user != null) {
            this.seatUser = user;
            ImageLoader.loadCircleWithSize(context,avatarView, user.getHeadImage());
            frameView.setImageResource(R.drawable.ic_audio_pk_seat_frame);
            // Evaluated left to right, so index 2 is first added to give 3 and then becomes the
            // text "3".
            indexText.setText(index+1 + "");
            indexText.setTextColor(Color.parseColor(left?"":""));
        } else {
            seatUser = null;
            if (left) {
                avatarView.setImageResource(R.drawable.ic_audio_pk_left_seat);
            } else {
                avatarView.setImageResource(R.drawable.ic_audio_pk_right_seat);
            }
            frameView.setImageResource(com.svglibrary.R.drawable.trans_1px);
            indexText.setText("");
        }
    }

    /**
     * Returns the user from the last setSeatUser call, or null when the seat is empty.
     */
    public PkRankUserInfo.PkUser getNumberOnUser() {
        return seatUser;
    }
}
