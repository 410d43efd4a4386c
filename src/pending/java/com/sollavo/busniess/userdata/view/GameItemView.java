/*
 * Card for a user's game slot. updateGame sets the name, shows or hides the edit button, and picks
 * one of four images from gameId and whether a game is present. Taps on the edit text go to an
 * optional OnEditClickListener.
 */
package com.sollavo.busniess.userdata.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavo.common.view.widget.RoundCornerRelativeLayout;
import com.xyz.wowokaihei.R;

public class GameItemView extends RoundCornerRelativeLayout {
    private TextView editText;
    private TextView gameText;
    private ImageView gameImage;
    /**
     * Read at click time, so it may be set before or after initView wires the click handler; while
     * null, taps do nothing.
     */
    private OnEditClickListener editListener;

    public GameItemView(Context context) {
        super(context);
        initView(context);
    }

    public GameItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GameItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setEditListener(OnEditClickListener listener) {
        this.editListener = listener;
    }

    private void initView(Context context) {
        inflate(context, R.layout.game_item, this);
        editText = findViewById(R.id.tv_edit);
        gameText = findViewById(R.id.tv_game);
        gameImage = findViewById(R.id.im_bg);

        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editListener != null) {
                    editListener.onEditClick();
                }
            }
        });
    }

    /**
     * Example: updateGame("x", 1, true) shows "x", shows edit and uses wangzhe_game_selected,
     * while updateGame(any, 5, false) clears the text, hides edit and uses heping_game. Only
     * gameId 1 selects the first image pair; every other id, including 0 and negatives, gets the
     * second pair.
     */
    public void updateGame(String game, int gameId, boolean has) {
        if (has) {
            gameText.setText(game);
            editText.setVisibility(VISIBLE);
        } else {
            // When has is false the game argument is ignored and the text cleared, and GONE also
            // frees the edit button's space in the layout.
            gameText.setText("");
            editText.setVisibility(GONE);
        }
        // 游戏id为1时显示王者图片，其余显示和平图片

        if (gameId == 1) {
            if (has) {
                gameImage.setImageResource(R.drawable.wangzhe_game_selected);
            } else {
                gameImage.setImageResource(R.drawable.wangzhe_game);
            }
        } else {
            if (has) {
                gameImage.setImageResource(R.drawable.heping_game_selected);
            } else {
                gameImage.setImageResource(R.drawable.heping_game);
            }
        }
    }

    public interface OnEditClickListener {
        void onEditClick();
    }
}
