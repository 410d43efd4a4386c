/*
 * Renders one chat message into nameView as a SpannableStringBuilder built from the content text.
 * It adds clickable spans over the first occurrence of the sender's and the target's nicknames,
 * optional highlighting, and an optional 18dp icon that is set as an image span once it loads.
 * Because the holder is reused, boundSpannable records the builder from the latest bind, and the
 * image callbacks stop when it has changed. Any exception while binding is caught and printed,
 * leaving nameView as it was at that point.
 */
package elvemex;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;

import com.sollavo.business.image.BitmapCallback;
import com.sollavo.business.image.ImageLoader;

public class MessageHighlightHolder extends BaseViewHolder {
    private SpannableStringBuilder boundSpannable;

    public MessageHighlightHolder(View itemView) {
        super(itemView);
    }

    public static MessageHighlightHolder create(View itemView) {
        return new MessageHighlightHolder(itemView);
    }

    @Override
    public void bind(MessageInfo messageItem, int position) {
        super.bind(messageItem, position);
        try {
            nameView.setTextColor(Color.parseColor("#1BFFED"));
            final String content = data.optString("content");
            final SpannableStringBuilder spannable = new SpannableStringBuilder(content);
            // This is stored before the image load starts, so the callbacks can tell whether a
            // newer bind has replaced this builder.
            boundSpannable = spannable;

            final String name = sendUserInfo.optString("nickName");
            final String targetId = sendUserInfo.optString("accid");

            final String icon = data.optString("staticIcon");
            final String highLight = data.optString("highLight");
            if (!StringHelper.isEmptyOrNull(icon)) {
                // A space and a placeholder character are appended; the image span later covers
                // only the last character, the placeholder.
                spannable.append(" #");
                ImageLoader.loadBitmap(itemView.getContext(), icon, DisplayUtils.dpToPx(18), DisplayUtils.dpToPx(18), new BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap resource) {
                        if (boundSpannable != spannable) {
                            return;
                        }
                        try {
                            ImageSpan imgSpan = new ImageSpan(itemView.getContext(), resource);
                            // The span covers the final character, which is the placeholder as
                            // long as nothing else has been appended since.
                            spannable.setSpan(imgSpan, spannable.length() - 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Loading is asynchronous, so this can reset the text after the
                        // synchronous setText below; callbacks from an earlier bind are ignored.
                        nameView.setText(spannable);
                        nameView.setMovementMethod(ClickSpanMovement.getInstance());
                    }

                    @Override
                    public void onCleared() {
                        if (boundSpannable != spannable) {
                            return;
                        }
                        // This removes the placeholder and keeps the space: for content "hi" the
                        // builder is "hi #", and deleting its last character leaves "hi ".
                        if (spannable.length() > 1) {
                            spannable.delete(spannable.length() - 1, spannable.length());
                        }
                        nameView.setText(spannable);
                        nameView.setMovementMethod(ClickSpanMovement.getInstance());
                    }
                });
            }

            // The search runs on content, not on the builder, and " #" was only appended after
            // content, so indices in content are also valid in spannable.
            int startIndex = content.indexOf(name);
            if (startIndex >= 0) {
                ClickableLinkSpan linkSpan = new ClickableLinkSpan(roomId,
                        targetId,
                        Color.parseColor("#FFDB6F"));
                // With INCLUSIVE_EXCLUSIVE, text inserted at the span's start becomes part of it,
                // while text inserted at its end does not.
                spannable.setSpan(linkSpan, startIndex, startIndex + name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            final String toName = targetUserInfo.optString("nickName");
            final String toId = targetUserInfo.optString("accid");
            startIndex = content.indexOf(toName);
            if (startIndex >= 0) {
                ClickableLinkSpan linkSpan = new ClickableLinkSpan(roomId,
                        toId,
                        Color.parseColor("#FFDB6F"));
                spannable.setSpan(linkSpan, startIndex, startIndex + toName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (!StringHelper.isEmptyOrNull(highLight)) {
                // The highlight uses the same colour as the name links.
                StringHelper.highlightInBuilder(spannable, highLight, 0xFFFFDB6F);
            }

            nameView.setText(spannable);
            nameView.setMovementMethod(ClickSpanMovement.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
