/*
 * Shows a chat message that is either one of the guessing faces or text, with hash topics
 * highlighted. bindExtra clears the text and tries getFaceIndex, which matches the message text
 * against a string array. For a face, loadFaceImage plays the animated image once and then
 * switches the message to status 1, so later binds load the other resource directly. Non-face text
 * gets colored topic spans or plain emoji text. Finally, applyTextColor picks a text color from
 * the bubble frame or from who sent the message.
 */
package elvemex;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.image.LoadStateListener;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;

import java.util.HashSet;
import java.util.List;

public class FaceGuessViewHolder extends MessageViewHolder {

    private TextView contentText;
    private ImageView faceImage;
    /**
     * Message ids whose animated load has started and not yet reported a result. This stops
     * rebinding from starting a second load for the same message.
     */
    private final HashSet<String> loadingIds = new HashSet<>();

    public FaceGuessViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onContentInflated() {
        contentText = (TextView) rootView.findViewById(com.xyz.sollavo.R.id.zs);
        faceImage = (ImageView) rootView.findViewById(com.xyz.sollavo.R.id.rk);
    }

    @Override
    void bindExtra(final MessageInfo message, int position) {
        // The text is cleared first because holders are reused, so a face message never shows text
        // left over from an earlier bind.
        contentText.setText("");
        if (message.getUserData() != null) {
            final int index = getFaceIndex(message);
            // The image view is hidden for non-face messages, so a reused holder does not keep
            // showing an old face.
            faceImage.setVisibility(index > 0 ? View.VISIBLE : View.GONE);
            if (index > 0) {
                loadFaceImage(index, message);
            } else if (message.hasHashTopics()) {
                String msg = message.getUserData().toString();
                List<String> topics = StringHelper.extractHashTopics(msg);
                // Topic spans are found by indexOf in the text after all '#' are removed. Each
                // span covers only the first occurrence of that topic, and a repeated topic colors
                // the same range again.
                msg = msg.replaceAll("#", "");
                SpannableStringBuilder spannable = new SpannableStringBuilder(msg);
                for (int i = 0; i < topics.size(); i++) {
                    String topic = topics.get(i);
                    int start = msg.indexOf(topic);
                    int end = start + topic.length();
                    int color;
                    // The current user's own messages use a fixed light color; messages from
                    // others use the theme color.
                    if (message.isSelf()) {
                        color = Color.parseColor("#EAE3FC");
                    } else {
                        color = ResourceUtils.getColor2(im.zego.lyricview.R.color.main_theme_color);
                    }
                    spannable.setSpan(new ForegroundColorSpan(color),
                            start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                EmojiTextHelper.setEmojiText(contentText, spannable, false);
            } else {
                EmojiTextHelper.setEmojiText(contentText, message.getUserData().toString(), false);
            }
        }
        // Runs even when user data is null, so the text color always matches the current bubble.
        applyTextColor(message.isSelf());
    }

    // Maps the message text to a face index, 0 when it is no face
    private int getFaceIndex(MessageInfo message) {
        String[] array = ResourceUtils.getStringArray2(com.xyz.sollavo.R.array.b);
        if (TextUtils.equals(message.getUserData().toString(), array[0])) {
            return 2;
        }
        if (TextUtils.equals(message.getUserData().toString(), array[1])) {
            return 3;
        }
        if (TextUtils.equals(message.getUserData().toString(), array[2])) {
            return 4;
        }
        if (TextUtils.equals(message.getUserData().toString(), array[3])) {
            return 5;
        }
        if (TextUtils.equals(message.getUserData().toString(), array[4])) {
            return 6;
        }
        if (TextUtils.equals(message.getUserData().toString(), array[5])) {
            return 7;
        }
        if (TextUtils.equals(message.getUserData().toString(), array[6])) {
            return 8;
        }
        if (TextUtils.equals(message.getUserData().toString(), array[7])) {
            return 9;
        }
        if (TextUtils.equals(message.getUserData().toString(), array[8])) {
            return 10;
        }
        return 0;
    }

    private void loadFaceImage(int index, final MessageInfo message) {
        // Returns early while an animated load for this message is still pending.
        if (loadingIds.contains(message.getMsgId())) {
            return;
        }
        // Status 1 picks the first resource of each pair, loaded as a plain image. Any other
        // status picks the second, loaded through the animated loader as a URL.
        boolean availableFace = message.getStatus() == 1;
        int resId = -1;
        if (index == 2) {
            resId = availableFace ? com.xyz.sollavo.R.drawable.xs : com.xyz.sollavo.R.drawable.p1;
        } else if (index == 3) {
            resId = availableFace ? com.xyz.sollavo.R.drawable.xr : com.xyz.sollavo.R.drawable.p0;
        } else if (index == 4) {
            resId = availableFace ? com.xyz.sollavo.R.drawable.xq : com.xyz.sollavo.R.drawable.oy;
        } else if (index == 5) {
            resId = availableFace ? com.xyz.sollavo.R.drawable.face_guess_static_1 : com.xyz.sollavo.R.drawable.face_guess_anim_1;
        } else if (index == 6) {
            resId = availableFace ? com.xyz.sollavo.R.drawable.face_guess_static_2 : com.xyz.sollavo.R.drawable.face_guess_anim_2;
        } else if (index == 7) {
            resId = availableFace ? com.xyz.sollavo.R.drawable.face_guess_static_3 : com.xyz.sollavo.R.drawable.face_guess_anim_3;
        } else if (index == 8) {
            resId = availableFace ? com.xyz.sollavo.R.drawable.face_guess_static_4 : com.xyz.sollavo.R.drawable.face_guess_anim_4;
        } else if (index == 9) {
            resId = availableFace ? com.xyz.sollavo.R.drawable.face_guess_static_5 : com.xyz.sollavo.R.drawable.face_guess_anim_5;
        } else if (index == 10) {
            resId = availableFace ? com.xyz.sollavo.R.drawable.face_guess_static_6 : com.xyz.sollavo.R.drawable.face_guess_anim_6;
        }
        if (availableFace) {
            ImageLoader.load(AppContext.getContext(), faceImage, resId);
        } else {
            loadingIds.add(message.getMsgId());
            ImageLoader.loadAnimatedImageWithCallback(faceImage, ResourceUtils2.toUrl(resId), 1, false, false, new LoadStateListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(WebpDrawable result) {
                    // On a result the message is marked status 1 and released from the pending
                    // set, so the next bind loads the first resource instead of replaying.
                    message.setStatus(1);
                    loadingIds.remove(message.getMsgId());
                }

                @Override
                public void onStop() {
                }
            });
        }
    }

    private void applyTextColor(boolean self) {
        // A bubble frame with a dynamic style colors the text from its gradient, falling back to
        // white when parsing fails. Otherwise own messages use white and other users' messages use
        // the dark color.
        if (bubbleFrame != null && !TextUtils.isEmpty(bubbleFrame.getDynamicSvgaStyle())) {
            int color = ResourceUtils.parseColorOrDefault(bubbleFrame.getGradient(), "#FFFFFF");
            contentText.setTextColor(color);
        } else {
            if (self) {
                contentText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
            } else {
                contentText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_111111));
            }
        }
    }

    public boolean showBubble() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return com.xyz.sollavo.R.layout.h3;
    }

}
