/*
 * Binds an activity-banner chat message to its card view. onContentInflated looks up the icon,
 * name, title, content, cover and button views, and bindExtra later fills them from the "data"
 * object of the message's local JSON. The button click opens jumpUrl in BindMobileDialog or
 * through JumpExecutor, depending on jumpType.
 */
package elvemex;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;
import com.xyz.wowokaihei.R;

import org.json.JSONObject;

public class ActivityBannerHolder extends MessageViewHolder {
    private ImageView iconImage;
    private TextView activityNameText;
    private TextView titleText;
    private TextView contentText;
    private ImageView coverImage;
    private TextView jumpButton;

    public ActivityBannerHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onContentInflated() {
        // These lookups must run before bindExtra, which uses every field without a null check.
        iconImage = (ImageView) itemView.findViewById(R.id.o8);
        activityNameText = (TextView) itemView.findViewById(R.id.o9);
        titleText = (TextView) itemView.findViewById(im.zego.lyricview.R.id.tv_title);
        contentText = (TextView) itemView.findViewById(im.zego.lyricview.R.id.tv_content);
        coverImage = (ImageView) itemView.findViewById(R.id.o7);
        jumpButton = (TextView) itemView.findViewById(R.id.aij);
    }

    @Override
    void bindExtra(final MessageInfo message, int position) {

        // Set on every bind, so a reused holder's container always gets the trans_1px drawable and
        // zero padding, whatever an earlier bind left there.
        contentContainer.setBackgroundResource(im.zego.lyricview.R.drawable.trans_1px);
        contentContainer.setPadding(0, 0, 0, 0);
        try {
            JSONObject jsonObject = message.getLocalJson();
            // If the JSON has no "data" object, data is null and the next call throws; the catch
            // below logs it and the views keep their previous content.
            final JSONObject data = jsonObject.optJSONObject("data");

            // Missing keys read as empty strings, so absent fields show blank text and pass an
            // empty URL to ImageLoader.
            String actIcon = data.optString("activityIcon");
            String activityName = data.optString("activityName");
            String title = data.optString("title");
            String content = data.optString("content");
            String actCover = data.optString("activityCover");
            String buttonName = data.optString("jumpText");
            final String jumpH5 = data.optString("jumpUrl");
            final String jumpType = data.optString("jumpType");

            ImageLoader.load(context, iconImage, actIcon);
            activityNameText.setText(activityName);
            titleText.setText(title);
            contentText.setText(content);
            ImageLoader.load(context, coverImage, actCover);
            jumpButton.setText(buttonName);
            // Each bind replaces the listener, which captures only this message's jumpUrl and
            // jumpType.
            jumpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A click does nothing when jumpUrl is empty or the context is not an
                    // Activity. A jumpType of "2" shows the URL in BindMobileDialog, and any other
                    // value runs JumpExecutor with the screen height.
                    if (!TextUtils.isEmpty(jumpH5)) {
                        if (context instanceof Activity) {
                            if (TextUtils.equals(jumpType, "2")) {
                                new BindMobileDialog(context).showContent(jumpH5);
                            } else {
                                new JumpExecutor((Activity) context, ScreenUtils.getScreenHeight(context), 1, true).execute(jumpH5);
                            }
                        }

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.kx;
    }
}
