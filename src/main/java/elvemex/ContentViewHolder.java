/*
 * Binds a message row whose name view shows the message's "content" text and opens a popup with
 * that same text on a long press.
 */
package elvemex;

import android.view.View;

public class ContentViewHolder extends MemberViewHolder {

    public ContentViewHolder(View itemView) {
        super(itemView);
    }

    public static ContentViewHolder create(View itemView) {
        return new ContentViewHolder(itemView);
    }

    @Override
    public void bind(final MessageInfo dataBean, int size) {
        // The superclass bind must run first, because it is expected to set data and
        // nameView used below.
        super.bind(dataBean, size);
        try {
            // optString does not throw when "content" is missing, so the text and the long-press
            // listener are still set.
            final String content = data.optString("content");
            nameView.setText(content);
            nameView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showPopup(nameView, content);
                    // Returning true consumes the long press, so no click is delivered after it.
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
