/*
 * Shows the emoji set as a seven-column grid with a delete control, and forwards picks to a
 * FaceListener. Emojis are fetched from EmojiRepository when the pager is built, and the same list
 * backs both the adapter and the click handler. setInputText swaps the delete icon between its
 * normal and unable images depending on whether the input text is empty.
 */
package com.sollavo.busniess.im.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.sollavo.busniess.im.callback.FaceCallbacks;
import com.sollavo.busniess.im.face.Emoji;
import com.sollavo.busniess.im.face.EmojiRepository;
import com.sollavo.busniess.main.view.pager.BasePager;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiFacePager extends BasePager implements View.OnClickListener {
    private Context context;
    private FaceCallbacks.FaceListener listener;

    private RelativeLayout deleteLayout;
    private GridView gridView;
    private ImageView deleteIcon;

    /**
     * Filled in bindData and indexed by grid position in the click handler.
     */
    private ArrayList<Emoji> emojis;

    public EmojiFacePager(@NonNull Context context, FaceCallbacks.FaceListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;

        initViews();
        bindData();
    }

    private void initViews() {
        inflate(context, R.layout.emoji_face_pager, this);
        gridView = (GridView) findViewById(R.id.gv_chat_face);

        deleteLayout = (RelativeLayout) findViewById(R.id.rl_face_delete);
        deleteIcon = (ImageView) findViewById(R.id.iv_face_delete);

        // Both the icon and its surrounding layout use this pager as their click handler, but
        // onClick acts only when the clicked view is the icon.
        deleteLayout.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
    }

    private void bindData() {
        emojis = EmojiRepository.getEmojiList();
        EmojiAdapter adapter = new EmojiAdapter(context, emojis);
        gridView.setAdapter(adapter);
        gridView.setNumColumns(7);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onEmojiClick(emojis.get(position));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Without a listener, a tap on the icon does nothing.
        if (v.getId() == R.id.iv_face_delete && listener != null) {
            listener.onDeleteClick();
        }
    }

    /**
     * Only the image changes here, and the icon keeps its click handler in both states. A null or
     * empty string shows the unable drawable.
     */
    public void setInputText(String s) {
        if (TextUtils.isEmpty(s)) {
            deleteIcon.setImageResource(R.drawable.face_delete_unable_new);
        } else {
            deleteIcon.setImageResource(R.drawable.face_delete_new);
        }
    }

    /**
     * Item ids are positions, and each cell keeps its image view in a holder stored as the view
     * tag.
     */
    public static class EmojiAdapter extends BaseAdapter {
        private Context context;
        private List<Emoji> emojis;

        public EmojiAdapter(Context context, List<Emoji> emojis) {
            this.context = context;
            this.emojis = emojis;
        }

        @Override
        public int getCount() {
            return emojis.size();
        }

        @Override
        public Object getItem(int position) {
            return emojis.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Emoji emoji = emojis.get(position);

            EmojiViewHolder viewHolder;

            // Inflates a cell only when no recycled view is offered; a recycled view reuses the
            // holder from its tag.
            if (convertView == null) {
                viewHolder = new EmojiViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_face, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.face_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (EmojiViewHolder) convertView.getTag();
            }

            if (emoji != null) {
                // Sets the emoji's bitmap on the image view directly.
                viewHolder.imageView.setImageBitmap(emoji.getIcon());
            }

            return convertView;
        }

        public static class EmojiViewHolder {
            ImageView imageView;
        }
    }
}
