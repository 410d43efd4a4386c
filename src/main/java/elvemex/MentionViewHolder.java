/*
 * Binds an @-mention chat row: shows the message content in the name view, with the target's
 * nickname turned into a tappable link.
 */
package elvemex;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

/**
 * 艾特某人
 *
 */

public class MentionViewHolder extends BaseViewHolder {
    public MentionViewHolder(View itemView) {
        super(itemView);
    }

    public static MentionViewHolder create(View view) {
        return new MentionViewHolder(view);
    }

    @Override
    public void bind(MessageInfo message, int position) {
        super.bind(message, position);
        try {
            // Uses the inherited nameView, data, targetUserInfo and roomId after super.bind has
            // run.
            nameView.setTextColor(Color.parseColor("#FFDB6F"));
            String content = data.optString("content");
            String nickName = targetUserInfo.optString("nickName");
            String accid = targetUserInfo.optString("accid");
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            // Only the first occurrence is linked: content "hi abc" with nickName "abc" spans 3 to
            // 6. A nickname not found gives -1 and no link, and an empty one gives index 0 and a
            // zero-length span.
            int index = content.indexOf(nickName);
            if (index >= 0) {
                builder.setSpan(new ClickableLinkSpan(roomId, accid, Color.parseColor("#1BFFED")),
                        index, index + nickName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            nameView.setText(builder);
            nameView.setMovementMethod(ClickSpanMovement.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
