/*
 * Clickable text span that passes clicks to an optional listener and draws its text with the given
 * colors and underline setting.
 */
package elvemex;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkClickableSpan extends ClickableSpan {
    private int[] colors;
    private boolean underline = false;
    private View.OnClickListener listener;

    public LinkClickableSpan(boolean underline, View.OnClickListener listener, int... colors) {
        this.colors = colors;
        this.underline = underline;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null)
            listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Each color overwrites the previous one, so only the last one shows; with no colors, the
        // paint keeps the color that super set.
        for (int color : colors) {
            ds.setColor(color);
        }
        ds.setUnderlineText(underline);
    }
}
