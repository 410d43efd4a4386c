/*
 * View holder that shows a message's content in the name view, with the target user's nickname
 * turned into a colored, clickable span.
 */
package elvemex;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

public class MentionTextHolder extends BaseViewHolder {


    public MentionTextHolder(View itemView) {
        super(itemView);
    }

    public static MentionTextHolder create(View itemView) {
        return new MentionTextHolder(itemView);
    }

    @Override
    public void bind(MessageInfo message, int pos) {
        super.bind(message, pos);

        try {

            nameView.setTextColor(Color.parseColor("#FFDB6F"));

            // optString returns an empty string for a missing key, so a missing nickname gives
            // start 0 and a zero-length span.
            String content = data.optString("content");
            String nickname = targetUserInfo.optString("nickName");
            String accid = targetUserInfo.optString("accid");

            // Make the mentioned user's nickname a clickable, highlighted span
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            // Only the first occurrence of the nickname is spanned.
            int start = content.indexOf(nickname);
            if (start >= 0) {
                style.setSpan(new ClickableLinkSpan(roomId, accid, Color.parseColor("#1BFFED")),
                        start, start + nickname.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            nameView.setText(style);

            // Clickable spans in a TextView only receive taps through a movement method.
            nameView.setMovementMethod(ClickSpanMovement.getInstance());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
