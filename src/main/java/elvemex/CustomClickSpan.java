/*
 * Subclasses must implement both onClick and the updateDrawState that CharacterStyle declares,
 * which sets how the spanned text is drawn.
 */
package elvemex;

import android.text.style.CharacterStyle;
import android.view.View;

/**
 * A span of a message's text that ClickSpanMovement hands taps to, besides the framework's
 * ClickableSpan.
 */
public abstract class CustomClickSpan extends CharacterStyle {

    public abstract void onClick(View widget);
}
