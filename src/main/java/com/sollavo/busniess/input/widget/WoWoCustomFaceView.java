/*
 * Shows a seven-column grid of emojis sized to the panel height, with a delete button. Emoji taps
 * and delete taps are forwarded to one listener set by the owning input view, which does the
 * actual text editing. The owner also calls setInputText after each edit so the delete icon shows
 * whether there is anything left to delete.
 */
package com.sollavo.busniess.input.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xyz.wowokaihei.R;

import java.util.List;

import elvemex.EmojiFilterItem;
import elvemex.EmojiPanelView;
import elvemex.EmojiTabFragment;
import elvemex.EmojiTextHelper;
import elvemex.ScreenUtils;

public class WoWoCustomFaceView extends FrameLayout implements View.OnClickListener {
    private GridView faceGrid;

    /**
     * Kept because the view is inflated and the adapter is created after the super constructor
     * returns.
     */
    private Context context;
    private RelativeLayout faceTabLayout;

    private ImageView deleteButton;


    private List<EmojiFilterItem> faces;


    private EmojiTabFragment.EmojiListener listener;
    private RelativeLayout rootLayout;

    public WoWoCustomFaceView(Context context) {
        this(context, null);
    }


    public WoWoCustomFaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WoWoCustomFaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        initViews();
        loadFaces();

    }

    private void initViews() {

        // inflate root layout
        inflate(context, R.layout.ct, this);
        // The root layout id comes from a different resource class than the other views.
        rootLayout = findViewById(im.zego.lyricview.R.id.rl_root);
        faceGrid = findViewById(R.id.jb);
        faceTabLayout = findViewById(R.id.a4c);
        deleteButton = findViewById(R.id.q_);

        // set root layout lp
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getPanelHeight());
        rootLayout.setLayoutParams(lp);

        faceTabLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void loadFaces() {
        faces = EmojiTextHelper.getEmojis();

        EmojiPanelView.EmojiAdapter adapter = new EmojiPanelView.EmojiAdapter(context, faces);
        faceGrid.setAdapter(adapter);
        faceGrid.setNumColumns(7);
        faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != listener) {
                    // The position indexes the same list passed to the adapter, so the clicked
                    // cell and the picked emoji match.
                    listener.onEmojiPicked(faces.get(position));
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Clicks on faceTabLayout also arrive here but match no case, so only the delete button
        // has an effect.
        switch (v.getId()) {

            case R.id.q_:
                if (listener != null) {
                    listener.onBackspace();
                }
                break;
        }

    }

    public void setInputText(String text) {
        // Null or empty text selects the disabled delete icon; any other text selects the active
        // one.
        if (TextUtils.isEmpty(text)) {
            deleteButton.setImageResource(R.drawable.face_delete_unable_new);
        } else {
            deleteButton.setImageResource(R.drawable.face_delete_new);
        }
    }

    public void setListener(EmojiTabFragment.EmojiListener listener) {
        this.listener = listener;
    }


}
