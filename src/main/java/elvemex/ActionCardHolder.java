/*
 * Renders a message whose local JSON describes a card, either a small form with only its text or a
 * large form with an image and an action button. After the base class inflates the layout from
 * getLayoutId, onContentInflated looks up the child views and widens the bubble. bindMessage then
 * reads content, type, image_url and jump_type from the message's local JSON and shows or hides
 * views by type. In the large form, tapping the image or the button passes the jump type, the
 * whole JSON and the sender's user id to ChatLauncher.dispatchAction.
 */
package elvemex;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;
import com.sollavo.common.utils.ChatLauncher;
import com.xyz.wowokaihei.R;

import org.json.JSONObject;

public class ActionCardHolder extends BaseMessageHolder {

    private TextView title;
    private ImageView image;
    private View divider;
    private TextView actionButton;

    public ActionCardHolder(View view) {
        super(view);
    }

    @Override
    public void onContentInflated() {
        title = (TextView) rootView.findViewById(R.id.ado);
        image = (ImageView) rootView.findViewById(R.id.a2b);
        divider = rootView.findViewById(R.id.ar1);
        actionButton = (TextView) rootView.findViewById(R.id.aik);
        // The bubble fills the parent's width and wraps its height, with only a right margin of 17
        // dp converted to pixels.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, DisplayUtils.dpToPx(17), 0);
        bubbleView.setLayoutParams(params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gz;
    }

    @Override
    public void bindMessage(final MessageInfo message, int position) {
        final String userId = message.getUserId();
        final JSONObject localJson = message.getLocalJson();
        // optString yields an empty string for a missing key and optInt yields 0, so a card
        // without these keys still binds, with an empty title and jump type 0.
        String content = localJson.optString("content");
        String image_url = localJson.optString("image_url");
        String type = localJson.optString("type");
        final int jumpType = localJson.optInt("jump_type");
        title.setText(content);
        // Types other than "1" and "2" change no visibility, so the image, divider and button keep
        // whatever state they had before this call.
        if (TextUtils.equals("1", type)) {
            // 小卡片
            image.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else if (TextUtils.equals("2", type)) {
            // 大卡片
            image.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);

            ImageLoader.loadImage(
                    context, image, image_url);
            // Both listeners capture the final jumpType, localJson and userId of this bind, so
            // binding another message replaces them with that message's values.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatLauncher.dispatchAction(jumpType, localJson, userId);
                }
            });
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatLauncher.dispatchAction(jumpType, localJson, userId);
                }
            });
        }

    }
}
