/*
 * Shows a seven-column grid of every emoji from EmojiRepository together with a delete control,
 * sized to the stored keyboard height so it can take the keyboard's place. Taps go to the
 * FaceListener given to setListener: a grid item calls onEmojiSelected with the emoji at that
 * position, and the delete icon calls onDelete. setInputText only swaps the delete icon between
 * its active and disabled images.
 */
package com.sollavo.busniess.input.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sollavo.busniess.im.callback.FaceCallbacks;
import com.sollavo.busniess.im.face.Emoji;
import com.sollavo.busniess.im.face.EmojiRepository;
import com.sollavo.busniess.im.pager.EmojiFacePager;
import com.sollavo.common.keyboard.util.KeyboardUtil;
import com.xyz.wowokaihei.R;

import java.util.List;

public class CustomFaceView extends FrameLayout implements View.OnClickListener {
    private RelativeLayout rootLayout;
    private GridView faceGrid;
    private RelativeLayout deleteLayout;
    private ImageView deleteIcon;
    private FaceCallbacks.FaceListener faceListener;
    /**
     * The same list is handed to the adapter, so a grid position indexes it directly.
     */
    private List<Emoji> emojis;
    private Context context;

    public CustomFaceView(@NonNull Context context) {
        this(context, null);
    }

    public CustomFaceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFaceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        setupGrid();
    }

    private void initViews() {
        inflate(context, R.layout.custom_face_view, this);

        rootLayout = findViewById(com.svglibrary.R.id.rl_root);
        faceGrid = findViewById(R.id.gv_chat_face);
        deleteLayout = findViewById(R.id.rl_face_delete);
        deleteIcon = findViewById(R.id.iv_face_delete);

        // The height comes from KeyboardUtil at construction time, so the panel matches the
        // keyboard height known then.
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                KeyboardUtil.getKeyboardHeight());
        rootLayout.setLayoutParams(params);

        deleteLayout.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
    }

    private void setupGrid() {
        emojis = EmojiRepository.getAllEmojis();
        EmojiFacePager.EmojiAdapter adapter = new EmojiFacePager.EmojiAdapter(context, emojis);
        faceGrid.setAdapter(adapter);
        faceGrid.setNumColumns(7);

        faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (faceListener != null) {
                    // With no listener set, grid taps are ignored.
                    faceListener.onEmojiSelected(emojis.get(position));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only clicks carrying the delete icon's id reach onDelete, and only once a listener is
        // set.
        int id = v.getId();
        if (id == R.id.iv_face_delete && faceListener != null) {
            faceListener.onDelete();
        }
    }

    /**
     * An empty or null string shows the disabled delete image; any other text shows the active
     * one.
     */
    public void setInputText(String str){
        if(TextUtils.isEmpty(str)){
            deleteIcon.setImageResource(R.drawable.face_delete_unable_new);
        }else {
            deleteIcon.setImageResource(R.drawable.face_delete_new);
        }
    }

    public void setListener(FaceCallbacks.FaceListener lis){
        faceListener = lis;
    }
}
