/*
 * Chat-list holder that, after the base binding, shows the message data's "content" text in
 * nameView in a fixed yellow color.
 */
package elvemex;

import android.graphics.Color;
import android.view.View;

public class TextItemViewHolder extends BaseViewHolder {

    public TextItemViewHolder(View itemView) {
        super(itemView);
    }

    public static TextItemViewHolder create(View itemView) {
        return new TextItemViewHolder(itemView);
    }

    @Override
    public void bind(MessageInfo chatMessage, int position) {
        super.bind(chatMessage, position);
        nameView.setTextColor(Color.parseColor("#FFDB6F"));
        String text = data.optString("content");
        nameView.setText(text);
    }
}
