/*
 * Renders a chat message whose body is text. Custom elements are built from local JSON, with
 * clickable mention spans and emoji. Plain text elements show their text with emoji.
 * onContentInflated must run before bindExtra, since it finds the TextView that both bindExtra and
 * applyTextColor write to. Text color depends on whether the bubble has a skin and on whether the
 * message is the user's own.
 */
package elvemex;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMTextElem;

import org.json.JSONObject;

public class TextMessageViewHolder extends MessageViewHolder {

    private TextView contentText;

    public TextMessageViewHolder(View messageView) {
        super(messageView);
    }

    @Override
    public void onContentInflated() {
        contentText = rootView.findViewById(com.xyz.wowokaihei.R.id.zr);
    }

    /**
     * A custom element shows its content with its mentions; a plain text element shows its text.
     * Any other element leaves the reused view showing the previous message's text. Parse
     * failures are swallowed.
     */
    @Override
    void bindExtra(final MessageInfo message, final int position) {
        try {
            // The color is set on every bind, so a recycled view never keeps the previous
            // message's color.
            applyTextColor(message.isSelf());

            if (message.getElem() instanceof V2TIMCustomElem) {
                JSONObject data = message.getLocalJson();
                String content = data.optString("content");
                SpannableStringBuilder builder = new SpannableStringBuilder(content);

                JSONObject atUserInfo = data.optJSONObject("atUserInfo");
                // Each mention is located by its first occurrence of "@" plus id. A repeated id
                // therefore marks only its first place. For example, in "hi @42 ok", key "@42"
                // gives start 3 and end 6. An id not found gives start -1 and is skipped.
                for (String id : StringHelper.extractMentions(content)) {
                    String key = "@" + id;
                    int start = content.indexOf(key);
                    int end = start + key.length();
                    if (start >= 0 && end >= 0) {
                        if (atUserInfo != null) {
                            // User info is looked up by the trimmed id. Mentions missing from
                            // atUserInfo stay as plain text.
                            JSONObject userInfo = atUserInfo.optJSONObject(id.trim());
                            if (userInfo != null) {
                                String toAccId = userInfo.optString("toAccId");
                                String toInviteCode = userInfo.optString("toInviteCode");
                                // The span is inclusive at the start and exclusive at the end, so
                                // text typed right after the mention is not absorbed into it.
                                builder.setSpan(new MentionSpan(toAccId, toInviteCode, message.isSelf()), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
                EmojiTextHelper.setEmojiText(contentText, builder, false);
                // The movement method is what lets mention spans receive taps. The long-click
                // listener returns true so the long press does not also reach the spans.
                contentText.setMovementMethod(ClickSpanMovement.getInstance());
                contentText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (messageListener != null) {
                            messageListener.onMessageLongClick(rootView, position, message);
                        }
                        return true;
                    }
                });
            } else if (message.getElem() instanceof V2TIMTextElem) {
                EmojiTextHelper.setEmojiText(contentText, ((V2TIMTextElem) message.getElem()).getText(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyTextColor(boolean isSelf) {
        // A skinned bubble uses its gradient value as the text color, falling back to white if
        // that value cannot be parsed.
        if (bubbleFrame != null && !TextUtils.isEmpty(bubbleFrame.getDynamicSvgaStyle())) {//气泡框有皮肤
            int checkColor = ResourceUtils.parseColorOrDefault(bubbleFrame.getGradient(),"#FFFFFF");
            contentText.setTextColor(checkColor);
        } else {//默认气泡框
            if (isSelf) {
                contentText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
            } else {
                contentText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_111111));
            }
        }
    }

    @Override
    public int getLayoutId() {
        return com.xyz.wowokaihei.R.layout.h1;
    }

    public boolean showBubble() {
        return true;
    }

}
