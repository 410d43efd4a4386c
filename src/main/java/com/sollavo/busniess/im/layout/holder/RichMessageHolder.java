/*
 * Binds a rich chat message whose local JSON carries content text, an image URL, a type and a jump
 * type. Type "1" shows text only. Type "2" also shows the cover, the divider and a know-more link,
 * and tapping the cover or the link passes the jump type, the JSON and the message id to
 * ChatNavigator.
 */
package com.sollavo.busniess.im.layout.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;
import elvemex.DensityUtils;
import elvemex.MessageInfo;
import com.sollavo.common.utils.ChatNavigator;
import com.xyz.wowokaihei.R;

import org.json.JSONObject;

public class    RichMessageHolder extends BaseMessageHolder {

    private View dividerView;
    private TextView knowMoreText;
    private TextView contentText;
    private ImageView coverImage;

    public RichMessageHolder(View view) {
        super(view);
    }

    @Override
    public void initViews(){
        contentText = itemView.findViewById(R.id.tv_body_content);
        coverImage = itemView.findViewById(R.id.rciv_body_cover);
        dividerView = itemView.findViewById(R.id.view_line) ;
        knowMoreText = itemView.findViewById(R.id.tv_know_more);

        // Fills the width but insets the content 17dp from the right; this is set once at view
        // setup, not on each bind.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0, DensityUtils.dp2px(17),0);
        contentView.setLayoutParams(layoutParams);

    }

    @Override
    void bindData(MessageInfo message, int position) {
        // Held in finals so the click listeners below can capture them.
        final String messageId = message.getMsgId();

        final JSONObject data = message.getLocalJson();
        String content = data.optString("content");
        final String imageUrl = data.optString("image_url");
        String type = data.optString("type");
        // optInt gives 0 when jump_type is absent or not numeric.
        final int jumpType = data.optInt("jump_type");

        contentText.setText(content);
        // A type other than "1" or "2" changes nothing, so visibility and listeners set by a
        // previous bind stay as they were.
        if (TextUtils.equals("1",type)) {//无图
            coverImage.setVisibility(View.GONE);
            knowMoreText.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else if (TextUtils.equals("2",type)){//有图
            coverImage.setVisibility(View.VISIBLE);
            knowMoreText.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            ImageLoader.loadImageCached(context, coverImage,imageUrl);
            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatNavigator.navigate(jumpType, data, messageId);
                }
            });
            knowMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatNavigator.navigate(jumpType, data, messageId);
                }
            });
        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.im_custom_message_adapter_activity_rich;
    }



}
