/*
 * Card view for one game slot. initViews inflates the layout into the view itself, caches the edit
 * button, title and icon, and routes edit-button clicks to the listener set by setEditListener.
 * updateGame fills the card from the caller's data and switches between the filled look and the
 * empty look.
 */
package com.sollavo.busniess.userdata.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavo.common.view.widget.RoundCornerRelativeLayout;
import com.xyz.wowokaihei.R;

public class WoWoGameItemView extends RoundCornerRelativeLayout {
    private TextView editButton;
    private ImageView icon;
    private TextView titleText;
    /**
     * This can be null, and clicks are ignored until a listener is set. The click handler reads
     * this field on each click, so a replacement takes effect at once.
     */
    private GameItemEditListener editListener;

    public WoWoGameItemView(Context context) {
        super(context);
        initViews(context);
    }

    public WoWoGameItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WoWoGameItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setEditListener(GameItemEditListener listener) {
        this.editListener = listener;
    }

    private void initViews(Context context) {
        // The layout is attached to this view, so the findViewById calls below search its new
        // children. All three constructors run this method.
        inflate(context, R.layout.g9, this);

        editButton = findViewById(R.id.afm);
        titleText = findViewById(R.id.age);
        icon = findViewById(R.id.m2);

        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editListener != null) {
                    editListener.onEditClick();
                }
            }
        });
    }

    /**
     * has selects the look. When it is false, the title is cleared and the edit button is removed
     * from layout. A gameId of 1 selects the wangzhe icons, and every other id, such as 0 or 2,
     * gets the heping icons.
     */
    public void updateGame(String game, int gameId, boolean has) {
        titleText.setText(has ? game : "");
        editButton.setVisibility(has ? VISIBLE : GONE);
        if (gameId == 1) {
            icon.setImageResource(has ? R.drawable.wangzhe_game_selected : R.drawable.wangzhe_game);
        } else {
            icon.setImageResource(has ? R.drawable.heping_game_selected : R.drawable.heping_game);
        }
    }

    public interface GameItemEditListener {
        void onEditClick();
    }
}
